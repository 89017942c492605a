package com.dradera.mobile.IKjkbx.bean.detail;

/**
 * 产品详情   组合产品额外字段
 *
 */
public class Settlement extends BaseDetailBean {

    public String title;//结算流程标题
    public String describe;//结算流程说明
    public String icon;//结算流程图标

}
