/*
 * Serializable header for one policy. It holds the state code, order and insurance numbers and
 * their display forms, and product, company and plan ids and names. It also carries download and
 * detail-view flags.
 */
package com.dradera.mobile.IKjkbx.response.insDetail;

import java.io.Serializable;

/**
 * 保单详情实体
 */
public class PolicyModelRps implements Serializable{

    public int Id;
    public int PolicyState;
    public String OrderNum;
    public String InsureNum;
    public String DesOrderNum;
    public String DesInsureNum;
    public int ProductId;
    public String ProductName;
    public String ProductUrl;
    public int CompanyId;
    public String CompanyLogo;
    public String CompanyName;
    public int PlanId;
    public String PlanName;
    /**
     * Set independently of PolicyDownloadUrl, so a true value does not by itself mean a URL is
     * present.
     */
    public boolean IsCanDownloadPolicy;
    /**
     * 电子保单下载链接
     */
    public String PolicyDownloadUrl;
    /**
     * 是否能查看详情
     */
    public boolean CanVisitDetail;
}
