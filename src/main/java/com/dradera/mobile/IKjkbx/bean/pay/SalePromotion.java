package com.dradera.mobile.IKjkbx.bean.pay;

/**
 * 显示活动
 */
public class SalePromotion {
    /**
     * 达到要求的金额
     */
    private Long minCnyAmount;
    /**
     * 活动URL
     */
    private String activityUrl;
    /**
     * 类型
     */
    private Integer typeCode;
    /**
     * 类型名称
     */
    private String typeName;
    /**
     * 显示内容
     */
    private String activityName;

}
