/*
 * One company summary: public id, short and full names, contact number, introduction and mobile
 * logo; the product count, two logos and first letter are private.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

public class SimpleCompanyBean implements Serializable {
    //险企ID
    public int companyId;
    /** 简称 */
    public String simpleName;

    private Integer productCount;
    //大的logo
    private String bigLogoUrl;
    //小的logo
    private String smallLogoUrl;
    //移动端大的图标
    public String mobileLogoUrl;
    private String firstLetter;
    /** 全称 */
    public String cnName;
    public String contactTel;
    public String introduce;  
}
