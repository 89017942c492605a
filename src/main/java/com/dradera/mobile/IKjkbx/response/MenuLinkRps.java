/*
 * Groups six MenuLinksBean menu links, one per field as its comment names. Because the class is
 * Serializable, MenuLinksBean must be serializable too for any non-null link.
 */
package com.dradera.mobile.IKjkbx.response;

import com.dradera.mobile.IKjkbx.bean.MenuLinksBean;

import java.io.Serializable;

public class MenuLinkRps implements Serializable  {
    //投保保单查询
    public MenuLinksBean PolicyQueryLink;
    //推荐有奖
    public MenuLinksBean ReferralLink;
    //救援指南
    public MenuLinksBean RescueLink;
    //理赔流程
    public MenuLinksBean ClaimSettlementLink;
    //金融保单查询
    public MenuLinksBean FinancePolicyListLink;
    //车险投保
    public MenuLinksBean CarPolicyListLink;
}
