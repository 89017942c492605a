/*
 * Response to creating a gateway payment: gateway info, order number and an error list. isSuccess
 * treats a null or empty list as success, and getErrorMsg reports the first error only on failure.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

public class GatewayPaymentCreateResult {

    /**
     * 网关信息
     */
    public GatewayPaymentInfo gatewayPaymentInfo;
    /**
     * 订单号
     */
    private String orderNum;

    /**
     * 错误
     */
    private Errors errors;

    /**
     * 获取错误信息
     */
    public String getErrorMsg() {
        // Stays null on success, so a null message means no error.
        String msg = null;
        if (!this.isSuccess()) {
            // Reached only when errors is non-null and non-empty, so get(0) is in range; later
            // errors are not reported.
            msg = errors.get(0).message;
        }
        return msg;
    }

    /**
     * 订单号
     */
    public String getOrderNum() {
        return orderNum;
    }


    public boolean isSuccess() {
        return errors == null || !errors.hasErrors();
    }

}
