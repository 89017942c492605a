/*
 * Collects a filter result: categories, companies, filter groups, a product count and the products
 * themselves.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 筛选结果
 */
public class ProductFilterResultBean implements Serializable {

    /** 产品类别 */
    public ArrayList<CategoryBean> cateList;
    /** 险企 */
    public ArrayList<SimpleCompanyBean> companyList;
    /** 筛选项总和 */
    public ArrayList<FilterTypeVoBean> filterItemList;
    /** 产品总数 */
    public int productCount;
    /**
     * productCount is held separately, so nothing here ties it to this list's size.
     */
    public ArrayList<SimpleProductBean> productList;
}
