/*
 * Carries the charge data for one policy in an order: a paper voucher flag, the premium and the
 * number of copies.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

/**
 * 保单收费信息对象
 */
public class InsurancePaymentInfo {

    public Boolean needPaper = false;
    /**
     * 保费
     */
    public Long premium;
    /**
     * 保险份数
     */
    public Long insuranceNum;


}
