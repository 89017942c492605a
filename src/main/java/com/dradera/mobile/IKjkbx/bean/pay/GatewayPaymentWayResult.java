package com.dradera.mobile.IKjkbx.bean.pay;

import java.util.List;

/**
 * 网关支付方式
 */
public class GatewayPaymentWayResult {
    /**
     * 支付方式集合
     */
    public List<GatewayPaymentWay> paymentWays;
    /**
     * 上次使用的网关
     */
    private Integer lastGatewayCode;
    /**
     * 上次使用银行卡网关号
     */
    private Integer lastBankId;



}
