/*
 * Second step of password recovery for an account verified by email. It shows the address from the
 * FPW_UserInfo passed in. From here the user can resend the recovery email, open the
 * customer-service dialog, or return to the previous page. The resend request sends the rpId extra
 * that ACT_FPW_One got from the server when it first sent the email.
 */
package com.dradera.mobile.IKjkbx.act;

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
import com.dradera.mobile.core.annotation.ViewInject;

/**
 * 找回密码-邮箱验证页
 */
public class ACT_FPW_Email extends BaseActivity implements View.OnClickListener {
    @ViewInject(id = R.id.tv_email)
    TextView tv_email;

    @ViewInject(id = R.id.tv_fpw_service_help)
    TextView tv_fpw_service_help;

    @ViewInject(id = R.id.btn_open_mailbox)
    Button btn_open_mailbox;

    @ViewInject(id = R.id.tv_fpw_mobile_verify)
    TextView tv_fpw_mobile_verify;
    /**
     * Account found by the previous page; when it is absent, the email text keeps its layout
     * value.
     */
    FPW_UserInfo userInfo;

    /**
     * Recovery request id that the resend call sends back to the server.
     */
    String rpId;

    @Override
    protected int getLayoutId() {
        return R.layout.act_fpw_send_email;
    }

    @Override
    public void init() {

        showBackBtn(SlideAnim.RIGHT_IN);
        addLeftTextView(R.string.verify_intentity, null);

        userInfo = (FPW_UserInfo) getIntent().getSerializableExtra("intent_data");
        rpId = getIntent().getStringExtra("rpId");
        if (userInfo != null) {
            tv_email.setText(userInfo.Email);
        }
        tv_fpw_service_help.setOnClickListener(this);
        btn_open_mailbox.setOnClickListener(this);
        tv_fpw_mobile_verify.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        // One listener serves three views, told apart by id.
        switch (view.getId()) {
            case R.id.tv_fpw_service_help:
                ViewUtils.createServiceDialog(mContext).show();
                break;
            // This button resends the recovery email. Progress shows while the request runs, and
            // the server's message appears as a toast when it finishes. There is no other handling
            // of success or failure.
            case R.id.btn_open_mailbox:
                ApiCallback loginCallback = new ApiCallback() {

                    @Override
                    public void onAsyncParse(ResponseBean response) {

                    }

                    @Override
                    public void onFailed(ResponseBean response) {

                    }

                    @Override
                    public void onFinished(ResponseBean response) {
                        showToast(response.getMsg());
                        toCloseProgressMsg();
                    }

                    @Override
                    public void onPreExecute(String url) {
                        toShowProgressMsg();
                    }

                    @Override
                    public void onSuccess(ResponseBean response) {

                    }
                };

                UserApi2.getInstance(mContext).resendRetrieveEmail(loginCallback, rpId);
                break;
            case R.id.tv_fpw_mobile_verify:
                // Closes this page with the slide-out, returning to the previous page.
                finish(SlideAnim.RIGHT_OUT);
                break;
        }

    }
}
