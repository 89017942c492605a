/*
 * Plain holder of three text values: GatewayData, BsId and PayNum.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

public class PayOverBean {

    public String GatewayData;
    public String BsId;
    public String PayNum;
}
