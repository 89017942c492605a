/*
 * Groups ten baseLinksBean links for the personal page, one per field as its comment names.
 */
package com.dradera.mobile.IKjkbx.response;

import com.dradera.mobile.IKjkbx.bean.baseLinksBean;

import java.io.Serializable;

public class MyLinksRps implements Serializable  {
    //我的-个人资料
    public baseLinksBean userInfo;
    //我的-定制方案
    public baseLinksBean customizedPlan;

    //我的-风险评估
    public baseLinksBean myRiskEvaluationReport;

    //我的-收藏
    public baseLinksBean myFavorite;

    //我的-我的钱包
    public baseLinksBean myWallet;

    //我的-我的保单
    public baseLinksBean myInsure;

    //我的-理赔
    public baseLinksBean claim;

    //我的-联系人
    public baseLinksBean myContacts;

    //我的-登录注册
    public baseLinksBean register;

    /**
     * Unlike the other links, insureQuery has no label comment. Since the class is Serializable,
     * each non-null link must be serializable too.
     */
    public baseLinksBean insureQuery;
}
