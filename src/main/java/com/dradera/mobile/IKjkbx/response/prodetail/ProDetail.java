/*
 * Serializable product detail aggregate. It joins base info, share activity, company, plan and the
 * calculation template wrapper with the current plan. It also holds favorite and notify flags, job
 * data, the sell count, review statistics and the review list.
 */
package com.dradera.mobile.IKjkbx.response.prodetail;

import com.dradera.mobile.IKjkbx.response.FilterCompanyBean;

import java.io.Serializable;
import java.util.List;

/**
 * 保险详情业务
 */
public class ProDetail implements Serializable {

    /**
     * 基本信息
     */
    public ProductBaseInfo ProductBaseInfo;

    /**
     * 分享信息
     */
    public ActivityInfo ActivityInfo;

    /**
     * 保险公司
     */
    public FilterCompanyBean CompanyInfo;

    /**
     * 套餐信息
     */
    public ProtectPlanInfo ProtectPlanInfo;

    /**
     * 保险价格计算的样板内容
     */
    public CalculateInfoDto calculateInfoDto;
    /**
     * 当前购买的套餐
     */
    public int CurrentPlan;
    /**
     * 是否已收藏
     */
    public boolean IsFavorite;

    /**
     * 是否已设置通知
     */
    public boolean IsNotify;
    /**
     * 职业信息
     */
    public String JobClass;
    /**
     * A numeric id kept next to the JobClass string; nothing here links the two.
     */
    public int JobTemplateId;
    /**
     * 投保人数
     */
    public int SellCount;
    /**
     * 评价信息统计
     */
    public CommentStatInfo CommentStatInfo;

    /**
     * 评价详情
     */
    public List<CommentInfo> CommentListInfo;

}
