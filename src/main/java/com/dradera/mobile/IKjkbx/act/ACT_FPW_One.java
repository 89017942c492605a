/*
 * First step of password recovery: the user enters an account name, and the server's user info
 * decides the next page. A verified mobile opens ACT_FPW_SMS. An email-only account triggers a
 * recovery email, whose rpId is passed to ACT_FPW_Email, and an account with neither opens
 * ACT_FPW_NoVerify. The result is kept in userInfo, which both the lookup's onFinished and the
 * email callback read. A local "action_login_is_success" broadcast closes this page.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.FPW_UserInfo;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class ACT_FPW_One extends BaseActivity {


    @ViewInject(id = R.id.etwd_find_pw_name)
    EditTextWithDel etwd_find_pw_name;

    @ViewInject(id = R.id.btn_find_pw_next)
    Button btn_find_pw_next;

    FPW_UserInfo userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.act_fpw_one;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.find_password, null);
        // The name must pass a rule built from reg_exp_length with bounds 1 and 30; when it fails,
        // the text shown is find_pw_name_error.
        etwd_find_pw_name.addRule(getString(R.string.reg_exp_length, 1, 30),
                getString(R.string.find_pw_name_error));

        btn_find_pw_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = etwd_find_pw_name.getText();

                // The lookup is sent only when getText returns a non-null name.
                if (username != null) {
                    ApiCallback loginCallback = new ApiCallback() {

                        @Override
                        public void onAsyncParse(ResponseBean response) {

                        }

                        @Override
                        public void onFailed(ResponseBean response) {
                            showToast(response.getMsg());
                        }

                        @Override
                        public void onFinished(ResponseBean response) {
                            // When the parsed account is email-only, the progress is left open
                            // here; sendEmailListener's onFinished closes it after the email
                            // request.
                            if (userInfo != null) {
                                if (!userInfo.AuthMobile && userInfo.AuthEmail) {
                                    return;
                                }
                            }
                            toCloseProgressMsg();

                        }

                        @Override
                        public void onPreExecute(String url) {

                            toShowProgressMsg();
                        }

                        @Override
                        public void onSuccess(ResponseBean response) {

                            // Parsed user info; null leaves the page as it is.
                            userInfo = JsonUtil.fromJson3(response.getData(), FPW_UserInfo.class);

                            if (userInfo != null) {
                                if (userInfo.AuthMobile) {
                                    // 是否认证了手机
                                    userInfo.loginName = etwd_find_pw_name.getText();
                                    putExtra("intent_data", userInfo);
                                    startActivity(ACT_FPW_SMS.class, SlideAnim.RIGHT_IN);

                                } else if (!userInfo.AuthMobile && userInfo.AuthEmail) {

                                    // 是否认证了邮箱
                                    UserApi2.getInstance(mContext).sendRetrieveEmail(sendEmailListener, userInfo.UserId);

                                } else {
                                    putExtra("intent_data", userInfo);

                                    startActivity(ACT_FPW_NoVerify.class, SlideAnim.RIGHT_IN);
                                }
                            }
                        }
                    };

                    // Cleared before each lookup, so onFinished never acts on the result of an
                    // earlier click.
                    userInfo = null;
                    UserApi2.getInstance(mContext).getUserInfo(loginCallback, username);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, new IntentFilter("action_login_is_success"));
    }

    /**
     * Callback for the recovery email request. Its onPreExecute shows nothing, because the
     * lookup's progress is still open.
     */
    public ApiCallback sendEmailListener = new ApiCallback() {

        @Override
        public void onAsyncParse(ResponseBean response) {
        }

        @Override
        public void onFailed(ResponseBean response) {
            showToast(response.getMsg());
        }

        @Override
        public void onFinished(ResponseBean response) {
            toCloseProgressMsg();
        }

        @Override
        public void onPreExecute(String url) {
        }

        @Override
        public void onSuccess(ResponseBean response) {
            String rpId = null;
            try {
                // The response data must be a JSON object; rpId is read from it and passed with
                // userInfo to the email page. If parsing throws, the stack trace is printed and no
                // page opens.
                JSONObject object = new JSONObject(response.getData());
                rpId = object.optString("rpId");
                putExtra("intent_data", userInfo);
                putExtra("rpId", rpId);
                startActivity(ACT_FPW_Email.class, SlideAnim.RIGHT_IN);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    };

    /**
     * Finishes this page when another page broadcasts a successful login.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }

    };
}
