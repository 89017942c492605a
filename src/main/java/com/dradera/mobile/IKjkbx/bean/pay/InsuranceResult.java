/*
 * Holds the result for one insurance item in a settlement. It carries product and plan identifiers
 * and names, a text start date, the copy count, the paper flag, the unit premium and the policy
 * number. It also holds an error message and code. It is the element type of the insurance result
 * list in Settlement.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

public class InsuranceResult {

	/**
     * 产品平台编号
     */
    private int productPlatformId;

    /**
     * 产品Id
     */
    private int productId;

    /**
     * 产品名称
     */
    private String productName;

    /**
     * 计划Id
     */
    private int planId;

    /**
     * 计划名称
     */
    private String planName;

    /**
     * 计划平台Id
     */
    private int planPlatformId;

    /**
     * 保险[开始日期]
     */
    private String startDate;

    /**
     * 保险[份数]
     */
    private int count;

    /**
     * 是否需要纸质凭证
     */
    private boolean needPaper;

    /**
     * 保费单价
     */
    private int premiumAmount;

    /**
     * 保险编号
     */
    private Long insuranceNum;

   

    /**
     * 错误信息
     */
    private String errorMsg;

    /**
     * 错误码
     */
    private int errorCode;
}
