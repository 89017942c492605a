/*
 * Runs member registration in two server steps with an optional image captcha, and offers
 * third-party login as an alternative. On start, init attaches input rules and listeners and calls
 * getImageCode, whose response sets VerifyCodeKey and shows or hides the captcha row. The SMS-code
 * button sends phone, VerifyCodeKey and the typed captcha through registerStep1, and success
 * starts a 60-second countdown that keeps that button disabled. The register button sends name,
 * phone and SMS code through registerStep2, and success opens ACT_ConfirmPasswrod with the name
 * and the returned customer code. A local broadcast with the action action_login_is_success,
 * listened for from onResume, closes this screen.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.utils.Base64Utils;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.share.ShareCallback;
import com.dradera.mobile.share.ShareHelper;
import com.dradera.mobile.share.sina.model.SinaUser;
import com.dradera.mobile.share.platform.qq.model.QqUserInfo;
import com.dradera.mobile.wechat.model.WeChatUser;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_Regist extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.etwd_memeber)
    EditTextWithDel etwd_memeber;
    @ViewInject(id = R.id.etwd_phone)
    EditTextWithDel etwd_phone;
    @ViewInject(id = R.id.etwd_code)
    EditTextWithDel etwd_code;
    @ViewInject(id = R.id.btn_get_auth_code)
    Button btn_get_auth_code;
    @ViewInject(id = R.id.btn_regist)
    Button btn_regist;
    @ViewInject(id = R.id.etwd_image_code)
    EditTextWithDel etwd_image_code;
    @ViewInject(id = R.id.iv_image_code)
    ImageView iv_image_code;
    @ViewInject(id = R.id.rlayout_image_code)
    RelativeLayout rlayout_image_code;
    @ViewInject(id = R.id.tv_regist_info)
    TextView tv_regist_info;
    @ViewInject(id = R.id.tv_login_sina)
    TextView tv_login_sina;
    @ViewInject(id = R.id.tv_login_qq)
    TextView tv_login_qq;
    @ViewInject(id = R.id.tv_login_weixin)
    TextView tv_login_weixin;
    /**
     * Key from the last captcha-check response; it is set on every successful getImageCode, even
     * when no captcha is needed, and is sent with registerStep1.
     */
    String VerifyCodeKey;
    /**
     * Member name captured when the register button is pressed; it is kept in a field because
     * registerNetListener forwards it to the next screen after the asynchronous call returns.
     */
    String name;
    /**
     * Countdown created lazily by startTimeCount and reused for later starts; stopTimeCount
     * discards it.
     */
    private TimeCount timeCount;
    /**
     * Countdown of 60,000 ms with a tick every 100 ms; onTick divides by countDownInterval and
     * then by 10 to get whole seconds, so that divisor yields seconds only while the interval
     * stays 100.
     */
    private long millisInFuture = 60 * 1000;
    private long countDownInterval = 100;
    /**
     * Receives the user object from a WeChat, QQ or Sina login and forwards its id, nickname and
     * avatar to otherLogin with the numeric type 4, 2 or 1 respectively; a null result or any
     * other type is ignored, and start, failure and cancel do nothing.
     */
    ShareCallback mThirdCallBack = new ShareCallback() {
        @Override
        public void onSuccess(Object result) {
            if (result != null) {
                if (result instanceof WeChatUser) {
                    ACT_Regist.this.otherLogin(4, ((WeChatUser) result).openId, ((WeChatUser) result).nickname, ((WeChatUser) result).headImgUrl, mNetListener);
                } else if (result instanceof QqUserInfo) {
                    ACT_Regist.this.otherLogin(2, ((QqUserInfo) result).openId, ((QqUserInfo) result).nickname, ((QqUserInfo) result).getAvatarUrl(), mNetListener);
                } else if (result instanceof SinaUser) {
                    ACT_Regist.this.otherLogin(1, ((SinaUser) result).id, ((SinaUser) result).screenName, ((SinaUser) result).avatarUrl, mNetListener);
                }
            }
        }

        public void onStart() {
        }

        @Override
        public void onFailure(String message) {
        }

        @Override
        public void onCancel(String message) {
        }
    };
    /**
     * Callback for otherLogin: it only toasts the server message and wraps the request in the
     * progress dialog, so no navigation happens from here.
     */
    ApiCallback mNetListener = new ApiCallback() {

        @Override
        public void onSuccess(ResponseBean bean) {
            ACT_Regist.this.showToast(bean.getMsg());
        }

        @Override
        public void onFailed(ResponseBean bean) {
            ACT_Regist.this.showToast(bean.getMsg());
        }

        @Override
        public void onFinished(ResponseBean bean) {
            ACT_Regist.this.toCloseProgressMsg();
        }

        @Override
        public void onPreExecute(String action) {
            ACT_Regist.this.toShowProgressMsg();
        }

        @Override
        public void onAsyncParse(ResponseBean bean) {

        }
    };
    /**
     * Callback for registerStep2; on success it moves on to password confirmation.
     */
    ApiCallback registerNetListener = new ApiCallback() {

        @Override
        public void onSuccess(ResponseBean bean) {
            try {
                // The response data is parsed as a JSON object; if parsing throws, the exception
                // is printed and no navigation happens.
                JSONObject object = new JSONObject(bean.getData());
                String code = object.optString("CustomerCode");
                ACT_Regist.this.putExtra("name", name);
                ACT_Regist.this.putExtra("code", code);
                ACT_Regist.this.startActivity(ACT_ConfirmPasswrod.class, SlideAnim.RIGHT_IN);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(ResponseBean bean) {
            ACT_Regist.this.showToast(bean.getMsg());
        }

        @Override
        public void onFinished(ResponseBean bean) {
            ACT_Regist.this.toCloseProgressMsg();
        }

        @Override
        public void onPreExecute(String action) {
            ACT_Regist.this.toShowProgressMsg();
        }

        @Override
        public void onAsyncParse(ResponseBean bean) {

        }
    };
    /**
     * Callback for registerStep1; its onFinished does nothing, so the success and failure paths
     * close the progress dialog themselves.
     */
    ApiCallback codeNetListener = new ApiCallback() {

        @Override
        public void onSuccess(ResponseBean bean) {
            ACT_Regist.this.startTimeCount();
            ACT_Regist.this.toCloseProgressMsg();
        }

        @Override
        public void onFailed(ResponseBean bean) {
            // For states 6000 and 2101 a fresh captcha is requested and the dialog is left open
            // here, because getImageCode's own callback shows it again and closes it in its
            // onFinished.
            if (bean.getState() == 6000 || bean.getState() == 2101) {
                ACT_Regist.this.getImageCode();
            } else {
                ACT_Regist.this.toCloseProgressMsg();
            }
            ACT_Regist.this.showToast(bean.getMsg());
        }

        @Override
        public void onFinished(ResponseBean bean) {

        }

        @Override
        public void onPreExecute(String action) {
            ACT_Regist.this.toShowProgressMsg();
        }

        @Override
        public void onAsyncParse(ResponseBean bean) {

        }
    };
    /**
     * Finishes this screen when the login-success broadcast arrives; it is registered in onResume
     * and unregistered in onDestroy.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            ACT_Regist.this.finish();
        }
    };

    /**
     * Asks the server whether registration needs an image captcha; it is called from init, from
     * taps on the captcha image and after the two registerStep1 failure states.
     */
    private void getImageCode() {
        UserApi2.getInstance(mContext).checkRegisterVerifyCodeNeeded(new ApiCallback() {

            @Override
            public void onSuccess(ResponseBean bean) {
                try {
                    JSONObject object = new JSONObject(bean.getData());
                    boolean IsNeedVerifyCode = object.optBoolean("IsNeedVerifyCode");
                    // Stored before the visibility check, so registerStep1 always sends the key
                    // from the latest response.
                    VerifyCodeKey = object.optString("VerifyCodeKey");
                    String VerifyCodeData = object.optString("VerifyCodeData");
                    if (IsNeedVerifyCode) {
                        rlayout_image_code.setVisibility(View.VISIBLE);
                        // The captcha arrives as Base64 image data; if the bytes do not decode to
                        // a bitmap, the previous image stays in the ImageView.
                        byte[] decode = Base64Utils.decode(VerifyCodeData);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        if (bitmap != null) iv_image_code.setImageBitmap(bitmap);
                    } else {
                        rlayout_image_code.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(ResponseBean bean) {
                ACT_Regist.this.showToast(bean.getMsg());
            }

            @Override
            public void onFinished(ResponseBean bean) {
                ACT_Regist.this.toCloseProgressMsg();
            }

            @Override
            public void onPreExecute(String action) {
                ACT_Regist.this.toShowProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean bean) {

            }
        });
    }

    /**
     * Starts the countdown, creating the timer on first use and restarting the same instance on
     * later calls.
     */
    private void startTimeCount() {
        if (this.timeCount == null) {
            this.timeCount = new TimeCount(millisInFuture, countDownInterval);
        }
        this.timeCount.start();
    }

    /**
     * Cancels and drops the timer, so the next startTimeCount builds a new one.
     */
    private void stopTimeCount() {
        if (this.timeCount != null) {
            this.timeCount.cancel();
            this.timeCount = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_regist;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.title_member_regist, null);
        // The length rules fill the reg_exp_length format resource with the bounds 4 and 20 for
        // the member name, and with 1 and 10 for the SMS code further down.
        this.etwd_memeber.setRule(this.getString(R.string.reg_exp_length, 4, 20), this.getString(R.string.error_member_name_1));
        this.etwd_memeber.addSilentRule(this.getString(R.string.reg_exp_member_name_2), this.getString(R.string.error_member_name_2));
        this.etwd_memeber.addRule(this.getString(R.string.reg_exp_member_name_3), this.getString(R.string.error_member_name_3));
        this.etwd_phone.addRule(this.getString(R.string.reg_exp_mobile), this.getString(R.string.error_mobile));
        this.etwd_code.addRule(this.getString(R.string.reg_exp_length, 1, 10), this.getString(R.string.sms_error));
        this.btn_get_auth_code.setOnClickListener(this);
        this.btn_regist.setOnClickListener(this);
        this.tv_regist_info.setOnClickListener(this);
        this.tv_login_weixin.setOnClickListener(this);
        this.tv_login_qq.setOnClickListener(this);
        this.tv_login_sina.setOnClickListener(this);
        // The WeChat entry is shown only when WeChat is installed on the device.
        if (ShareHelper.isWeChatInstalled(mContext)) {
            tv_login_weixin.setVisibility(View.VISIBLE);
        } else {
            tv_login_weixin.setVisibility(View.GONE);
        }
        // Tapping the captcha image fetches a new one.
        this.iv_image_code.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getImageCode();
            }
        });
        // Initial captcha check, so the captcha row's visibility and VerifyCodeKey are set before
        // the user asks for an SMS code.
        this.getImageCode();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed on to ShareHelper after the base handling.
        ShareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_get_auth_code:
                String phone = this.etwd_phone.getText();
                String imageCode = this.etwd_image_code.getText();
                // The request is sent only when both fields return non-null text; otherwise this
                // tap does nothing.
                if (phone != null && imageCode != null) {
                    UserSession.getInstance(mContext).saveToken("12345");
                    UserApi2.getInstance(mContext).registerStep1(this.codeNetListener, phone, VerifyCodeKey, imageCode);
                }
                break;
            case R.id.tv_regist_info:
                this.putExtra("wb_title", getString(R.string.dradera_agreement));
                this.putExtra("is_url", true);
                // Shows the agreement page bundled in the app's assets inside ACT_WebView.
                this.putExtra("intent_data", "file:///android_asset/regist_info.html");
                this.startActivity(ACT_WebView.class);
                break;
            case R.id.btn_regist:
                // Each field is read in turn, and registration proceeds only when all three return
                // non-null; the name is kept in the field for registerNetListener.
                name = this.etwd_memeber.getText();
                if (name != null) {
                    phone = this.etwd_phone.getText();
                    if (phone != null) {
                        String code = this.etwd_code.getText();
                        if (code != null) {
                            UserApi2.getInstance(mContext).registerStep2(this.registerNetListener, name, phone, code);
                        }
                    }
                }
                break;
            case R.id.tv_login_weixin:
                // All three third-party entries log the same event key to both analytics calls
                // before starting the platform login.
                mobClickEvent("ZCY_KJDL");
                DraderaClickEvent("ZCY_KJDL");
                ShareHelper.loginWeChat(mContext, mThirdCallBack);
                break;
            case R.id.tv_login_qq:
                mobClickEvent("ZCY_KJDL");
                DraderaClickEvent("ZCY_KJDL");
                ShareHelper.loginQq(mContext, mThirdCallBack);
                break;
            case R.id.tv_login_sina:
                mobClickEvent("ZCY_KJDL");
                DraderaClickEvent("ZCY_KJDL");
                ShareHelper.loginSina(mContext, mThirdCallBack);
                break;


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
    }

    /**
     * Drives the countdown label and enabled state of the SMS-code button.
     */
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            ACT_Regist.this.btn_get_auth_code.setText(R.string.get_auth_code);
            ACT_Regist.this.btn_get_auth_code.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Disabled on every tick so another SMS request cannot be made until onFinish enables
            // it again.
            ACT_Regist.this.btn_get_auth_code.setEnabled(false);
            // Example: with 45,300 ms left, 45,300 / 100 = 453 and 453 / 10 = 45, so the label
            // shows 45 seconds; integer division drops the fraction.
            ACT_Regist.this.btn_get_auth_code.setText("重新获取验证码" + "(" + millisUntilFinished / countDownInterval / 10 + "秒)");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens for the login-success action so this screen closes once a login succeeds.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, new IntentFilter("action_login_is_success"));
    }
}
