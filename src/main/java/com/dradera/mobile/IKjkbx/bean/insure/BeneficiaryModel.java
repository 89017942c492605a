/*
 * Serializable holder of four integers: the beneficiary type, its id and two maximum counts.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

import java.io.Serializable;

public class BeneficiaryModel implements Serializable {
    public int BeneficiaryType;
    public int MaxBeneficiary; //受益人
    public int BeneficiaryTypeId;
    public int SecondMaxBeneficiary;  // 被保人
}
