/*
 * Collects a mobile number, an SMS code and, only when the session has no password yet, a new
 * password, and submits them to the account API. Before an SMS can be sent, the server is asked
 * whether an image captcha is needed; the key it returns is stored in VerifyCodeKey and sent back
 * with the SMS request. A successful SMS send starts a 60-second countdown that disables the
 * resend button. Submission closes the screen and posts a local broadcast. Certain SMS error
 * states refresh the captcha, and one of them also opens a dialog that can close the screen.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.dialog.MobileBindInstruction;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.utils.Base64Utils;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_Perfect_Information extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.etwd_phone)
    EditTextWithDel etwd_phone;
    @ViewInject(R.id.etwd_code)
    EditTextWithDel etwd_code;
    @ViewInject(R.id.btn_check_and_bind)
    Button btn_check_and_bind;
    @ViewInject(R.id.btn_get_auth_code)
    Button btn_get_auth_code;
    @ViewInject(R.id.ll_show_psw)
    LinearLayout ll_show_psw;
    @ViewInject(R.id.etwd_password)
    EditTextWithDel etwd_password;
    @ViewInject(R.id.etwd_c_password)
    EditTextWithDel etwd_c_password;
    @ViewInject(R.id.rlayout_image_code)
    RelativeLayout rlayout_image_code;
    @ViewInject(R.id.etwd_image_code)
    EditTextWithDel etwd_image_code;
    @ViewInject(R.id.iv_image_code)
    ImageView iv_image_code;

    /**
     * Set by each captcha check, and sent with the next SMS request. It must therefore come from
     * the latest image shown.
     */
    String VerifyCodeKey;
    /**
     * Kept so a second failure while the dialog is open does not stack another copy.
     */
    private MobileBindInstruction mAlreadyBindDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.act_perfect_information;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.union_bind_perfect_information, null);
        // Validation rules are attached to the fields; onClick treats a null getText as "do not
        // proceed".
        etwd_phone.addRule(getString(R.string.reg_exp_mobile), getString(R.string.error_mobile));
        etwd_code.addRule(getString(R.string.reg_exp_length, 1, 10), getString(R.string.sms_error));
        // The password rows appear only when the session reports no password. The same visibility
        // is checked later in onClick to decide whether a password is sent.
        ll_show_psw.setVisibility(UserSession.getInstance(mContext).isPasswordSet() ? View.GONE : View.VISIBLE);
        if (ll_show_psw.getVisibility() == View.VISIBLE) {
            etwd_password.addRule(getString(R.string.reg_exp_length, 6, 20), getString(R.string.error_password));
            etwd_password.addRule(getString(R.string.reg_exp_has_space), getString(R.string.reg_exp_has_space_error));
        }
        btn_get_auth_code.setOnClickListener(this);
        btn_check_and_bind.setOnClickListener(this);
        // Tapping the image requests a fresh check and image, which also replaces VerifyCodeKey.
        iv_image_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getImageCode();
            }
        });
        getImageCode();
    }

    private void getImageCode() {
        // Asks the server whether an image code is needed. The answer toggles the captcha row and
        // stores the key for the SMS request.
        UserApi2.getInstance(mContext).checkVerifyCodeNeeded(new ApiCallback() {
            @Override
            public void onPreExecute(String msg) {
                toShowProgressMsg();
            }

            @Override
            public void onFailed(ResponseBean bean) {
                showToast(bean.getMsg());
            }

            @Override
            public void onFinished(ResponseBean bean) {
                toCloseProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean bean) {
                try {
                    JSONObject json = new JSONObject(bean.getData());
                    // optBoolean returns false when the field is missing, so an incomplete
                    // response hides the captcha row.
                    boolean flag = json.optBoolean("IsNeedVerifyCode");
                    VerifyCodeKey = json.optString("VerifyCodeKey");
                    String dataStr = json.optString("VerifyCodeData");
                    if (flag) {
                        rlayout_image_code.setVisibility(View.VISIBLE);
                        byte[] bytes = Base64Utils.decode(dataStr);
                        // If decoding yields no bitmap, the previous image stays on screen while
                        // the row is shown.
                        Bitmap bt = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);// 生成位图
                        if (bt != null) {
                            iv_image_code.setImageBitmap(bt);
                        }
                    } else {
                        rlayout_image_code.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAsyncParse(ResponseBean bean) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        String mobile;
        switch (v.getId()) {
            case R.id.btn_get_auth_code:
                mobile = etwd_phone.getText();
                // The image-code text is required even when the captcha row is hidden; a null from
                // either field skips the request.
                String auth_code = etwd_image_code.getText();
                if (null != mobile && null != auth_code) {
                    UserApi2.getInstance(mContext).sendSmsWithVerifyCode(codeNetListener, mobile, VerifyCodeKey, auth_code);
                }
                break;
            case R.id.btn_check_and_bind:
                mobile = etwd_phone.getText();
                if (null != mobile) {
                    String code = etwd_code.getText();
                    if (null != code) {
                        // With the password rows shown, the password must pass its rules and match
                        // the confirmation field. Otherwise null is submitted as the password.
                        if (ll_show_psw.getVisibility() == View.VISIBLE) {
                            String password = etwd_password.getText();
                            if (null != password) {
                                // A mismatch shows an error on the confirmation field, and nothing
                                // is sent.
                                if (password.equals(etwd_c_password.getText())) {
                                    CompleteMobileAndPassword(mobile, code, password);
                                } else {
                                    etwd_c_password.setErrorText(getString(R.string.error_confirm_password));
                                }
                            }
                        } else {
                            CompleteMobileAndPassword(mobile, code, null);
                        }
                    }
                }

                break;
        }
    }

    /**
     * Shared by every SMS request. onFinished is empty, so the progress indicator is closed in the
     * branches below.
     */
    ApiCallback codeNetListener = new ApiCallback() {
        @Override
        public void onPreExecute(String msg) {
            toShowProgressMsg();
        }

        @Override
        public void onFailed(ResponseBean bean) {
            // States 9999 and 2101 request a new captcha, whose own callback closes the progress
            // indicator on finish. State 2101 also opens the already-bound dialog. The server
            // message is toasted in every case.
            if (bean.getState() == 9999) {
                getImageCode();
            } else if (bean.getState() == 2101) {
                getImageCode();
                showBindMobileDialog();
            } else {
                // Any other failure closes the progress indicator directly.
                toCloseProgressMsg();
            }
            showToast(bean.getMsg());
        }

        @Override
        public void onFinished(ResponseBean bean) {
        }

        @Override
        public void onSuccess(ResponseBean bean) {
            // The countdown starts only after the server accepts the SMS request.
            startTimeCount();
            toCloseProgressMsg();
        }

        @Override
        public void onAsyncParse(ResponseBean bean) {

        }
    };
    private TimeCount timeCount;
    /**
     * 60000 ms total at 100 ms ticks, giving 600 ticks for the resend countdown.
     */
    private long millisInFuture = 60000;
    private long countDownInterval = 100;

    /**
     * Drives the SMS button: it stays disabled with a seconds label while running, and is
     * re-enabled with its original text when finished.
     */
    private class TimeCount extends CountDownTimer {

        public TimeCount(long l, long l1) {
            super(l, l1);
        }

        @Override
        public void onFinish() {
            btn_get_auth_code.setText(R.string.get_auth_code);
            btn_get_auth_code.setEnabled(true);
        }

        @Override
        public void onTick(long l) {
            btn_get_auth_code.setEnabled(false);
            // Milliseconds are turned into whole seconds by dividing by 100 and then by 10. For
            // example, 59950 ms gives 599, then 59 seconds.
            btn_get_auth_code.setText("重新获取验证码(" + l / countDownInterval / 10 + "秒)");
        }
    }

    private void startTimeCount() {
        // A single timer instance is created lazily and reused on later sends.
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

    public void CompleteMobileAndPassword(String mobile, String auth_code, String password) {
        UserApi2.getInstance(mContext).completeMobileAndPassword(new ApiCallback() {
            @Override
            public void onPreExecute(String msg) {
                toShowProgressMsg();
            }

            @Override
            public void onFailed(ResponseBean bean) {
                showToast(bean.getMsg());
            }

            @Override
            public void onFinished(ResponseBean bean) {
                toCloseProgressMsg();

            }

            @Override
            public void onSuccess(ResponseBean bean) {
                //关闭界面并通知更新用户信息
                finish();
                // The broadcast is local, so it reaches only receivers registered with
                // LocalBroadcastManager in this app process.
                Intent intent = new Intent("com.dradera.mobile.ACTION_UPDATE_USER_INFO");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }

            @Override
            public void onAsyncParse(ResponseBean bean) {
            }
        }, mobile, auth_code, password);
    }

    //已绑定其他用户手机号
    public void showBindMobileDialog() {
        // A new dialog is opened only when none exists or the previous one has been closed.
        if (mAlreadyBindDialog == null || !mAlreadyBindDialog.isShowing()) {
            mAlreadyBindDialog = MobileBindInstruction.open(ACT_Perfect_Information.this, new MobileBindInstruction.ClickCallback() {
                @Override
                public void onClick(MobileBindInstruction dialog) {
                    // Confirming the dialog closes both the dialog and this screen.
                    mAlreadyBindDialog.dismiss();
                    finish();
                }
            });
            mAlreadyBindDialog.show();
        }
    }
}
