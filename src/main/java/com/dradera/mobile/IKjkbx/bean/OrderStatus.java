/*
 * Maps each order status code to its label; getNameByValue scans every constant and returns null
 * for any code without one, such as 6.
 */
package com.dradera.mobile.IKjkbx.bean;

//订单状态：1=待支付，2=付款中，3=支付失败，4=已支付，5=已取消，10=已删除
public enum  OrderStatus {

    NO_PAYMENT_YET(1,"待支付"),
    PAYMENT_IN_PROGRESS(2,"付款中"),
    FAILED_TO_PAY(3,"支付失败"),
    PAID(4,"已支付"),
    CANCELLED(5,"已取消"),
    /**
     * Codes jump from 5 to 10, so a code is not the constant's position in values().
     */
    REMOVED(10,"已删除");

    private String name;
    private int value;

    OrderStatus(int value, String name){
        this.value = value;
        this.name = name;
    }

    public static String getNameByValue(int value) {
        for (OrderStatus type : OrderStatus.values()) {
            if (type.value == value) return type.name;
        }
        return null;
    }
}
