/*
 * Screen for binding a new mobile number. On start it asks the server whether an image captcha is
 * needed, and shows or hides that row. It then sends an SMS code for the entered number, together
 * with the captcha key and text, and finally submits the number with the SMS code. After a
 * successful change it fetches the user's details and broadcasts them, then sends a success action
 * that this screen's own receiver turns into RESULT_OK and finish. VerifyCodeKey is shared state:
 * each captcha fetch sets it and the SMS request reads it.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.IKjkbx.utils.Base64Utils;
import com.dradera.mobile.IKjkbx.response.UserInfoRps;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 绑定新手机页面
 */
public class ACT_ChangeBindMobile_Bind extends BaseActivity implements View.OnClickListener {

    @ViewInject(value = R.id.btn_get_auth_code)
    Button mGetAuthCodeBtn;
    @ViewInject(value = R.id.etwd_new_mobile)
    EditTextWithDel etwd_new_mobile;
    @ViewInject(value = R.id.etwd_image_code)
    EditTextWithDel etwd_image_code;
    @ViewInject(value = R.id.iv_image_code)
    ImageView iv_image_code;
    @ViewInject(value = R.id.rlayout_image_code)
    RelativeLayout rlayout_image_code;
    @ViewInject(value = R.id.etwd_msg_code)
    EditTextWithDel etwd_msg_code;
    @ViewInject(value = R.id.btn_submit)
    Button btn_submit;

    private TimeCount timeCount;
    /**
     * 60,000 ms, which is one minute that the code button stays disabled after an SMS is sent.
     */
    private long millisInFuture = 1 * 60 * 1000;
    /**
     * The tick length is 100 ms, and onTick divides by this value and then by 10 to show seconds,
     * so the display only reads as seconds while this stays 100.
     */
    private long countDownInterval = 100;

    String Mobile;
    /**
     * Key returned with the latest captcha image. SendChangeMobileSms sends it next to the typed
     * image code, and every captcha refresh overwrites it.
     */
    String VerifyCodeKey;

    /**
     * Catches the success action that getUserInfo sends after a completed change, reports
     * RESULT_OK to the caller and closes this screen.
     */
    BroadcastReceiver ChangeBindMobileSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ACT_ChangeBindMobile_Bind.this.setResult(RESULT_OK);
            finish();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.act_change_bind_mobile_bind;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.change_bind_mobile, null);

        mGetAuthCodeBtn.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        iv_image_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImageCode();
            }
        });

        // Loads the captcha state at once so the image row and VerifyCodeKey are set before the
        // user asks for an SMS.
        getImageCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_auth_code:
                // Stored in the Mobile field for the SMS request. The submit branch reads the edit
                // text again instead of this field.
                Mobile = etwd_new_mobile.getText();
                if (null != Mobile && !TextUtils.equals(Mobile, "")) {
                    SendChangeMobileSms(Mobile);
                } else {
                    etwd_new_mobile.setErrorText(getString(R.string.input_new_bind_phone_hint));
                }
                break;
            case R.id.btn_submit:
                // Checks run in this order and only the first failing field is reported. The
                // image-code field is required here only while the image-code row is shown.
                if (null == etwd_new_mobile.getText() || TextUtils.equals(etwd_new_mobile.getText(), "")) {
                    etwd_new_mobile.setErrorText(getString(R.string.input_new_bind_phone_hint));
                } else if (rlayout_image_code.getVisibility() == View.VISIBLE && (null == etwd_image_code.getText() || TextUtils.equals(etwd_image_code.getText(), ""))) {
                    showToast(getString(R.string.bind_mobile_image_code_not_null));
                } else if (null == etwd_msg_code.getText() || TextUtils.equals(etwd_msg_code.getText(), "")) {
                    etwd_msg_code.setErrorText(getString(R.string.bind_mobile_sms_code_not_null));
                } else {
                    //提交更换
                    changeMobile(etwd_new_mobile.getText(), etwd_msg_code.getText());
                }
                break;
        }
    }

    /**
     * 开启计时器
     */
    private void startTimeCount() {
        // Reuses an existing timer instead of making a second one. stopTimeCount nulls the field,
        // so the next start creates a fresh timer.
        if (timeCount == null) {
            timeCount = new TimeCount(millisInFuture, countDownInterval);
        }
        timeCount.start();
    }

    /**
     * 关闭计时器
     */
    private void stopTimeCount() {
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
    }

    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mGetAuthCodeBtn.setText(R.string.get_auth_code);
            mGetAuthCodeBtn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mGetAuthCodeBtn.setEnabled(false);
            // Example: with 45,300 ms left, 45300 / 100 / 10 = 45, so "45秒" is shown, since
            // integer division drops the remainder.
            mGetAuthCodeBtn
                    .setText("重新获取" + "(" + millisUntilFinished / countDownInterval / 10 + "秒)");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens for the local action that getUserInfo broadcasts once the new number is
        // confirmed.
        LocalBroadcastManager.getInstance(this).registerReceiver(ChangeBindMobileSuccessReceiver, new IntentFilter("action_change_bind_mobile_is_success"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ChangeBindMobileSuccessReceiver);
    }

    /**
     * @方法名: SendChangeMobileSms
     * @方法描述: 发送验证码
     */
    public void SendChangeMobileSms(String mobile) {
        // The progress dialog opens in onPreExecute and closes in onFailed and onFinished. The
        // countdown starts only on success, so a failed send leaves the button usable.
        UserApi2.getInstance(mContext).sendChangeMobileSms(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean bean) {

            }

            @Override
            public void onPreExecute(String method) {
                toShowProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean bean) {
                startTimeCount();
            }

            @Override
            public void onFailed(ResponseBean bean) {
                toCloseProgressMsg();
                showToast(bean.getMsg());

                //刷新图片验证码
                if (bean.getState() == 6000) {
                    getImageCode();
                }

                Log.i("error:", bean.getData().toString());
            }

            @Override
            public void onFinished(ResponseBean bean) {
                toCloseProgressMsg();
            }
        }, mobile, VerifyCodeKey, etwd_image_code.getText());
    }

    /**
     * @方法名: changeMobile
     * @方法描述: 提交更换
     */
    public void changeMobile(String Mobile, String Captcha) {
        UserApi2.getInstance(mContext).changeMobile(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean bean) {

            }

            @Override
            public void onPreExecute(String method) {
            }

            @Override
            public void onSuccess(ResponseBean bean) {
                // On success the server message is shown first, then the profile is reloaded so
                // the new number can be broadcast.
                showToast(bean.getMsg());
                //刷新用户信息
                getUserInfo();
            }

            @Override
            public void onFailed(ResponseBean bean) {
                showToast(bean.getMsg());
            }

            @Override
            public void onFinished(ResponseBean bean) {
            }
        }, Mobile, Captcha);
    }

    /**
     * @方法名: getImageCode
     * @方法描述: 获取验证码图片
     */
    public void getImageCode() {
        UserApi2.getInstance(mContext).checkNeedVerifyCode(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean bean) {

            }

            @Override
            public void onPreExecute(String method) {

            }

            @Override
            public void onSuccess(ResponseBean bean) {
                try {
                    JSONObject jsonObj = new JSONObject(bean.getData());
                    // optBoolean and optString give false and empty strings for missing fields, so
                    // a response without the flag hides the captcha row.
                    boolean isNeedVerifyCode = jsonObj.optBoolean("IsNeedVerifyCode");
                    VerifyCodeKey = jsonObj.optString("VerifyCodeKey");
                    String VerifyCodeData = jsonObj.optString("VerifyCodeData");
                    if (isNeedVerifyCode) {
                        rlayout_image_code.setVisibility(View.VISIBLE);
                        // The image arrives Base64-encoded. If the bytes do not decode to a
                        // bitmap, the previous image stays on screen.
                        byte[] decodedString = Base64Utils.decode(VerifyCodeData);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        if (decodedByte != null) {
                            iv_image_code.setImageBitmap(decodedByte);
                        }
                    } else {
                        // Hiding the row also removes the image-code check on submit, which tests
                        // this visibility.
                        rlayout_image_code.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(ResponseBean bean) {
                showToast(bean.getMsg());
            }

            @Override
            public void onFinished(ResponseBean bean) {
                toCloseProgressMsg();
            }
        });
    }

    /**
     * Blocks repeated getMyDetail calls. It is cleared when a request starts and set back only in
     * onFailed, so a failed load can be retried but a successful one cannot run again.
     */
    boolean isGetUserInfo = true;

    private void getUserInfo() {
        if (isGetUserInfo) {
            isGetUserInfo = false;
            UserApi2.getInstance(getActivity()).getMyDetail(new ApiCallback() {
                @Override
                public void onAsyncParse(ResponseBean bean) {

                }

                @Override
                public void onPreExecute(String method) {
                    toShowProgressMsg();
                }

                @Override
                public void onSuccess(ResponseBean bean) {
                    UserInfoRps userInfoRps = JsonUtil.fromJson3(bean.getData(), UserInfoRps.class);
                    if (userInfoRps != null) {
                        // The update broadcast carries the whole user info plus the mobile number
                        // on its own. The success action follows it and closes this screen. If
                        // parsing gives null, neither broadcast is sent, the screen stays open and
                        // isGetUserInfo stays false.
                        Intent data2 = new Intent("com.dradera.mobile.ACTION_UPDATE_USER_INFO");
                        data2.putExtra("intent_data", userInfoRps);
                        data2.putExtra("intent_data2", userInfoRps.Mobile);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(data2);//发送更新广播

                        //发送广播，修改绑定手机号
                        Intent data = new Intent("action_change_bind_mobile_is_success");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(data);
                    }
                }

                @Override
                public void onFailed(ResponseBean bean) {
                    showToast(bean.getMsg());

                    isGetUserInfo = true;
                }

                @Override
                public void onFinished(ResponseBean bean) {
                    toCloseProgressMsg();
                }
            });
        }
    }
}
