/*
 * Settings screen with account safety, cache clearing, a referral page, an about page and a
 * login/logout button whose label follows the session. onResume refreshes the button label and
 * cache size. While logged in it also fetches user details to show the account safety level; the
 * isGetUserInfo flag lets that fetch run once, and a failure or the "action_login_is_success"
 * local broadcast re-arms it. A click that needs login stores its view in mLastClickView and opens
 * login, and the next logged-in onResume replays it. Logout asks for confirmation, then clears
 * notifications and web cookies and opens login.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.dialog.HzBaseDialog;
import com.dradera.mobile.IKjkbx.dialog.SimpleDialog;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.UserInfoRps;
import com.dradera.mobile.IKjkbx.utils.CacheUtils;
import com.dradera.mobile.IKjkbx.utils.IdCardParser;
import com.dradera.mobile.IKjkbx.utils.UrlUtils;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.HWebView;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.JsonUtil;

/**
 * 我的设置
 */
public class ACT_MySetting extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_zhaq)
    TextView tv_zhaq;

    String imageUrl = null;
    @ViewInject(R.id.rl_zhaq)
    RelativeLayout rl_zhaq;

    @ViewInject(R.id.rl_clear_cache)
    RelativeLayout rl_clear_cache;

    @ViewInject(R.id.ll_recommend_hz)
    LinearLayout ll_recommend_hz;

    @ViewInject(R.id.tv_about_hz)
    TextView tv_about_hz;

    @ViewInject(R.id.tv_cache_size)
    TextView tv_cache_size;

    @ViewInject(R.id.tv_exit)
    TextView tv_exit;

    @ViewInject(R.id.tv_recommend_hz)
    TextView tv_recommend_hz;


    SimpleDialog simpleDialog;

    /**
     * Holds the view whose click was interrupted by the login prompt. It is replayed at most once,
     * in onResume, and then cleared.
     */
    View mLastClickView=null;

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_setting;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.setting,null);//设置title
        initListener();
        // Registered with LocalBroadcastManager and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginSuccessReceiver,new IntentFilter("action_login_is_success"));
    }


    BroadcastReceiver loginSuccessReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-arms the fetch so the next onResume loads the details of the newly logged-in
            // user.
            isGetUserInfo =true;
        }
    };

    private void initListener() {
        rl_zhaq.setOnClickListener(this);
        rl_clear_cache.setOnClickListener(this);
        ll_recommend_hz.setOnClickListener(this);
        tv_about_hz.setOnClickListener(this);
        tv_exit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_zhaq:
                startActivity(ACT_MyAccountSafety.class, SlideAnim.RIGHT_IN);
                break;
            case R.id.rl_clear_cache:
                CacheUtils.clearCache(mContext);
                // The size is read again after clearing, so the label shows what remains.
                tv_cache_size.setText(IdCardParser.formatSize(CacheUtils.getCacheSize(getActivity())));
                showToast("清除成功!");
                break;
            case R.id.ll_recommend_hz:
                if(isLoginForClick(v)) {
                    // Wraps the referral URL and the session token, both URL-encoded, into a
                    // string-resource URL so the web page gets the current session.
                    String url = getString(R.string.h5_url_with_session, AppUtil.urlEncode("http://m.insure.example/referral"), AppUtil.urlEncode(UserSession.getInstance(mContext).getSession()));
                    ACT_WebView.startHere(this, getString(R.string.invitation_friends), url, true);
                }
                break;
            case R.id.tv_about_hz:
                startActivity(ACT_MyAboutHZ.class, SlideAnim.RIGHT_IN);
                break;
            case R.id.tv_exit:
                // The same button opens login when logged out and offers logout otherwise.
                if(UserSession.getInstance(mContext).isNotLoggedIn()){
                    startActivity(ACT_Login.class, SlideAnim.RIGHT_IN);
                }else {
                    exit();
                }
                break;
        }
    }

    private void exit() {
        // The dialog is created on the first tap and reused afterwards.
        if (simpleDialog == null) {
            simpleDialog = SimpleDialog.create(this,getString(R.string.exit_text), getString(R.string.cancel2),
                    getString(R.string.confirm),
                    new HzBaseDialog.TwoButtonListener() {

                        @Override
                        public void onClick(HzBaseDialog dialog,
                                            HzBaseDialog.ButtonSide buttonSide) {
                            dialog.dismiss();
                            // Both buttons dismiss the dialog, but only the right-hand button logs
                            // out.
                            if (buttonSide == HzBaseDialog.ButtonSide.RIGHT) {
                                clearNotification();
                                removeCookie(mContext);
                                startActivity(ACT_Login.class, SlideAnim.RIGHT_IN);
                            }
                        }
                    });
        }
        simpleDialog.show();
    }

    private void removeCookie(Context context) {
        // Cookies are cleared only if an HWebView instance exists. Session cookies and then all
        // cookies are removed, and sync flushes the change.
        if (HWebView.getWebView() != null) {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(HWebView.getWebView().getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            cookieSyncManager.sync();
        }
    }

    /**
     * Starts true so the first logged-in onResume fetches the user details.
     */
    boolean isGetUserInfo =true;

    @Override
    protected void onResume() {
        super.onResume();
        // When logged out, the safety text is hidden with INVISIBLE, so the row keeps its layout.
        if (UserSession.getInstance(mContext).isNotLoggedIn()) {
            tv_exit.setText(R.string.login);
            tv_zhaq.setVisibility(View.INVISIBLE);
        }else{
            tv_exit.setText(R.string.exit);

            getUserInfo();

            // performClick goes back through onClick, where isLoginForClick now passes. The field
            // is cleared afterwards so the click fires only once.
            if(mLastClickView!=null) {
                mLastClickView.performClick();
                mLastClickView=null;
            }
        }
        tv_cache_size.setText(IdCardParser.formatSize(CacheUtils.getCacheSize(getActivity())));
    }

    /**
     * Returns true when logged in. Otherwise it records the view for replay, opens login and
     * returns false.
     */
    private boolean isLoginForClick(View v){
        boolean isLogin = true;
        if( UserSession.getInstance(getActivity()).isNotLoggedIn() ){
            isLogin = false;
            mLastClickView=v;
            startActivity(ACT_Login.class, SlideAnim.RIGHT_IN);
        }
        return isLogin;
    }

    private void getUserInfo() {
        // The flag is cleared before the request so repeated resumes do not fire duplicate
        // requests. Success leaves it false until a login broadcast; failure re-arms it.
        if (isGetUserInfo) {
            isGetUserInfo = false;
            UserApi2.getInstance(getActivity()).getMyDetail(new ApiCallback() {
                @Override
                public void onAsyncParse(ResponseBean data) {

                }

                @Override
                public void onFailed(ResponseBean data) {
                    showToast(data.getMsg());
                    isGetUserInfo = true;
                }

                @Override
                public void onFinished(ResponseBean data) {
                    toCloseProgressMsg();
                }

                @Override
                public void onPreExecute(String msg) {
                    toShowProgressMsg();
                }

                @Override
                public void onSuccess(ResponseBean data) {
                    UserInfoRps userInfoRps = JsonUtil.fromJson3(data.getData(), UserInfoRps.class);
                    if (userInfoRps != null) {
                        updateView(userInfoRps);
                    }
                }

            });
        }
    }

    private void updateView(final UserInfoRps userInfoRps) {
        // The numeric safety level becomes display text through UrlUtils and is inserted into an
        // HTML-formatted string resource.
        tv_zhaq.setText(Html.fromHtml(getString(R.string.aqcd, UrlUtils.getSafeLevelText(userInfoRps.AccountSafeLevel))));
        tv_zhaq.setVisibility(View.VISIBLE);
    }

    /**
     * Unregisters the local receiver registered in init.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        if (loginSuccessReceiver!=null){
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginSuccessReceiver);
        }
    }
}
