/*
 * Result of creating an order: the order number, the payment type code, and an errors object that
 * decides success.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

/**
 * 保单结果信息
 */
public class OrderCreateResult{
    /**
     * 预订单号
     */
    public String orderNum;
    /**
     * 支付方式
     */
    public int paymentType;

    private Errors errors;

    /**
     * 错误信息
     */
    public String getErrorMsg() {
        // Runs only when isSuccess is false, which means errors is non-null and has errors, and
        // reads the first entry's message.
        if(!isSuccess()) {
            return errors.get(0).message;
        }
        return null;
    }

    /**
     * 是否全都成功
     */
    public boolean isSuccess() {
        // A null errors object counts as success, and so does one that reports no errors.
        return errors == null || !errors.hasErrors();
    }
}
