/*
 * Names the plan a product is switched to, which ProductDetail.replacePlan refers to. Only
 * productId and planId are public.
 */
package com.dradera.mobile.IKjkbx.bean.detail;

/**
 * @Description 换单的值
 */
public class ReplacePlanDetail extends BaseDetailBean {

    private Byte productStatus;
    public Integer productId;
    public int planId;
    private Integer basePlanId;
    private Integer baseProductId;
    private String productName;
    private String planName;

}
