/*
 * Holds the gateway part of an order's payment: the gateway id and name, the bank id and the
 * amount.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

import java.math.BigDecimal;

public class GatewayPaymentItemInfo {


    /**
     * 支付方式
     */
    public int paymentGatewayId;
    /**
     * 支付方式名称
     */
    private String paymentGatewayName;
    private BigDecimal amount;

    /**
     * Wraps a whole long amount exactly as a BigDecimal, so 1500 stays 1500.
     */
    public void setAmount(long amount) {
        this.amount = new BigDecimal(amount);
    }

    /**
     * 网关号
     */
    private Integer bankId;


}
