/*
 * Plain data for one order: its project, policy list, amount to pay, and whether it can be paid or
 * already is.
 */
package com.dradera.mobile.IKjkbx.bean;

import com.dradera.mobile.IKjkbx.response.insDetail.ProjectRps;

import java.util.List;

public class OrderList {

    public ProjectRps Project;
    public List<PolicyList> PolicyList;
    public boolean IsProject;
    public String ProjectId;
    public double ActPayMoney;//付款金额

    public boolean IsCanPay;//是否可以付款
    public boolean IsPay;

}
