/*
 * Paging request for the special subject list, with PageIndex starting at 0 and 15 items per page.
 */
package com.dradera.mobile.IKjkbx.request;

import android.content.Context;

import com.dradera.mobile.IKjkbx.net.base.RequestBean;

public class SpecialSubjectListRqs extends RequestBean {
	public SpecialSubjectListRqs(Context con) {
		super(con);
	}
    public int PageIndex;
	public int PageSize = 15;
	
}
