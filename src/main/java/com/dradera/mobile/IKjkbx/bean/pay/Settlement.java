/*
 * Holds the settlement data: the user, order number, cart groups, shipping address, balance info
 * and payment combination result, plus totals and flags for online and offline payment. Which
 * payment ways are allowed is decided by exact string matches against payWayList. Nullable Integer
 * fields are read through getters that turn null into 0. getFirstCartItem walks the nested cart
 * groups and returns null when any level is missing or empty.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

import java.util.ArrayList;
import java.util.List;

public class Settlement {
    /**
     * 用户
     */
    public User user;
    /**
     * 预交单号
     */
    public String orderNum;
    /**
     * 购物车列表
     */
    public List<CartItemGroup> cartItemGroups;

    /**
     * 物流信息
     */
    public ShipAddress shipAddress;

    /**
     * 余额信息
     */
    public AccountBalanceInfo accountBalanceInfo;
    /**
     * 红包信息
     */
    public PaymentCombinationVerificationResult paymentCombinationVerificationResult;

    /**
     * 保单结果信息
     */
    private List<InsuranceResult> insuranceResults = new ArrayList<InsuranceResult>();

    /**
     * 物流费
     */
    private Integer expressFeeAmount;
    /**
     * 购物车合计金额
     */
    private Integer totalPremium;
    /**
     * 实付金额
     */
    private Integer totalPayableAmount;
    /**
     * 优惠金额
     */
    private Integer totalDiscount;
    /**
     * 支持线上付款
     */
    private Boolean supportOnlinePay;
    /**
     * 支持线下支付
     */
    private Boolean supportOfflinePay;
    /**
     * 透传参数
     */
    private String uuid;
    /**
     * 用户支持的支付方式
     */
    private Integer paymentType;

    /**
     * 支付方式列表
     *
     */
    private List<String> payWayList;

    /**
     * Returns false when the list is null. Otherwise List.contains does a case-sensitive match, so
     * "balance" does not match "BALANCE".
     */
    public boolean canPayByValue(String type) {
        if (payWayList != null) {
            return payWayList.contains(type);
        }
        return false;
    }

    public boolean canPayByRedEnvelope() {
        return canPayByValue("REDENVELOPE_PAY");
    }

    public boolean canPayByBalance() {
        return canPayByValue("BALANCE");
    }

    public boolean canPayByGoldBean() {
        return canPayByValue("GOLDBEAN_PAY");
    }

    /**
     * A null fee reads as 0, so callers never unbox a null Integer.
     */
    public int getExpressFeeAmount() {
        return expressFeeAmount == null ? 0 : expressFeeAmount;
    }

    //购物车第一组的第一个商品
    public CartItem getFirstCartItem() {
        // Checks each level in order so that get(0) never runs on a null or empty list.
        if (cartItemGroups != null && cartItemGroups.size() > 0 &&
                cartItemGroups.get(0).cartItems != null &&
                cartItemGroups.get(0).cartItems.size() > 0) {
            return cartItemGroups.get(0).cartItems.get(0);
        }
        return null;
    }

    /**
     * A null type reads as 0, which matches no PaymentType value.
     */
    public int getPaymentType() {
        return paymentType == null ? 0 : paymentType;
    }
}
