/*
 * Request body for a filtered, sorted and paged product list. filterId and companyId start at 0,
 * and the other fields start at null.
 */
package com.dradera.mobile.IKjkbx.request;

import android.content.Context;

import com.dradera.mobile.IKjkbx.net.base.RequestBean;

public class ProListRequest extends RequestBean {

    /**
     * 按列表显示
     */
    public Integer listType;
    /**
     * 筛选ID
     */
    public Integer filterId = 0;
    /**
     * 险企编号
     */
    public Integer companyId = 0;
    /**
     * 筛选条件 json数据
     */
    public String filterItem;

    /**
     * 返回结果排序规则（输入json规格）
     */
    public String order;

    /**
     * 当前页
     */
    public Integer pageIndex;

    /**
     * 每页大小
     */
    public Integer pageSize;

    public ProListRequest(Context context) {
        super(context);
    }

    /**
     * Passes a null Context to RequestBean.
     */
    public ProListRequest() {
        super(null);
    }

    /**
     * Copies the list type, filter, company and order settings but not pageIndex or pageSize, so
     * the receiver keeps its own paging.
     */
    public void copy(ProListRequest o) {
        listType = o.listType;
        filterId = o.filterId;
        companyId = o.companyId;
        filterItem = o.filterItem;
        order = o.order;
    }
}
