/*
 * Shows the user's available and frozen balance and lets them enter a recharge amount that, once
 * checked, opens a payment dialog. Each edit of the amount field runs checkDate, which rewrites
 * the text to drop a leading zero or dot, cut the integer part to six digits, or cut the decimals
 * to two, and toggles the recharge instructions. The recharge button reruns checkDate and then
 * checkRange before showDraderaPayDialog builds an AppRechargeCreate in fen. On resume,
 * getBalanceInfo reloads the balance from the server and updateView writes it into the two text
 * views.
 */
package com.dradera.mobile.IKjkbx.act;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.pay.User;
import com.dradera.mobile.IKjkbx.dialog.DraderaPayDialog;
import com.dradera.mobile.IKjkbx.c.MarkedView;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.request.AppRechargeCreate;
import com.dradera.mobile.IKjkbx.response.AppUserAccountDto;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.StringUtil;

/**
 * 账户余额
 */
public class ACT_AccountBalance extends BaseActivity implements MarkedView {

    /**
     * Inclusive bounds, in yuan, that checkRange applies to the typed amount before a recharge is
     * allowed.
     */
    public static final double MaxValue = 100000.00;
    public static final double MinValue = 1.00;
    @ViewInject(id = R.id.tv_button_recharge)
    TextView tv_button_recharge;
    @ViewInject(id = R.id.et_recharge_balance)
    EditText et_recharge_balance;
    @ViewInject(id = R.id.tv_account_free_balance)
    TextView tv_account_free_balance;
    @ViewInject(id = R.id.tv_account_frozen_balance)
    TextView tv_account_frozen_balance;
    @ViewInject(id = R.id.ll_instruction)
    LinearLayout ll_instruction;
    /**
     * Last balance parsed by getBalanceInfo; it keeps the previous value when parsing returns
     * null.
     */
    AppUserAccountDto BalanceAccount;
    /**
     * Created on the first recharge tap and reused afterwards, so only the request inside it
     * changes between taps.
     */
    DraderaPayDialog mDraderaPayDialog = null;

    /**
     * 显示或隐藏充值说明
     */
    private void showInstrution(boolean isShow) {
        ll_instruction.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // When checkDate rewrites the field, setText fires this watcher again, so the
            // shortened text is checked once more until it passes unchanged or is cleared.
            checkDate(editable.toString().trim());
            // setText leaves the cursor at the start, so it is moved back to the end to let typing
            // continue after a rewrite.
            et_recharge_balance.setSelection(et_recharge_balance.getText().length());
        }
    };

    private void updateView(AppUserAccountDto userAccountDto) {
        // The DTO holds amounts in fen, so dividing by 100 gives yuan; 12345 becomes 123.45 before
        // two-decimal formatting.
        double amount1 = ((double) userAccountDto.cnyAmount) / 100.0;
        double amount2 = ((double) userAccountDto.frozenCnyAmount) / 100.0;
        String totalStr1 = StringUtil.formatTwoDecimals(amount1);
        String totalStr2 = StringUtil.formatTwoDecimals(amount2);
        tv_account_free_balance.setText(totalStr1);
        tv_account_frozen_balance.setText(totalStr2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_account_balance;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.account_balance, null);
        addRightTextView(R.string.account_detail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = AppUtil.urlEncode("https://m.insure-shop.example/mysafe/wallets/balance/detail");
                // The detail page URL and the session id are both URL-encoded and placed into a
                // string-resource template, giving the web view a link that carries the current
                // session.
                String s_u = getString(R.string.h5_url_with_session, url, AppUtil.urlEncode(UserSession.getInstance(mContext).getSessionId()));
                ACT_WebView.startHere(ACT_AccountBalance.this, "", s_u, true);
            }
        });
        tv_button_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // checkDate must pass first: it returns true only for a non-empty value it did not
                // have to rewrite, so checkRange never parses an empty string.
                if (checkDate(et_recharge_balance.getText().toString().trim())) {
                    //校验通过的逻辑：
                    if (!checkRange(et_recharge_balance.getText().toString().trim())) {
                        showToast("充值范围为1-100000");
                        return;
                    }
                    showDraderaPayDialog();
                }
            }
        });
        et_recharge_balance.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isPass comes from BaseActivity; the balance is requested on each resume only while it is
        // set, so returning from the payment or detail screens refreshes the figures.
        if (isPass) {
            getBalanceInfo();
        }
    }

    public Boolean checkDate(String trim) {

        // Returns true only when the text is kept as it is; each branch that rewrites or clears
        // the field returns false.
        if (trim.length() > 0)//不是空的，进行校验
        {
            //1.首位为0或者.不通过；2.整数部分>6位，自动截取6位以前的值为充值值，3.小数点后，自动截取小数点后2位的值为充值额度
            if (trim.substring(0, 1).equals(".") || trim.substring(0, 1).equals("0")) {
                et_recharge_balance.setText("");
                showInstrution(true);
                return false;

            }//整数部分>6，截取，填充
            else if (!trim.contains(".") && trim.length() > 6) {

                // Without a dot, input longer than six digits keeps its first six: "1234567"
                // becomes "123456".
                et_recharge_balance.setText(trim.substring(0, 6));
                showInstrution(false);
                return false;

            }//小数点后填充了大于两位数的值
            else {
                // dIndex ends as the position of the first dot; in "12.345" it is 2.
                int dIndex = 0;
                if (trim.contains(".")) {

                    for (int i = 0; i < trim.length(); i++) {
                        if (trim.substring(i, i + 1).equals(".")) {
                            dIndex = i;
                            break;
                        }
                    }
                    // With "12.345" the part after the dot is "345", longer than two, so the text
                    // becomes substring(0, 5), which is "12.34".
                    if ((dIndex + 1) < trim.length() && trim.substring(dIndex + 1).length() > 2) {
                        trim = trim.substring(0, dIndex + 3);
                        et_recharge_balance.setText(trim);
                        showInstrution(false);
                        return false;
                    }
                    //符合条件
                    else {
                        showInstrution(false);
                    }

                } else {
                    showInstrution(false);
                }
            }

        } else//空的，不符合要求
        {
            // Empty input shows the instructions again and blocks the recharge.
            showInstrution(true);
            return false;
        }

        return true;
    }

    /**
     * 验证范围值
     */
    public Boolean checkRange(String trim) {

        double value = Double.parseDouble(trim);

        // 1 and 100000 themselves pass; 0.5 or 100000.01 are refused.
        if (value > MaxValue || value < MinValue) {
            return false;
        }
        return true;
    }

    public void getBalanceInfo() {
        UserApi2.getInstance(mContext).getBalanceInfo(new ApiCallback() {
            @Override
            public void onPreExecute(String URL) {
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                // A null parse result leaves the views unchanged; failures are not reported to the
                // user here.
                BalanceAccount = JsonUtil.fromJson3(responseBean.getData(), AppUserAccountDto.class);
                if (BalanceAccount != null) {
                    //更新余额信息
                    updateView(BalanceAccount);
                }
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {
            }

            @Override
            public void onFailed(ResponseBean responseBean) {
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
            }
        });
    }

    void showDraderaPayDialog() {
        if (mDraderaPayDialog == null) {
            // Built once with the activity context; the title is set only at creation.
            mDraderaPayDialog = new DraderaPayDialog(mContext, true);
            mDraderaPayDialog.setTitleText(getString(R.string.pay_dialog_title));
        }

        AppRechargeCreate rechargeCreate = new AppRechargeCreate();
        rechargeCreate.user = new User(mContext);
        // Converts yuan to fen by rounding, so a product like 0.29 * 100 = 28.999... becomes 29.
        rechargeCreate.setAmount(Math.round(Double.parseDouble(et_recharge_balance.getText().toString().trim()) * 100));
        mDraderaPayDialog.setRechargeCreate(rechargeCreate);

        // A tap while the dialog is already open only swaps in the new request.
        if (!mDraderaPayDialog.isShowing()) {
            mDraderaPayDialog.show();
        }

    }
}
