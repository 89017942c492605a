/*
 * Generic request body that pairs a query object of any type with a PageInfo, both given at
 * construction.
 */
package com.dradera.mobile.IKjkbx.request;

import android.content.Context;

import com.dradera.mobile.IKjkbx.net.base.RequestBean;

public class ListRequestBean<T> extends RequestBean {
    public PageInfo page;
    public T query;

    public ListRequestBean(Context context, T query, PageInfo page) {
        super(context);
        this.query = query;
        this.page = page;
    }
}
