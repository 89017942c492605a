/*
 * Picks which child page fills guarantee_fragment_root: an intro page, an open page carrying a
 * name, or a list of family members. On activity creation, a logged-out user gets the intro page
 * with no network call; otherwise the family member list is fetched, and a non-empty result shows
 * the list page, an empty one the intro page, and a failure a tap-to-retry view. A local broadcast
 * receiver refetches after login and returns to the intro page on logout or the inserting action.
 * The intro and open pages both call enableFamilyAssistant, whose state 5001 failure leads to the
 * open page. A click made while logged out is kept in mLastClickView and performed again in
 * onResume once a session exists.
 */
package com.dradera.mobile.IKjkbx.fmt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.act.ACT_Login;
import com.dradera.mobile.IKjkbx.act.ACT_WebView;
import com.dradera.mobile.IKjkbx.base.BaseFragment;
import com.dradera.mobile.IKjkbx.base.DraderaApplication;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.response.FamilyMemberBean;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.Custom_View;
import com.dradera.mobile.IKjkbx.widget.DraderaTitleView;
import com.dradera.mobile.IKjkbx.widget.ProgressWheel;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity;
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FMT_TabGuaranteeIntro extends BaseFragment {
    @ViewInject(id = R.id.guarantee_title_view)
    DraderaTitleView title_view;
    @ViewInject(id = R.id.layout_no_data)
    Custom_View layout_no_data;
    @ViewInject(id = R.id.guarantee_progressBar)
    ProgressWheel progress;
    /**
     * Click waiting for login; null means nothing is pending. It is set only by isLoginForClick
     * and cleared right after onResume performs it.
     */
    View mLastClickView = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fmt_tab_guarantee_intro;
    }

    @Override
    public void initTitle() {
        setTitleView(title_view);
        addMiddleTextView(R.string.guarantee_help_title, null);
        // The invitation icon needs a session; without one, isLoginForClick opens login and keeps
        // this view, so onResume repeats this click after login.
        addRightImageView(R.drawable.leftbar_icon_invitation_normal2x, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoginForClick(v)) {
                    final String session = UserSession.getInstance(mContext).getSession();
                    final String url = "https://m.insure-portal.example/referral";
                    // The target URL and the session are each URL-encoded before going into the
                    // h5_url_with_session format, so their reserved characters cannot break the
                    // query of the outer URL.
                    final String jumpUrl = AppUtil.urlEncode(url);
                    String finalUrl = getString(R.string.h5_url_with_session, jumpUrl, AppUtil.urlEncode(session));
                    // 邀请有礼，执行跳转
                    ACT_WebView.startHere(getJumiActivity(), getString(R.string.invitation_friends), finalUrl, true);
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public boolean isCopyParentTitle() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is chosen from the session: logged out goes straight to intro, logged in
        // waits on the list request.
        if (UserSession.getInstance(mContext).isNotLogin()) {
            toIntroPage();
        } else {
            getStartIntroData();
        }
        // One receiver takes three actions; it is registered here and unregistered in onDetach.
        IntentFilter intentFilter = new IntentFilter("action_login_is_success");
        intentFilter.addAction("com.dradera.InsertingReceive");
        intentFilter.addAction("action_logout");
        DraderaApplication.registerLocalReceiver(loginSuccessReceiver, intentFilter);
    }

    BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // After login, the list is fetched again so the page matches the new user; a single
            // action can match only one of the two checks below.
            if (TextUtils.equals("action_login_is_success", action)) {
                LogUtil.logDebug(this, "登录成功了改变获取用户信息的状态");
                // 登录成功了改变获取用户信息的状态
                getStartIntroData();
            }
            // Logout or the inserting action drops back to the intro page, whatever page was
            // showing.
            if (TextUtils.equals("com.dradera.InsertingReceive", action)
                    || TextUtils.equals("action_logout", action)) {
                toIntroPage();
            }
        }
    };

    /**
     * Returns true when a session exists. Otherwise it keeps the view, opens login with a right
     * slide, and returns false so the caller skips its action.
     */
    private boolean isLoginForClick(View view) {
        boolean isLogin = true;
        if (UserSession.getInstance(getActivity()).isNotLogin()) {
            isLogin = false;
            mLastClickView = view;
            startActivity(ACT_Login.class, BaseActivity.SlideAnim.RIGHT_IN);
        }
        return isLogin;
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isLogin = true;
        if (UserSession.getInstance(getActivity()).isNotLogin()) {
            isLogin = false;
        }

        // Replays only with a session. If the user leaves login without logging in, the view stays
        // pending and is replayed on a later resume once logged in.
        if (isLogin && mLastClickView != null) {
            // 登录后重新执行登录前点击的操作
            mLastClickView.performClick();
            // Cleared after the click so it runs once; the replayed listener calls isLoginForClick
            // again, which now returns true.
            mLastClickView = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (loginSuccessReceiver != null) {
            DraderaApplication.unregisterLocalReceiver(loginSuccessReceiver);
        }
    }

    public void getStartIntroData() {
        // The trailing 0 is passed through to the request. The spinner starts in onPreExecute and
        // stops in onFinished.
        UserApi2.getInstance(mContext).getFamilyMemberList(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean bean) {
            }

            @Override
            public void onPreExecute(String type) {
                hideNoDataView();
                progress.setVisibility(View.VISIBLE);
                progress.startSpinning();
            }

            @Override
            public void onFinished(ResponseBean bean) {
                progress.setVisibility(View.GONE);
                progress.stopSpinning();
            }

            @Override
            public void onFailed(ResponseBean bean) {
                // On failure the retry view is shown; tapping it runs this whole request again.
                showNoDataView();
            }

            @Override
            public void onSuccess(ResponseBean bean) {
                // The data is parsed as a JSON array of FamilyMemberBean; for example "[]" gives
                // an empty list and so the intro page, as does a null result.
                ArrayList<FamilyMemberBean> list = JsonUtil.fromJson2(bean.getData(), new TypeToken<ArrayList<FamilyMemberBean>>() {
                });
                if (list != null && list.size() > 0) {
                    toListPage(list);
                } else {
                    toIntroPage();
                }
            }
        }, 0);
    }

    public void showNoDataView() {
        // The spinner is also hidden here so the error view is never shown under a spinning wheel.
        progress.setVisibility(View.GONE);
        layout_no_data.setVisibility(View.VISIBLE);
        layout_no_data.setImageVisible(true);
        layout_no_data.setTextViewVisible(true);
        layout_no_data.setButtonVisible(false);
        layout_no_data.setImage(R.drawable.ic_no_data);
        layout_no_data.setTextViewText(R.string.loading_error);
        // Each call sets a new listener on the same view, replacing the last one, so a tap still
        // starts one request.
        layout_no_data.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getStartIntroData();
            }
        });
    }

    public void hideNoDataView() {
        // The image and text are hidden as well as the layout, so a later showNoDataView sets them
        // all again.
        layout_no_data.setVisibility(View.GONE);
        layout_no_data.setImageVisible(false);
        layout_no_data.setTextViewVisible(false);
        layout_no_data.setButtonVisible(false);
    }

    private void toIntroPage() {
        // Network callbacks and broadcasts can arrive after the fragment is detached; the page
        // swap is skipped then.
        if (isAdded()) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FMT_GuaranteeHelpIntro fmt = new FMT_GuaranteeHelpIntro();
            fmt.setOnOpenClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag holds isNotLogin, so true opens login for a result and false
                    // enables the assistant with an empty name.
                    boolean isLogin = UserSession.getInstance(mContext).isNotLogin();
                    if (isLogin) {
                        ACT_Login.startLoginActivityForResult(getJumiActivity());
                    } else {
                        enableFamilyAssistant("");
                    }
                }
            });
            fragmentTransaction.replace(R.id.guarantee_fragment_root, fmt);
            // commitAllowingStateLoss lets the swap happen even after state is saved, for example
            // when a callback lands while in the background; that swap may be lost if the activity
            // is recreated.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void toOpenPage(String cName) {
        if (isAdded()) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            FMT_FamilyGuaranteeAssistant fmt = new FMT_FamilyGuaranteeAssistant();
            fmt.setOnOpenClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view's tag is cast to String and sent as the name; a null tag
                    // sends null.
                    String tag = (String) v.getTag();
                    enableFamilyAssistant(tag);
                }
            });
            Bundle b = new Bundle();
            // The name from the 5001 response goes to the open page under "intent_data".
            b.putString("intent_data", cName);
            fmt.setArguments(b);
            fragmentTransaction.replace(R.id.guarantee_fragment_root, fmt);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void toListPage(ArrayList<FamilyMemberBean> list) {
        if (isAdded()) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            FMT_GuaranteeHelpMain main = new FMT_GuaranteeHelpMain();
            Bundle b = new Bundle();
            // The same "intent_data" key carries the list, passed as a Serializable ArrayList.
            b.putSerializable("intent_data", list);
            main.setArguments(b);
            fragmentTransaction.replace(R.id.guarantee_fragment_root, main);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void enableFamilyAssistant(final String cName) {
        // The name given here is sent with the request, and a progress message covers the call
        // from onPreExecute to onFinished.
        UserApi2.getInstance(mContext).enableFamilyAssistant(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean bean) {

            }

            @Override
            public void onPreExecute(String type) {
                toShowProgressMsg();
            }

            @Override
            public void onFinished(ResponseBean bean) {
                toCloseProgressMsg();
            }

            @Override
            public void onFailed(ResponseBean bean) {
                // 5001: 需要实名信息，打开开通页面
                if (bean.getState() == 5001) {
                    // The name defaults to empty; a missing or null "CName", or data that is not a
                    // JSON object, keeps it empty and the open page is still shown.
                    String cName = "";
                    try {
                        JSONObject jsonObject = new JSONObject(bean.getData());
                        if (!jsonObject.isNull("CName")) {
                            cName = (String) jsonObject.opt("CName");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    toOpenPage(cName);
                } else {
                    // Any other failure state only shows the server message as a toast and keeps
                    // the current page.
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void onSuccess(ResponseBean bean) {
                ArrayList<FamilyMemberBean> list = JsonUtil.fromJson2(bean.getData(), new TypeToken<ArrayList<FamilyMemberBean>>() {
                });
                // A success with a null or empty list leaves the current page as it is.
                if (list != null && list.size() > 0) {
                    toListPage(list);
                }
            }
        }, cName);
    }
}
