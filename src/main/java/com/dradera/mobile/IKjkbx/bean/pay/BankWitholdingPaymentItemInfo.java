/*
 * Payment item holding a BigDecimal amount that setAmount builds exactly from a long, e.g. 1500
 * becomes 1500.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

import java.math.BigDecimal;

public class BankWitholdingPaymentItemInfo {

    /**
     * 金额
     */
    private BigDecimal amount;

    /**
     * 设置金额
     */
    public void setAmount(long amount) {
        this.amount = new BigDecimal(amount);
    }
}
