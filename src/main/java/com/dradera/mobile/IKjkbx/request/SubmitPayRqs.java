/*
 * Payment submission for an order, combining gold, balance, red packet, delivery and invoice
 * choices.
 */
package com.dradera.mobile.IKjkbx.request;

import android.content.Context;

import com.dradera.mobile.IKjkbx.net.base.RequestBean;

public class SubmitPayRqs extends RequestBean {
	public SubmitPayRqs(Context con) {
		super(con);
	}
    public String OrderNum;
    /**
     * Gold, RedPacketId and OnlinePaymentId are boxed and stay null unless set, whereas Balance
     * starts at 0.0 and IsNeedInvoice at false.
     */
    public Integer Gold;
    public Double Balance = Double.valueOf(0.0);
    public String InsureNum;
    public String SerialNum = null;
    public Integer RedPacketId;
    
    public boolean IsExpressSend;//是否配送
    public String ExpressAddress;//配送地址
    public String ExpressMobile;//收货人手机号
    public String ExpressName;//收货人姓名
    public Integer OnlinePaymentId;//支付方式
    public boolean IsNeedInvoice = false;//是否需要发票

}
