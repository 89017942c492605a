/*
 * Verifies the user by login password before the bound phone number may be changed. The password
 * goes to the server through checkIdentityByPassword; success opens the bind screen, and each
 * failure counts toward showing a six-digit image code that the app generates itself and that must
 * be typed correctly before the password is sent again. A link switches to SMS verification,
 * forwarding the number received as Mobile_Str, and a local success broadcast closes the screen
 * with RESULT_OK.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;

import java.util.Random;

/**
 * Desction:修改绑定手机号-验证-登录密码
 */
public class ACT_ChangeBindMobile_Authentication_PSW extends BaseActivity implements View.OnClickListener {

    @ViewInject(value = R.id.etwd_login_psw)
    EditTextWithDel etwd_login_psw;//登录密码

    @ViewInject(value = R.id.llayout_login_psw_code)
    LinearLayout llayout_login_psw_code;//登录密码 图形验证码 布局

    @ViewInject(value = R.id.tv_login_code)
    TextView tv_login_code;//登录密码 图形验证码

    @ViewInject(value = R.id.iv_refresh_code)
    ImageView iv_refresh_code;//刷新验证码

    @ViewInject(value = R.id.etwd_code)
    EditTextWithDel etwd_code;//验证码 输入

    @ViewInject(value = R.id.btn_next_step)
    Button btn_next_step;//下一步

    @ViewInject(value = R.id.tv_forget_pw)
    TextView tv_forget_pw;//忘记密码
    @ViewInject(value = R.id.tv_authentication)
    TextView tv_authentication;//短信方式验证修改绑定手机号

    /**
     * Holds the current code's digits without spaces, e.g. 482915; each getYzm call rewrites it,
     * so only the last draw of a swapYZM run is the one the user must type.
     */
    private String mLoginCode;

    /**
     * Counts failed password checks and is never reset here, so once the code row appears it stays
     * for the life of this screen.
     */
    private int mErrorCount = 0;

    /**
     * Called from onFailed. The third failure takes the count to 3, which exceeds 2, so the code
     * row is revealed and a fresh code drawn; the first two failures change nothing visible.
     */
    public void showCodeLayout() {
        mErrorCount++;
        if (mErrorCount > 2) {
            llayout_login_psw_code.setVisibility(View.VISIBLE);
            swapYZM();

        }
    }

    /**
     * Returns six random digits joined by single spaces for display, e.g. "4 8 2 9 1 5", with no
     * space after the last digit, and as a side effect stores the same digits unspaced in
     * mLoginCode for comparison.
     */
    private String getYzm() {
        mLoginCode = "";
        Random mRandom = new Random();
        StringBuilder mBuilder = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            //得到随机六个数字
            if (i < 5) {
                String rand = mRandom.nextInt(10) + "";
                mBuilder.append(rand + " ");
                mLoginCode += rand;
            } else {
                String rand = mRandom.nextInt(10) + "";
                mBuilder.append(rand);
                mLoginCode += rand;
            }
        }
        return mBuilder.toString();
    }

    private void swapYZM() {
        // Runs on a background thread so that 20 draws, 50 ms apart, animate the label for about
        // one second without blocking the UI; each label update is posted back with runOnUiThread.
        new Thread(new Runnable() {
            private String code = "";

            @Override
            public void run() {
                for (int i = 0; i < 20; i++) {
                    code = getYzm();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_login_code.setText(code);
                        }
                    });
                    SystemClock.sleep(50);

                    // After the last draw the refresh icon is enabled again; the refresh click
                    // disables it, so a new shuffle cannot be started until this one ends.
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
        return R.layout.act_change_bind_mobile_authentication_psw;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.Authentication, null);
        MobileString = getIntent().getStringExtra("Mobile_Str");

        iv_refresh_code.setOnClickListener(this);
        btn_next_step.setOnClickListener(this);
        tv_forget_pw.setOnClickListener(this);
        tv_authentication.setOnClickListener(this);
    }

    private String MobileString = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_refresh_code://刷新验证码
                iv_refresh_code.setEnabled(false);
                swapYZM();
                break;
            case R.id.btn_next_step:
                String mLoginPsw = etwd_login_psw.getText();
                //登录密码 图形验证码 显示

                if (llayout_login_psw_code.isShown()) {
                    String txt_etwd_code = etwd_code.getText();
                    // The typed text must equal the unspaced digits exactly; a null or different
                    // value shows the error, draws a new code and returns without sending the
                    // password.
                    if (txt_etwd_code != null && txt_etwd_code.equals(mLoginCode))
                        ;
                    else {
                        etwd_code.setErrorText(getString(R.string.code_is_error));
                        swapYZM();
                        return;
                    }
                }

                // An empty password only shows an error and makes no server call.
                if (mLoginPsw == null || TextUtils.equals(mLoginPsw, ""))
                    etwd_login_psw.setErrorText(getString(R.string.login_psw_not_null));
                else
                    AuthenticationPsw(mLoginPsw);
                break;
            case R.id.tv_forget_pw://忘记密码
                startActivity(ACT_FPW_One.class, SlideAnim.RIGHT_IN);
                break;
            case R.id.tv_authentication://短信方式验证修改绑定手机号
                putExtra("Mobile_Str", MobileString);
                startActivity(ACT_ChangeBindMobile_Authentication_SMS.class, SlideAnim.RIGHT_IN);
                break;
        }
    }

    /**
     * 登录密码校验 修改绑定手机号
     */
    public void AuthenticationPsw(String Psw) {
        UserApi2.getInstance(mContext).checkIdentityByPassword(new ApiCallback() {
            @Override
            public void onPreExecute(String showMsg) {

            }

            @Override
            public void onFinished(ResponseBean response) {

            }

            @Override
            public void onAsyncParse(ResponseBean response) {

            }

            @Override
            public void onSuccess(ResponseBean responseData) {
                startActivity(ACT_ChangeBindMobile_Bind.class, SlideAnim.RIGHT_IN);
            }

            @Override
            public void onFailed(ResponseBean failure) {
                // Besides showing the server message, every failure advances the count that
                // reveals the code row.
                showToast(failure.getMsg());
                showCodeLayout();
            }
        }, Psw);
    }

    /**
     * 修改绑定手机号 。关闭此页面();
     */
    BroadcastReceiver ChangeBindMobileSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ACT_ChangeBindMobile_Authentication_PSW.this.setResult(RESULT_OK);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ChangeBindMobileSuccessReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new code is drawn on every resume, even while its row is hidden, so a code seen before
        // leaving the screen no longer matches after returning.
        swapYZM();
        // Same listener pattern as the first screen: registered on resume and removed only in
        // onDestroy, so the broadcast still closes this screen while the bind screen is on top.
        LocalBroadcastManager.getInstance(this).registerReceiver(ChangeBindMobileSuccessReceiver, new IntentFilter("action_change_bind_mobile_is_success"));

    }
}
