/*
 * Holds the GatewayData and PayNum strings as public fields.
 */
package com.dradera.mobile.IKjkbx.bean;

public class AlipayBean {

    public String GatewayData;
    public String PayNum;
}
