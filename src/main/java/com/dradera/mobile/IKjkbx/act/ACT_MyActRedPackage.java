/*
 * Lets the user type a code and activate a red envelope with it through
 * UserApi2.activateRedEnvelope, with a progress dialog shown while the request runs. A successful
 * activation clears the field, shows a toast, sets result code 1 and slides the screen out. A
 * failure only shows the server message and leaves the screen open. The title back arrow and the
 * hardware back key both go through exit, which also reports result code 1 once isActSuccess has
 * been set.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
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

public class ACT_MyActRedPackage extends BaseActivity {

    @ViewInject(id = R.id.etwd_code)
    EditTextWithDel etwd_code;

    @ViewInject(id = R.id.btn_act)
    Button btn_act;

    /**
     * Set only by a successful activation; exit reads it so the caller still receives result code
     * 1 if the screen is left through exit afterwards.
     */
    boolean isActSuccess;

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_act_red_package;
    }

    @Override
    public void initTitle() {
        super.initTitle();
        addLeftImageView(R.drawable.ic_title_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exit();
            }
        });
        addLeftTextView(R.string.activity_red_pakeage, null);
    }

    @Override
    public void init() {
        // Registers a not-empty pattern on the code field, with an error text built from the
        // field's hint.
        etwd_code.addRule(getString(R.string.reg_exp_isNotNull), getString(R.string.reg_exp_isNotNull_error_text, etwd_code.getHint()));

        btn_act.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activityRedPackage();
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling is skipped and exit
        // alone decides whether a result is set.
        if ((KeyEvent.KEYCODE_BACK) == keyCode) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        if (isActSuccess) {
            setResult(1, new Intent());
        }
        finish(SlideAnim.RIGHT_OUT);
    }

    private void activityRedPackage() {
        String cardCode = etwd_code.getText();
        // An empty code sends no request and shows no message.
        if (!TextUtils.isEmpty(cardCode)) {
            UserApi2.getInstance(mContext).activateRedEnvelope(new ApiCallback() {

                @Override
                public void onPreExecute(String msg) {
                    toShowProgressMsg();
                }

                @Override
                public void onAsyncParse(ResponseBean bean) {

                }

                @Override
                public void onSuccess(ResponseBean bean) {
                    isActSuccess = true;
                    etwd_code.setContentText("");
                    showToast(R.string.act_success_alert);
                    setResult(1, new Intent());
                    finish(SlideAnim.RIGHT_OUT);
                }

                @Override
                public void onFailed(ResponseBean bean) {
                    showToast(bean.getMsg());
                }

                @Override
                public void onFinished(ResponseBean bean) {
                    toCloseProgressMsg();
                }
            }, cardCode, "");
        }
    }
}
