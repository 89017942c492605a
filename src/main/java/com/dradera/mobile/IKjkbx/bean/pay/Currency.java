/*
 * Lists payment currencies and channels by int code, each tagged with a CurrencyType group and a
 * display name. Gateways use codes 0 to 99 and account-style currencies use 1001 and up. Static
 * helpers compare a raw code against one constant, and AccountBalanceInfo uses two of them to pick
 * balance and gold-bean rows. getNameByValue maps a code back to its name.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

public enum Currency {

    /**
     * 支付币种枚举
     */
    OFFLINE_TRANSFER(0, CurrencyType.GATEWAY_PAY, "线下转账"),
    ALIPAY(1, CurrencyType.GATEWAY_PAY, "支付宝"),
    BANK_ONLINE(2, CurrencyType.GATEWAY_PAY, "网银在线"),
    UNION_PAY(3, CurrencyType.GATEWAY_PAY, "银联"),
    BILL99(10, CurrencyType.GATEWAY_PAY, "快钱"),
    YIBAO(12, CurrencyType.GATEWAY_PAY, "易宝"),
    NOCARD(13, CurrencyType.GATEWAY_PAY, "易宝-无卡"),
    TENPAY(14, CurrencyType.GATEWAY_PAY, "财付通"),
    MOBILE_PAY(15, CurrencyType.GATEWAY_PAY, "手机支付"),
    UNION_PAY_B2B(16, CurrencyType.GATEWAY_PAY, "银联(B2B)"),
    WEIXIN_PAY(21, CurrencyType.GATEWAY_PAY, "微信支付"),
    LAKALA_PAY(22, CurrencyType.GATEWAY_PAY, "拉卡拉支付"),

    GATEWAY_PAYMENT(99, CurrencyType.GATEWAY_PAY, "网关支付"),


    BALANCE(1001, CurrencyType.ACCUMULATE_REAL_CURRENCY, "余额"),
    GOLDEN_COIN(1002, CurrencyType.ACCUMULATE_VIRTUAL_CURRENCY, "金币"),
    GOLDEN_BEAN(1003, CurrencyType.ACCUMULATE_VIRTUAL_CURRENCY, "金豆"),


    COUPON(1021, CurrencyType.NONACCUMULATE_CURRENCY, "优惠券/序列号"),
    RED_ENVELOPE(1022, CurrencyType.NONACCUMULATE_CURRENCY, "红包"),

    BANK_WITHHOLDING(1024, CurrencyType.WITHOLD_BY_3RDPARTY, "银行代扣"),

    MONTH_SETTLEMENT(1025, CurrencyType.ACCUMULATE_VIRTUAL_CURRENCY, "月结货币"),

    /**
     * Growth uses the negative code -127, which lies outside both the gateway and account ranges.
     */
    GROWNTH(-127, CurrencyType.ACCUMULATE_VIRTUAL_CURRENCY, "成长值")
    ;
    String name;
    int value;

    Currency(int value, CurrencyType currencyType, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Returns the raw code that the helpers and lookups compare against.
     */
    public int getVaule() {
        return this.value;
    }

    /**
     * 判断是否余额支付
     */
    public static boolean isBalancePay(int value) {
        // isBalancePay(1001) is true, and any other code, including 1003, is false.
        return BALANCE.value == value;
    }

    /**
     * 判断是否金豆支付
     */
    public static boolean isGoldBeanPay(int value) {
        return GOLDEN_BEAN.value == value;
    }

    /**
     * 判断是否是红包
     */
    public static boolean isRenEnvelope(int value) {
        return RED_ENVELOPE.value == value;
    }

    /**
     * 查找
     */
    public static String getNameByValue(int value) {
        // Scans in declaration order; the codes are distinct, so at most one constant matches,
        // e.g. 22 returns LAKALA_PAY's name.
        for (Currency c : values()) {
            if (c.value == value) {
                return c.name;
            }
        }

        // An unlisted code such as 5 returns null, so callers must handle a missing name.
        return null;
    }


    public static boolean isGrowth(int value) {
        return GROWNTH.value == value;
    }
}
