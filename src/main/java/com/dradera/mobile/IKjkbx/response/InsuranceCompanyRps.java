/*
 * One insurance company with a long id, full and short names, a logo string and free text.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

/**
 * 保险公司
 */
public class InsuranceCompanyRps implements Serializable {
    public long id;
    public String companyName;
    public String simpleName;
    public String logo;
    public String text;
}
