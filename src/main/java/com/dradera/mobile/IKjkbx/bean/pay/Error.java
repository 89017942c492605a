/*
 * One error entry with a code and a public message; GatewayPaymentCreateResult reads the message
 * of the first entry.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

public class Error {
    private int errorCode;
    public String message;
}
