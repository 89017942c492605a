/*
 * Shows the address chosen on the previous screen, takes the code mailed to it and submits both to
 * authEmail. A successful check leads to getUserInfo, which reloads the user's details and sends
 * two local broadcasts: one carrying the new user info, then modify_mailbox_success. That second
 * broadcast reaches this screen's receiver, which sets RESULT_OK and finishes. It also closes the
 * earlier screens that listen for it.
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
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.UserInfoRps;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.utils.JsonUtil;

public class ACT_BindMailBox_Confirm extends BaseActivity {

    @ViewInject(id = R.id.tv_bind_mailbox)
    TextView tv_bind_mailbox;

    @ViewInject(id = R.id.etd_mailbox_authentication_code)
    EditTextWithDel etd_mailbox_authentication_code;

    @ViewInject(id = R.id.btn_confirm_bind)
    Button btn_confirm_bind;

    @Override
    protected int getLayoutId() {
        return R.layout.act_bind_mailbox_confirm;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.confirm_bind, null);
        // The mailbox extra set by ACT_BindMailBox_Authentication_MailBox; it is final so the
        // click listener can use it.
        final String Email = this.getIntent().getStringExtra("mailbox");
        tv_bind_mailbox.setText(Email);
        btn_confirm_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code shows the not-null error. A non-empty code is sent only if Email
                // is also non-empty, and any earlier error is hidden first.
                if (!TextUtils.isEmpty(etd_mailbox_authentication_code.getText()) && etd_mailbox_authentication_code != null && !TextUtils.equals(etd_mailbox_authentication_code.getText(), ""))
                {
                    if (!TextUtils.isEmpty(etd_mailbox_authentication_code.getText()) && !TextUtils.isEmpty(Email)) {
                        etd_mailbox_authentication_code.hideError();
                        AuthEmail(Email, etd_mailbox_authentication_code.getText());
                    }
                }
                else {
                    etd_mailbox_authentication_code.setErrorText(getString(R.string.code_not_null_error));
                }
            }
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(ChangeMailBoxReceiver,
                new IntentFilter("modify_mailbox_success"));
    }

    /**
     * Sets RESULT_OK before finishing, so a caller that started this screen for a result sees
     * success.
     */
    BroadcastReceiver ChangeMailBoxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ACT_BindMailBox_Confirm.this.setResult(RESULT_OK);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ChangeMailBoxReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * Sends the address and code for checking. A failure shows the server message and leaves the
     * screen open for another try; a success moves on to getUserInfo.
     */
    public void AuthEmail(final String email, final String Code)
    {
        UserApi2.getInstance(mContext).authEmail(new ApiCallback() {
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
                getUserInfo();
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {
            }
        }, email, Code);
    }



    /**
     * Shows a progress dialog around the detail request. The user info broadcast goes out before
     * modify_mailbox_success, so listeners can store the new data before the screens close. If
     * parsing yields null, neither broadcast is sent and the screen stays open.
     */
    public void getUserInfo() {
        UserApi2.getInstance(getActivity()).getMyDetail( new ApiCallback() {
            @Override
            public void onPreExecute(String requestTag) {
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
            public void onSuccess(ResponseBean responseBean) {
                UserInfoRps userInfoRps = JsonUtil.fromJson3(responseBean.getData(), UserInfoRps.class);
                if (userInfoRps != null) {
                    //保存用户信息
                    Intent intent = new Intent("com.dradera.mobile.ACTION_UPDATE_USER_INFO");
                    intent.putExtra("intent_data", userInfoRps);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    Intent intent2 = new Intent("modify_mailbox_success");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
                }
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {
            }
        });
    }
}
