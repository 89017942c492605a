/*
 * Lets the user enter a policy password twice and returns it to the caller as the "insure_psw"
 * result extra. Both fields are prefilled from "Saved_insure_psw" when present. Each field is
 * checked when it loses focus, and all checks run again on save. Pressing back with any text
 * entered shows an InsurePswDialog; confirming that dialog closes the screen without setting a
 * result.
 */
package com.dradera.mobile.IKjkbx.act;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.dialog.InsurePswDialog;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the policy password.
 */
public class ACT_Insure_PSW extends BaseActivity implements InsurePswDialog.ConfirmCallback {

    @ViewInject(value = R.id.insure_password)
    EditText insure_password;
    @ViewInject(value = R.id.insure_password_confirm)
    EditText insure_password_confirm;
    @ViewInject(value = R.id.tv_error_cofirm)
    TextView tv_error_cofirm;

    @ViewInject(value = R.id.tv_error_password)
    TextView tv_error_password;

    InsurePswDialog insure_confirm_dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.act_insure_psw;
    }

    @Override
    public void init() {
        initView();

    }

    private void initView() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.insure_ps, null);
        addRightTextView("\u4fdd\u5b58", saveButtonListener);

        // Both fields get the saved value, so saving it unchanged passes the match check.
        String Saved_psw = getIntent().getStringExtra("Saved_insure_psw");
        if (Saved_psw != null) {
            insure_password.setText(Saved_psw);
            insure_password_confirm.setText(Saved_psw);
            Log.v("--------->get saved psw", "restored");
        }

        // Gaining focus hides the field's error, and losing focus validates it. For example, "345"
        // fails as a digit run, and "12000" fails because it contains "000".
        insure_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {// hide the error while editing
                    hideErrorViewPassword();
                } else {// validate when focus is lost
                    String pwd = insure_password.getText().toString();
                    if (pwd != null && !TextUtils.equals(pwd, "")) {
                        if (checkLinkSequence(pwd) || checkRepeatNumber(pwd)) {
                            showErrorViewPassword(getString(R.string.instruction));
                        }
                    } else {
                        showErrorViewPassword(getString(R.string.error_psw_null));
                    }
                }
            }
        });

        insure_password_confirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideErrorViewConfirm();
                } else {
                    String pwd = insure_password_confirm.getText().toString();
                    // The confirm field uses the same rules as the password field, but reports
                    // through its own error view.
                    if (TextUtils.equals(pwd, "") || pwd == null) {
                        showErrorviewConfirm(getString(R.string.error_psw_confirm_null));
                    } else {
                        if (checkLinkSequence(pwd) || checkRepeatNumber(pwd)) {
                            showErrorviewConfirm(getString(R.string.instruction));
                        }
                    }
                }
            }
        });
    }

    private void hideErrorViewConfirm() {
        tv_error_cofirm.setVisibility(View.GONE);
    }

    private void hideErrorViewPassword() {
        tv_error_password.setVisibility(View.GONE);
    }

    private void showErrorViewPassword(String msg) {
        tv_error_password.setVisibility(View.VISIBLE);
        tv_error_password.setText(msg);
    }

    private void showErrorviewConfirm(String msg) {
        tv_error_cofirm.setVisibility(View.VISIBLE);
        tv_error_cofirm.setText(msg);
    }

    /**
     * Saves the password.
     */

    public View.OnClickListener saveButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ConfirmSave();
        }
    };

    public void ConfirmSave() {
        // Checks run in order: empty password, empty confirmation, rule failure in either field,
        // then mismatch. Each failure returns at once, so only the first problem is shown.
        if (insure_password.getText() == null || TextUtils.equals(insure_password.getText(), "")) {
            showErrorViewPassword(getString(R.string.error_psw_null));
            return;
        }

        if (insure_password_confirm.getText() == null || TextUtils.equals(insure_password_confirm.getText(), "")) {
            showErrorviewConfirm(getString(R.string.error_psw_confirm_null));
            return;
        }

        if (insure_password.getText() != null && insure_password_confirm.getText() != null) {
            String pwd1 = insure_password.getText().toString();
            String pwd2 = insure_password_confirm.getText().toString();
            if (checkLinkSequence(pwd1) || checkRepeatNumber(pwd1)) {
                showErrorViewPassword(getString(R.string.instruction));
                return;
            }
            if (checkLinkSequence(pwd2) || checkRepeatNumber(pwd2)) {
                showErrorviewConfirm(getString(R.string.instruction));
                return;
            }
            if (!TextUtils.equals(pwd1, pwd2)) {
                showToast("\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                return;
            } else {
                // The result is set before finish(), so the calling activity receives it.
                savePasswordData();
                finish();
            }
        }
    }

    /**
     * Checks for consecutive digits.
     *
     * @param test text to check
     * @return true if it is a run of ascending or descending digits
     */
    public boolean checkLinkSequence(String test) {
        String real_password = "0123456789";
        String con_password = "9876543210";

        // True when the whole text is a substring of either digit string. "4567" and "7654" match,
        // "4568" does not, a single digit matches, and any text with a non-digit does not.
        if (real_password.contains(test) || con_password.contains(test)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Checks for a digit repeated three times, such as 000 or 111.
     */

    public boolean checkRepeatNumber(String test) {

        // Matches a triple anywhere in the text; e.g. "a111b" is rejected but "11" is not. The
        // loop keeps going after a match, but the result is the same.
        boolean flag = false;
        List<String> keywords = new ArrayList<String>();
        keywords.add("000");
        keywords.add("111");
        keywords.add("222");
        keywords.add("333");
        keywords.add("444");
        keywords.add("555");
        keywords.add("666");
        keywords.add("777");
        keywords.add("888");
        keywords.add("999");
        for (int i = 0; i < keywords.size(); i++) {
            if (test.contains(keywords.get(i).toString())) {
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed(SlideAnim anim) {
        // Any text in either field diverts the back press to the dialog; with both fields empty
        // the screen closes normally.
        if ((insure_password.getText() != null && !TextUtils.equals(insure_password.getText(), ""))
                || (insure_password_confirm.getText() != null && !TextUtils.equals(insure_password_confirm.getText(), ""))) {
            // The dialog is created once and reused. The isShowing check stops a second back press
            // from showing it again.
            if (insure_confirm_dialog == null) {
                insure_confirm_dialog = new InsurePswDialog(this);
                insure_confirm_dialog.setCallback(this);
            }
            if (!insure_confirm_dialog.isShowing()) {
                insure_confirm_dialog.show();
            }
        } else {
            super.onBackPressed(anim);
        }
    }

    @Override
    public void onClickConfirmCallBack() {
        if (insure_confirm_dialog != null && insure_confirm_dialog.isShowing()) {
            insure_confirm_dialog.dismiss();
            finish();
        }
    }


    public void savePasswordData() {
        Intent data = new Intent();
        // A result is set only when both fields return non-null text; otherwise no result is set.
        if (insure_password.getText() != null && insure_password_confirm.getText() != null) {
            data.putExtra("insure_psw", insure_password.getText().toString());
            setResult(Activity.RESULT_OK, data);
        }
    }
}
