/*
 * Request body for creating a gateway payment, extending UserOrderAmount with a gateway id, order
 * number, payment type and client details. callbackUrl, hzApp and terminalType start with preset
 * values and keep them unless reassigned, while the rest start empty.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

public class GatewayPaymentCreate extends UserOrderAmount {
    /**
     * 网关id
     */
    public int gatewayId;
    /**
     * 订单号
     */
    public String orderNum;
    /**
     * 回调地址
     */
    private String callbackUrl = "http://www.insurer.example";

    /**
     * ip
     */
    private String clientIp;


    /**
     * bankId
     */
    private Integer bankId;

    /**
     * 是否hzApp
     */
    private Boolean hzApp = true;

    /**
     * TerminalType
     */
    private String terminalType = "1";

    /**
     * 支付类型
     */
    public int paymentType;

    /**
     * TraceId
     */
    private String traceId;

    /**
     * 微信APP支付的openId
     */
    private String openId;


}
