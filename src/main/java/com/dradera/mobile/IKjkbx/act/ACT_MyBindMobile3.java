/*
 * Binds a phone number with an SMS code. Tapping the code button asks UserApi2.sendSms to text the
 * entered number; on success it starts a TimeCount that disables that button and counts down in
 * its text for 60 seconds. Tapping the bind button sends the number and code through authMobile.
 * On success the number is handed to ACT_MyBindMobileSuccess, and this screen stays on the stack
 * until that screen's exit finishes it. Empty input skips the request without any message.
 */
package com.dradera.mobile.IKjkbx.act;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;

public class ACT_MyBindMobile3 extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.etwd_phone)
    EditTextWithDel etwd_phone;
    @ViewInject(id = R.id.etwd_code)
    EditTextWithDel etwd_code;
    @ViewInject(id = R.id.btn_get_auth_code)
    Button btn_get_auth_code;
    @ViewInject(id = R.id.btn_bind_mobile)
    Button btn_bind_mobile;

    /**
     * Created on the first successful SMS request and reused; each later success calls start on
     * the same timer.
     */
    private TimeCount timeCount;
    /**
     * Countdown length in milliseconds, so 60000 gives a 60 second wait before a new code can be
     * requested.
     */
    private long millisInFuture = 60000l;
    /**
     * Tick period in milliseconds. onTick divides by this value and then by 10 to get seconds, so
     * the seconds text is only right while this stays 100.
     */
    private long countDownInterval = 100l;

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_bind_mobile3;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.bind_mobile, null);
        initListener();

        etwd_phone.addRule(getString(R.string.reg_exp_isNotNull), getString(R.string.reg_exp_isNotNull_error_text, etwd_phone.getHint()));
        // The phone field also gets the mobile-number pattern, with error_mobile as its message.
        etwd_phone.addRule(getString(R.string.reg_exp_mobile), getString(R.string.error_mobile));
        etwd_code.addRule(getString(R.string.reg_exp_isNotNull), getString(R.string.reg_exp_isNotNull_error_text, etwd_code.getHint()));

    }

    private void initListener() {
        btn_get_auth_code.setOnClickListener(this);
        btn_bind_mobile.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_auth_code:
                sendNote();
                break;
            case R.id.btn_bind_mobile:
                bindMobile();
                break;
        }
    }

    /**
     * Keeps the code button disabled for the whole countdown and restores its label and enabled
     * state in onFinish.
     */
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_get_auth_code.setText(R.string.get_auth_code);
            btn_get_auth_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled again on every tick and enabled only in onFinish, so it
            // cannot start another SMS request while the countdown runs. Integer division
            // truncates: with 59,950 ms left, 59950 / 100 = 599 and 599 / 10 = 59 seconds are
            // shown.
            btn_get_auth_code.setEnabled(false);
            // remaining millis / 100 / 10 gives the remaining seconds
            btn_get_auth_code.setText("重新获取验证码(" + millisUntilFinished / countDownInterval / 10 + "秒)");
        }
    }

    private void sendNote() {
        final String mobile = etwd_phone.getText();
        if (!TextUtils.isEmpty(mobile)) {
            UserApi2.getInstance(ACT_MyBindMobile3.this).sendSms(new ApiCallback() {

                @Override
                public void onPreExecute(String msg) {
                    toShowProgressMsg();
                }

                @Override
                public void onAsyncParse(ResponseBean bean) {

                }

                @Override
                public void onSuccess(ResponseBean bean) {
                    // The server message becomes the toast and only then does the countdown start;
                    // a failed request leaves the button usable.
                    showToast(bean.getMsg());
                    startTimeCount();
                }

                @Override
                public void onFailed(ResponseBean bean) {
                    showToast(bean.getMsg());
                }

                @Override
                public void onFinished(ResponseBean bean) {
                    toCloseProgressMsg();
                }
            }, mobile);
        }
    }

    private void startTimeCount() {
        if (timeCount == null) {
            timeCount = new TimeCount(millisInFuture, countDownInterval);
        }
        timeCount.start();
    }

    private void bindMobile() {
        final String mobile = etwd_phone.getText();
        String code = etwd_code.getText();
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(code)) {
            UserApi2.getInstance(ACT_MyBindMobile3.this).authMobile(new ApiCallback() {

                @Override
                public void onPreExecute(String msg) {
                    toShowProgressMsg();
                }

                @Override
                public void onAsyncParse(ResponseBean bean) {

                }

                @Override
                public void onSuccess(ResponseBean bean) {
                    showToast(bean.getMsg());
                    // The number goes under "intent_data", the key ACT_MyBindMobileSuccess reads
                    // back in init.
                    putExtra("intent_data", mobile);
                    startActivity(ACT_MyBindMobileSuccess.class, SlideAnim.RIGHT_IN);
                }

                @Override
                public void onFailed(ResponseBean bean) {
                    showToast(bean.getMsg());
                }

                @Override
                public void onFinished(ResponseBean bean) {
                    toCloseProgressMsg();
                }
            }, mobile, code);
        }
    }
}
