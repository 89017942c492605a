/*
 * Query for policies by status. Each getXxxData method stores the user id when one is given, sets
 * the status to one of three constants and returns this for chaining. The two tab index methods
 * map the current status back to a position.
 */
package com.dradera.mobile.IKjkbx.request;

/**
 * 按保单查询
 */
public class AppInsuranceQuery {

    /**
     * 保单状态
     */
    private Byte insuranceStatus;
    /**
     * 关键字类型
     */
    public byte keyType;

    /**
     * 关键字
     */
    public String keyWord;

    /**
     * 执行功能类型
     */
    public Byte invokeFunctionType;

    /**
     * 用户编号
     */
    private Long userId;

    public static final Byte INSURANCE_STATUS_GUARANTING = 7;
    public static final Byte INSURANCE_STATUS_PAID = 6;
    public static final Byte INSURANCE_STATUS_UNRENEWAL = 98;

    public static final Byte KEY_TYPE_INSUREDPERSONNAME = 1;

    /**
     * Returns 1 for the paid status and 0 for every other status, including guaranteeing,
     * unrenewal and an unset status.
     */
    public int getGuaranteeTabIndex() {
        int i = 0;
        if (insuranceStatus == INSURANCE_STATUS_PAID) {
            i = 1;
        } else if (insuranceStatus == INSURANCE_STATUS_GUARANTING) {
            i = 0;
        }
        return i;
    }

    public AppInsuranceQuery getGuarantingData(Long userId) {
        // A null user id keeps the previously stored one; the same holds for getPaidData and
        // getUnRenewalData.
        if (userId != null) {
            this.userId = userId;
        }
        insuranceStatus = INSURANCE_STATUS_GUARANTING;
        return this;
    }

    public AppInsuranceQuery getPaidData(Long userId) {
        if (userId != null) {
            this.userId = userId;
        }
        insuranceStatus = INSURANCE_STATUS_PAID;
        return this;
    }

    /**
     * Maps paid to 2, guaranteeing to 3, and any other status, unset included, to 4. For example,
     * after getUnRenewalData the index is 4.
     */
    public int getTabIndex() {
        return insuranceStatus == INSURANCE_STATUS_PAID ? 2 : insuranceStatus == INSURANCE_STATUS_GUARANTING ? 3 : 4;
    }

    public AppInsuranceQuery getUnRenewalData(Long userId) {
        if (userId != null) {
            this.userId = userId;
        }
        insuranceStatus = INSURANCE_STATUS_UNRENEWAL;
        return this;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
