/*
 * Shows the screen for turning on the family assistant: a pull-to-refresh list whose only content
 * is a header with the user's avatar, a name field and an open button. Tapping the button
 * validates the name, then forwards the click to the listener set by setOnOpenClickListener, with
 * the name as the view's tag. Pulling down either starts login, when the session reports the user
 * logged out, or calls enableFamilyAssistant. A successful enableFamilyAssistant forwards the
 * first returned member name the same way. A local broadcast receiver, registered in
 * onActivityCreated and removed in onDestroy, refreshes the avatar after a user info update.
 */
package com.dradera.mobile.IKjkbx.fmt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.act.ACT_Login;
import com.dradera.mobile.IKjkbx.base.DraderaApplication;
import com.dradera.mobile.IKjkbx.base.BaseFragment;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.FamilyMemberBean;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.utils.NameValidator;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.image.ImageLoader;
import com.dradera.mobile.core.pull.PullToRefreshBase;
import com.dradera.mobile.core.pull.PullToRefreshListView;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家庭保障助手开通界面
 */
public class FMT_FamilyGuaranteeAssistant extends BaseFragment {


    @ViewInject(id = R.id.pull_listview)
    PullToRefreshListView pull_listview;
    /**
     * While null, both a button tap and a successful open do nothing beyond validation and
     * parsing.
     */
    View.OnClickListener mOnClickListener;
    EditTextWithDel EditText_Name;
    Button Button_OpenNow;
    ImageView ImageView_headphoto;
    View view_ll_openLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fmt_guarantee_assistant_open;
    }

    @Override
    public void initTitle() {

    }

    @Override
    public boolean isCopyParentTitle() {
        return false;
    }

    public void setOnOpenClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The open layout is inflated here and added as a list header rather than taken from the
        // fragment's layout, so its views are looked up on this view instead of injected.
        view_ll_openLayout = mInflater.inflate(R.layout.item_guarantee_open, null);
        ImageView_headphoto = (ImageView) view_ll_openLayout.findViewById(R.id.ImageView_headphoto);
        EditText_Name = (EditTextWithDel) view_ll_openLayout.findViewById(R.id.et_open_name);
        Button_OpenNow = (Button) view_ll_openLayout.findViewById(R.id.btn_OpenNow);
        pull_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉时如果未登陆先进行登陆
                boolean isLogin = UserSession.getInstance(mContext).isLoggedOut();
                if (isLogin) {//进入登陆界面
                    ACT_Login.startLoginActivityForResult(getJumiActivity());
                    pull_listview.onRefreshComplete();
                } else {//已登陆，直接开通
                    // Called with an empty name; the name field is not read on this path.
                    enableFamilyAssistant("");
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        ((ListView) pull_listview.getRefreshableView()).addHeaderView(view_ll_openLayout);
        ((ListView) pull_listview.getRefreshableView()).setAdapter(null);

        //从上个页面过来的结果
        String proposerName = this.getArguments().getString("intent_data");
        if (!TextUtils.isEmpty(proposerName)) {
            EditText_Name.setContentText(proposerName);
        }

        String headPhotoUrl = UserSession.getInstance(mContext).getAvatarUrl();
        ImageLoader.getInstance().display(ImageView_headphoto, headPhotoUrl,
                R.drawable.user_icon_hp_normal2x, R.drawable.user_icon_hp_normal2x);

        Button_OpenNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The validated name reaches the listener only as the clicked view's tag, so the
                // listener must read it from there.
                String name = EditText_Name.getValidText(false);
                if (NameValidator.isValidName(name)) {
                    v.setTag(name);
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(v);
                    }
                } else {
                    showToast("姓名只能为2位以上汉字或英文字母！");
                }
            }
        });
        // loginSuccessReceiver listens on this filter until onDestroy.
        IntentFilter filter = new IntentFilter("action_login_is_success");
        filter.addAction("com.dradera.mobile.ACTION_UPDATE_USER_INFO_SUCCESS");
        DraderaApplication.registerLocalReceiver(loginSuccessReceiver, filter);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so the root view's layout params from the XML are not
        // applied.
        return inflater.inflate(getLayoutId(), null);
    }

    BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // isAdded() keeps the receiver from touching views while the fragment is not attached,
            // since it stays registered until onDestroy. Only the user-info update action changes
            // the avatar; the login action is received but has no effect here.
            if (intent != null && isAdded()) {
                String action = intent.getAction();
                if (TextUtils.equals("com.dradera.mobile.ACTION_UPDATE_USER_INFO_SUCCESS", action)) {
                    String headPhotoUrl = UserSession.getInstance(mContext).getAvatarUrl();
                    ImageLoader.getInstance().display(ImageView_headphoto, headPhotoUrl,
                            R.drawable.user_icon_hp_normal2x, R.drawable.user_icon_hp_normal2x);
                }
            }
        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();

        if (loginSuccessReceiver != null) {
            DraderaApplication.unregisterLocalReceiver(loginSuccessReceiver);
        }
    }

    /**
     * 开通亲情号保
     */
    private void enableFamilyAssistant(String name) {
        UserApi2 userApi = UserApi2.getInstance(mContext);
        userApi.enableFamilyAssistant(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                // Parses the data as a member list and uses only the first member's CName. That
                // name is set as the open button's tag and forwarded as if the button had been
                // tapped. A null or empty list does nothing.
                ArrayList<FamilyMemberBean> memberList =
                        JsonUtil.fromJson2(responseBean.getData(), new TypeToken<ArrayList<FamilyMemberBean>>() {
                        });
                if (memberList != null && memberList.size() > 0) {
                    Button_OpenNow.setTag(memberList.get(0).CName);
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(Button_OpenNow);
                    }
                }
            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                String defaultName = "";
                // State 5001 is a pre-fill case: a CName in the data object, when present and
                // non-empty, is written into the name field with no toast. Any other failure state
                // shows the server message.
                if (responseBean.getState() == 5001) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBean.getData());
                        if (!jsonObject.isNull("CName")) {
                            defaultName = (String) jsonObject.opt("CName");
                        }
                    } catch (JSONException e) {
                        // Data that is not a JSON object only logs the error, and the name field
                        // is left unchanged.
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(defaultName)) {
                        EditText_Name.setContentText(defaultName);
                    }
                } else {
                    showToast(responseBean.getMsg());
                }
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                // Runs after success or failure alike. It closes the progress dialog opened in
                // onPreExecute and ends the pull indicator.
                toCloseProgressMsg();
                pull_listview.onRefreshComplete();

            }

            @Override
            public void onPreExecute(String msg) {
                toShowProgressMsg();
            }
        }, name);
    }
}
