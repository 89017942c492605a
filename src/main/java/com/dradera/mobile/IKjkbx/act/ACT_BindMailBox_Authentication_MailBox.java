/*
 * Takes an email address, asks the server to send a binding code to it, and then opens
 * ACT_BindMailBox_Confirm with that address. When the launching intent says the user already has a
 * mailbox, init first loads the current address into the input. The screen closes when a
 * modify_mailbox_success local broadcast arrives. ACT_BindMailBox_Confirm sends that broadcast
 * after the code is accepted, so the chain of screens closes together.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.GetEmailBean;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.utils.JsonUtil;

public class ACT_BindMailBox_Authentication_MailBox extends BaseActivity {

    /**
     * Copied from the user_has_mailbox extra in init; false when that extra is absent.
     */
    boolean HasMailbox=false;

    @ViewInject(id = R.id.btn_send_authentication_mail)
    Button btn_send_authentication_mail;

    @ViewInject(id = R.id.etwd_new_mailbox)
    EditTextWithDel etwd_new_mailbox;

    @Override
    protected int getLayoutId() {
        return R.layout.act_bind_mailbox_authentication_mailbox;
    }

    String Mail=null;

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.Authentication_MailBox, null);
        HasMailbox = this.getIntent().getBooleanExtra("user_has_mailbox", false);
        if (HasMailbox)
        {
            GetMyEmail();
        }
        // Attaches the email pattern and its error message, both from string resources, to the
        // input field.
        etwd_new_mailbox.addRule(getString(R.string.reg_exp_email), getString(R.string.reg_exp_email_error));
        btn_send_authentication_mail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click sends a request only when the field holds some text.
                if(!TextUtils.isEmpty(etwd_new_mailbox.getText())){
                    ChangeBindMobile(etwd_new_mailbox.getText());
                }
            }
        });
        // Registered in init and removed in onDestroy, so the receiver lives as long as the
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(ChangeMailBoxReceiver,
                new IntentFilter("modify_mailbox_success"));
    }

    BroadcastReceiver ChangeMailBoxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Requests a code for Email. On success, Email is stored as the mailbox extra before
     * startActivity, so the confirm screen can read it with getStringExtra("mailbox"). On failure,
     * only the server message is shown.
     */
    public void ChangeBindMobile(final String Email)
    {
        UserApi2.getInstance(mContext).sendBindEmailCode(new ApiCallback() {
            @Override
            public void onPreExecute(String requestTag) {

            }

            @Override
            public void onFinished(ResponseBean responseBean) {

            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                showToast(responseBean.getMsg());

            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                showToast(responseBean.getMsg());
                putExtra("mailbox",Email);
                startActivity(ACT_BindMailBox_Confirm.class, SlideAnim.RIGHT_IN);
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }
        }, Email);
    }


    /**
     * Fetches the user's current email, parses the response data as GetEmailBean and puts its
     * Email field into the input, replacing any typed text.
     */
    public void GetMyEmail()
    {
        UserApi2.getInstance(mContext).getMyEmail(new ApiCallback() {
            @Override
            public void onPreExecute(String requestTag) {
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                showToast(responseBean.getMsg());
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                showToast(responseBean.getMsg());
                GetEmailBean response = JsonUtil.fromJson3(responseBean.getData(), GetEmailBean.class);
                etwd_new_mailbox.setContentText(response.Email);
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ChangeMailBoxReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
