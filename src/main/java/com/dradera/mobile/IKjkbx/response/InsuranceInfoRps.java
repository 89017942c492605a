/*
 * Summarizes one insurance record for display: the InsuranceProduct, an isOld flag, start and end
 * dates as strings, the company name and logo, a numeric state, the insured names, totals and a
 * deadline text, plus platform plan and product ids with their names.
 */
package com.dradera.mobile.IKjkbx.response;

import com.dradera.mobile.IKjkbx.bean.InsuranceProduct;

import java.io.Serializable;
import java.util.ArrayList;

public class InsuranceInfoRps implements Serializable{
    public InsuranceProduct insuranceProduct ;
    public boolean isOld;
    public String startDate;
    public String endDate;
    public String insureCompanyName;
    public int state;
    /**
     * Boxed Long, so it can be null when absent, unlike the primitive state and totalBuyPrice,
     * which default to 0.
     */
    public Long insureNum;
    public String companyLogo;
    public ArrayList<String> names ;
    public int totalBuyPrice;
    public Integer totalNum;
    public String deallineText;

    /**
     * 墓园ids
     */
    public Integer planPlatformId;

    /**
     * 墓园名称
     */
    public String planPlatformName;

    /**
     * 产品ids
     */
    public Integer productPlatformId;

    /**
     * 产品名称
     */
    public String productPlatformName;
}
