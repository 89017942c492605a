/*
 * Serializable result of a successful insure: product link, logo and name, insure and order
 * numbers, plan, product and project ids, premium, free gold, red-envelope amount, growth value
 * and tips.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

import java.io.Serializable;

/**
 * 投保成功
 */
public class PaySuccessBean implements Serializable {
    public String ProductUrl;
    public String InsureNum;
    public int FreeGold;

    public String ProductLogo;// 产品图标
    public String ProductName;// 产品名称
    public boolean IsGiveLottery;// 是否赠送抽奖次数

    public int PlanId;
    public int ProductId;
    public String OrderNum;
    public int GrowthValue;
    public double FreeRedEnvelopePrice;
    public int ProjectId;
    public double Premium;
    public String PolicyTips;

}
