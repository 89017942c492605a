/*
 * Company entry used in category filtering, with its id, short name and a count.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

public class CategoryInsuranceCompany implements Serializable {
    public int companyId;
    public String companySimpName;
    public int count;
}
