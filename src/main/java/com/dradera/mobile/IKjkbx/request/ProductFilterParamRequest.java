/*
 * Carries the filter, sort and paging values for a product list query, and hands its Context to
 * RequestBean when built.
 */
package com.dradera.mobile.IKjkbx.request;

import android.content.Context;

import com.dradera.mobile.IKjkbx.net.base.RequestBean;

import java.util.ArrayList;

public class ProductFilterParamRequest extends RequestBean {
	public ProductFilterParamRequest(Context con) {
		super(con);
	}
	public Integer companyId;
	public Integer insureCategoryId;
	public Integer age;
	public Integer sortType;//排序
	public String sortValue;
	public ArrayList<Integer> filterItemIdList;
	/**
	 * 保险期间：单位天
	 */
	public Integer days;
	/**
	 * These primitive paging fields start at 0, while the boxed filters above stay null until set.
	 */
	public int pageNum;
	public int pageSize;
	
	public ArrayList<Integer> cateList;
}
