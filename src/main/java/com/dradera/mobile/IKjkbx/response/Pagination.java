package com.dradera.mobile.IKjkbx.response;

import java.util.List;

/**
 * 分页结果 (api/... 列表接口的 Data): {"total": 总条数, "data": [当前页]}
 */
public class Pagination<T> {
    /**
     * 总条数，可大于 data 的条数
     */
    private int total;
    /**
     * 当前页数据
     */
    private List<T> data;

    public int getTotal() {
        return total;
    }

    /**
     * Null when the data field was never set, because the field has no default list.
     */
    public List<T> getData() {
        return data;
    }
}
