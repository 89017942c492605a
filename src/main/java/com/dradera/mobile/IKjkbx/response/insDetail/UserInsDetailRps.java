package com.dradera.mobile.IKjkbx.response.insDetail;

import java.io.Serializable;
import java.util.List;

/**
 * 保单详情实体
 */
public class UserInsDetailRps implements Serializable {

    /**
     * false 保单已失效
     */
    public boolean IsCanPay;
    /**
     * IsProject has no documented meaning; Project below holds the activity details.
     */
    public boolean IsProject;
    /**
     * 当此字段为true的时候 需要前往填写发票
     */
    public boolean IsNeedInvoice;
    /**
     * 可以显示“查询发票”
     */
    public boolean IsShowInvoice;
    /**
     * 赠送积分
     */
    public int GiveGold;
    /**
     * 0 无效  1待核保 2核保通过 3 核保未通过 4 锁定 5退保 6犹豫期退保
     */
    public int PolicyState;
    /**
     * 多个主险分开显示 的内容
     */
    public List<PolicyListRps> PolicyList;
    /**
     * 多个主险分开显示 的主险名字
     */
    public List<PolicyCombListRps> PolicyCombList;
    /**
     * 收货地址
     */
    public ExpressRps Express;
    /**
     * 是否已经支付
     */
    public boolean IsPayed;
    /**
     * 支付方式
     */
    public PolicyPayRps PolicyPay;
    /**
     * 活动
     */
    public ProjectRps Project;
}
