package com.dradera.mobile.IKjkbx.bean.detail;

/**
 * @Description description  非必传 因子说明项 ；例：服务详情  （作为分组名称）
 * explainName  必传   因子说明项内容；例： “审核时效：人工审核（5-10分钟）”
 * explainByname  非必传 因子说明项别名；例： “审核时效内容”
 */
public class RExplain extends BaseDetailBean {
    /**
     * Only explainName is required; description may be null and groups the items.
     */
    public String description;
    public String explainName;
    public String explainByname;
}
