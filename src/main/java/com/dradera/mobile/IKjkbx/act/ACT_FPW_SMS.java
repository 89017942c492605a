/*
 * Runs the SMS step of password recovery: it reads the account details passed in the starting
 * intent, lets the user request a text code, checks the entered code with the server and then
 * opens the password-confirm screen. Each network call goes through UserApi2 with an ApiCallback
 * whose pre-execute and finished hooks show and hide a progress message. A successful code request
 * starts a 60-second countdown that keeps the resend button disabled. The user can instead switch
 * to email verification or open a service dialog, and a local login-success broadcast closes the
 * screen.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.FPW_UserInfo;
import com.dradera.mobile.IKjkbx.utils.ViewUtils;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.core.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_FPW_SMS extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.tv_fpw_service_help)
    TextView           tv_fpw_service_help;
    @ViewInject(id = R.id.tv_fpw_email_verify)
    TextView           tv_fpw_email_verify;
    @ViewInject(id = R.id.tv_fpw_mobile)
    TextView           tv_fpw_mobile;
    @ViewInject(id = R.id.etwd_code)
    EditTextWithDel    etwd_code;
    @ViewInject(id = R.id.btn_get_auth_code)
    Button             btn_get_auth_code;
    @ViewInject(id = R.id.btn_find_pw_next)
    Button             btn_find_pw_next;

    /**
     * Created lazily by startTimeCount and reused on later requests.
     */
    private TimeCount  timeCount;
    /**
     * Sixty seconds in total, ticking every 100 ms, so the button label is refreshed ten times a
     * second.
     */
    private long       millisInFuture    = 60 * 1000;
    private long       countDownInterval = 100;
    FPW_UserInfo       userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.act_fpw_sms;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.verify_intentity, null);
        // Every click handler reads userInfo, so without this extra the screen closes at once and
        // no listeners are attached.
        userInfo = (FPW_UserInfo)getIntent().getSerializableExtra("intent_data");
        if (userInfo != null) {
            if (userInfo.Mobile != null) {
                // The mobile number is put into a string resource and rendered as HTML, so markup
                // in that resource takes effect.
                tv_fpw_mobile.setText(Html.fromHtml(getString(R.string.had_verify_mobile, userInfo.Mobile)));
            }
            // The email option stays hidden unless the account has a verified email.
            if (userInfo.AuthEmail) {
                tv_fpw_email_verify.setVisibility(View.VISIBLE);
            }
            btn_get_auth_code.setOnClickListener(this);
            btn_find_pw_next.setOnClickListener(this);
            tv_fpw_email_verify.setOnClickListener(this);
            tv_fpw_service_help.setOnClickListener(this);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_get_auth_code:
            // The countdown starts only on success, while onFinished shows the server message
            // whatever the outcome; onFailed adds nothing.
            UserApi2.getInstance(mContext).sendRetrieveSms(new ApiCallback() {
                @Override
                public void onSuccess(ResponseBean responseBean) {
                    startTimeCount();
                }

                @Override
                public void onPreExecute(String msg) {
                    toShowProgressMsg();
                }

                @Override
                public void onFinished(ResponseBean responseBean) {
                    showToast(responseBean.getMsg());
                    toCloseProgressMsg();
                }

                @Override
                public void onFailed(ResponseBean responseBean) {
                }

                @Override
                public void onAsyncParse(ResponseBean responseBean) {
                }
            }, userInfo.UserId);
            break;
        case R.id.btn_find_pw_next:
            // Only a null entry is skipped here; an empty string is still sent to the server for
            // checking.
            final String code = etwd_code.getText();
            if (code != null) {
                UserApi2.getInstance(mContext).checkMobileCode(new ApiCallback() {
                    @Override
                    public void onSuccess(ResponseBean responseBean) {
                        // The next screen gets a true flag, the user id, the code that the server
                        // has just accepted and the login name, so it can set the new password
                        // without asking again.
                        putExtra("intent_data", true);
                        putExtra("name", userInfo.UserId);
                        putExtra("code", code);
                        putExtra("login_name", userInfo.loginName);
                        startActivity(ACT_ConfirmPasswrod.class, SlideAnim.RIGHT_IN);
                    }

                    @Override
                    public void onPreExecute(String msg) {
                        toShowProgressMsg();
                    }

                    @Override
                    public void onFinished(ResponseBean responseBean) {
                        showToast(responseBean.getMsg());
                        toCloseProgressMsg();
                    }

                    @Override
                    public void onFailed(ResponseBean responseBean) {
                    }

                    @Override
                    public void onAsyncParse(ResponseBean responseBean) {
                    }
                }, userInfo.UserId, code);
            }
            break;
        case R.id.tv_fpw_service_help:
            ViewUtils.getServiceDialog(mContext).show();
            break;

        case R.id.tv_fpw_email_verify:
            // Unlike the SMS calls, a toast appears here only on failure; on success the user
            // moves straight to the email screen.
            UserApi2.getInstance(mContext).sendRetrieveEmail(new ApiCallback() {
                @Override
                public void onSuccess(ResponseBean responseBean) {
                    try {
                        // The response data must be a JSON object; if it cannot be parsed the
                        // error is printed and the user stays on this screen.
                        JSONObject object = new JSONObject(responseBean.getData());
                        // optString yields an empty string when rpId is absent, so the email
                        // screen is still opened in that case.
                        String recordID = object.optString("rpId");
                        putExtra("intent_data", userInfo);
                        putExtra("rpId", recordID);
                        startActivity(ACT_FPW_Email.class, SlideAnim.RIGHT_IN);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPreExecute(String msg) {
                    toShowProgressMsg();
                }

                @Override
                public void onFinished(ResponseBean responseBean) {
                    toCloseProgressMsg();
                }

                @Override
                public void onFailed(ResponseBean responseBean) {
                    showToast(responseBean.getMsg());
                }

                @Override
                public void onAsyncParse(ResponseBean responseBean) {

                }
            }, userInfo.UserId);

            break;
        }
    }

    /**
     * Closes this screen once a login succeeds elsewhere, so the user is not left in the recovery
     * flow.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
                                        @Override
                                        public void onReceive(Context context, Intent intent) {
                                            finish();
                                        }
                                    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered each time the screen resumes and removed only in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver,
                                                                 new IntentFilter(
                                                                                  "action_login_is_success"));
    }

    private void startTimeCount() {
        // An existing timer is reused; start() begins the countdown again from the full sixty
        // seconds.
        if (timeCount == null) {
            timeCount = new TimeCount(millisInFuture, countDownInterval);
        }
        timeCount.start();
    }

    private void stopTimeCount() {
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
    }

    /**
     * The button text and enabled state are driven only by this timer's callbacks.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btn_get_auth_code.setText(R.string.get_auth_code);
            btn_get_auth_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disabling on every tick keeps the button off for the whole countdown until onFinish
            // turns it back on.
            btn_get_auth_code.setEnabled(false);
            // Seconds shown are millisUntilFinished / 100 / 10 with integer division, e.g. 45300
            // ms gives 453 and then 45, so the value is rounded down.
            btn_get_auth_code.setText("重新获取验证码(" + millisUntilFinished / countDownInterval / 10 + "秒)");
        }
    }
}
