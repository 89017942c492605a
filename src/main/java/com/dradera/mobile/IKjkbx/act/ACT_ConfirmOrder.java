/*
 * Drives an order confirmation screen: it loads a settlement for one id, shows the first cart
 * item's product, insured person and count, and lets the user pick a policy form, a ship address,
 * a red envelope, gold bean and balance before submitting. Every amount is a long in hundredths
 * kept in the inner OrderPrice. The update methods write into OrderPrice and refresh their rows.
 * updateForPriceChange applies red envelope, then balance, then gold bean, so gold bean only
 * covers what the other two leave. Submitting builds an OrderCreate from OrderPrice and then opens
 * either the gateway pay dialog or the success page, depending on the returned payment type.
 */
package com.dradera.mobile.IKjkbx.act;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.pay.AccountBalance;
import com.dradera.mobile.IKjkbx.bean.pay.AccountBalanceInfo;
import com.dradera.mobile.IKjkbx.bean.pay.BankWitholdingPaymentItemInfo;
import com.dradera.mobile.IKjkbx.bean.pay.CartItem;
import com.dradera.mobile.IKjkbx.bean.pay.Currency;
import com.dradera.mobile.IKjkbx.bean.pay.FrozenAccountBalance;
import com.dradera.mobile.IKjkbx.bean.pay.GatewayPaymentCreate;
import com.dradera.mobile.IKjkbx.bean.pay.GatewayPaymentItemInfo;
import com.dradera.mobile.IKjkbx.bean.pay.InsurancePaymentInfo;
import com.dradera.mobile.IKjkbx.bean.pay.OrderCreate;
import com.dradera.mobile.IKjkbx.bean.pay.OrderCreateResult;
import com.dradera.mobile.IKjkbx.bean.pay.PaymentItemInfo;
import com.dradera.mobile.IKjkbx.bean.pay.PaymentType;
import com.dradera.mobile.IKjkbx.bean.pay.RedEnvelope;
import com.dradera.mobile.IKjkbx.bean.pay.Settlement;
import com.dradera.mobile.IKjkbx.bean.pay.ShipAddress;
import com.dradera.mobile.IKjkbx.bean.pay.User;
import com.dradera.mobile.IKjkbx.c.MarkedView;
import com.dradera.mobile.IKjkbx.dialog.GeneBaseDialog;
import com.dradera.mobile.IKjkbx.dialog.GoldBeanUnlockDialog;
import com.dradera.mobile.IKjkbx.dialog.HzBaseDialog;
import com.dradera.mobile.IKjkbx.dialog.DraderaPayDialog;
import com.dradera.mobile.IKjkbx.dialog.RedEnvelopeChoiceDialog;
import com.dradera.mobile.IKjkbx.dialog.SimpleDialog;
import com.dradera.mobile.IKjkbx.dialog.SingleChoiceNewDialog;
import com.dradera.mobile.IKjkbx.dialog.TextBaseDialog;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.utils.KeyValueList;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.PriceView;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A single click handler serves every clickable view and dispatches on view id. Settlement data
 * arrives asynchronously, so most views are only filled once getSettleInfo succeeds.
 */
public class ACT_ConfirmOrder extends BaseActivity implements View.OnClickListener, MarkedView {
    @ViewInject(value = R.id.llayout_confirm_order_info)
    LinearLayout llayout_confirm_order_info;
    @ViewInject(value = R.id.llayout_confirm_order_form)
    LinearLayout llayout_confirm_order_form;
    @ViewInject(value = R.id.llayout_confirm_order_ship_addr)
    LinearLayout llayout_confirm_order_ship_addr;
    @ViewInject(value = R.id.tv_confirm_order_add_ship_addr)
    TextView tv_confirm_order_add_ship_addr;

    @ViewInject(value = R.id.llayout_confirm_order_balance)
    LinearLayout llayout_confirm_order_balance;
    @ViewInject(value = R.id.llayout_confirm_order_gold)
    LinearLayout llayout_confirm_order_gold;
    @ViewInject(value = R.id.llayout_confirm_order_red)
    LinearLayout llayout_confirm_order_red;
    /**
     * The selected state of this icon is the on/off switch for paying by balance. getSettleInfo
     * selects it on load, so balance is applied by default whenever it is available.
     */
    @ViewInject(value = R.id.iv_confirm_order_balance)
    ImageView iv_confirm_order_balance;
    /**
     * The selected state of this icon is the on/off switch for paying by gold bean. It starts
     * unselected, unlike the balance switch.
     */
    @ViewInject(value = R.id.iv_confirm_order_gold_bean)
    ImageView iv_confirm_order_gold_bean;

    @ViewInject(value = R.id.price_view_all)
    PriceView price_view_all;
    @ViewInject(value = R.id.price_view_finally)
    PriceView price_view_finally;

    @ViewInject(value = R.id.tv_sure)
    TextView tv_sure;

    @ViewInject(value = R.id.price_view_insurance)
    PriceView price_view_insurance;
    @ViewInject(value = R.id.tv_confirm_order_insurance_person)
    TextView tv_confirm_order_insurance_person;
    @ViewInject(value = R.id.tv_confirm_order_insurance_count)
    TextView tv_confirm_order_insurance_count;

    @ViewInject(value = R.id.tv_confirm_order_all_price)
    TextView tv_confirm_order_all_price;
    @ViewInject(value = R.id.tv_confirm_order_gold_bean_title)
    TextView tv_confirm_order_gold_bean_title;
    @ViewInject(value = R.id.tv_confirm_order_red_title)
    TextView tv_confirm_order_red_title;
    @ViewInject(value = R.id.tv_confirm_order_red_price)
    TextView tv_confirm_order_red_price;
    @ViewInject(value = R.id.tv_confirm_order_balance_title)
    TextView tv_confirm_order_balance_title;

    @ViewInject(value = R.id.tv_confirm_pro_name)
    TextView tv_confirm_pro_name;
    @ViewInject(value = R.id.tv_confirm_order_form)
    TextView tv_confirm_order_form;
    @ViewInject(value = R.id.iv_confirm_order_form_arrow)
    ImageView iv_confirm_order_form_arrow;
    @ViewInject(value = R.id.iv_confirm_order_form_question)
    ImageView iv_confirm_order_form_question;
    @ViewInject(value = R.id.iv_confirm_order_gold_bean_question)
    ImageView iv_confirm_order_gold_bean_question;

    /**
     * When frozen gold bean balances exist, the tag holds their list so the click handler can pass
     * it to the unlock dialog.
     */
    @ViewInject(value = R.id.iv_confirm_order_gold_bean_unlock)
    ImageView iv_confirm_order_gold_bean_unlock;
    /**
     * When frozen balances exist, the tag holds their list, in the same way as the gold bean
     * unlock icon.
     */
    @ViewInject(value = R.id.iv_confirm_order_balance_unlock)
    ImageView iv_confirm_order_balance_unlock;

    @ViewInject(value = R.id.tv_ship_addr_name)
    TextView tv_ship_addr_name;
    @ViewInject(value = R.id.tv_ship_addr_info)
    TextView tv_ship_addr_info;
    @ViewInject(value = R.id.tv_ship_addr_phone)
    TextView tv_ship_addr_phone;

    /**
     * submitOrder reads this frame's visibility to decide whether a paper policy and shipping are
     * requested, so updateInsuranceType must keep it in step with the chosen form.
     */
    @ViewInject(value = R.id.flayout_confirm_order_ship_addr)
    FrameLayout flayout_confirm_order_ship_addr;


    @ViewInject(value = R.id.llayout_confirm_order_ship_addr_line)
    LinearLayout llayout_confirm_order_ship_addr_line;
    @ViewInject(value = R.id.line_confirm_order_form)
    View line_confirm_order_form;
    @ViewInject(value = R.id.line_confirm_order_red)
    View line_confirm_order_red;
    @ViewInject(value = R.id.line_confirm_order_balance)
    View line_confirm_order_balance;


    /**
     * Index into the form key list of the current cart item. updateInsuranceForm resets it to 0,
     * the form dialog sets it, and the dialog reopens on it.
     */
    int curSelectFormIndex;
    /**
     * Settlement id passed to getSettle. It is replaced by the "intent_data" extra when the
     * launching intent carries one.
     */
    String uuid = "a5e51abadfb44974912e0364e58f2a39";
    /**
     * Null until getSettle succeeds with a first cart item. The update methods and several click
     * cases dereference it without a null check.
     */
    Settlement mCurSettlement;
    /**
     * The first cart item of the settlement; the order covers this single item.
     */
    CartItem mCurCartItem;
    SingleChoiceNewDialog mInsuranceFormDialog;
    DraderaPayDialog mDraderaPayDialog;
    RedEnvelopeChoiceDialog mRedEnvelopeChoiceDialog;
    GoldBeanUnlockDialog mGoldBeanUnlockDialog;
    TextBaseDialog questionDialog;
    /**
     * Single holder of every amount on the screen; prices shown and submitted are all read from
     * it.
     */
    OrderPrice mOrderPrice = new OrderPrice();

    /**
     * Created on first need and then reused, so repeated failed toggles show the same dialog
     * instead of stacking new ones.
     */
    SimpleDialog mNotUseDialog = null;

    /**
     * Request code that lets onActivityResult recognise the address screen's result.
     */
    private static final int ADD_ADDRESS_CODE = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.act_confirm_order;
    }

    @Override
    public void init() {
        // The back button and the title are set before the network call, so the bar is in place
        // while progress is shown.
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(getString(R.string.confirm_order));
        String uuidStr = getIntent().getStringExtra("intent_data");
        if (uuidStr != null)
            uuid = uuidStr;
        // Loading the settlement must come first. The listeners are attached right after it, but
        // the submit button stays hidden until the load succeeds.
        getSettleInfo();
        initListener();
    }

    /**
     * Asks for confirmation before leaving. Only the right button finishes the activity; either
     * button dismisses the dialog.
     */
    public void close() {
        SimpleDialog.create(mContext, "是否退出支付？", "取消", "确定", new HzBaseDialog.TwoButtonListener() {
            @Override
            public void onClick(HzBaseDialog hzBaseDialog, HzBaseDialog.ButtonSide side) {
                hzBaseDialog.dismiss();
                if (side == HzBaseDialog.ButtonSide.RIGHT) {
                    finish(SlideAnim.RIGHT_OUT);
                }
            }
        }).show();
    }

    /**
     * A back press while no dialog is open is consumed and turned into the exit confirmation. With
     * a dialog open, the base class handles it, so back closes the dialog first.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !isDialogShowing()) {
            close();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Drops the cached dialogs so they are built again for the newly loaded settlement. The form
     * dialog, for example, captures the form list at creation time.
     */
    void initCurField() {
        mInsuranceFormDialog = null;
        new OrderPrice();
        mInsuranceFormDialog = null;
        mGoldBeanUnlockDialog = null;
        mRedEnvelopeChoiceDialog = null;
        questionDialog = null;
        mDraderaPayDialog = null;
    }

    void initListener() {
        llayout_confirm_order_info.setOnClickListener(this);
        llayout_confirm_order_ship_addr.setOnClickListener(this);
        tv_confirm_order_add_ship_addr.setOnClickListener(this);
        iv_confirm_order_gold_bean.setOnClickListener(this);
        iv_confirm_order_balance.setOnClickListener(this);
        iv_confirm_order_form_question.setOnClickListener(this);
        iv_confirm_order_gold_bean_question.setOnClickListener(this);
        iv_confirm_order_gold_bean_unlock.setOnClickListener(this);
        iv_confirm_order_balance_unlock.setOnClickListener(this);
        llayout_confirm_order_red.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        llayout_confirm_order_form.setOnClickListener(this);
    }

    /**
     * Fetches the settlement for uuid with a progress indicator that is closed in onFinished on
     * success and on failure. The screen is only populated when the parsed settlement has a first
     * cart item.
     */
    void getSettleInfo() {
        UserApi.getInstance(mContext).getSettle(new ApiCallback() {
            @Override
            public void onPreExecute(String key) {
                toShowProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean bean) {

                mCurSettlement = JsonUtil.fromJson3(bean.getData(), Settlement.class);
                if (mCurSettlement != null && mCurSettlement.getFirstCartItem() != null) {
                    initCurField();
                    mCurCartItem = mCurSettlement.getFirstCartItem();

                    // Balance is preselected before the prices are computed, so the first
                    // updateForPriceChange already deducts balance.
                    iv_confirm_order_balance.setSelected(true);
                    updateProInfoView();
                    // The form is set before the prices because it decides the ship price that
                    // enters the total. updateForPriceChange(true) then applies the server's best
                    // red envelope.
                    updateInsuranceForm();
                    updateForPriceChange(true);
                    // The submit button is revealed only here, so an order cannot be submitted
                    // before a settlement with a cart item has loaded.
                    showSubmitBtn(true);
                }
            }

            @Override
            public void onFailed(ResponseBean bean) {
                showToast(bean.getMsg());
            }

            @Override
            public void onAsyncParse(ResponseBean bean) {
            }

            @Override
            public void onFinished(ResponseBean bean) {
                toCloseProgressMsg();
            }
        }, uuid);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden button keeps its space in the layout.
     */
    void showSubmitBtn(boolean shown) {
        if (shown) {
            tv_sure.setVisibility(View.VISIBLE);
        } else {
            tv_sure.setVisibility(View.INVISIBLE);
        }
    }

    void updateFinallyPrice() {
        price_view_finally.setPrice(mOrderPrice.getFinallyPrice());
    }

    /**
     * Order matters. The red envelope is resolved first because both caps depend on it. Balance is
     * sized next, from the gold bean amount of the previous pass. Gold bean comes last, capped by
     * what red envelope and balance leave. Both switches are passed false, so they keep their
     * current selection and are only re-clamped.
     */
    void updateForPriceChange(boolean isInit) {
        updatePayRedEnvelope(isInit);
        updatePayBalanceView(false);
        updatePayGoldBeanView(false);

        updateAllPrice();
        updateFinallyPrice();
    }

    /**
     * Reloads account balances for this cart item's product plan after a red envelope or frozen
     * balance change. It replaces accountBalanceInfo on the settlement and recomputes prices
     * without reapplying the best red envelope.
     */
    void getAccountBalanceInfo() {
        List<Integer> productIds = new ArrayList<>();
        productIds.add((int) mCurCartItem.productPlanId);
        UserApi.getInstance(mContext).getDetailedAccountBalanceInfo(new ApiCallback() {
            @Override
            public void onPreExecute(String key) {
                toShowProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean bean) {
                AccountBalanceInfo accountBalanceInfo = JsonUtil.fromJson3(bean.getData(), AccountBalanceInfo.class);
                if (accountBalanceInfo != null) {
                    mCurSettlement.accountBalanceInfo = accountBalanceInfo;
                    updateForPriceChange(false);
                }
            }

            @Override
            public void onFailed(ResponseBean bean) {
                showToast(bean.getMsg());
            }

            @Override
            public void onAsyncParse(ResponseBean bean) {
            }

            @Override
            public void onFinished(ResponseBean bean) {
                toCloseProgressMsg();
            }
        }, UserSession.getInstance(mContext).getUserId(), productIds);
    }

    /**
     * Shows the item count and the total of premium after discount plus ship price.
     */
    void updateAllPrice() {
        tv_confirm_order_all_price.setText(getString(R.string.confirm_order_all_price_text, mCurCartItem.totalNum));
        price_view_all.setPrice(mOrderPrice.getTotalBuyPrice());
    }

    /**
     * The email form costs no shipping and hides the address section. Any other form charges the
     * settlement's express fee, shows that fee in the form text (for example 1000 shows as 10.00),
     * and reveals the address section.
     */
    void updateInsuranceType(byte insuranceFormType) {
        KeyValueList<Byte, String> formNameList = mCurCartItem.getInsuranceFormNameList(mContext);

        if (insuranceFormType == CartItem.getEmailInsuranceValue()) {
            tv_confirm_order_form.setText(formNameList.get(insuranceFormType));
            flayout_confirm_order_ship_addr.setVisibility(View.GONE);
            llayout_confirm_order_ship_addr_line.setVisibility(View.GONE);

            mOrderPrice.setCurShipPrice(0);
        } else {
            mOrderPrice.setCurShipPrice(mCurSettlement.getExpressFeeAmount());
            tv_confirm_order_form.setText(getString(R.string.insurance_form_paper_and_ship_price, formNameList.get(insuranceFormType),
                    StringUtil.formatTwoDecimals(mOrderPrice.mCurShipPrice / 100d)));
            flayout_confirm_order_ship_addr.setVisibility(View.VISIBLE);
            llayout_confirm_order_ship_addr_line.setVisibility(View.VISIBLE);
            updateShipAddress();
        }
    }

    /**
     * Without an address only the "add" prompt shows; with one, the name, full address and mobile
     * number replace it.
     */
    void updateShipAddress() {
        if (mCurSettlement.shipAddress == null) {
            tv_confirm_order_add_ship_addr.setVisibility(View.VISIBLE);
            llayout_confirm_order_ship_addr.setVisibility(View.GONE);
        } else {
            tv_confirm_order_add_ship_addr.setVisibility(View.GONE);
            llayout_confirm_order_ship_addr.setVisibility(View.VISIBLE);
            tv_ship_addr_name.setText(mCurSettlement.shipAddress.name);
            tv_ship_addr_info.setText(mCurSettlement.shipAddress.getFullAddress());
            tv_ship_addr_phone.setText(mCurSettlement.shipAddress.mobileNo);
        }
    }

    /**
     * Applies only when the cart item supports sending. The first form key, index 0, is chosen. An
     * empty key list falls back to the email form. The row becomes clickable, with an arrow, only
     * when there are at least two names; the list is stored in the row's tag for the click
     * handler.
     */
    void updateInsuranceForm() {
        if (mCurCartItem.isSupportSend()) {
            llayout_confirm_order_form.setVisibility(View.VISIBLE);
            line_confirm_order_form.setVisibility(View.VISIBLE);
            iv_confirm_order_form_arrow.setVisibility(View.INVISIBLE);

            KeyValueList<Byte, String> formNameList = mCurCartItem.getInsuranceFormNameList(mContext);
            if (formNameList != null) {
                curSelectFormIndex = 0;
                List<Byte> keys = formNameList.getKeys();
                if (keys != null && keys.size() > curSelectFormIndex) {
                    updateInsuranceType(keys.get(curSelectFormIndex));
                } else {
                    updateInsuranceType(CartItem.getEmailInsuranceValue());
                }
                List<String> names = formNameList.getValues();
                if (names != null && names.size() > 1) {
                    iv_confirm_order_form_arrow.setVisibility(View.VISIBLE);
                    llayout_confirm_order_form.setClickable(true);
                    llayout_confirm_order_form.setTag(formNameList);
                } else {
                    // With a single form there is nothing to choose, so any cached dialog is
                    // dropped and the row stops reacting to clicks.
                    mInsuranceFormDialog = null;
                    llayout_confirm_order_form.setClickable(false);
                }
            }
        } else {
            llayout_confirm_order_form.setVisibility(View.GONE);
            line_confirm_order_form.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the red envelope row with the count of usable envelopes, or 0 and a hidden discount
     * text when balances are not loaded yet.
     */
    void updatePayRedEnvelope(boolean isInit) {
        if (mCurSettlement.canPayByRedEnvelope()) {
            llayout_confirm_order_red.setVisibility(View.VISIBLE);
            line_confirm_order_red.setVisibility(View.VISIBLE);
            if (mCurSettlement.accountBalanceInfo != null) {
                tv_confirm_order_red_title.setText(getHtmlString(R.string.use_red_envelope, mCurSettlement.accountBalanceInfo.getCanUseRedEnvelopeCount()));
            } else {
                tv_confirm_order_red_title.setText(getHtmlString(R.string.use_red_envelope, 0));
                tv_confirm_order_red_price.setVisibility(View.INVISIBLE);
            }

            if (mCurSettlement.paymentCombinationVerificationResult != null) {
                // The server's best red envelope is applied only on the first load. Later
                // recomputes pass false, so an envelope the user picked is not overwritten.
                if (isInit) {
                    updatePayRedEnvelopePriceText(mCurSettlement.paymentCombinationVerificationResult.bestRedEnvelope);
                }
            }
        } else {
            llayout_confirm_order_red.setVisibility(View.GONE);
            line_confirm_order_red.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors updatePayBalanceView for gold bean, but uses a tighter cap. Zero or missing gold
     * bean disables the switch and forces the amount to 0. Otherwise the amount is min(cap,
     * available), and a cap of 0 or less deselects the switch.
     */
    void updatePayGoldBeanView(boolean toggSelectState) {
        if (mCurSettlement.canPayByGoldBean()) {
            llayout_confirm_order_gold.setVisibility(View.VISIBLE);
            AccountBalance goldBeanInfo = null;
            if (mCurSettlement.accountBalanceInfo != null) {
                goldBeanInfo = mCurSettlement.accountBalanceInfo.getGoldBeanInfo();
            }
            if (goldBeanInfo != null && goldBeanInfo.frozenAccountBalances != null && goldBeanInfo.frozenAccountBalances.size() > 0) {
                iv_confirm_order_gold_bean_unlock.setTag(goldBeanInfo.frozenAccountBalances);
                iv_confirm_order_gold_bean_unlock.setVisibility(View.VISIBLE);
            } else {
                iv_confirm_order_gold_bean_unlock.setVisibility(View.GONE);
            }
            // The switch is disabled as well as deselected, so it cannot be toggled on with
            // nothing to spend.
            if (goldBeanInfo == null || goldBeanInfo.getCnyAmount() <= 0) {
                mOrderPrice.mGoldBeanPrice = 0;
                iv_confirm_order_gold_bean.setSelected(false);
                iv_confirm_order_gold_bean.setEnabled(false);
                tv_confirm_order_gold_bean_title.setText(getHtmlString(R.string.can_use_gold_bean, StringUtil.formatTwoDecimals(0d)));
            } else {
                iv_confirm_order_gold_bean.setEnabled(true);
                if (toggSelectState)
                    iv_confirm_order_gold_bean.setSelected(!iv_confirm_order_gold_bean.isSelected());
                if (iv_confirm_order_gold_bean.isSelected()) {
                    // Example: premium 10000, red envelope 2000 with threshold 5000, balance 3000.
                    // The cap is 10000 - max(5000, 2000) - 3000 = 2000, so with 8000 available the
                    // gold bean amount is 2000.
                    mOrderPrice.mGoldBeanPrice = Math.min(mOrderPrice.getGlodBeanCanUseMax(), goldBeanInfo.getCnyAmount());
                    if (mOrderPrice.mGoldBeanPrice <= 0) {
                        mOrderPrice.mGoldBeanPrice = 0;
                        iv_confirm_order_gold_bean.setSelected(false);
                        // The explanation dialog appears only for a user's tap. Silent recomputes
                        // just clear the selection.
                        if (toggSelectState)
                            showNoClickDialog();
                    }
                } else {
                    mOrderPrice.mGoldBeanPrice = 0;
                }

                // The title shows what is available while nothing is used, and the amount actually
                // used otherwise.
                if (mOrderPrice.mGoldBeanPrice == 0) {
                    tv_confirm_order_gold_bean_title.setText(getHtmlString(R.string.can_use_gold_bean, StringUtil.formatTwoDecimals(goldBeanInfo.getCnyAmount() / 100d)));
                } else {
                    tv_confirm_order_gold_bean_title.setText(getHtmlString(R.string.has_used_gold_bean, StringUtil.formatTwoDecimals(mOrderPrice.mGoldBeanPrice / 100d)));
                }
            }
        } else {
            mOrderPrice.mGoldBeanPrice = 0;
            llayout_confirm_order_gold.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the balance switch and its row. Zero or missing balance disables it. When selected,
     * the amount is min(cap, available), where the cap is the total including shipping minus red
     * envelope and gold bean. A cap of 0 or less clears the selection.
     */
    void updatePayBalanceView(boolean toggSelectState) {
        if (mCurSettlement.canPayByBalance()) {
            llayout_confirm_order_balance.setVisibility(View.VISIBLE);
            line_confirm_order_balance.setVisibility(View.VISIBLE);
            AccountBalance balanceInfo = null;
            if (mCurSettlement.accountBalanceInfo != null) {
                balanceInfo = mCurSettlement.accountBalanceInfo.geBalanceInfo();
            }
            if (balanceInfo != null && balanceInfo.frozenAccountBalances != null && balanceInfo.frozenAccountBalances.size() > 0) {
                iv_confirm_order_balance_unlock.setTag(balanceInfo.frozenAccountBalances);
                iv_confirm_order_balance_unlock.setVisibility(View.VISIBLE);
            } else {
                iv_confirm_order_balance_unlock.setVisibility(View.GONE);
            }
            if (balanceInfo == null || balanceInfo.getCnyAmount() <= 0) {
                mOrderPrice.mCurBalancePrice = 0;
                iv_confirm_order_balance.setSelected(false);
                iv_confirm_order_balance.setEnabled(false);
                tv_confirm_order_balance_title.setText(getHtmlString(R.string.can_use_balance, StringUtil.formatTwoDecimals(0d)));
            } else {
                iv_confirm_order_balance.setEnabled(true);
                if (toggSelectState)
                    iv_confirm_order_balance.setSelected(!iv_confirm_order_balance.isSelected());
                if (iv_confirm_order_balance.isSelected()) {
                    // Example: premium 10000, ship 1000, red envelope 2000, gold bean 0. The cap
                    // is 11000 - 2000 - 0 = 9000, so with 20000 available the balance pays 9000
                    // and the gold bean cap in the same pass becomes negative.
                    mOrderPrice.mCurBalancePrice = Math.min(mOrderPrice.getBalanceCanUseMax(), balanceInfo.getCnyAmount());
                    if (mOrderPrice.mCurBalancePrice <= 0) {
                        mOrderPrice.mCurBalancePrice = 0;
                        iv_confirm_order_balance.setSelected(false);
                        // As with gold bean, the dialog is shown only when the user's own tap
                        // could not be honoured.
                        if (toggSelectState)
                            showNoClickDialog();
                    }
                } else {
                    mOrderPrice.mCurBalancePrice = 0;
                }

                if (mOrderPrice.mCurBalancePrice == 0) {
                    tv_confirm_order_balance_title.setText(getHtmlString(R.string.can_use_balance, StringUtil.formatTwoDecimals(balanceInfo.getCnyAmount() / 100d)));
                } else {
                    tv_confirm_order_balance_title.setText(getHtmlString(R.string.has_used_balance, StringUtil.formatTwoDecimals(mOrderPrice.mCurBalancePrice / 100d)));
                }
            }
        } else {
            mOrderPrice.mCurBalancePrice = 0;
            llayout_confirm_order_balance.setVisibility(View.GONE);
            line_confirm_order_balance.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the envelope in OrderPrice, which caps its value at premium after discount. A
     * positive value is shown as a negative price; a null envelope or a zero value hides the text.
     */
    void updatePayRedEnvelopePriceText(RedEnvelope bestRedEnvelope) {
        mOrderPrice.setCurRedEnvelope(bestRedEnvelope);
        if (mOrderPrice.mCurRedEnvelopePrice > 0) {
            tv_confirm_order_red_price.setVisibility(View.VISIBLE);
            tv_confirm_order_red_price.setText("-" + getString(R.string.pro_list_price_1, StringUtil.formatTwoDecimals(mOrderPrice.mCurRedEnvelopePrice / 100d)));
        } else {
            tv_confirm_order_red_price.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Formats the string resource with the arguments, then parses it as HTML so the markup in
     * those strings renders.
     */
    CharSequence getHtmlString(@StringRes int strId, Object... args) {
        return Html.fromHtml(getString(strId, args));
    }

    /**
     * Copies the premium and count into OrderPrice before any price is computed. The views show
     * product and plan name, premium, insured person and count.
     */
    void updateProInfoView() {
        if (mCurCartItem != null) {
            mOrderPrice.premium = mCurCartItem.premium;
            mOrderPrice.totalNum = mCurCartItem.totalNum;

            tv_confirm_pro_name.setText(mCurCartItem.productName + " " + mCurCartItem.productPlanName);
            price_view_insurance.setPrice(mOrderPrice.premium);
            tv_confirm_order_insurance_person.setText(getString(R.string.insurance_person_1, mCurCartItem.getInsurantName(mContext)));
            tv_confirm_order_insurance_count.setText(getString(R.string.insurance_buy_count, mOrderPrice.totalNum));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llayout_confirm_order_info:
                mobClickEvent("QRDDY_CKTBXQ");
                DraderaClickEvent("QRDDY_CKTBXQ");
                // Opens the policy detail screen with this item's insure number and a flag marking
                // it as opened from order confirmation.
                putExtra("intent_data", String.valueOf(mCurCartItem.insureNum));
                putExtra("confirm_order", true);
                startActivity(ACT_MyInsDetail.class, SlideAnim.RIGHT_IN);
                break;
            case R.id.llayout_confirm_order_form:
                //有保单纸质形式
                showInsuranceFormDialog((KeyValueList<Byte, String>) v.getTag());
                break;
            case R.id.iv_confirm_order_form_question:
                showQuestionDialog(getString(R.string.ship_price_desc_title), getString(R.string.ship_price_desc));
                break;
            case R.id.tv_confirm_order_add_ship_addr:
            case R.id.llayout_confirm_order_ship_addr:
                // The current address, possibly null, is passed so the address screen can prefill
                // it. The result returns through onActivityResult.
                putExtra("intent_data", mCurSettlement.shipAddress);
                startActivityForResult(ACT_AddShipAddress.class, ADD_ADDRESS_CODE, SlideAnim.RIGHT_IN);
                break;
            case R.id.iv_confirm_order_gold_bean_question:
                showQuestionDialog(getString(R.string.gold_price_desc_title), getString(R.string.gold_price_desc));
                break;
            case R.id.iv_confirm_order_gold_bean_unlock:
            case R.id.iv_confirm_order_balance_unlock:
                // Both unlock icons share this case because each carries its own frozen balance
                // list in its tag.
                List<FrozenAccountBalance> frozenAccountBalances = (List<FrozenAccountBalance>) v.getTag();
                showUnlockGoldOrBalance(frozenAccountBalances);
                break;
            case R.id.iv_confirm_order_gold_bean:
                // Only the gold bean row and the final price are recomputed here; the balance
                // amount keeps its current value.
                updatePayGoldBeanView(true);
                updateFinallyPrice();
                break;
            case R.id.llayout_confirm_order_red:
                // The chooser opens only once balances are loaded, because the envelope list comes
                // from them.
                if (mCurSettlement.accountBalanceInfo != null) {
                    showRedEnvelopeChoice(mCurSettlement.accountBalanceInfo.getAllRedEnvelope());
                }
                break;
            case R.id.iv_confirm_order_balance:
                //余额
                updatePayBalanceView(true);
                updateFinallyPrice();
                break;
            case R.id.tv_sure:
                mobClickEvent("QRDDY_TJDD");
                DraderaClickEvent("QRDDY_TJDD");
                submitOrder();
                break;
        }
    }

    /**
     * The dialog is built once, and its listener keeps the form list passed at that time. Each
     * show restores the current index. A choice updates the form and ship price, then reruns all
     * payment amounts without reapplying the best envelope.
     */
    void showInsuranceFormDialog(final KeyValueList<Byte, String> formNameList) {
        if (mInsuranceFormDialog == null) {
            mInsuranceFormDialog = new SingleChoiceNewDialog(mContext);
            mInsuranceFormDialog.setTitleName(getString(R.string.insurance_form));
            mInsuranceFormDialog.setItems(formNameList.getValues(), null);
            mInsuranceFormDialog.setListener(new GeneBaseDialog.OkClickListener<Integer>() {
                @Override
                public void onOkClickListener(Integer integer) {
                    mInsuranceFormDialog.dismiss();
                    curSelectFormIndex = integer;
                    updateInsuranceType(formNameList.getKeys().get(curSelectFormIndex));
                    updateForPriceChange(false);
                }
            });
        }

        mInsuranceFormDialog.setSelectedIndex(curSelectFormIndex);

        if (!mInsuranceFormDialog.isShowing()) {
            mInsuranceFormDialog.show();
        }
    }

    /**
     * Explains why a deduction could not be applied, using the pay_amount_is_bigger text.
     */
    void showNoClickDialog() {
        if (mNotUseDialog == null) {
            mNotUseDialog = SimpleDialog.create(mContext, getString(R.string.instrution),
                    getString(R.string.pay_amount_is_bigger),
                    getString(R.string.i_know),
                    new HzBaseDialog.OnlyButtonListener() {

                        @Override
                        public void onClick(HzBaseDialog hzBaseDialog) {
                            mNotUseDialog.dismiss();
                        }
                    });
        }

        if (!mNotUseDialog.isShowing()) {
            mNotUseDialog.show();
        }
    }

    /**
     * One dialog is reused for every help icon; the title and content are replaced before each
     * show.
     */
    private void showQuestionDialog(String title, String content) {
        if (questionDialog == null) {
            questionDialog = new TextBaseDialog(mContext);
        }
        questionDialog.setTitle(title);
        questionDialog.setContent(content);
        if (!questionDialog.isShowing()) {
            questionDialog.show();
        }
    }

    /**
     * Fills the gateway dialog with the order number, payment type, user and the same totals as
     * the submitted order. Its close action returns to the main tab, clearing activities above it,
     * and then opens the order detail for this order.
     */
    void showDraderaPayDialog(final String orderNum, int paymentType) {
        if (mDraderaPayDialog == null) {
            mDraderaPayDialog = new DraderaPayDialog(mContext);
        }
        mDraderaPayDialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ACT_DraderaMainTabNew.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                putExtra("order_num", orderNum);
                startActivity(ACT_OrderDetail.class);
            }

        });

        GatewayPaymentCreate gatewayPaymentCreate = new GatewayPaymentCreate();
        gatewayPaymentCreate.orderNum = orderNum;
        gatewayPaymentCreate.paymentType = paymentType;
        gatewayPaymentCreate.user = getOrderUser();
        gatewayPaymentCreate.setTotalBuyPrice(mOrderPrice.getAllPremium());
        gatewayPaymentCreate.setTotalDiscount(mOrderPrice.mCurTotalDiscount);
        gatewayPaymentCreate.setTotalPayable(mOrderPrice.getFinallyPrice());

        mDraderaPayDialog.setPaymentCreate(gatewayPaymentCreate);

        if (!mDraderaPayDialog.isShowing()) {
            mDraderaPayDialog.show();
        }
    }

    /**
     * Only a successful address result is used: the returned ShipAddress replaces the settlement's
     * address and the address views refresh. Cancelling keeps the old address.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADD_ADDRESS_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    mCurSettlement.shipAddress = (ShipAddress) data.getSerializableExtra("intent_data");
                    updateShipAddress();
                }
                break;
        }
    }

    /**
     * The dialog and its listeners are created once. The order amount and the list, with the
     * current envelope marked, are refreshed on every show. Picking an envelope recomputes all
     * payment amounts, and a balance change reloads balances from the server.
     */
    public void showRedEnvelopeChoice(List<RedEnvelope> redEnvelopeList) {
        if (mRedEnvelopeChoiceDialog == null) {
            mRedEnvelopeChoiceDialog = new RedEnvelopeChoiceDialog(mContext);
            mRedEnvelopeChoiceDialog.setOnTabClickListener(new RedEnvelopeChoiceDialog.RedEnvelopeSelectListener() {
                @Override
                public void onRedEnvelopeSelect(RedEnvelope redEnvelope) {
                    updatePayRedEnvelopePriceText(redEnvelope);
                    updateForPriceChange(false);
                }
            });
            mRedEnvelopeChoiceDialog.setBalanceListener(new GoldBeanUnlockDialog.AccountBalanceChangeListener() {
                @Override
                public void onAccountBalanceChanger(boolean success) {
                    getAccountBalanceInfo();
                }
            });
        }
        mRedEnvelopeChoiceDialog.setOrderAmount(mOrderPrice.getAllPremium());
        mRedEnvelopeChoiceDialog.setItems(redEnvelopeList, mOrderPrice.mCurRedEnvelope);

        if (!mRedEnvelopeChoiceDialog.isShowing()) {
            mRedEnvelopeChoiceDialog.show();
        }
    }

    /**
     * The dialog is created once and its list replaced on each show. A balance change reloads
     * balances so the gold bean and balance rows reflect the unlocked amounts.
     */
    public void showUnlockGoldOrBalance(List<FrozenAccountBalance> balanceList) {
        if (mGoldBeanUnlockDialog == null) {
            mGoldBeanUnlockDialog = new GoldBeanUnlockDialog(mContext);
            mGoldBeanUnlockDialog.setOnTabClickListener(new GoldBeanUnlockDialog.AccountBalanceChangeListener() {
                @Override
                public void onAccountBalanceChanger(boolean success) {
                    getAccountBalanceInfo();
                }
            });
        }
        mGoldBeanUnlockDialog.setBalanceList(balanceList);

        if (!mGoldBeanUnlockDialog.isShowing()) {
            mGoldBeanUnlockDialog.show();
        }
    }

    /**
     * A new User is built from the context on each call; the order and the gateway payment each
     * get their own instance.
     */
    public User getOrderUser() {
        User user = new User(mContext);

        return user;
    }

    /**
     * Builds the order from OrderPrice as it stands. Totals are premium after discount and the
     * final payable amount. The payable part goes either to bank withholding or, when above 0, to
     * the payment gateway. Gold bean, balance and red envelope each add a payment item. The
     * request is sent only after the paper check passes.
     */
    public void submitOrder() {
        OrderCreate orderCreate = new OrderCreate();
        orderCreate.setTotalBuyPrice(mOrderPrice.getAllPremium());
        orderCreate.setTotalDiscount(mOrderPrice.mCurTotalDiscount);

        orderCreate.setTotalPayable(mOrderPrice.getFinallyPrice());

        // Bank withholding always gets an item, even when the payable amount is 0. The gateway
        // item is added only for a positive amount.
        if (PaymentType.BANK_WITHHOLDING.getValue() == mCurSettlement.getPaymentType()) {
            orderCreate.bankWitholdingPaymentInfo = new BankWitholdingPaymentItemInfo();
            orderCreate.bankWitholdingPaymentInfo.setAmount(mOrderPrice.getFinallyPrice());
        } else {
            if (mOrderPrice.getFinallyPrice() > 0) {
                orderCreate.gatewayPaymentItemInfo = new GatewayPaymentItemInfo();
                orderCreate.gatewayPaymentItemInfo.paymentGatewayId = Currency.GATEWAY_PAYMENT.getVaule();
                orderCreate.gatewayPaymentItemInfo.setAmount(mOrderPrice.getFinallyPrice());
            }
        }

        InsurancePaymentInfo insurancePaymentInfo = new InsurancePaymentInfo();
        insurancePaymentInfo.premium = mOrderPrice.getAllPremium();
        insurancePaymentInfo.insuranceNum = mCurCartItem.insureNum;
        // The need for paper is taken from the screen state, so it matches the form chosen in
        // updateInsuranceType.
        boolean needPaper = flayout_confirm_order_ship_addr.getVisibility() == View.VISIBLE;

        if (needPaper) {
            orderCreate.setExpressFee(mOrderPrice.mCurShipPrice);
            // A paper policy without an address stops here with a toast, before any request is
            // sent.
            if (mCurSettlement.shipAddress == null) {
                showToast("请添加寄送地址");
                return;
            }
            orderCreate.shipAddress = mCurSettlement.shipAddress;
            insurancePaymentInfo.needPaper = true;
        } else {
            orderCreate.setExpressFee(0);
            insurancePaymentInfo.needPaper = false;
        }

        orderCreate.insurancePaymentInfos = new ArrayList<InsurancePaymentInfo>();
        orderCreate.insurancePaymentInfos.add(insurancePaymentInfo);
        orderCreate.paymentItemInfos = new ArrayList<PaymentItemInfo>();
        if (mOrderPrice.mGoldBeanPrice > 0) {
            PaymentItemInfo paymentItemInfo = new PaymentItemInfo();
            paymentItemInfo.setAmount(mOrderPrice.mGoldBeanPrice);
            paymentItemInfo.currencyId = Currency.GOLDEN_BEAN.getVaule();
            orderCreate.paymentItemInfos.add(paymentItemInfo);
        }

        if (mOrderPrice.mCurBalancePrice > 0) {
            PaymentItemInfo paymentItemInfo = new PaymentItemInfo();
            paymentItemInfo.setAmount(mOrderPrice.mCurBalancePrice);
            paymentItemInfo.currencyId = Currency.BALANCE.getVaule();
            orderCreate.paymentItemInfos.add(paymentItemInfo);
        }

        // The red envelope item records the voucher number and the envelope's own amount as
        // returned by getAmount.
        if (mOrderPrice.mCurRedEnvelope != null) {
            PaymentItemInfo paymentItemInfo = new PaymentItemInfo();
            paymentItemInfo.voucherNum = mOrderPrice.mCurRedEnvelope.voucherSerialNo;
            paymentItemInfo.currencyId = Currency.RED_ENVELOPE.getVaule();
            paymentItemInfo.setAmount(mOrderPrice.mCurRedEnvelope.getAmount());
            orderCreate.paymentItemInfos.add(paymentItemInfo);
        }
        orderCreate.user = getOrderUser();

        UserApi.getInstance(mContext).createPayment(new ApiCallback() {
            @Override
            public void onPreExecute(String s) {
                toShowProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean bean) {
                OrderCreateResult orderCreateResult = JsonUtil.fromJson3(bean.getData(), OrderCreateResult.class);
                // A result that is unparseable or not successful shows the server's error message,
                // or a generic failure text when nothing was parsed, and stays on this screen.
                if (orderCreateResult == null || !orderCreateResult.isSuccess()) {
                    String errorMsg = "提交失败";
                    if (orderCreateResult != null) {
                        errorMsg = orderCreateResult.getErrorMsg();
                    }
                    showToast(errorMsg);
                    return;
                }

                // Payment types that need the gateway open the pay dialog. All others are treated
                // as settled and go straight to the success page.
                if (PaymentType.isToGatewayPay(orderCreateResult.paymentType)) {
                    showDraderaPayDialog(orderCreateResult.orderNum, orderCreateResult.paymentType);
                } else {
                    toPaySuccessPage(orderCreateResult.orderNum, orderCreateResult.paymentType);
                }
            }

            @Override
            public void onFailed(ResponseBean bean) {
                showToast(bean.getMsg());
            }

            @Override
            public void onAsyncParse(ResponseBean bean) {
            }

            @Override
            public void onFinished(ResponseBean bean) {
                toCloseProgressMsg();
            }
        }, orderCreate);
    }

    /**
     * Passes the order number and payment type to the success screen as extras.
     */
    void toPaySuccessPage(String orderNum, int paymentType) {
        putExtra("intent_data", orderNum);
        putExtra("intent_data2", paymentType);

        startActivity(ACT_PaySuccess.class, SlideAnim.RIGHT_IN);
    }

    /**
     * Keeps all amounts in hundredths and derives the totals and caps from them. The caps read the
     * current values of the other deductions, so results depend on the order in which the update
     * methods set them.
     */
    class OrderPrice {
        int totalNum;
        long premium;
        //运费
        long mCurShipPrice = 0;
        //使用金豆
        long mGoldBeanPrice = 0;
        //实际红包
        long mCurRedEnvelopePrice = 0;
        /**
         * The chosen envelope's threshold amount. The gold bean cap reserves the larger of this
         * and the envelope's value.
         */
        long getmCurRedEnvelopeNeedPrice = 0;
        //实际余额
        long mCurBalancePrice = 0;
        //选中的红包
        RedEnvelope mCurRedEnvelope;
        /**
         * Subtracted from premium in getAllPremium, and sent as the total discount with the order
         * and the gateway payment.
         */
        public long mCurTotalDiscount = 0;

        public long getAllPremium() {
            return premium - mCurTotalDiscount;
        }

        /**
         * The envelope's value is capped at premium after discount; for example, amount 3000 on
         * premium 2000 gives 2000. Null clears both the value and the threshold.
         */
        public void setCurRedEnvelope(RedEnvelope redEnvelope) {
            mCurRedEnvelope = redEnvelope;
            if (redEnvelope != null) {
                mCurRedEnvelopePrice = Math.min(getRedEnvelopeCanUseMax(), redEnvelope.getAmount());
                getmCurRedEnvelopeNeedPrice = redEnvelope.getThresholdAmount();
            } else {
                getmCurRedEnvelopeNeedPrice = 0;
                mCurRedEnvelopePrice = 0;
            }
        }

        public void setCurShipPrice(long curShipPrice) {
            this.mCurShipPrice = curShipPrice;
        }

        /**
         * Premium after discount plus the ship price, which is 0 for the email form.
         */
        public long getTotalBuyPrice() {
            return getAllPremium() + mCurShipPrice;
        }

        /**
         * Leaves out shipping and reserves the larger of the red envelope threshold and its value.
         * Example: premium 10000, threshold 5000, envelope 2000, balance 1000 gives 10000 - 5000 -
         * 1000 = 4000.
         */
        public long getGlodBeanCanUseMax() {
            return getAllPremium()
                    - Math.max(getmCurRedEnvelopeNeedPrice, mCurRedEnvelopePrice)
                    - mCurBalancePrice;
        }

        /**
         * Includes shipping, unlike the gold bean cap. Example: premium 10000, ship 1000, envelope
         * 2000, gold bean 500 gives 8500.
         */
        public long getBalanceCanUseMax() {
            return getTotalBuyPrice() - mCurRedEnvelopePrice - mGoldBeanPrice;
        }

        public long getRedEnvelopeCanUseMax() {
            return getAllPremium();
        }

        /**
         * The amount left after all deductions. Example: 11000 total, gold bean 0, envelope 2000
         * and balance 9000 gives 0, which submitOrder treats as needing no gateway item.
         */
        public long getFinallyPrice() {
            long price = getTotalBuyPrice() - mGoldBeanPrice - mCurRedEnvelopePrice - mCurBalancePrice;

            return price;
        }
    }
}
