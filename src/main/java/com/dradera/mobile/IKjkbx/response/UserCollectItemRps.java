/*
 * Flat record for one collected item. It combines activity fields, product, company and plan ids,
 * a project id, a recommend flag and price values. Most prices are doubles.
 */
package com.dradera.mobile.IKjkbx.response;

/**
 * 保险收藏
 */
public class UserCollectItemRps {

    public int ActivityType;
    public String ActivityName;
    public String ActivityUrl;

    public int CompanyId;
    public String ProductName;
    public String ImgSmallLogo;

    public String ProductUrl;
    public int ProductProtectPlanId;
    public String ProductProtectPlanName;

    public int ProjectId;


    /**
     * 是否显示推荐图标
     */
    public boolean IsRecommend;

    public String SimpName;
    public int PublishedId;

    public int MainCategoryId;
    public double DefaultPrice;
    public double MemberPreferential;
    public boolean IsConstPrice;

    public double OriginalCost;
    /**
     * Unlike DefaultPrice, RecDefaultPrice is kept as a string, so parse it before doing
     * arithmetic.
     */
    public String RecDefaultPrice;
    public int Id;

}
