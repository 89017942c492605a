package com.dradera.mobile.IKjkbx.bean.detail;

public class TrialPriceResp extends BaseDetailBean {
    public Integer originalPrice;// 原价
    public Integer vipPrice;// VIP会员价
    public Integer singlePrice;//单价
    public boolean isInsurantPayment;// 是否投保人支付
    public Byte trialPriceType;//计费类型,1:保额, 2:保费,3:保费比例
    public Integer totalPreminum;//总保费
    /**
     * Boxed Short: null means not given, which is different from 0.
     */
    public Short isInsure;//是否可投保：0不可投保，1可投保
    public Integer buyCount;//允许购买份数,大于等于0
    public Integer payPrice;//应付款
    public Integer goldenBean;//金豆

    public int getGoldenBean() {
        // A missing value counts as 0.
        return goldenBean != null ? goldenBean : 0;
    }

    public Integer settlementPrice; //结算价

}
