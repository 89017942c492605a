/*
 * Holds one list of OrderList entries, with Count giving the total record count.
 */
package com.dradera.mobile.IKjkbx.response;

import com.dradera.mobile.IKjkbx.bean.OrderList;

import java.util.List;

/**
 * 保险订单
 */
public class UserInsRps {

    /**
     * 总记录数
     */
    public int Count;
    public List<OrderList> OrderList;
}
