/*
 * Carries one company's display data: a numeric id, a short name, two phone numbers, four logo URL
 * strings in desktop and mobile sizes, a memo, and a flag named for including the current day.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

public class FilterCompanyBean implements Serializable {

    public int CompanyId;
    public String PolicyDownloadUrl;
    public String SimpName;
    public String contactTel;
    public String policeTel;
    public String ImgLogo;
    public String ImgSmallLogo;
    public String mobileImgLogo;
    public String mobileSmallImgLogo;
    public String CompMemo;
    public boolean IsIncludeCurrentDay;
}
