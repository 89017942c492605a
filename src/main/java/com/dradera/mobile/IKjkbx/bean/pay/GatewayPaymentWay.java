/*
 * Describes one selectable gateway payment way by its code, display name and logo URL.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

/**
 * 网关支付方式
 */
public class GatewayPaymentWay {
    public int gatewayCode;
    private String name;
    private String logoUrl;


}
