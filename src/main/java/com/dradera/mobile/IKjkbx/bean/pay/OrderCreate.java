/*
 * Request body for creating an order. It inherits the user and the buy total, discount and payable
 * amounts, and adds the order number, express fee, shipping address and per-policy charges. For
 * payment it adds a gateway item or a bank withholding item, which are marked as mutually
 * exclusive, plus a list of other payment items.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

import java.math.BigDecimal;
import java.util.List;

/**
 * 处理保单
 */
public class OrderCreate extends UserOrderAmount {


    // --以下是需要请求的数据
    /**
     * 订单编号
     */
    public String orderNum;
    /**
     * 快递费用
     */
    private BigDecimal expressFee;
    /**
     * 收货地址
     */
    public ShipAddress shipAddress;
    /**
     * 保单集合
     */
    public List<InsurancePaymentInfo> insurancePaymentInfos;
    /**
     * 网关信息(互斥)
     */
    public GatewayPaymentItemInfo gatewayPaymentItemInfo;
    /**
     * 银行代扣信息(互斥)
     */
    public BankWitholdingPaymentItemInfo bankWitholdingPaymentInfo;
    /**
     * 支付信息,包括红包、储值卡、钱包等
     */
    public List<PaymentItemInfo> paymentItemInfos;

    /**
     * Stores the fee the same way as the inherited amount setters: the whole long is wrapped
     * exactly as a BigDecimal.
     */
    public void setExpressFee(long expressFee) {
        this.expressFee = new BigDecimal(expressFee);
    }

}
