/*
 * A search result with a total count, lists of insurance types and companies, and simple products.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResponds implements Serializable {

    public int totalCount;

    public ArrayList<CategoryInsuranceType> insuranceTypes;

    public ArrayList<CategoryInsuranceCompany> insuranceCompanys;

    public ArrayList<SimpleProductBean> simpleProducts;   
}
