/*
 * Serializable payment-page data for one order: people count, product and plan, delivery details,
 * balances, red envelope and gold figures, prices and the chosen pay way.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

import java.io.Serializable;

public class InsurePayBean implements Serializable{

    public int TotalNum;//TotalNum : 总人数

    /**IsShowInvoice : 是否显示发票
     */

    public boolean IsShowInvoice;

    /**
     * FrozenBalance : 冻结账户
     */

    public float FrozenBalance;

    public boolean HasRedEnvelope;

    public double FullReductionPrice;

    public boolean NeedPost;

    public String ProdName;

    public String PlanName;

    public int ProdId;
    public int PlanId;

    public double Balance;

    public String ExpreName;

    public String ExpreTelephone;

    public String ExpreAddress;

    public boolean NeedInvoiceState;

    public String InsureNums;

    public String Insurant;

    /**
     * SupportPost : true or false
     */

    public boolean SupportPost;

    /**
     * Per-unit price, with the cut amount below, both as doubles.
     */
    public double BuySinglePrice;

    public double CutPrice;

    /**
     * IsSelectSendPolicy : 是否选择寄送纸质保单
     */
    public boolean isSelectSendPolicy;

    /**
     * FreeRedEnvelopePrice : 免费金额
     */

    public int FreeRedEnvelopePrice;
    /**
     * FreeGold : 当前免费金贝数
     * FrozenGoldBean : 冻结金贝数
     */

    public int GoldCount;
    /**
     * Gold counts are whole numbers, while UsedGold below is a double.
     */
    public int FreeGold;
    public int FrozenGoldBean;

    public String PayWay;

    /**
     * Order number for this payment, kept as text.
     */
    public String OrderNum;

    public String RedEnvelopeCode;
    public String RedEnvelopePwd;
    /**
     * Premium : 首年保费
     */

    public double Premium;
    /**
     * UsedRedPacketId   使用的红包意外保障Id
     * UsedRedPacketPrice  使用的红包意外保障的金额
     */
    public double UsedRedPacketId;
    public double UsedRedPacketPrice;
    public double UsedGold;
    public String DesNums;
    /**
     * Deadline kept as text, not as a number.
     */
    public String DeadLineText;
}
