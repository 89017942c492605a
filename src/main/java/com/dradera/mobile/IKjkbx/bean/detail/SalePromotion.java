package com.dradera.mobile.IKjkbx.bean.detail;

public class SalePromotion {
    /**
     * typeCode and typeName use the same codes: 1 is official, 2 is a package deal.
     */
    private Integer typeCode;//1 官方优惠 2 打包优惠
    private String typeName;//1  促销活动 2  套餐活动
    private Integer activityId;//保险公司活动Id
    private String activityName;//保险公司活动名称
    private String activityUrl;//保险公司活动Url
    private Long minCnyAmount;//打包优惠分差金额
}
