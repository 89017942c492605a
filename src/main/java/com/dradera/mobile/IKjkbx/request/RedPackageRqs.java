/*
 * Paging request for red packages filtered by type and source, starting on page 1 with 10 items
 * per page.
 */
package com.dradera.mobile.IKjkbx.request;

import android.content.Context;

import com.dradera.mobile.IKjkbx.net.base.RequestBean;

public class RedPackageRqs extends RequestBean {
	public RedPackageRqs(Context con) {
		super(con);
	}
    public int pageIndex = 1;
	public int pageSize = 10;
    public int type;
    public int source;
}
