/*
 * Verifies the user's login password before a phone number is bound. A CheckCodeUtil draws a check
 * code into tv_login_code. The typed code is compared locally first, and only a match sends the
 * password through UserApi2.checkPassword. Success opens ACT_MyBindMobile3 and leaves this screen
 * on the stack, where ACT_MyBindMobileSuccess later finishes it. A local mismatch or a server
 * failure draws a fresh code.
 */
package com.dradera.mobile.IKjkbx.act;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.utils.CheckCodeUtil;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;

public class ACT_MyBindMobile2 extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.etwd_login_pw)
    EditTextWithDel etwd_login_pw;
    @ViewInject(id = R.id.etwd_code)
    EditTextWithDel etwd_code;
    @ViewInject(id = R.id.iv_refresh_code)
    ImageView iv_refresh_code;
    @ViewInject(id = R.id.tv_login_code)
    TextView tv_login_code;
    @ViewInject(id = R.id.btn_check)
    Button btn_check;

    /**
     * Created on the first refresh_code call, which init makes, and reused afterwards; while it is
     * still null, check_code returns false.
     */
    CheckCodeUtil swapCheckCodeUtil;

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_bind_mobile2;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.check_identity, null);
        initListener();
        refresh_code();

        etwd_login_pw.addRule(getString(R.string.reg_exp_isNotNull), getString(R.string.reg_exp_isNotNull_error_text, etwd_login_pw.getHint()));
        // The length rule is built from the reg_exp_length pattern with the bounds 6 and 20 filled
        // in, paired with the error_password message.
        etwd_login_pw.addRule(getString(R.string.reg_exp_length, 6, 20), getString(R.string.error_password));
        etwd_code.addRule(getString(R.string.reg_exp_isNotNull), getString(R.string.reg_exp_isNotNull_error_text, etwd_code.getHint()));
    }

    private void initListener() {
        btn_check.setOnClickListener(this);
        iv_refresh_code.setOnClickListener(this);
    }

    private boolean check_code(String chenckcode) {
        if (swapCheckCodeUtil != null) {
            return swapCheckCodeUtil.check(chenckcode);
        }
        return false;
    }

    private void refresh_code() {
        // The refresh icon stays disabled until the util reports swapOver, so a new draw cannot be
        // started while one is still running.
        iv_refresh_code.setEnabled(false);
        if (swapCheckCodeUtil == null) {
            swapCheckCodeUtil = new CheckCodeUtil(new CheckCodeUtil.SwapOverListener() {

                @Override
                public void swapOver() {
                    iv_refresh_code.setEnabled(true);
                }
            }, tv_login_code);
        }
        swapCheckCodeUtil.swap();
    }

    /**
     * The drawn code must match before the password is sent; a mismatch draws a new code.
     */
    private void check() {
        if (!check_code(etwd_code.getText())) {
            refresh_code();
            return;
        }
        final String password = etwd_login_pw.getText();

        UserApi2.getInstance(ACT_MyBindMobile2.this).checkPassword(new ApiCallback() {

            @Override
            public void onPreExecute(String msg) {
                toShowProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean bean) {

            }

            @Override
            public void onSuccess(ResponseBean bean) {
                startActivity(ACT_MyBindMobile3.class, SlideAnim.RIGHT_IN);
            }

            @Override
            public void onFailed(ResponseBean bean) {
                showToast(bean.getMsg());
                // Drawing a new code after a rejected password means the next attempt must type
                // the newly shown code as well.
                refresh_code();
            }

            @Override
            public void onFinished(ResponseBean bean) {
                toCloseProgressMsg();
            }
        }, password);
    }

    @Override
    public void onClick(View v) {
        // Both clickable views share this handler and are told apart by their view id.
        switch (v.getId()) {
            case R.id.iv_refresh_code:
                refresh_code();
                break;
            case R.id.btn_check:
                check();
                break;
        }

    }
}
