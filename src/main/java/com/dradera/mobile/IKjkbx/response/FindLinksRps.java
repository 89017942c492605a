/*
 * Groups five baseLinksBean entries, one per field as its comment names, and a field left unset
 * stays null. Because the class implements Serializable, baseLinksBean must be serializable for
 * any non-null link.
 */
package com.dradera.mobile.IKjkbx.response;

import com.dradera.mobile.IKjkbx.bean.baseLinksBean;

import java.io.Serializable;

public class FindLinksRps implements Serializable {

    // 发现-定制方案
    public baseLinksBean customizedPlan;
    // 发现-风险评估
    public baseLinksBean riskEvaluation;
    // 发现-更多保险
    public baseLinksBean moreInsurance;
    // 发现-在线客服
    public baseLinksBean onlineService;
    // 发现-关于我们
    public baseLinksBean aboutUs;
}
