/*
 * Holds extra data attached to a RestrictRule: a basic coverage id, an occupation template id and
 * a list of explanation items.
 */
package com.dradera.mobile.IKjkbx.bean.detail;

import java.util.List;

/**
 * 附加信息
 */
public class RestrictAdditInfo extends BaseDetailBean {

    public Integer basicCoverageId; //基础保障项Id
    public Integer jobTemplateId; //职业模板id
    public List<RExplain> explainList;//初试请求为必传
}
