/*
 * Describes a renewal plan with company, plan and product ids and names, labels and four
 * per-platform flags; getProductName joins the product and plan names.
 */
package com.dradera.mobile.IKjkbx.response;

import android.text.TextUtils;

import java.util.List;

/**
 * 续保方案
 */
public class RenewalProduct {

    private Integer companyId;//险企ID
    private String companyName;//险企名称
    private String companyLogoUrl;//险企logo
    private String planName;//方案名称
    public int planId;//方案ID
    private String productName;//产品名称
    public int productId;//产品id
    public List<String> labelList;//标签List

    public Integer isAndroidApp; //T/F
    public Integer isH5; //T/F
    public Integer isIosApp; //T/F
    public Integer isPc; //T/F

    /**
     * Appends productName, then planName, skipping each one that is null or empty. For product A
     * and plan B it returns AB, and with both missing it returns an empty string rather than null.
     */
    public String getProductName() {
        String name = "";
        if (!TextUtils.isEmpty(productName)) {
            name += productName;
        }

        if (!TextUtils.isEmpty(planName)) {
            name += planName;
        }

        return name;
    }
}
