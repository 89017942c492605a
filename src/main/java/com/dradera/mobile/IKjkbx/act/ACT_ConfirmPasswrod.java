/*
 * Sets the password as the last step of either registration or a password reset, then logs the
 * user in with it. init reads name, an optional login_name, a code and an optional binding id from
 * the intent. The binding id chooses the title and decides whether the bind-success screen opens
 * after login. The complete button sends the password through UserApi2 only when both fields
 * match. mNetListener then clears the session user and starts a login, whose outcome
 * mLoginNetListener handles, and a watcher shows a low, medium or high strength label as the
 * password is typed.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;

import java.util.regex.Pattern;

public class ACT_ConfirmPasswrod extends BaseActivity {

    @ViewInject(id = R.id.etwd_c_password)
    EditTextWithDel etwd_c_password;
    @ViewInject(id = R.id.etwd_password)
    EditTextWithDel etwd_password;
    @ViewInject(id = R.id.btn_complete)
    Button btn_complete;
    @ViewInject(id = R.id.tv_confirm_pw_desc)
    TextView tv_confirm_pw_desc;

    String name;
    String loginName;
    String customerCode;
    String BindingUserGuId;
    /**
     * Read from the "intent_data" extra. When true, the password goes to modifyPasswordByMobile
     * instead of registerStep3.
     */
    boolean isModifyPassword = false;

    @Override
    protected int getLayoutId() {
        return R.layout.act_confirm_password;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        BindingUserGuId = getIntent().getStringExtra("BindingUserGuId");
        if (!TextUtils.isEmpty(BindingUserGuId)) {
            addLeftTextView(R.string.union_bind_set_psw, null);
        } else {
            addLeftTextView(R.string.title_member_regist, null);
        }


        isModifyPassword = getIntent().getBooleanExtra("intent_data", false);
        name = getIntent().getStringExtra("name");
        loginName = getIntent().getStringExtra("login_name");
        // If there is no login_name extra, the later login uses name.
        if (loginName == null) {
            loginName = name;
        }
        customerCode = getIntent().getStringExtra("code");
        // The length rule is built from a format string with the bounds 6 and 20, and the second
        // rule rejects spaces. Each rule pairs a pattern string with its error message.
        etwd_password.addRule(getString(R.string.reg_exp_length, 6, 20), getString(R.string.error_password));
        etwd_password.addRule(getString(R.string.reg_exp_has_space), getString(R.string.reg_exp_has_space_error));
        etwd_password.setUserWatcher(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty value gives a null rank, which puts back the default description text
                // in place of a rank label.
                String pwRank = getPWRank(etwd_password.getValidText(false));
                if (pwRank == null) {
                    tv_confirm_pw_desc.setText(R.string.confirm_password_desc);
                } else {
                    tv_confirm_pw_desc.setText(Html.fromHtml(pwRank));
                }
            }
        });
        btn_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sbPWText = etwd_password.getText();
                // A null text skips the request entirely, and no error is shown.
                if (sbPWText != null) {
                    boolean b = sbPWText.equals(etwd_c_password.getText());
                    if (!b) {
                        // A mismatch only marks the confirm field with an error; nothing is sent.
                        etwd_c_password.setErrorText(getString(R.string.error_confirm_password));
                    } else {
                        if (isModifyPassword) {
                            UserApi2.getInstance(mContext).modifyPasswordByMobile(mNetListener, name, sbPWText, customerCode);
                        } else {
                            UserApi2.getInstance(mContext).registerStep3(mNetListener, name, sbPWText, customerCode, BindingUserGuId);
                        }
                    }
                }
            }
        });
    }

    public String getPWRank(String str) {
        // Empty or null input has no rank. Otherwise the rank depends on how many character groups
        // the password mixes: digits, ASCII letters, and everything else (underscore or non-word
        // characters, which also covers non-ASCII letters). One group is low, two is medium and
        // three is high. For example, "123456" is low, "abc123" is medium, and "abc12_" matches
        // none of the first six patterns and is high.
        if (TextUtils.isEmpty(str)) return null;
        if (matcher("^[0-9]*$", str) || matcher("^[A-Za-z]+$", str) || matcher("^[_\\W]+$", str)) {
            return getString(R.string.confirm_password_rank, "低");
        } else if (matcher("^[A-Za-z0-9]+$", str) || matcher("^[0-9_\\W]+$", str) || matcher("^[a-zA-Z_\\W]+$", str)) {
            return getString(R.string.confirm_password_rank, "中");
        } else {
            return getString(R.string.confirm_password_rank, "高");

        }
    }

    /**
     * 正则表达式验证
     *
     * @param regex 判断要求
     * @param value 判断值
     * @return true验证成功or false验证失败
     */
    public boolean matcher(String regex, String value) {
        // The pattern is compiled on every call, and matches() requires the whole value to fit the
        // pattern, not just part of it.
        return Pattern.compile(regex).matcher(value).matches();
    }

    ApiCallback mNetListener = new ApiCallback() {

        @Override
        public void onAsyncParse(ResponseBean bean) {

        }

        @Override
        public void onPreExecute(String msg) {
            toShowProgressMsg();
        }

        @Override
        public void onFailed(ResponseBean bean) {
            showToast(bean.getMsg());
            toCloseProgressMsg();
        }

        @Override
        public void onSuccess(ResponseBean bean) {
            showToast(bean.getMsg() + "，正在登录");
            // The stored session user info is cleared before logging in with the new password.
            UserSession.getInstance(getActivity()).setUserInfo(null);
            // The login uses loginName and the current text of the password field.
            login(loginName, etwd_password.getText(), mLoginNetListener);

        }

        // onFinished is left empty so the progress dialog from onPreExecute stays up through the
        // login that follows. It is closed either by onFailed above or by mLoginNetListener's
        // onFinished.
        @Override
        public void onFinished(ResponseBean bean) {
        }
    };

    ApiCallback mLoginNetListener = new ApiCallback() {

        @Override
        public void onAsyncParse(ResponseBean bean) {

        }

        @Override
        public void onPreExecute(String msg) {
        }

        @Override
        public void onFailed(ResponseBean bean) {
            // A failed login sends the user to the login screen. CLEAR_TOP removes any activities
            // above an existing ACT_Login in the task.
            Intent intent = new Intent(mContext, ACT_Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }

        @Override
        public void onSuccess(ResponseBean bean) {
            showToast(bean.getMsg());
            // With a binding id, the bind-success screen opens before this one finishes; without
            // one, this screen just finishes.
            if (!TextUtils.isEmpty(BindingUserGuId)) {
                startActivity(ACT_BindHZ_Success.class, SlideAnim.RIGHT_IN);
            }
            finish();
        }

        @Override
        public void onFinished(ResponseBean bean) {
            toCloseProgressMsg();
        }
    };
}
