/*
 * Order detail model with payment amounts, insurance items and gift info. Only paymentType has a
 * getter, and it maps null to 0.
 */
package com.dradera.mobile.IKjkbx.bean;

import com.dradera.mobile.IKjkbx.response.InsuranceInfoRps;

import java.util.ArrayList;
import java.util.List;

public class AppOderDetailBean {

    /**
     * balancePayAmount : 0
     * totalPayableAmount : 0
     * redEnvelopePayAmount : 0
     * goldenBeanPayAmount : 0
     * totalDiscount : 0
     * totalBuyPrice : 1237560
     */

    public String orderNum;
    /**
     * Boxed Integer amounts can be null, unlike int fields such as totalDiscount, which default to
     * 0.
     */
    public Integer balancePayAmount;
    public Integer totalPayableAmount;
    public Integer redEnvelopePayAmount;
    public Integer goldenBeanPayAmount;
    public int totalDiscount;
    public Integer totalBuyPrice;
    public ArrayList<InsuranceInfoRps> insuranceInfos;
    private int paymentAmount;
    public String lastPaymentDay;
    public List<PaymentGiveInfo> paymentGiveInfos;
    public String createTime;
    public Integer expressFeeAmount;
    private Integer paymentType;
    public int status;
    private int totalMemeberPrice;
    private Boolean needPaper;
    private Integer categoryId;

    public int getPaymentType() {
        return paymentType == null ? 0 : paymentType;
    }
}
