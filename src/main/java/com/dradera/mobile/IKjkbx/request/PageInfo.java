/*
 * Paging state made of a page size and a page index that starts at 1. The methods change the index
 * in place and return this for chaining.
 */
package com.dradera.mobile.IKjkbx.request;

import java.io.Serializable;

public class PageInfo implements Serializable {
    public static final int DEFAULT_PAGESIZE = 10;
    public static final int DEFAULT_PAGENO = 1;

    /**
     * 每页大小
     */
    public int pageSize = DEFAULT_PAGESIZE;

    /**
     * 当前页
     */
    public int pageIndex = DEFAULT_PAGENO;

    private static final long serialVersionUID = -8672670599333429142L;

    public PageInfo getCurPageInfo() {
        return this;
    }

    public PageInfo getPageInfoByIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }


    /**
     * Steps back after a failed page load without going below the first page: 3 becomes 2, and 1
     * stays 1.
     */
    public void getCurPageFailure() {
        pageIndex = pageIndex - 1;
        if (pageIndex < DEFAULT_PAGENO) {
            pageIndex = DEFAULT_PAGENO;
        }
    }

    public boolean isFirstPage() {
        return pageIndex == DEFAULT_PAGENO;
    }

    public PageInfo toFirstPageInfo() {
        pageIndex = DEFAULT_PAGENO;
        return this;
    }

    /**
     * No upper bound is checked here.
     */
    public PageInfo toNextPage() {
        pageIndex = pageIndex + 1;
        return this;
    }
}
