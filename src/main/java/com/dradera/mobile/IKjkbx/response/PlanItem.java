/*
 * Describes one product plan in a list: ids, names, prices as doubles, company, praise figures,
 * sale count, activity fields, and nested protect items and base info.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;
import java.util.List;

public class PlanItem implements Serializable {
    public int PlanId;
    public int ProdId;
    public String ProdCompleteName;
    public String RecommendedReason;
    public double Price;
    public boolean IsRecommend;
    public String CompanyImgUrl;
    public double PraisePrecent;
    public int PraiseCount;
    public boolean IsPraise;
    public int CompanyId;
    public String CompanyName;

    public int SaleCount;

    //0:无活动，1：疯狂抢购
    public int ActivityStyle;

    public String ActivityName;

    public String ActivityUrl;

    /**
     * OriginalPrice sits beside Price, and IsConstPrice is a separate flag; nothing in this class
     * compares the two prices.
     */
    public double OriginalPrice;

    public boolean IsConstPrice;

    public List<ProProtectItem> ProtectItemList;

    public List<ProBaseInfo> BaseInfoList;
}
