/*
 * Search request with paging, category, company, free-text query and scene id. Every field is
 * boxed, so any left unset stays null, and sort is a String.
 */
package com.dradera.mobile.IKjkbx.request;

import android.content.Context;

import com.dradera.mobile.IKjkbx.net.base.RequestBean;

public class SearchRequest extends RequestBean {
	public SearchRequest(Context con) {
		super(con);
	}

	public Integer pageNo;
	public Integer pageSize;
	public Integer categoryId;//大小类参数。(形态分类)
	public Integer companyId;
	public String productQuery;//搜索参数
	public String sort;   //排序类型
	public Integer searchSceneId;//保险品种查询Id
}
