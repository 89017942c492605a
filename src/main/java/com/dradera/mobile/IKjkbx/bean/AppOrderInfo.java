/*
 * Order list model. The 201 to 203 button ids in orderButtons are also turned into labels by
 * AppInsuranceInfo.getBtnText.
 */
package com.dradera.mobile.IKjkbx.bean;

import java.util.List;

public class AppOrderInfo {
    public static final String BUTTON_PAY_IMMEDIATELY = "201";
    public static final String BUTTON_ORDER_LOOK = "202";
    public static final String BUTTON_ORDER_DEL = "203";
    public String fullProjectPlanName;
    public String orderNum;
    public String createTime;
    public int insureCount;
    public long totalPremium;
    public int orderStatus;
    public List<String> orderButtons;
    public List<AppInsuranceInfo> appInsuranceInfoList;
}
