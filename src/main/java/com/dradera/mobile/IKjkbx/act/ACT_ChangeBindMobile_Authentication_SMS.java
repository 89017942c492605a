/*
 * Verifies the user by an SMS code sent to the currently bound phone, as the alternative to the
 * password check. The get-code button asks the server to send the SMS and, on success, starts a
 * 60-second countdown that keeps that button disabled. The next-step button sends the typed code
 * to checkIdentityBySms and opens the bind screen on success. The number received as Mobile_Str is
 * only displayed, and a local success broadcast closes the screen with RESULT_OK.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;

/**
 * Desction:更换绑定手机号 - 验证 -短信
 */
public class ACT_ChangeBindMobile_Authentication_SMS extends BaseActivity implements View.OnClickListener {

    @ViewInject(value = R.id.tv_bind_mobile)
    TextView tv_bind_mobile;//手机号

    @ViewInject(value = R.id.etwd_msg_code)
    EditTextWithDel etwd_msg_code;//短信验证码


    @ViewInject(value = R.id.btn_get_auth_code)
    Button mGetAuthCodeBtn;//获取验证码按钮

    @ViewInject(value = R.id.btn_next_step)
    Button btn_next_step;//下一步

    // 验证码动画计时器
    private TimeCount timeCount;
    /**
     * 60,000 ms in total; with the 100 ms interval, onTick fires about ten times a second.
     */
    private long millisInFuture = 60 * 1000;
    private long countDownInterval = 100;


    /**
     * Drives the resend button: each tick keeps it disabled and shows the remaining seconds, and
     * onFinish restores the original label and enables it.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            mGetAuthCodeBtn.setText(R.string.get_auth_code);
            mGetAuthCodeBtn.setEnabled(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            mGetAuthCodeBtn.setEnabled(false);
            // Dividing by countDownInterval (100) and then by 10 turns milliseconds into whole
            // seconds, rounding down: 45,300 ms gives 453, then 45, shown as 重新获取(45秒).
            mGetAuthCodeBtn.setText("重新获取(" + millisUntilFinished / countDownInterval / 10 + "秒)");
        }


    }


    @Override
    protected int getLayoutId() {
        return R.layout.act_change_bind_mobile_authentication_sms;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.Authentication, null);

        tv_bind_mobile.setText(getIntent().getStringExtra("Mobile_Str"));

        mGetAuthCodeBtn.setOnClickListener(this);
        btn_next_step.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_next_step:
                String txt_etwd_msg_code = etwd_msg_code.getText();
                // Only a null or empty code is caught locally; any other text goes to the server,
                // which decides whether it matches.
                if (txt_etwd_msg_code == null || TextUtils.equals(txt_etwd_msg_code, ""))
                    etwd_msg_code.setErrorText(getString(R.string.sms_error));
                else
                    CheckIdentityBySms(txt_etwd_msg_code);
                break;
            case R.id.btn_get_auth_code:
                // Nothing guards this call locally; the button only becomes disabled once a send
                // succeeds and the countdown starts.
                SendCheckIdentitySms();
                break;
        }
    }

    /**
     * 修改绑定手机号成功 关闭此界面的广播
     */
    BroadcastReceiver ChangeBindMobileSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ACT_ChangeBindMobile_Authentication_SMS.this.setResult(RESULT_OK);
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
        // The code field is cleared on every resume, so after coming back from a later step a code
        // must be entered again.
        etwd_msg_code.setContentText("");
        // Registered on resume and removed only in onDestroy, so the success broadcast still
        // reaches this screen while the bind screen covers it.
        LocalBroadcastManager.getInstance(this).registerReceiver(ChangeBindMobileSuccessReceiver, new IntentFilter("action_change_bind_mobile_is_success"));
    }

    private void startTimeCount() {
        // Reuses an existing timer instead of building a new one; stopTimeCount is the only place
        // that clears this field.
        if (timeCount == null)
            timeCount = new TimeCount(millisInFuture, countDownInterval);
        timeCount.start();
    }


    private void stopTimeCount() {
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
    }


    /**
     * 修改绑定手机号
     */
    public void CheckIdentityBySms(String Code) {
        UserApi2.getInstance(mContext).checkIdentityBySms(new ApiCallback() {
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
                // A rejected code only shows the server message; unlike the password screen, no
                // failure count is kept.
                showToast(failure.getMsg());
            }
        }, Code);
    }


    /**
     * 识别用户身份  短信验证码
     */
    public void SendCheckIdentitySms() {
        UserApi2.getInstance(mContext).sendCheckIdentitySms(new ApiCallback() {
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
                // The countdown starts only after the server confirms the send, so a failed
                // request leaves the button usable for an immediate retry.
                showToast(responseData.getMsg());
                startTimeCount();
            }

            @Override
            public void onFailed(ResponseBean failure) {
                showToast(failure.getMsg());
            }
        });
    }
}
