/*
 * Describes one product for lists: base and current plan and product ids, company, platform flags,
 * sale limit, prices, feature and promise lists, type, protect items, status and counts.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 产品
 */
public class SimpleProductBean implements Serializable {
    /**
     * 产品短评
     */
    public String shortDesc;
    public Integer baseProductPlanId;
    public Integer baseProductId;
    public Integer commentCount;//评论数
    public Integer companyId;
    public String companyLogoUrl;//公司LOGO
    /**
     * The four platform flags are boxed Integers, so each may be null as well as 0 or 1.
     */
    public Integer isAndroidApp; //T/F
    public Integer isH5; //T/F
    public Integer isIosApp; //T/F
    public Integer isPc; //T/F
    /**
     * Note the polarity: 1 means no restriction and 0 means restricted, and the field can also be
     * null.
     */
    public Integer limitSale; //是否限制销售( 1： 不限制， 0： 限制)
    public Integer planCount;//同一产品计划数
    public Integer planId;
    public String planName;
    public String praise;
    /**
     * 折扣价格
     */
    public Integer preferentialPrice;
    /**
     * 价格
     */
    public Integer price;
    public String productName;
    /**
     * 产品优惠标签
     */
    public ArrayList<ProductDisplayTextFeatureBean> features;
    /**
     * 产品承诺
     */
    public ArrayList<ProductPromiseVoBean> promises;

    /**
     * 险企名称
     */
    public String simpleName;
    /**
     * 保险类别  1：意外险，2：健康险，3：车险
     */
    public Integer type;

    public String priceOption;

    /**
     * 该产品是新 自驾险  或 传统车险
     */
    public int proProductId;
    /**
     * Unlike the boxed ids above, proProductId and this field are primitive ints, so they default
     * to 0 and can never be null.
     */
    public int proProductPlanId;

    /**
     * 保障项
     */
    public ArrayList<RTrialItemBean> protectTrialItemList;
    public Integer status;    //产品状态(0:上架, 1:已经搬入购物车,2:回收站,3:已下架,4:定时上架,5：删除)
    public int saleCount;
    public Integer categoryMasterId;
    public String createTime;
}
