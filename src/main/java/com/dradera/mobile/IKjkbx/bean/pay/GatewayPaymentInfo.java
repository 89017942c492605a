/*
 * Gateway-side details returned with a created payment: the payment system address, gateway order
 * number, notify addresses, price, sign, deadline and channel, bank and company ids.
 * GatewayPaymentCreateResult exposes it as a public field. Here only appClientData is public, and
 * the other fields have no accessors in this class.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

/**
 * 网关支付信息
 */
public class GatewayPaymentInfo {

    /**
     * 支付系统url
     */
    private String paymentSystemUrl;

    public String appClientData;


    /**
     * 网关用户id
     */
    private String bsId;

    /**
     * 网关产品名称
     */
    private String productName;

    /**
     * 网关订单号
     */
    private String payOrderNumber;


    /**
     * 网关支付结果异步通知url
     */
    private String notifyUrl;

    /**
     * 价格
     */
    private Long price;

    /**
     * 是否无交易
     */
    private String isNoDeal;

    /**
     * 消费类型
     */
    private Byte consumeType;

    /**
     * 系统id
     */
    private Byte partnerId;

    /**
     * 服务通知地址
     */
    private String serviceNotifyUrl;

    /**
     * 签名
     */
    private String sign;
    /**
     * deadline is a plain string, so any date parsing is left to whoever reads it.
     */
    private String deadline;

    /**
     * 支付通道
     */
    private Byte onlinePaymentId;

    /**
     * 银行id
     */
    private Integer bankId;

    /**
     * 是否支持出单
     */
    private Integer payToInsurer;

    /**
     * 投保单位id
     */
    private Integer companyId;
}
