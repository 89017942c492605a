/*
 * Groups three baseLinksBean entries for the home page; FindLinksRps holds the same three field
 * names plus two more.
 */
package com.dradera.mobile.IKjkbx.response;

import com.dradera.mobile.IKjkbx.bean.baseLinksBean;

import java.io.Serializable;

public class FirstPageLinksRps implements Serializable {

    // 首页-定制方案
    public baseLinksBean customizedPlan;
    // 首页-更多保险
    public baseLinksBean moreInsurance;
    // 首页-风险评估
    public baseLinksBean riskEvaluation;
}
