/*
 * Shows the details of one insurance order, loaded by the user id from the session and the order
 * number passed in the launching intent. `getOrderDetailByOrderNum` fetches the order once in
 * `init`. A successful parse fills `mAppOderDetailBean` and then drives `initOrderList`, which
 * builds a header plus one row per insurance item, and `initView`, which fills the price breakdown
 * and the pay button. Tapping a row opens that policy's details. Tapping pay, for an order in
 * status 1, opens either the payment dialog or, when the first item is flagged old, a dialog that
 * offers to buy the product again.
 */
package com.dradera.mobile.IKjkbx.act;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.AppOderDetailBean;
import com.dradera.mobile.IKjkbx.bean.InsuranceInfoState;
import com.dradera.mobile.IKjkbx.bean.OrderStatus;
import com.dradera.mobile.IKjkbx.bean.pay.GatewayPaymentCreate;
import com.dradera.mobile.IKjkbx.bean.pay.User;
import com.dradera.mobile.IKjkbx.dialog.HzBaseDialog;
import com.dradera.mobile.IKjkbx.dialog.DraderaPayDialog;
import com.dradera.mobile.IKjkbx.dialog.SimpleDialog;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.InsuranceInfoRps;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.image.ImageLoader;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.StringUtil;

public class ACT_OrderDetail extends BaseActivity {

    /**
     * Set only by the detail request's success callback; `initOrderList`, `initView` and both
     * dialogs read it after that.
     */
    AppOderDetailBean mAppOderDetailBean;

    @ViewInject(R.id.ll_order_list_detail)
    LinearLayout ll_order_list_detail;
    @ViewInject(R.id.tv_pay_all_insurance_charge)
    TextView tv_pay_all_insurance_charge;
    @ViewInject(R.id.tv_order_pay_money)
    TextView tv_order_pay_money;
    @ViewInject(R.id.ll_order_pay_freight_charge)
    LinearLayout ll_order_pay_freight_charge;
    @ViewInject(R.id.tv_order_pay_freight_charge)
    TextView tv_order_pay_freight_charge;
    @ViewInject(R.id.ll_order_pay_gold_bean)
    LinearLayout ll_order_pay_gold_bean;
    @ViewInject(R.id.tv_gold_bean_cost)
    TextView tv_gold_bean_cost;
    @ViewInject(R.id.ll_order_pay_red_package)
    LinearLayout ll_order_pay_red_package;
    @ViewInject(R.id.tv_order_pay_red_package)
    TextView tv_order_pay_red_package;
    @ViewInject(R.id.ll_order_pay_balance)
    LinearLayout ll_order_pay_balance;
    @ViewInject(R.id.tv_order_pay_balance)
    TextView tv_order_pay_balance;
    @ViewInject(R.id.tv_pay_now)
    TextView tv_pay_now;
    @ViewInject(R.id.tv_payment_instruction)
    TextView tv_payment_instruction;

    /**
     * Order number taken from the "order_num" intent extra; it is sent to the detail request and
     * reused as the payment's order number.
     */
    String OrderNum;
    int UserId;

    @Override
    protected int getLayoutId() {
        return R.layout.act_order_detail;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(getString(R.string.order_detail));
        // The user id must be read before `getOrderDetailByOrderNum`, because that call passes
        // `UserId` and `OrderNum` to the request.
        UserId = UserSession.getInstance(mContext).getUserId();
        OrderNum = getIntent().getStringExtra("order_num");
        getOrderDetailByOrderNum();
    }

    public void getOrderDetailByOrderNum() {
        UserApi.getInstance(mContext).getOrderDetailByOrderNum(new ApiCallback() {
            @Override
            public void onSuccess(ResponseBean result) {
                // A null parse result is treated like a failure and only shows the server message,
                // so the screen keeps its unfilled layout.
                mAppOderDetailBean = JsonUtil.fromJson3(result.getData(), AppOderDetailBean.class);
                if (mAppOderDetailBean != null) {
                    // The item list is built before the totals, and both read the bean that was
                    // just assigned.
                    initOrderList();
                    initView();
                } else {
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onFailed(ResponseBean result) {
                showToast(result.getMsg());
            }

            @Override
            public void onPreExecute(String taskName) {
                toShowProgressMsg();
            }

            @Override
            public void onFinished(ResponseBean result) {
                toCloseProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean result) {

            }
        }, UserId, OrderNum);
    }

    /**
     * Fills one inflated row from an insurance item; the view must come from
     * `item_insure_list_for_order`, since each child is looked up by id in that layout.
     */
    public void initInsureWidget(View view, InsuranceInfoRps item) {
        // name
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        tvName.setText(item.productPlatformName + " " + item.planPlatformName);
        // logo
        ImageView ivCompanyLogo = (ImageView) view.findViewById(R.id.iv_company_logo);
        ImageLoader.getInstance().display(ivCompanyLogo, item.companyLogo, R.drawable.pd_non, R.drawable.pd_non);
        // person

        TextView tvInsurancePerson = (TextView) view.findViewById(R.id.tv_insurance_person);
        // With no names the person text is left as inflated; with three names A, B, C it reads
        // "A等3人", meaning A and 3 people in total.
        if (item.names != null && item.names.size() > 0) {
            String name = item.names.get(0);
            int size = item.names.size();
            if (size > 1) {
                name = name + "等" + size + "人";
            }
            tvInsurancePerson.setText(name);
        }
        // period
        TextView tvInsurancePeriod = (TextView) view.findViewById(R.id.tv_insurance_period);
        tvInsurancePeriod.setText(item.deallineText);
        // slip
        TextView tvInsuranceSlip = (TextView) view.findViewById(R.id.tv_insurance_slip);
        tvInsuranceSlip.setText(item.insureNum + "");
        // price
        TextView tvInsurancePrice = (TextView) view.findViewById(R.id.tv_insurance_price);
        // `totalBuyPrice` is held in cents and divided by 100 before formatting, so 12345 becomes
        // 123.45.
        tvInsurancePrice.setText("￥" + StringUtil.formatTwoDecimals((double) item.totalBuyPrice / 100));
        // --------------------  status
        ImageView ivInsuraceStatus = (ImageView) view.findViewById(R.id.iv_insurace_status);
        // `getPicIdByValue` returning 0 means the state has no icon, so the image is hidden rather
        // than left showing an older resource.
        int ResId = InsuranceInfoState.getPicIdByValue(item.state);
        if (ResId == 0) {
            ivInsuraceStatus.setVisibility(View.GONE);
        } else {
            ivInsuraceStatus.setVisibility(View.VISIBLE);
            ivInsuraceStatus.setImageResource(ResId);
        }
    }

    public void initOrderList() {
        // When there are no insurance items, nothing is rebuilt, including the order number, date
        // and status header.
        if (mAppOderDetailBean == null || mAppOderDetailBean.insuranceInfos == null || mAppOderDetailBean.insuranceInfos.size() < 1) {
            return;
        }
        // Clearing first keeps a repeated call from stacking duplicate headers and rows.
        ll_order_list_detail.removeAllViews();
        View toTitleView = LayoutInflater.from(mContext).inflate(R.layout.item_act_order_detail_title, null);
        ll_order_list_detail.addView(toTitleView);
        TextView ivOrderDetailLogo = (TextView) toTitleView.findViewById(R.id.tv_order_number);
        TextView tvOrderMannavgerDate = (TextView) toTitleView.findViewById(R.id.tv_order_manager_date);
        TextView tvOrderMannavgerStatus = (TextView) toTitleView.findViewById(R.id.tv_order_manager_status);
        LinearLayout llaytInsure = (LinearLayout) toTitleView.findViewById(R.id.llayout_order_manage_insure);
        // Number and date rows are hidden when their values are null, so no label is shown with an
        // empty argument.
        if (mAppOderDetailBean.orderNum != null) {
            ivOrderDetailLogo.setText(getString(R.string.order_pay_order_num, mAppOderDetailBean.orderNum));
            ivOrderDetailLogo.setVisibility(View.VISIBLE);
        } else {
            ivOrderDetailLogo.setVisibility(View.GONE);
        }
        if (mAppOderDetailBean.createTime != null) {
            tvOrderMannavgerDate.setText(getString(R.string.order_manager_create_date, mAppOderDetailBean.createTime));
            tvOrderMannavgerDate.setVisibility(View.VISIBLE);
        } else {
            tvOrderMannavgerDate.setVisibility(View.GONE);
        }
        tvOrderMannavgerStatus.setText(OrderStatus.getNameByValue(mAppOderDetailBean.status));
        llaytInsure.removeAllViews();
        View itemView;
        // Each pass inflates a row, adds it, fills it and attaches its click handler; the footer
        // is added straight after the last row.
        for (int i = 0; i < mAppOderDetailBean.insuranceInfos.size(); i++) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_insure_list_for_order, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only rows after the first get the 10px top gap, because the child count is still 0
            // when the first row is added.
            if (llaytInsure.getChildCount() > 0) {
                params.setMargins(0, mContext.getResources().getDimensionPixelOffset(R.dimen.space_10_px), 0, 0);
            }
            llaytInsure.addView(itemView, params);
            // On the last index the total footer goes in after that row, showing the item count;
            // for 3 items it is added once, after the third row.
            if (i == mAppOderDetailBean.insuranceInfos.size() - 1) {
                View toitalView = LayoutInflater.from(mContext).inflate(R.layout.order_detail_total_insure, null);
                llaytInsure.addView(toitalView);
                TextView tv_total = (TextView) toitalView.findViewById(R.id.tv_total);
                tv_total.setText(getString(R.string.order_total_insurance, mAppOderDetailBean.insuranceInfos.size()));
            }
            // Declared final so each click listener captures its own item rather than the loop
            // variable.
            final InsuranceInfoRps item = mAppOderDetailBean.insuranceInfos.get(i);
            initInsureWidget(itemView, item);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The policy screen receives the item's `insureNum` as a string under
                    // "intent_data".
                    putExtra("intent_data", String.valueOf(item.insureNum));
                    startActivity(ACT_MyInsDetail.class, SlideAnim.RIGHT_IN);
                    DraderaClickEvent("DDXQ_WDBDXQ");
                    mobClickEvent("DDXQ_WDBDXQ");
                }
            });
        }
    }

    /**
     * Fills the payment breakdown; it expects a non-null `mAppOderDetailBean`, because its caller
     * only runs it after a successful parse.
     */
    public void initView() {
        if (mAppOderDetailBean.lastPaymentDay != null) {
            tv_payment_instruction.setText(getString(R.string.order_pay_instruction, mAppOderDetailBean.lastPaymentDay));
            tv_payment_instruction.setVisibility(View.VISIBLE);
        } else {
            tv_payment_instruction.setVisibility(View.GONE);
        }

        // All amounts in the bean are cents, and each is divided by 100 before formatting; a
        // `totalBuyPrice` of 5000 shows as ¥50.00.
        String totolCharge = StringUtil.formatTwoDecimals((double) mAppOderDetailBean.totalBuyPrice / 100);
        tv_pay_all_insurance_charge.setText("¥" + totolCharge);
        // Each optional row shows only when its amount is non-null and non-zero; the null check
        // comes first so the boxed value is not unboxed when null.
        if (mAppOderDetailBean.expressFeeAmount != null && mAppOderDetailBean.expressFeeAmount != 0) {
            ll_order_pay_freight_charge.setVisibility(View.VISIBLE);
            String expressFee = StringUtil.formatTwoDecimals((double) mAppOderDetailBean.expressFeeAmount / 100);
            tv_order_pay_freight_charge.setText("¥" + expressFee);
        } else {
            ll_order_pay_freight_charge.setVisibility(View.GONE);
        }
        if (mAppOderDetailBean.goldenBeanPayAmount != null && mAppOderDetailBean.goldenBeanPayAmount != 0) {
            ll_order_pay_gold_bean.setVisibility(View.VISIBLE);
            String goldenBeanPayAmount = StringUtil.formatTwoDecimals((double) mAppOderDetailBean.goldenBeanPayAmount / 100);
            // Gold beans, red envelopes and balance are deductions, so they are shown with a
            // leading minus sign.
            tv_gold_bean_cost.setText("-¥" + goldenBeanPayAmount);
        } else {
            ll_order_pay_gold_bean.setVisibility(View.GONE);
        }
        if (mAppOderDetailBean.redEnvelopePayAmount != null && mAppOderDetailBean.redEnvelopePayAmount != 0) {
            ll_order_pay_red_package.setVisibility(View.VISIBLE);
            String redEnvelopePayAmount = StringUtil.formatTwoDecimals((double) mAppOderDetailBean.redEnvelopePayAmount / 100);
            tv_order_pay_red_package.setText("-¥" + redEnvelopePayAmount);
        } else {
            ll_order_pay_red_package.setVisibility(View.GONE);
        }
        if (mAppOderDetailBean.balancePayAmount != null && mAppOderDetailBean.balancePayAmount != 0) {
            ll_order_pay_balance.setVisibility(View.VISIBLE);
            String balancePayAmount = StringUtil.formatTwoDecimals((double) mAppOderDetailBean.balancePayAmount / 100);
            tv_order_pay_balance.setText("-¥" + balancePayAmount);
        } else {
            ll_order_pay_balance.setVisibility(View.GONE);
        }
        String totalPayableAmount = StringUtil.formatTwoDecimals((double) mAppOderDetailBean.totalPayableAmount / 100);
        tv_order_pay_money.setText("¥" + totalPayableAmount);

        // Status 1 shows the pay button and forces the instruction visible whatever the
        // `lastPaymentDay` check chose; every other status hides both.
        if (mAppOderDetailBean.status == 1) {
            //  显示“立即支付”
            tv_pay_now.setVisibility(View.VISIBLE);
            tv_payment_instruction.setVisibility(View.VISIBLE);
            // Only the first insurance item decides whether the order counts as old; with no items
            // nothing opens, but the click events are still logged.
            tv_pay_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //  是否是旧订单
                    if (mAppOderDetailBean != null && mAppOderDetailBean.insuranceInfos != null && mAppOderDetailBean.insuranceInfos.size() > 0) {
                        InsuranceInfoRps insuranceInfos = mAppOderDetailBean.insuranceInfos.get(0);
                        if (insuranceInfos.isOld) {
                            showOldOrderDialog(insuranceInfos);
                        } else {
                            showDraderaPayDialog();
                        }
                    }
                    DraderaClickEvent("DDXQ_WDDDZF");
                    mobClickEvent("DDXQ_WDDDZF");
                }
            });
        } else {
            tv_pay_now.setVisibility(View.GONE);
            tv_payment_instruction.setVisibility(View.GONE);
        }

    }

    DraderaPayDialog mDraderaPayDialog;

    /**
     * The dialog is created once and reused, while a fresh payment request is built on every tap
     * so it carries the current bean's totals.
     */
    void showDraderaPayDialog() {
        if (mDraderaPayDialog == null)
            mDraderaPayDialog = new DraderaPayDialog(mContext);
        GatewayPaymentCreate paymentCreate = new GatewayPaymentCreate();
        paymentCreate.paymentType = mAppOderDetailBean.getPaymentType();
        // Uses the order number from the intent, not the `orderNum` parsed into the bean.
        paymentCreate.orderNum = OrderNum;
        paymentCreate.user = new User(mContext);
        paymentCreate.setTotalBuyPrice(mAppOderDetailBean.totalBuyPrice);
        paymentCreate.setTotalDiscount(mAppOderDetailBean.totalDiscount);
        paymentCreate.setTotalPayable(mAppOderDetailBean.totalPayableAmount);
        mDraderaPayDialog.setPaymentCreate(paymentCreate);
        // The `isShowing` check keeps repeated taps from calling `show` on a dialog that is
        // already open.
        if (!mDraderaPayDialog.isShowing()) {
            mDraderaPayDialog.show();
        }
    }

    /**
     * Created lazily by `showOldOrderDialog` and kept for the life of the activity.
     */
    SimpleDialog oldOrderDialog;

    void showOldOrderDialog(final InsuranceInfoRps insuranceInfos) {
        if (insuranceInfos != null) {
            // The listener is built only on the first call, so it keeps the item passed then;
            // later calls reuse the dialog with that same item.
            if (oldOrderDialog == null)
                oldOrderDialog = SimpleDialog.create(mContext, getString(R.string.instrution),
                        getString(R.string.order_is_old), getString(R.string.cancel), getString(R.string.anew_buy),
                        new HzBaseDialog.TwoButtonListener() {
                            @Override
                            public void onClick(HzBaseDialog dialog, HzBaseDialog.ButtonSide side) {
                                oldOrderDialog.dismiss();
                                // Any button first dismisses the dialog; only the right "buy
                                // again" button goes on to act.
                                if (side == HzBaseDialog.ButtonSide.RIGHT) {
                                    // Both platform ids being 0 means the product is no longer
                                    // offered, so a toast says it has been taken off sale instead
                                    // of opening the product page.
                                    if (insuranceInfos.productPlatformId.equals(0) && insuranceInfos.planPlatformId.equals(0)) {
                                        showToast("该产品已下架");
                                    } else {
                                        // With no `insuranceProduct` nothing happens; if the
                                        // product does not support Android, its own `toastMsg` is
                                        // shown instead of opening the page.
                                        if (insuranceInfos.insuranceProduct != null) {
                                            if (insuranceInfos.insuranceProduct.isSupportAndroid()) {
                                                putExtra("pro_id", insuranceInfos.productPlatformId);
                                                putExtra("plan_id", insuranceInfos.insuranceProduct.planId);
                                                startActivity(ACT_ProDetailV2.class, SlideAnim.RIGHT_IN);
                                            } else {
                                                showToast(insuranceInfos.insuranceProduct.toastMsg);
                                            }
                                        }
                                    }
                                }
                            }
                        });
            if (!oldOrderDialog.isShowing()) {
                oldOrderDialog.show();
            }
        } else {
            // A null item only gets a "data error" toast and no dialog.
            showToast("数据错误！");
        }
    }

}
