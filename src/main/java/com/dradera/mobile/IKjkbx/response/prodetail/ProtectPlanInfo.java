/*
 * Serializable protection plan record with ids, name, description, sell and buy counts, and
 * several price amounts as doubles. It also holds flags, and keeps the default price option and
 * price format as strings.
 */
package com.dradera.mobile.IKjkbx.response.prodetail;

import java.io.Serializable;

public class ProtectPlanInfo implements Serializable {

    /**
     * Id
     */
    public int Id;

    public int ProductId;

    public String Name;

    public double ProtectItemPrice;

    public double DefaultPrice;

    public int SellCount;

    public String DefaultPriceOption;

    public String Description;

    public double ServiceCharge;//原价

    public double TryCalculatePrice;//配置

    public double MemberPreferential;//会员优惠

    public double OriginalCost;

    public double SettlementPreferential;//结算优惠

    public boolean IsConstPrice;

    /**
     * Sits beside ProtectItemPrice, just as OriginalCost sits beside ServiceCharge; each pair is
     * two independent doubles.
     */
    public double OrigProtectItemPrice;

    public double GoldBeanRatio;

    public String PriceFormat;

    public String APPNotifyName;

    public boolean Isfavorited;

    public int BuyQuota;
}
