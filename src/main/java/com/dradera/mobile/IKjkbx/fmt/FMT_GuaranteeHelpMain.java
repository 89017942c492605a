/*
 * Shows the signed-in user's family members and their insurance coverage in a pull-to-refresh
 * list, with the user's avatar as a header row and a footer of shortcuts for adding relatives. The
 * first list comes from the fragment arguments. Later reloads go through getFamilyMemberList,
 * started by a pull-down, by a refresh in onResume, by a local broadcast or after a member is
 * added. Before opening another screen, the two isNeedRefresh flags are set, and onResume reads
 * and clears them on return. When a load fails, the rows are cleared and an error view is added as
 * a list header; tapping its image retries the load.
 */
package com.dradera.mobile.IKjkbx.fmt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.act.ACT_ChoseRelationship;
import com.dradera.mobile.IKjkbx.act.ACT_EvaluateWebView;
import com.dradera.mobile.IKjkbx.act.ACT_GuaranteeGrade;
import com.dradera.mobile.IKjkbx.act.ACT_MySettingTouXiang;
import com.dradera.mobile.IKjkbx.act.ACT_OrderManager;
import com.dradera.mobile.IKjkbx.act.ACT_WhoseGuaranteeNew;
import com.dradera.mobile.IKjkbx.base.BaseFragment;
import com.dradera.mobile.IKjkbx.base.DraderaApplication;
import com.dradera.mobile.IKjkbx.dialog.AddMemberDialog;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.FamilyMemberBean;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.Custom_View;
import com.dradera.mobile.core.animation.BaseActivity;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.image.ImageLoader;
import com.dradera.mobile.core.pull.PullToRefreshBase;
import com.dradera.mobile.core.pull.PullToRefreshListView;
import com.dradera.mobile.core.time.TimeUtil;
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.LogUtil;

import java.util.List;

/**
 * Acts as the click listener for the footer shortcuts, which onClick tells apart by view id.
 */
public class FMT_GuaranteeHelpMain extends BaseFragment implements View.OnClickListener {
    @ViewInject(id = R.id.list_view)
    PullToRefreshListView list_view;
    /**
     * Builds one row per family member; getFamilyMemberList and showErrorView replace its data
     * with set().
     */
    CommonAdapter<FamilyMemberBean> mQuickAdapter;
    ImageView headLogo;
    /**
     * Set before leaving for a screen that may change the member list, or by the contact-refresh
     * broadcast; onResume clears it and starts a list refresh.
     */
    boolean isNeedRefreshData = false;
    /**
     * Set when the avatar is tapped, so that onResume reloads the header image after the avatar
     * screen closes.
     */
    boolean isNeedRefreshAvatar = false;
    /**
     * Built once by showErrorView and shown as a list header; the onPreExecute of each reload
     * removes it again.
     */
    Custom_View layout_no_data;// 空数据
    /**
     * Created on the first addMember call and reused for every later footer shortcut.
     */
    AddMemberDialog mAddMember;
    /**
     * Holds the relationship of the latest addMember call. The reused dialog's listener reads
     * these fields rather than its captured arguments.
     */
    String relationshipText;
    int shipId;

    @Override
    protected int getLayoutId() {
        return R.layout.fmt_guarantee_help_main;
    }

    @Override
    public void initTitle() {
    }

    @Override
    public boolean isCopyParentTitle() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must hold a serializable member list under "intent_data"; the cast to
        // List<FamilyMemberBean> is not checked.
        @SuppressWarnings("unchecked")
        List<FamilyMemberBean> familyMemberListBean = (List<FamilyMemberBean>) getArguments().getSerializable(
                "intent_data");

        View headerView = mInflater.inflate(R.layout.head_guarantee_help_main, null);
        headLogo = (ImageView) headerView.findViewById(R.id.iv_guarantee_help_main_logo);
        String avatarUrl = UserSession.getInstance(mContext).getAvatarUrl();
        ImageLoader.getInstance().display(headLogo, avatarUrl, R.drawable.user_icon_hp_normal2x,
                R.drawable.user_icon_hp_normal2x);
        // Marks the avatar for reloading before it opens the avatar screen, since the image may
        // change there.
        headLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNeedRefreshAvatar = true;
                String imgUrl = UserSession.getInstance(mContext).getAvatarUrl();
                putExtra("intent_data", imgUrl);
                startActivity(ACT_MySettingTouXiang.class, BaseActivity.SlideAnim.RIGHT_IN);// 更换头像
            }
        });
        ((ListView) list_view.getRefreshableView()).addHeaderView(headerView);

        View footerView = mInflater.inflate(R.layout.foot_guarantee_help_main, null);
        footerView.findViewById(R.id.llayout_foot_guarantee_son).setOnClickListener(this);// 儿子
        footerView.findViewById(R.id.llayout_foot_guarantee_daughter).setOnClickListener(this);// 女儿
        footerView.findViewById(R.id.llayout_foot_guarantee_mother).setOnClickListener(this);// 母亲
        footerView.findViewById(R.id.llayout_foot_guarantee_father).setOnClickListener(this);// 父亲
        footerView.findViewById(R.id.llayout_foot_guarantee_more).setOnClickListener(this);// 更多
        footerView.findViewById(R.id.llayout_foot_guarantee_wife).setOnClickListener(this);// 妻子
        footerView.findViewById(R.id.llayout_foot_guarantee_read_ins).setOnClickListener(this);// 阅读险种
        ((ListView) list_view.getRefreshableView()).addFooterView(footerView);

        // Fills each row from a FamilyMemberBean; the right half shows the evaluation state and
        // the left half opens the member's coverage.
        mQuickAdapter = new CommonAdapter<FamilyMemberBean>(mContext, R.layout.item_guarantee_help_main,
                familyMemberListBean) {
            @Override
            protected void convert(ViewHolder vh, final FamilyMemberBean item) {
                vh.setText(R.id.tv_item_guarantee_help_name, item.CName);
                vh.setText(R.id.tv_item_guarantee_help_relation, item.RelationshipText);
                vh.setText(R.id.tv_item_guarantee_help_count, getString(R.string.guarantee_count, item.ValidPolicyCount));

                // Row colours default to green. With a completed evaluation, a score of 59 gives
                // red, 70 gives orange and 85 stays green. A member with no completed evaluation
                // is always gray.
                int drawableLeft = R.drawable.bg_guarantee_main_green_l;
                int drawableRight = R.drawable.bg_guarantee_main_green_r;
                // Only a completed evaluation shows its score; otherwise the grade view is hidden
                // and the label invites the user to act.
                if (item.IsEvaluate && item.IsEvaluateCompleted) {
                    vh.setVisible(R.id.tv_item_guarantee_help_grade, true);
                    vh.setText(R.id.tv_item_guarantee_help_grade, "" + item.EvaluateScore);
                    vh.setText(R.id.tv_item_guarantee_help_label, getString(R.string.guarantee_grade));
                    if (item.EvaluateScore < 60) {
                        drawableLeft = R.drawable.bg_guarantee_main_red_l;
                        drawableRight = R.drawable.bg_guarantee_main_red_r;
                    } else if (item.EvaluateScore < 80) {
                        drawableLeft = R.drawable.bg_guarantee_main_orange_l;
                        drawableRight = R.drawable.bg_guarantee_main_orange_r;
                    }
                } else {
                    vh.setVisible(R.id.tv_item_guarantee_help_grade, false);
                    // A started but unfinished evaluation offers to continue; a member never
                    // evaluated gets the one-key guarantee label.
                    if (item.IsEvaluate && !item.IsEvaluateCompleted) {
                        vh.setText(R.id.tv_item_guarantee_help_label, getString(R.string.continue_evaluation));
                    } else {
                        vh.setText(R.id.tv_item_guarantee_help_label, getString(R.string.one_key_to_guarantee));
                    }
                    drawableLeft = R.drawable.bg_guarantee_main_gray_l;
                    drawableRight = R.drawable.bg_guarantee_main_gray_r;
                }
                vh.setBackgroundRes(R.id.rlayout_item_guarantee_help_left, drawableLeft);
                vh.setBackgroundRes(R.id.llayout_item_guarantee_help_right, drawableRight);

                vh.setOnClickListener(R.id.llayout_item_guarantee_help_right, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A completed evaluation opens the grade screen with the member. Any other
                        // state opens the evaluation web page and flags the list for a refresh,
                        // because the evaluation may change the member's state.
                        if (item.IsEvaluate && item.IsEvaluateCompleted) {
                            putExtra("intent_data", item);
                            startActivity(ACT_GuaranteeGrade.class, BaseActivity.SlideAnim.RIGHT_IN);
                        } else {
                            isNeedRefreshData = true;
                            String title = getString(R.string.guarantee_test);
                            // The URL is filled from a format string with the member's evaluation
                            // URL, the session token and the member id. The token is URL-encoded
                            // so that it can be placed inside a URL.
                            String url = getString(R.string.guarantee_test_url, item.EvaluateUrl, AppUtil.urlEncode(
                                    UserSession.getInstance(mContext).getToken()), item.Id);

                            ACT_EvaluateWebView.startHere(FMT_GuaranteeHelpMain.this, title, url, true);

                        }
                    }
                });

                // The left half passes the whole member bean to the coverage detail screen.
                vh.setOnClickListener(R.id.rlayout_item_guarantee_help_left, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        putExtra("intent_data", item);
                        startActivity(ACT_WhoseGuaranteeNew.class, BaseActivity.SlideAnim.RIGHT_IN);
                    }
                });
            }
        };
        ((ListView) list_view.getRefreshableView()).setAdapter(mQuickAdapter);

        // Registered through the application's local broadcast helper; onDestroy unregisters it.
        IntentFilter filer = new IntentFilter("action_login_is_success");
        filer.addAction("com.dradera.mobile.ACTION_UPDATE_USER_INFO_SUCCESS");
        filer.addAction("com.dradera.InsertingReceive");
        filer.addAction("action_contact_refresh");
        DraderaApplication.registerLocalReceiver(loginSuccessReceiver, filer);

        // Pull-up loading is turned off, so only a pull-down reloads the list.
        list_view.setPullLoadEnabled(false);
        list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getFamilyMemberList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each relationship shortcut passes its label and a fixed id to addMember: wife 0, son 4,
        // daughter 5, father 6 and mother 7. "More" leaves the choice to another screen and so
        // flags a refresh. The read shortcut opens the order manager with index 0.
        switch (v.getId()) {
            case R.id.llayout_foot_guarantee_son:// 儿子
                addMember(getString(R.string.son), 4);
                break;
            case R.id.llayout_foot_guarantee_daughter:// 女儿
                addMember(getString(R.string.daughter), 5);
                break;
            case R.id.llayout_foot_guarantee_mother:// 母亲
                addMember(getString(R.string.mother), 7);
                break;
            case R.id.llayout_foot_guarantee_father:// 父亲
                addMember(getString(R.string.father), 6);
                break;
            case R.id.llayout_foot_guarantee_more:// 更多
                isNeedRefreshData = true;
                startActivity(ACT_ChoseRelationship.class, BaseActivity.SlideAnim.RIGHT_IN);
                break;
            case R.id.llayout_foot_guarantee_wife:// 妻子
                addMember(getString(R.string.wife), 0);
                break;
            case R.id.llayout_foot_guarantee_read_ins:// 阅读险种
                putExtra("insure_index", 0);
                startActivity(ACT_OrderManager.class, BaseActivity.SlideAnim.RIGHT_IN);
                break;
        }
    }

    /**
     * Records the chosen relationship in fields, relabels the shared dialog and shows it only if
     * it is not already showing.
     */
    public void addMember(String relationshipText, int shipId) {
        this.relationshipText = relationshipText;
        this.shipId = shipId;
        if (mAddMember == null) {
            mAddMember = new AddMemberDialog(mContext, relationshipText);
            mAddMember.setConfirmListener(new AddMemberDialog.ConfirmListener() {
                @Override
                public void onClickConfirmCallBack(String name) {
                    mAddMember.dismiss();
                    // Reads the fields instead of the parameters, because this listener is created
                    // only once. For example, after son (4) and then mother (7), confirming
                    // submits 7 and the mother label.
                    addFamilyMember(name, FMT_GuaranteeHelpMain.this.shipId, FMT_GuaranteeHelpMain.this.relationshipText);
                }
            });
        }
        mAddMember.setInstruction(relationshipText);
        if (!mAddMember.isShowing()) {
            mAddMember.show();
        }
    }

    /**
     * Fetches the member list again and swaps it into the adapter, then stamps the pull header
     * with the current time.
     */
    public void getFamilyMemberList() {
        UserApi2.getInstance(mContext).getFamilyMemberList(new ApiCallback() {

            @Override
            public void onPreExecute(String url) {
                // Removes any error header left by an earlier failure, so that a retry starts from
                // the plain list.
                if (layout_no_data != null) {
                    ((ListView) list_view.getRefreshableView()).removeHeaderView(layout_no_data);
                }
            }

            @Override
            public void onSuccess(ResponseBean bean) {
                List<FamilyMemberBean> familyMemberListBean = JsonUtil.fromJson2(bean.getData(),
                        new TypeToken<List<FamilyMemberBean>>() {
                        });

                // A null or empty result leaves the rows already shown unchanged; the last-updated
                // label is still set.
                if (familyMemberListBean != null && familyMemberListBean.size() > 0) {
                    mQuickAdapter.set(familyMemberListBean);
                    ((ListView) list_view.getRefreshableView()).setSelection(0);
                }

                String lastUpdatedLabel = TimeUtil.getNowTime();
                list_view.setLastUpdatedLabel(lastUpdatedLabel);
            }

            @Override
            public void onAsyncParse(ResponseBean bean) {

            }

            @Override
            public void onFinished(ResponseBean bean) {
                // Ends both the pull-down and the pull-up refresh indicators, even though pull-up
                // loading is turned off.
                list_view.onPullDownRefreshComplete();
                list_view.onPullUpRefreshComplete();
            }

            @Override
            public void onFailed(ResponseBean bean) {
                // Clears the rows and shows the load-error view, whose image retries this request
                // when tapped.
                showErrorView(getString(R.string.load_error_and_refresh), true);
            }
        }, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onActivityCreated.
        if (null != loginSuccessReceiver) {
            DraderaApplication.unregisterLocalReceiver(loginSuccessReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each flag is cleared before it is acted on, so one return from another screen triggers
        // one refresh.
        if (isNeedRefreshData) {
            isNeedRefreshData = false;
            list_view.startPullRefresh();
        }
        if (isNeedRefreshAvatar) {
            isNeedRefreshAvatar = false;
            String avatarUrl = UserSession.getInstance(mContext).getAvatarUrl();
            ImageLoader.getInstance().display(headLogo, avatarUrl, R.drawable.user_icon_hp_normal2x,
                    R.drawable.user_icon_hp_normal2x);
        }
    }

    /**
     * 广播接收
     */
    BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // A login starts a list refresh at once and a user-info update reloads the avatar.
                // A contact edit only sets the flag, so the list reloads on the next onResume.
                if (TextUtils.equals("action_login_is_success", action)) {// 登录成功
                    LogUtil.logDebug(this, "登录成功了改变获取用户信息的状态");
                    list_view.startPullRefresh();
                } else if (TextUtils.equals("com.dradera.mobile.ACTION_UPDATE_USER_INFO_SUCCESS", action)) {// 更新头像成功
                    String imgUrl = UserSession.getInstance(mContext).getAvatarUrl();
                    ImageLoader.getInstance().display(headLogo, imgUrl, R.drawable.user_icon_hp_normal2x,
                            R.drawable.user_icon_hp_normal2x);
                } else if (TextUtils.equals("action_contact_refresh", action)) {// 编辑联系信息返回刷新
                    isNeedRefreshData = true;
                }
            }
        }
    };

    /**
     * Sends the name, relationship id and relationship text to the server and shows a progress
     * message while the call runs. On success the list is refreshed; on failure the server's
     * message is shown in a toast.
     */
    private void addFamilyMember(String fMemberName, int shipId, final String tag) {
        UserApi2.getInstance(mContext).addFamilyMember(new ApiCallback() {
            @Override
            public void onPreExecute(String url) {
                toShowProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean bean) {
                list_view.startPullRefresh();
            }

            @Override
            public void onAsyncParse(ResponseBean bean) {

            }

            @Override
            public void onFinished(ResponseBean bean) {
                toCloseProgressMsg();
            }

            @Override
            public void onFailed(ResponseBean bean) {
                showToast(bean.getMsg());
            }
        }, fMemberName, shipId, tag);
    }

    /**
     * Builds the error view on first use, empties the adapter and shows the given text. With
     * isLoadError true, tapping the image reloads the list; otherwise only the image is changed.
     */
    public void showErrorView(String serviceBack, boolean isLoadError) {
        if (layout_no_data == null) {
            layout_no_data = new Custom_View(mContext);
            layout_no_data.setVisibility(View.VISIBLE);
            layout_no_data.setImageVisible(true);
            layout_no_data.setTextViewVisible(true);
            layout_no_data.setButtonVisible(false);
        }
        // Clears the rows so that only the error header is visible.
        mQuickAdapter.set(null);
        if (isLoadError) {
            layout_no_data.setImage(R.drawable.ic_no_data).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    getFamilyMemberList();
                }
            });
        } else {
            layout_no_data.setImage(R.drawable.prompt_img_aberrant_normal_no_prodetail2x);
        }
        // Removing the header before adding it keeps repeated calls from stacking several copies
        // of the same view.
        layout_no_data.setTextViewText(serviceBack);
        ((ListView) list_view.getRefreshableView()).removeHeaderView(layout_no_data);
        ((ListView) list_view.getRefreshableView()).addHeaderView(layout_no_data);
    }
}
