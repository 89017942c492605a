/*
 * Query for orders filtered by status, where a null status means all orders. The two getXxxData
 * methods store a non-null user id, set the status and return this for chaining.
 */
package com.dradera.mobile.IKjkbx.request;

public class AppOrderQuery {


    /**
     * 全部查询
     */
    public static final Byte ORDER_STATUS_ALL = null;
    /**
     * 待支付查询
     */
    public static final Byte ORDER_STATUS_NOPAY = 1;
    /**
     * 订单状态
     */
    public Byte orderStatus;
    /**
     * 用户编号
     */
    private Long userId;

    public AppOrderQuery getAllData(Long userId) {
        if (userId != null) {
            this.userId = userId;
        }
        orderStatus = ORDER_STATUS_ALL;
        return this;
    }

    public AppOrderQuery getNoPayData(Long userId) {
        if (userId != null) {
            this.userId = userId;
        }
        orderStatus = ORDER_STATUS_NOPAY;
        return this;
    }

    /**
     * Maps a null status to tab 0 and any other status, such as the one set by getNoPayData, to
     * tab 1.
     */
    public int getTabIndex() {
        return orderStatus == null ? 0 : 1;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
