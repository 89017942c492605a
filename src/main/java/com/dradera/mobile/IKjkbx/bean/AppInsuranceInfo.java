/*
 * Model for one insurance item in an order. Its static helpers turn server button id strings into
 * localized labels and decide which buttons appear in the order list. getBtnText also accepts the
 * order-level ids 201, 202 and 203 that AppOrderInfo defines. The instance fields hold one
 * policy's data, and the getters turn null boxed numbers into zero.
 */
package com.dradera.mobile.IKjkbx.bean;

import android.content.Context;
import android.text.TextUtils;

import com.dradera.mobile.IKjkbx.R;

import java.util.List;

public class AppInsuranceInfo {
    public static final String BUTTON_COMMENT_INSURANCE = "103";
    public static final String BUTTON_WAITING_RENEWAL = "105";
    public static final String BUTTON_DEL_INSURANCE = "106";
    public static final String BUTTON_BUY_AGAIN = "107";
    public static final String BUTTON_BUY_IMMEDIATELY = "108";
    public static final String BUTTON_APPLY_SETTLE = "109";
    public static final String BUTTON_INSURANCE_DOWN = "110";
    public static final String BUTTON_CONFIRM_RECEIPT = "111";
    public static final String BUTTON_ALREADY_COMMENT = "112";
    public static final String BUTTON_LOOKUP_CLAIM = "114";
    /**
     * Compares with TextUtils.equals, so a null id matches nothing and returns null. Ids 106 and
     * 203 both give the delete label, and 108 and 201 both give quick pay. Ids 110, 112, 114 and
     * any unknown id return null, so callers must handle a missing label.
     */
    public static String getBtnText(Context context, String buttonId) {
        String text = null;
        if (TextUtils.equals(buttonId, BUTTON_COMMENT_INSURANCE)) {// 103
            text = context.getString(R.string.evalueate);
        } else if (TextUtils.equals(buttonId, BUTTON_WAITING_RENEWAL)) {// 105
            text = context.getString(R.string.renewal_insurance_now);
        } else if (TextUtils.equals(buttonId, BUTTON_DEL_INSURANCE) || TextUtils.equals(buttonId, "203")) {// 106
            text = context.getString(R.string.delete);
        } else if (TextUtils.equals(buttonId, BUTTON_BUY_AGAIN)) {// 107
            text = context.getString(R.string.buy_again);
        } else if (TextUtils.equals(buttonId, BUTTON_BUY_IMMEDIATELY) || TextUtils.equals(buttonId, "201")) {// 108
            text = context.getString(R.string.quick_pay);
        } else if (TextUtils.equals(buttonId, "202")) {
            text = context.getString(R.string.see_detail);
        } else if (TextUtils.equals(buttonId, BUTTON_CONFIRM_RECEIPT)) {
            text = context.getString(R.string.conform_receipt);
        } else if (TextUtils.equals(buttonId, BUTTON_APPLY_SETTLE)) {
            text = context.getString(R.string.insure_detail_claim);
        }
        return text;
    }
    public String orderNum;
    public Long insureNum;
    public Long userId;
    public String productName;
    public String deallineText;
    public Integer planId;
    /**
     * Private field, read through getPayAmount, which returns 0 when the value is null.
     */
    private Integer payAmount;
    public String applyClaimUrl;
    public String viewClaimUrl;
    public InsuranceProduct insuranceProduct;
    public List<String> insuredPersonNameList;
    public String orderCreateTime;
    public String receiptUrl;
    public int state;
    public Integer orderStatus;
    public String companyLogoUrl;
    public Integer productId;
    public String planName;
    public String startDate;
    public String endDate;
    public List<String> showButtons;

    private Boolean isOldInsure;

    public int getPayAmount() {
        return payAmount == null ? 0 : payAmount;
    }

    /**
     * Unboxing a null Long would throw NullPointerException, so null maps to 0.
     */
    public long getInsureNum() {
        return insureNum == null ? 0 : insureNum;
    }

    /**
     * Returns true for exactly five ids: 103, 105, 107, 109 and 111. Ids 106, 108, 110, 112, 114
     * and the 2xx order ids return false.
     */
    public static boolean isNeedShowInOrderList(String buttonId) {
        return TextUtils.equals(buttonId, BUTTON_COMMENT_INSURANCE) || TextUtils
                .equals(buttonId, BUTTON_WAITING_RENEWAL) || TextUtils.equals(buttonId,
                BUTTON_BUY_AGAIN) || TextUtils.equals(buttonId, BUTTON_CONFIRM_RECEIPT)||TextUtils.equals(buttonId, BUTTON_APPLY_SETTLE);
    }
}
