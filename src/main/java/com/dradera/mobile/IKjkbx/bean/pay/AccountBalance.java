/*
 * Holds one user's balance for one currency in BigDecimal and cent forms, plus frozen and given
 * amounts and per-order frozen entries; AccountBalanceInfo picks instances by currencyId.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

import java.math.BigDecimal;
import java.util.List;

public class AccountBalance {
    /**
     * 用户id
     */
    private Long userId;

    /**
     * 可用余额
     */
    private BigDecimal amount;

    /**
     * 可用余额 分
     */
    private Long cnyAmount;

    /**
     * 冻结余额
     */
    private Integer frozenAmount;

    /**
     * 冻结余额 分
     */
    private Long frozenCnyAmount;
    /**
     * 赠送余额
     */
    private Integer frozenGivenAmount;

    /**
     * 赠送余额 分
     */
    private Long frozenGivenCnyAmount;

    /**
     * 币种id
     */
    public int currencyId;

    /**
     * 帐户冻结信息
     */
    public List<FrozenAccountBalance> frozenAccountBalances;

    /**
     * 可用余额
     */
    public long getAmount() {
        // A null amount yields 0, and longValue drops any fraction, so 12.75 returns 12.
        return this.amount == null ? 0 : this.amount.longValue();
    }

    /**
     * 可用余额 分
     */
    public long getCnyAmount() {
        // Unboxes the cent amount, returning 0 instead of throwing when it is null.
        return this.cnyAmount == null ? 0 : this.cnyAmount.longValue();
    }

}
