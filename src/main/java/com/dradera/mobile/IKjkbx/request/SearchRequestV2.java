/*
 * Second search request form in which sort is an Integer paired with sortflag rather than a
 * String, and no scene id is sent; every field is null until set.
 */
package com.dradera.mobile.IKjkbx.request;

import android.content.Context;

import com.dradera.mobile.IKjkbx.net.base.RequestBean;

public class SearchRequestV2 extends RequestBean {
	public SearchRequestV2(Context con) {
		super(con);
	}

	public Integer pageNo;
	public Integer pageSize;
	public Integer sort;           //排序
	public Integer sortflag;       //排序参数
	public Integer categoryId;     //大小类参数。(形态分类)
	public Integer companyId;
	public String productQuery;    //搜索参数
	
}
