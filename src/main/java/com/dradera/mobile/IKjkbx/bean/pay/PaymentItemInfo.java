/*
 * One payment part, such as a voucher, with its currency, amount, CNY amount and remark.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

import java.math.BigDecimal;

/**
 * 支付信息对象
 */
public class PaymentItemInfo {
    /**
     * 序列号
     */
    public String voucherNum;
    /**
     * 金额
     */
    private BigDecimal amount = new BigDecimal("0");

    /**
     * 币种
     */
    public Integer currencyId;

    /**
     * 以人民币计算的金额
     */
    private Long cnyAmount;

    /**
     * 备注
     */
    private String remark;

    /**
     * Replaces the default zero amount with the given whole amount as an exact BigDecimal.
     */
    public void setAmount(long amount) {
        this.amount = new BigDecimal(amount);
    }

}
