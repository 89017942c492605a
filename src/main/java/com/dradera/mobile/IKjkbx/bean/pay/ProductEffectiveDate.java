/*
 * Describes when a product's cover takes effect: an effective type code, a text note for complex
 * rules, a latest fixed date as text, a start hour, and start and end day counts.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

/**
 * 产品生效日期
 */
public class ProductEffectiveDate {
    private Integer productId;

    /**
     * 生效日期类型
     */
    private Integer effectiveType;

    /**
     * 复杂生效规则说明
     */
    private String fixedEffectiveContent;

    /**
     * 最晚时间点生效日期
     *
     */
    private String fixedEffectiveLatestDate;

    /**
     * 生效起始小时
     */
    private Integer effectiveStartHour;

    /**
     * 生效日期起始天数
     */
    private Integer effectiveStartDay;

    /**
     * 生效日期结束天数
     */
    private Integer effectiveEndDay;





}
