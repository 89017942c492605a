/*
 * Changes or creates the user's password. The launching Intent's boolean intent_data picks the
 * mode: true, which is also the default, shows the current-password field and the update title;
 * false hides that field and uses the create title. Each field gets a not-empty rule and a 6–20
 * length rule, and the new-password field shows a low, medium or high strength label as it is
 * edited. The finish button runs updatePwd, which checks the fields locally and then calls
 * UserApi2.modifyPassword. On success, update mode goes to the main tab screen and broadcasts
 * bro_close_slid, while create mode broadcasts the user-info update and finishes.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.IKjkbx.utils.UserSession;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改密码
 */
public class ACT_MyUpdatePwd extends BaseActivity implements View.OnClickListener
{

    @ViewInject(value = R.id.etwd_cur_pwd)
    EditTextWithDel etwd_cur_pwd;
    @ViewInject(value = R.id.etwd_new_pwd)
    EditTextWithDel etwd_new_pwd;
    @ViewInject(value = R.id.etwd_confirm_new_pwd)
    EditTextWithDel etwd_confirm_new_pwd;
    @ViewInject(value = R.id.btn_over)
    Button btn_over;
    @ViewInject(value = R.id.line_cur_pwd)
    View line_cur_pwd;
    @ViewInject(value = R.id.tv_confirm_pw_desc)
    TextView tv_confirm_pw_desc;

    /**
     * Read once in init and checked again in the success callback to choose what follows.
     */
    boolean hasCurPwd;

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_update_pwd;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        // A missing extra counts as true, that is, update mode.
        hasCurPwd=getIntent().getBooleanExtra("intent_data",true);
        if (hasCurPwd){
            addLeftTextView(R.string.update_pwd, null);
        }else{
            addLeftTextView(R.string.create_pwd, null);
        }
        if (!hasCurPwd){
            // Hiding the field also turns off updatePwd's empty check for it, because that check
            // tests visibility.
            etwd_cur_pwd.setVisibility(View.GONE);
            line_cur_pwd.setVisibility(View.GONE);
        }
        initRule();
        initListener();
    }

    private void initListener() {
        btn_over.setOnClickListener(this);
    }


    private void initRule() {
        // Rule patterns come from string resources. The length pattern is formatted with 6 and 20,
        // and the not-empty error text includes the field's hint.
        etwd_cur_pwd.addRule(getString(R.string.reg_exp_isNotNull),
                getString(R.string.reg_exp_isNotNull_error_text, etwd_cur_pwd.getHint()));
        etwd_cur_pwd.addRule(getString(R.string.reg_exp_length, 6, 20), getString(R.string.error_password));

        etwd_new_pwd.addRule(getString(R.string.reg_exp_isNotNull),
                getString(R.string.reg_exp_isNotNull_error_text, etwd_new_pwd.getHint()));
        etwd_new_pwd.addRule(getString(R.string.reg_exp_length, 6, 20), getString(R.string.error_password));

        etwd_confirm_new_pwd.addRule(getString(R.string.reg_exp_isNotNull),
                getString(R.string.reg_exp_isNotNull_error_text, etwd_confirm_new_pwd.getHint()));
        etwd_confirm_new_pwd.addRule(getString(R.string.reg_exp_length, 6, 20), getString(R.string.error_password));

        etwd_new_pwd.setUserWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit. An empty value makes getPWRank return null, which
                // restores the default description.
                String newPwd = etwd_new_pwd.getValidText(false);
                String newPwdRank = getPWRank(newPwd);
                if (newPwdRank == null) {
                    tv_confirm_pw_desc.setText(R.string.confirm_password_desc);
                } else {
                    tv_confirm_pw_desc.setText(Html.fromHtml(newPwdRank));
                }
            }
        });


    }

    /**
     * Matches the whole string. The pattern is compiled again on each call.
     */
    public boolean matcher(String regx, String string) {
        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(string);
        return matcher.matches();
    }

    /**
     * Weak patterns are tested before medium ones, and anything that matches none counts as high.
     * For example, 123456 is low and abc123 is medium. ab1_ mixes letters, a digit and a symbol,
     * so it matches no pattern and is high.
     */
    public String getPWRank(String pw) {

        if (TextUtils.isEmpty(pw))
            return null;

        String regx = "^[0-9]*$";// 只有数字为弱
        String regx1 = "^[A-Za-z]+$";// 只有大小写字母为弱
        // \W excludes the underscore, so the underscore is listed separately in these classes.
        // Non-ASCII letters also fall under \W.
        String regx2 = "^[_\\W]+$";// 只有符号为弱
        String regx3 = "^[A-Za-z0-9]+$";// 大小写字母数字为中
        String regx4 = "^[0-9_\\W]+$";// 数字和符号为中
        String regx5 = "^[a-zA-Z_\\W]+$";// 大小写字母和符号为中

        if (matcher(regx, pw) || matcher(regx1, pw) || matcher(regx2, pw)) {

            return getString(R.string.confirm_password_rank, "低");

        } else if (matcher(regx3, pw) || matcher(regx4, pw) || matcher(regx5, pw)) {
            return getString(R.string.confirm_password_rank, "中");
        } else {
            return getString(R.string.confirm_password_rank, "高");
        }
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_over:
                updatePwd();
                break;
        }
    }


    /**
     * 修改密码
     */
    private void updatePwd() {
        String curpwd = etwd_cur_pwd.getText();
        String newpwd = etwd_new_pwd.getText();
        String confirmpwd = etwd_confirm_new_pwd.getText();
        // Empty required fields make the method return without a message. In create mode the
        // hidden current-password field is empty, and that empty value is sent as curpwd.
        if ((etwd_cur_pwd.getVisibility() == View.VISIBLE && TextUtils.isEmpty(curpwd)) || TextUtils.isEmpty(newpwd) || TextUtils.isEmpty(confirmpwd)) {
            return;
        }
        if (!newpwd.equals(confirmpwd)) {
            // A mismatch is shown on the confirm field and no request is made.
            etwd_confirm_new_pwd.setErrorText("两次输入的密码不一致");
            return;
        }

        UserApi2.getInstance(this).modifyPassword(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean bean) {
            }

            @Override
            public void onSuccess(ResponseBean bean) {
                // Update mode shows the server message and replaces the session token. It then
                // opens the main tab screen with intent_flag set to flag_login and broadcasts
                // bro_close_slid.
                if(hasCurPwd){
                    showToast(bean.getMsg());
                    UserSession.getInstance(mContext).setToken("12345");
                    putExtra("intent_flag","flag_login");
                    startActivity(ACT_DraderaMainTabNew.class, SlideAnim.RIGHT_IN);
                    LocalBroadcastManager.getInstance(mContext)
                            .sendBroadcast(new Intent("bro_close_slid"));
                }else{
                    // Create mode tells listeners through bind_pwd_success that a password now
                    // exists, then closes.
                    showToast("设置密码成功");
                    Intent intent = new Intent("com.dradera.mobile.ACTION_UPDATE_USER_INFO");
                    intent.putExtra("bind_pwd_success", true);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    finish();
                }
            }

            @Override
            public void onFailed(ResponseBean bean) {
                // On failure the server message is shown, and the fields keep their contents for
                // another try.
                showToast(bean.getMsg());
            }

            @Override
            public void onFinished(ResponseBean bean) {
                toCloseProgressMsg();
            }

            @Override
            public void onPreExecute(String tag) {
                // The progress dialog is shown before the request and closed in onFinished.
                toShowProgressMsg();
            }
        }, curpwd, newpwd);
    }

}
