package com.dradera.mobile.IKjkbx.response;

/**
 * 大闲豆
 */

public class UserMoneyRps {

    /**
     * 账户总资金
     */
    public double Balance;
    /**
     * 挂卖金额
     */
    public String UsableGold;
    /**
     * 剩余可投
     */
    public String FreezeGold;
    /**
     * 累计获得
     */
    public String TotalGold;
    /**
     * 剩余红包
     */
    public String UnusedRedEnvelopeCount;
}
