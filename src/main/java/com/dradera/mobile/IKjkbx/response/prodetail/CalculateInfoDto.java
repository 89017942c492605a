package com.dradera.mobile.IKjkbx.response.prodetail;

import java.io.Serializable;

/**
 * 保险详情
 */
public class CalculateInfoDto implements Serializable {

    /**
     * 样板内容详情
     */
    public String CalculateInfo;
    /**
     * 购买份数
     */
    public int BuyQuota;
    /**
     * 是否限购
     */
    public boolean IsBuy;
    /**
     * 是否预约
     */
    public boolean IsReserve;
    /**
     * 是否登录后购买
     */
    public boolean IsLoginBuy;
    /**
     * 是否停售
     */
    public boolean IsStopSale;
    /**
     * 购买方式
     */
    public String BuyWay;
}
