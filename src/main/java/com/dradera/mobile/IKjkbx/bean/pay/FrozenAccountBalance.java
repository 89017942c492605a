/*
 * One frozen amount for a currency, tied to an order number and a product name; AccountBalance
 * lists these.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

import java.math.BigDecimal;

public class FrozenAccountBalance {

    private Long userId;

    /**
     * 冻结余额
     */
    private BigDecimal amount;

    /**
     * 订单冻结 分
     */
    private Long cnyAmount;

    /**
     * 币种id
     */
    public int currencyId;

    /**
     * 产品名称
     */
    public String productName;

    /**
     * 订单号
     */
    public String orderNum;

    /**
     * 冻结余额
     */
    public long getAmount() {
        // A null amount yields 0, and longValue drops any fraction, so 8.9 returns 8.
        return this.amount == null ? 0 : this.amount.longValue();
    }
}
