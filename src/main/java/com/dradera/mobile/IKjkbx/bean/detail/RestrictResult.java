/*
 * Holds a status, a notice message and an untyped data payload.
 */
package com.dradera.mobile.IKjkbx.bean.detail;

@SuppressWarnings("unused")
public class RestrictResult {
    public String status;
    public String noticeMsg;
    public Object data;
}
