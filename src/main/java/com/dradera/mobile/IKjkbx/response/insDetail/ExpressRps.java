package com.dradera.mobile.IKjkbx.response.insDetail;

import java.io.Serializable;

/**
 * 保单详情实体
 */
public class ExpressRps implements Serializable{

    /**
     * 收件人姓名
     */
    public String Receiver;
    /**
     * 联系电话
     */
    public String ReceivePhone;
    /**
     * 地址
     */
    public String Address;
}
