/*
 * Paging request for recommended articles tied to an adviser number, with PageIndex starting at 0
 * and PageSize at 10.
 */
package com.dradera.mobile.IKjkbx.request;

import android.content.Context;

import com.dradera.mobile.IKjkbx.net.base.RequestBean;

public class RecommendArticleRqs extends RequestBean {
	public RecommendArticleRqs(Context con) {
		super(con);
	}
    public int PageIndex;
	public int PageSize = 10;
	public String adviserNo;
}
