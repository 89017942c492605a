/*
 * Request body for a paged list belonging to one user, carrying the user id and a PageInfo.
 */
package com.dradera.mobile.IKjkbx.request;

import android.content.Context;

import com.dradera.mobile.IKjkbx.net.base.RequestBean;

public class CommonListRqs extends RequestBean {

    public int userId;
    public PageInfo page;

    public CommonListRqs(Context context) {
        super(context);
    }
}
