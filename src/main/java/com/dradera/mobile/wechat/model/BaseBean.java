package com.dradera.mobile.wechat.model;

import java.io.Serializable;

/**
 * Error fields default to zero and an empty message; subclasses fill their own fields and errCode
 * (from the reply's errcode) when parsing.
 */
public class BaseBean implements Serializable{
    public int errCode = 0;
    public String errMsg = "";
}
