/*
 * Lists the payment types, each with an integer value and a display name. isToGatewayPay sorts a
 * raw integer code by comparing it with these values.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

/**
 * 支付类型
 */
public enum PaymentType {
    /**
     * 退保重出(会员)
     */
    REFUND_RECHANGE_BY_MEMBER(-12, "退保重出(会员)"),
    /**
     * 退保重出(游客)
     */
    REFUND_RECHANGE_BY_TUORIST(-3, "退保重出(游客)"),
    /**
     * 未知
     */
    UNKNOWN(-1, "未知"),
    /**
     * 站内货币支付
     */
    ONSITE(1, "站内货币支付"),
    /**
     * 网关支付
     */
    GATEWAY(2, "网关支付"),
    /**
     * 银行代扣
     */
    BANK_WITHHOLDING(3, "银行代扣"),
    /**
     * 保险公司代收
     */
    INSURANCE_COMPANY_COLLECT(4, "保险公司代收"),
    /**
     * 小额支付
     */
    MICRO_PAYMENT(5, "小额支付"),
    /**
     * 线下转账汇款
     */
    OFFLINE(6, "线下转账汇款"),
    /**
     * 序列号支付
     */
    COUPON(7, "序列号支付"),

    /**
     * 手机支付
     */
    MOBILE_PAY(8, "手机支付");

    /**
     * 是否需要走网关支付(站内货币支付和银行代扣以外的类型)
     */
    public static boolean isToGatewayPay(int paymentType) {

        // Returns true for any code except ONSITE (1) and BANK_WITHHOLDING (3). That includes the
        // negative refund codes, UNKNOWN (-1) and codes that match no constant: for example, 2 and
        // 99 both give true, while 1 and 3 give false.
        if (paymentType != PaymentType.ONSITE.getValue()
                && paymentType != PaymentType.BANK_WITHHOLDING.getValue())
            return true;
        else
            return false;
    }

    int value;
    String name;

    /**
     * The display name is stored, but only the value has a getter in this enum.
     */
    PaymentType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }
}
