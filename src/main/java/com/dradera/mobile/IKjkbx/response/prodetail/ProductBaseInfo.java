/*
 * Serializable base record for one insurance product, with ids, recommend and listing flags,
 * descriptive texts, clause ids and price fields. Prices are mixed: DefaultPrice and
 * DefaultPriceOption are strings, while the two preferential amounts are doubles. PriceFormat is
 * likewise a string code, so parse these values before using them in arithmetic.
 */
package com.dradera.mobile.IKjkbx.response.prodetail;

import java.io.Serializable;

public class ProductBaseInfo implements Serializable {

    /**
     * A separate int from CompanyId and PublishedId; no link among the three is enforced here.
     */
    public int Id;

    public String Name;

    /**
     * 是否推荐
     */
    public boolean IsRecommend;

    /**
     * 是否是大点上架id
     */
    public boolean IsHzApp;

    /**
     * 总代id
     */
    public int CompanyId;

    /**
     * 上架表Id
     */
    public int PublishedId;

    /**
     * 保险产品主类别
     */
    public int MainCategoryId;

    /**
     * 适用人群
     */
    public String ForPeople;

    /**
     * 投保年限
     */
    public String InsuranceCase;

    /**
     * 主要保障内容
     */
    public String ShortDescription;

    /**
     * 保险定义
     */
    public String FullDescription;

    /**
     * 职业定义
     */
    public String JobGrade;

    /**
     * 核保提示
     */
    public String DradeRaTips;

    /**
     * 下方标签显示
     */
    public String CoverageArea;

    /**
     * 计算类型 （1：金额，2：天，3：选档）
     */
    public String PriceFormat;
    /**
     * 省 返利
     */
    public double MemberPreferential;
    /**
     * 有选项时 显示
     */
    public double SettlementPreferential;

    /**
     * 投保说明
     */
    public String PlanName;

    /**
     * 常见问题
     */
    public String FAQ;

    /**
     * 主险条款
     */
    public String MasterProvisionId;

    /**
     * 附加险条款
     */
    public String AdditionalProvisionId;

    /**
     * 默认价格
     */
    public String DefaultPrice;

    /**
     * 价格列表不显示
     */
    public String DefaultPriceOption;

}
