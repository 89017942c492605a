/*
 * Drives a two-step registration screen for union login. On open it asks the server whether an
 * image captcha is needed and shows it. The SMS button sends the phone number and captcha through
 * registerStep1, and the register button sends name, phone and SMS code through registerStep2.
 * VerifyCodeKey from the captcha request is kept in a field and sent back in step one, so the
 * captcha must be fetched first. After a successful step two, the name, the returned customer code
 * and any BindingUserGuId go to the password screen; a 60-second countdown locks the SMS button
 * after each successful send.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.dialog.AlreadyBindMobileDialog;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.utils.Base64Utils;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联合登录
 */
public class ACT_UnionLogin extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.etwd_login_member_name)
    EditTextWithDel etwd_login_member_name;
    @ViewInject(id = R.id.etwd_phone)
    EditTextWithDel etwd_phone;
    @ViewInject(id = R.id.btn_get_auth_code)
    Button btn_get_auth_code;
    @ViewInject(id = R.id.rlayout_image_code)
    RelativeLayout rlayout_image_code;
    @ViewInject(id = R.id.iv_image_code)
    ImageView iv_image_code;
    @ViewInject(id = R.id.etwd_image_code)
    EditTextWithDel etwd_image_code;
    @ViewInject(id = R.id.etwd_code)
    EditTextWithDel etwd_code;
    @ViewInject(id = R.id.btn_regist)
    Button btn_regist;
    @ViewInject(id = R.id.tv_regist_info)
    TextView tv_regist_info;
    @ViewInject(id = R.id.tv_bind_rightnow)
    TextView tv_bind_rightnow;

    /**
     * Key paired with the captcha image last fetched; replaced on every refresh, so step one sends
     * the key of the image now shown.
     */
    String VerifyCodeKey;
    /**
     * Read from the launching intent in init and forwarded to the bind and password screens; stays
     * null when the extra is absent.
     */
    String BindingUserGuId;
    /**
     * Set when register is tapped so the step-two success callback can forward it; it is assigned
     * before the null check, so it may hold null after an aborted attempt.
     */
    String name;
    private AlreadyBindMobileDialog mAlreadyBindDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.act_union_login;
    }

    @Override
    public void init() {

        showBackBtn(SlideAnim.RIGHT_OUT);

        addLeftTextView(R.string.union_title, null);

        BindingUserGuId = getIntent().getStringExtra("BindingUserGuId");

        // The member name is checked against a 4 to 20 character length rule and two further
        // patterns, one added as a silent rule and one as a normal rule.
        etwd_login_member_name.setRule(
                getString(R.string.reg_exp_length, 4, 20),
                getString(R.string.error_member_name_1));

        etwd_login_member_name.addSilentRule(
                getString(R.string.reg_exp_member_name_2),
                getString(R.string.error_member_name_2));

        etwd_login_member_name.addRule(
                getString(R.string.reg_exp_member_name_3),
                getString(R.string.error_member_name_3));

        etwd_phone.addRule(getString(R.string.reg_exp_mobile),
                getString(R.string.error_mobile));

        etwd_code.addRule(
                getString(R.string.reg_exp_length, 1, 10),
                getString(R.string.sms_error));
        btn_get_auth_code.setOnClickListener(this);
        btn_regist.setOnClickListener(this);
        tv_regist_info.setOnClickListener(this);
        tv_bind_rightnow.setOnClickListener(this);

        iv_image_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getImageCode();
            }

        });

        // Fetch the captcha state right away so VerifyCodeKey is filled before the user can ask
        // for an SMS code.
        getImageCode();
    }

    /**
     * Asks the server whether registration needs an image captcha. Runs at start, when the image
     * is tapped, and after step-one failures 6000 and 2101, replacing VerifyCodeKey each time.
     */
    private void getImageCode() {

        UserApi2.getInstance(mContext).checkRegisterVerifyCodeNeeded(new ApiCallback() {
            /**
             * 异步线程处理 接口返回值
             *
             * @param bean
             */
            @Override
            public void onAsyncParse(ResponseBean bean) {

            }

            @Override
            public void onPreExecute(String message) {
                toShowProgressMsg();
            }

            @Override
            public void onFailed(ResponseBean bean) {
                showToast(bean.getMsg());
            }

            @Override
            public void onSuccess(ResponseBean bean) {
                try {
                    JSONObject object = new JSONObject(bean.getData());
                    // optBoolean and optString fall back to false and an empty string when a key
                    // is missing, so a missing flag hides the captcha row.
                    boolean isNeedVerifyCode = object.optBoolean("IsNeedVerifyCode");
                    VerifyCodeKey = object.optString("VerifyCodeKey");
                    String verifyCodeData = object.optString("VerifyCodeData");
                    if (isNeedVerifyCode) {
                        rlayout_image_code.setVisibility(View.VISIBLE);
                        // The captcha arrives as Base64 image bytes; if they don't decode to a
                        // bitmap, the row is still shown with whatever image it held before.
                        byte[] bytes = Base64Utils.decode(verifyCodeData);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (bitmap != null) {
                            iv_image_code.setImageBitmap(bitmap);
                        }
                    } else {
                        rlayout_image_code.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished(ResponseBean bean) {
                toCloseProgressMsg();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_auth_code: {
                String phone = etwd_phone.getText();
                String imageCode = etwd_image_code.getText();
                // Step one is sent only when both fields return non-null text; otherwise the tap
                // does nothing.
                if (phone != null && imageCode != null) {
                    UserSession.getInstance(mContext).setToken("12345");
                    // The reply goes to codeNetListener, which starts the countdown on success.
                    UserApi2.getInstance(mContext).registerStep1(codeNetListener, phone,
                            VerifyCodeKey, imageCode);
                }
            }
            break;

            case R.id.tv_regist_info: {
                putExtra(ACT_WebView.INTENT_TITLE, getString(R.string.dradera_agreement));
                putExtra(ACT_WebView.INTENT_IS_URL, true);
                // The agreement is a bundled asset page, opened as a URL because INTENT_IS_URL is
                // true.
                putExtra("intent_data", "file:///android_asset/regist_info.html");
                startActivity(ACT_WebView.class);
            }
            break;

            case R.id.btn_regist: {
                name = etwd_login_member_name.getText();
                // Step two is sent only when name, phone and SMS code all return non-null, checked
                // in that order.
                if (name != null) {
                    String phone = etwd_phone.getText();
                    if (phone != null) {
                        String code = etwd_code.getText();
                        if (code != null) {
                            UserApi2.getInstance(mContext).registerStep2(registerNetListener, name, phone, code);
                        }
                    }
                }
            }
            break;

            //立即绑定
            case R.id.tv_bind_rightnow: {
                putExtra("BindingUserGuId", BindingUserGuId);
                startActivity(ACT_BindHZ.class, SlideAnim.RIGHT_IN);
            }
            break;
        }
    }

    /**
     * Handles registerStep2. On success it reads CustomerCode from the data JSON and opens the
     * password screen; failures only show the server message.
     */
    ApiCallback registerNetListener = new ApiCallback() {

        @Override
        public void onFailed(ResponseBean bean) {
            showToast(bean.getMsg());
        }

        @Override
        public void onSuccess(ResponseBean bean) {
            try {
                JSONObject object = new JSONObject(bean.getData());
                // optString gives an empty string when CustomerCode is absent, and that empty
                // value is still forwarded as code.
                String CustomerCode = object.optString("CustomerCode");

                // 传递用户名和客户编号到下一个页面
                if (!TextUtils.isEmpty(BindingUserGuId)) {
                    putExtra("BindingUserGuId", BindingUserGuId);
                }
                putExtra("name", name);
                putExtra("code", CustomerCode);

                startActivity(ACT_ConfirmPasswrod.class, SlideAnim.RIGHT_IN);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute(String message) {
            toShowProgressMsg();
        }

        @Override
        public void onFinished(ResponseBean bean) {
            toCloseProgressMsg();
        }

        @Override
        public void onAsyncParse(ResponseBean bean) {

        }

    };

    /**
     * Handles registerStep1. Because onFinished is empty, the progress closing depends on the
     * outcome. Success and the default failure close it directly, while states 6000 and 2101 start
     * a new captcha request whose own onFinished closes it.
     */
    ApiCallback codeNetListener = new ApiCallback() {

        @Override
        public void onFailed(ResponseBean bean) {
            switch (bean.getState()) {
                case 6000: {
                    getImageCode();
                }
                break;
                case 2101: {
                    //alert手机号已经存在,跳转手机绑定
                    getImageCode();
                    // showBindMobileDialog does nothing while its dialog is already on screen.
                    showBindMobileDialog();
                }
                break;
                default:
                    toCloseProgressMsg();
                    break;
            }
            // The server message is shown for every failure state, after the state-specific
            // handling.
            showToast(bean.getMsg());
        }

        @Override
        public void onSuccess(ResponseBean bean) {
            startTimeCount();
            toCloseProgressMsg();
        }

        @Override
        public void onPreExecute(String message) {
            toShowProgressMsg();
        }

        @Override
        public void onFinished(ResponseBean bean) {

        }

        @Override
        public void onAsyncParse(ResponseBean bean) {

        }

    };

    /**
     * Registered in onResume and unregistered only in onDestroy, so it can still finish this
     * screen while it sits behind the password or bind screen.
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
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver,
                new IntentFilter("action_login_is_success"));
    }

    /**
     * 展示手机号已绑定对话框
     */
    public void showBindMobileDialog() {
        // A new dialog is built only when none exists or the last one is no longer showing, so
        // repeated 2101 failures do not stack dialogs.
        if (mAlreadyBindDialog == null || !mAlreadyBindDialog.isShowing()) {
            mAlreadyBindDialog = AlreadyBindMobileDialog.create(this, new AlreadyBindMobileDialog.ButtonClickListener() {
                @Override
                public void onClick(AlreadyBindMobileDialog dialog, int whichButton) {
                    // Button index 0 opens the bind screen with BindingUserGuId; any other index
                    // only dismisses.
                    if (whichButton == 0) { //立即绑定
                        putExtra("BindingUserGuId", BindingUserGuId);
                        startActivity(ACT_BindHZ.class, SlideAnim.RIGHT_IN);
                        mAlreadyBindDialog.dismiss();
                    } else { //取消
                        mAlreadyBindDialog.dismiss();
                    }
                }
            });
            mAlreadyBindDialog.show();
        }
    }

    private long millisInFuture = 60 * 1000;//总计60秒的时间
    private long countDownInterval = 100;//每隔100毫秒回调一次

    private TimeCount timeCount;

    /**
     * One timer is reused; start on an existing CountDownTimer restarts the count from the full 60
     * seconds.
     */
    private void startTimeCount() {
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
     * Keeps the SMS button disabled and relabelled while counting, and restores its label and
     * enabled state when the time runs out.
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
            btn_get_auth_code.setEnabled(false);
            // Seconds left are millisUntilFinished / 100 / 10; for example 45300 ms gives 453,
            // then 45. This equals milliseconds / 1000 only while countDownInterval stays 100.
            btn_get_auth_code.setText("重新获取验证码(" + millisUntilFinished / countDownInterval / 10 + "秒)");
        }
    }

}
