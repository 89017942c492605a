/*
 * Serializable recharge form holding the amount along with gateway, bank and user details; several
 * private fields start with fixed defaults.
 */
package com.dradera.mobile.IKjkbx.request;

import com.dradera.mobile.IKjkbx.bean.pay.User;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 充值Form
 */
public class AppRechargeCreate implements Serializable {

    /**
     * 充值金额
     */
    private BigDecimal amount;
    private String callbackUrl = "http://www.pay-callback.example";
    private String clientIp;
    private String openId;
    private String productName;
    private String traceId;
    private Boolean hzApp = true;
    private String terminalType = "1";

    public Integer gatewayId;
    /**
     * 银行编号
     */
    private Integer bankId;
    public User user;

    /**
     * Returns the amount as a long, or 0 when unset. Any fraction would be dropped, though
     * setAmount only stores whole values.
     */
    public Long getAmount() {
        return amount != null ? amount.longValue() : 0;
    }

    public void setAmount(long amount) {
        this.amount = new BigDecimal(amount);
    }

}
