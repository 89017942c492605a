/*
 * Login screen that collects a member name and password and passes them to the inherited login
 * call with mNetListener. After more than two failed attempts it adds a six-digit check code,
 * which must match before another request is sent. getYzm generates the code locally, and swapYZM
 * animates it on a background thread by redrawing it 20 times before re-enabling the refresh
 * button. The screen closes when a local broadcast with action "action_login_is_success" arrives
 * while registered, or when refresh runs, which also sets RESULT_OK.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.nostra13.universalimageloader.utils.L;

import java.util.Random;

/**
 * 登录界面
 */
public class ACT_Login extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.etwd_login_member) EditTextWithDel etwd_login_member;
    @ViewInject(id = R.id.etwd_login_pw) EditTextWithDel etwd_login_pw;
    @ViewInject(id = R.id.etwd_code) EditTextWithDel etwd_code;
    @ViewInject(id = R.id.tv_login_code) TextView tv_login_code;
    @ViewInject(id = R.id.iv_refresh_code) ImageView iv_refresh_code;
    @ViewInject(id = R.id.btn_login) Button btn_login;
    @ViewInject(id = R.id.tv_forget_pw) TextView tv_forget_pw;
    @ViewInject(id = R.id.tv_regist_now) TextView tv_regist_now;
    @ViewInject(id = R.id.llayout_login_code) LinearLayout llayout_login_code;
    /**
     * Counts failed login responses; once it passes 2, each further failure shows a new check
     * code.
     */
    private int mErrorCount = 0;
    /**
     * Unspaced digits of the last code built by getYzm, compared with the user's input on login.
     */
    private String mLoginCode;

    /**
     * Makes six random digits 0-9: the returned display text separates them with spaces, for
     * example "4 0 7 1 9 2", while mLoginCode keeps "407192" for comparison.
     */
    private String getYzm() {
        mLoginCode = "";
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        int i = 0;
        while (i < 6) {
            if (i < 5) {
                String code = random.nextInt(10) + "";
                sb.append(code + " ");
                mLoginCode += code;
            } else {
                String code = random.nextInt(10) + "";
                sb.append(code);
                mLoginCode += code;
            }
            i++;
        }
        L.d("生成的验证码:" + sb.toString().replace(" ", ""));
        return sb.toString();
    }

    /**
     * Opens this screen through the given activity's startActivity(Class) helper.
     */
    public static void  startLoginActivityForResult(com.dradera.mobile.core.animation.BaseActivity baseActivity){
        baseActivity.startActivity(ACT_Login.class);
    }
    private void swapYZM() {
        // Runs off the UI thread so the 50 ms sleeps do not block it, and each round posts its
        // text back with runOnUiThread. Twenty rounds of 50 ms give roughly a one-second shuffle,
        // and the code from the last round is the one left in mLoginCode.
        new Thread(new Runnable() {
            private String y = "";

            @Override
            public void run() {
                for (int i = 0; i < 20; i++) {
                    y = getYzm();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_login_code.setText(y);
                        }
                    });
                    SystemClock.sleep(50);
                    // Only the last round turns the refresh button back on, which was turned off
                    // before the shuffle started, so taps cannot start threads that overlap.
                    if (i == 19) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_refresh_code.setEnabled(true);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_login;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.title_member_login, null);
        iv_refresh_code.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_forget_pw.setOnClickListener(this);
        tv_regist_now.setOnClickListener(this);
        // Prefills the member field with the login name stored in UserSession.
        etwd_login_member.setContentText(UserSession.getInstance(getActivity()).getLoginName());
    }

    @Override
    protected boolean isShowLogoutDialog() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_refresh_code:
                iv_refresh_code.setEnabled(false);
                //刷新验证码
                swapYZM();
                break;
            case R.id.btn_login:
                String userName = etwd_login_member.getText();
                String pwd = etwd_login_pw.getText();
                //校验验证码
                if (llayout_login_code.isShown()) {
                    String checkCode = etwd_code.getText();
                    if (checkCode == null || !checkCode.equals(mLoginCode)) {
                        etwd_code.setErrorText(getString(R.string.code_is_error));
                        break;
                    }
                }

                // A null name or password sends no request.
                if (userName != null && pwd != null) {
                    login(userName, pwd, mNetListener);
                }
                break;
            case R.id.tv_forget_pw://忘记密码
                // Opens the page in ACT_WebView, using the link's own text as the title.
                ACT_WebView.startHere(this, tv_forget_pw.getText().toString(), "https://m.insurer.example/retrieve/", true);//传递忘记密码的URL
                break;
            case R.id.tv_regist_now://立即注册
                ACT_WebView.startHere(this, tv_regist_now.getText().toString(), "https://m.insurer.example/register/", true);//传递立即注册的URL
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the receiver registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any local broadcast with this action finishes the screen through loginReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, new IntentFilter("action_login_is_success"));
    }

    @Override
    protected void refresh() {
        super.refresh();
        // Reports RESULT_OK to a caller that started this screen for a result, then closes it.
        setResult(RESULT_OK);
        finish();
    }

    public void showCodeLayout() {
        // Example: the first two failures only count; the third (count 3) shows the code layout,
        // disables refresh and starts a shuffle.
        mErrorCount++;
        if (mErrorCount > 2) {
            llayout_login_code.setVisibility(View.VISIBLE);
            iv_refresh_code.setEnabled(false);
            swapYZM();
        }
    }

    ApiCallback mNetListener = new ApiCallback() {

        @Override
        public void onPreExecute(String msg) {
            toShowProgressMsg(); //请求数据前,进行必要的UI处理
        }

        @Override
        public void onAsyncParse(ResponseBean response) {

        }

        @Override
        public void onSuccess(ResponseBean response) {
            showToast(response.getMsg());
        }

        @Override
        public void onFailed(ResponseBean response) {
            showToast(response.getMsg());
            // Every failed response counts toward showing the check code.
            showCodeLayout();
        }

        @Override
        public void onFinished(ResponseBean response) {
            toCloseProgressMsg();
        }
    };

    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
}
