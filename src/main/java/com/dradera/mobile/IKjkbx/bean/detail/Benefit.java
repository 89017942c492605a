package com.dradera.mobile.IKjkbx.bean.detail;

/**
 * 产品详情   组合产品额外字段
 *
 */
public class Benefit extends BaseDetailBean {

    /**
     * Benefit entries arrive in PlanDto.benefitList; all three fields may be null when absent from
     * the response.
     */
    public String title;//利益标签标题
    public String describe;//利益标签说明内容
    public String icon;//利益标签图标

}
