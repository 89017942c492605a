/*
 * Result of one call, passed to ApiCallback. It holds state, message and text data, plus byte data
 * and a file name.
 */
package com.dradera.mobile.IKjkbx.net.base;

import com.dradera.mobile.core.utils.AppUtil;

public class ResponseBean {
    private Integer State;
    private String Msg;
    private String Data;
    private String methodName;
    private byte[] multiData;
    private String multiFileName;

    public ResponseBean() {
    }

    public String getData() {
        return Data;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getMsg() {
        return Msg;
    }

    public byte[] getMultiData() {
        return multiData;
    }

    /**
     * The stored name is URL-decoded on every read, while the setter keeps it raw.
     */
    public String getMultiFileName() {
        return AppUtil.urlDecode(multiFileName);
    }

    /**
     * A missing State reads as 0, so comparisons with codes such as 1004 or 1005 never unbox null.
     */
    public int getState() {
        return (State == null ? 0 : State);
    }

    public void setData(String data) {
        Data = data;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public void setMultiData(byte[] multiData) {
        this.multiData = multiData;
    }

    public void setMultiFileName(String multiFileName) {
        this.multiFileName = multiFileName;
    }

    public void setState(Integer state) {
        State = state;
    }
}
