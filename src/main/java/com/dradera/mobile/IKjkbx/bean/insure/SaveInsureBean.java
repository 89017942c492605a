/*
 * Serializable result of saving a policy: insure, order and native order numbers, start time,
 * premium, buy count and unit price, an operate flag, product ids, account balance and the order
 * detail.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

import java.io.Serializable;

public class SaveInsureBean implements Serializable{
    private static final long serialVersionUID = 1L;
    public String InsureNum;
    public String StartTime;
    public String OrderNum;
    public double Prem;
    public int BuyNum;
    public double BuySinglePrice;
    public boolean IsOperate;
    public String ProductIds;
    public double AccountAalance;   // 账户余额
    public String NativeOrderNum;   // 订单编号
    public OrderNumDetailResult OrderNumDetailResult;   // (删除用到)
}
