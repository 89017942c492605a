/*
 * Flat record of one policy row for display: names, order and policy numbers, dates as text,
 * prices as doubles, and state codes and flags. It has no behavior, so callers read and set the
 * public fields directly.
 */
package com.dradera.mobile.IKjkbx.bean;

public class PolicyList {

    public int Id;
    public String Applicant;
    public String Insurant;
    public String ProductName;
    public String PlanName;
    public String OrderNum;
    public String DesOrderNum;
    public String InsureNum;
    public String DesNum;
    public double TotalPrice;
    public String CompanyName;
    public String CompanyLogo;
    /**
     * Dates are kept as strings; nothing here parses or checks their format.
     */
    public String StartDate;
    public String EndDate;
    public boolean IsPay;//是否支付
    public String CreateTime;//创建时间
    public String LastPayTime;//最后一次支付时间
    public int IssueState;
    public String PolicyStateText;
    public boolean CanVisitDetail;//（保单跳转详情）
    public int EffectiveState;
    public String Deadline;
    public boolean IsCanDownLoadPolicy;//是否下载保单
    public int PlanId;
    public int ProductId;
    /**
     * A code held as text, unlike the int states, so comparing it with RenewalType.getValue()
     * needs a parse first.
     */
    public String IsRenewal;//是否续保 1正常
    public String LastEndDate;
    public boolean IsAp;//是否航意险产品
    public int ProductPublished;//产品发布状态
    public int PartnerId;
    public boolean IsRequireLogin;
    public boolean IsVisaInsure;
    public int CompanyId;
    public String ProductUrl;
    public boolean IsSupportShoppingCart;
    public int PolicyState;
    public int UserId;
    public boolean IsSerial;
    public int SendState;
    public int ProjectId;
    public int FirstOfDate;
    public String OfDeadline;
    public String RealTimeDeadline;
    public int TheLatestOfDate;
    public int QHREYXZT;
    public boolean IsQHXXB;
    public boolean IsRealTimePolicy;
    public int PolicyType;
    public int TotalNum;

    public int PolicyCount;
    public String PartnerName;
    public double BuySinglePrice;

    /**
     * Typed as Object so that a value of any type can be stored here.
     */
    public Object InsureBankWithholding;//判断是否有这个字段

}
