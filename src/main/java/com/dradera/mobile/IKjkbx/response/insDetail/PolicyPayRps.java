/*
 * Serializable payment breakdown for a policy order, with every amount held as a double. It covers
 * premiums, express fee, reductions, paid and order totals, and the parts covered by gold, partner
 * gold, balance and red packets.
 */
package com.dradera.mobile.IKjkbx.response.insDetail;

import java.io.Serializable;

/**
 * 保单详情实体
 */
public class PolicyPayRps implements Serializable{

    /**
     * 支付方式
     */
    public double GatewayCollection;
    /**
     * 保费总和
     */
    public double TotalPremium;
    /**
     *支付宝及其他第三方支付
     */
    public double GatewayPayMoney;
    /**
     *保费
     */
    public double Premium;
    /**
     *运费
     */
    public double ExpressFee;

    public double FullReduction;
    /**
     *满减优惠
     */
    public double ProjectPreferential;
    /**
     * 订单实付金额
     */
    public double ActPayMoney;
    /**
     * Kept apart from ActPayMoney above, which holds the amount actually paid.
     */
    public double OrderMoney;
    /**
     * 干豆
     */
    public double Gold;
    /**
     * 积分
     */
    public double PartnerGold;
    /**
     *余额抵用
     */
    public double Balance;
    /**
     *红包抵用
     */
    public double RedPacket;
}
