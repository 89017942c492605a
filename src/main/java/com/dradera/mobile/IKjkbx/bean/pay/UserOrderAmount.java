/*
 * Stores the user plus the buy total, discount and payable amounts as BigDecimal, and exposes the
 * amounts to callers as long values. Setters wrap a long exactly. Getters return 0 for an amount
 * that was never set and drop any fraction, so 99.5 reads as 99.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

import java.math.BigDecimal;

/**
 * 用户订单金额
 */
public class UserOrderAmount {
    /**
     * 用户
     */
    public User user;
    /**
     * 购物车合计金额
     */
    private BigDecimal totalBuyPrice;
    /**
     * 优惠金额
     */
    private BigDecimal totalDiscount;
    /**
     * 实付金额
     */
    private BigDecimal totalPayable;


    /**
     * An amount that was never set reads as 0, the same as an explicit 0, so callers cannot tell
     * the two apart.
     */
    public long getTotalBuyPrice() {
        return totalBuyPrice != null ? totalBuyPrice.longValue() : 0;
    }

    public long getTotalDiscount() {
        return totalDiscount != null ? totalDiscount.longValue() : 0;
    }

    public long getTotalPayable() {
        return totalPayable != null ? totalPayable.longValue() : 0;
    }

    public void setTotalBuyPrice(long totalBuyPrice) {
        this.totalBuyPrice = new BigDecimal(totalBuyPrice);
    }

    public void setTotalDiscount(long totalDiscount) {
        this.totalDiscount = new BigDecimal(totalDiscount);
    }

    public void setTotalPayable(long totalPayable) {
        this.totalPayable = new BigDecimal(totalPayable);
    }
}
