/*
 * Holds a Count and two lists of OrderList items, OrderList and UnEffectiveList.
 */
package com.dradera.mobile.IKjkbx.response;

import com.dradera.mobile.IKjkbx.bean.OrderList;

import java.util.List;

public class BaoZhangInsRps {
    public int Count;
    public List<OrderList> OrderList;
    
    public List<OrderList> UnEffectiveList;
}
