/*
 * Request body that searches by keyword. keyType is a plain byte and is 0 until set;
 * KEY_TYPE_INSUREDPERSONNAME supplies the value 1.
 */
package com.dradera.mobile.IKjkbx.request;

import android.content.Context;

import com.dradera.mobile.IKjkbx.net.base.RequestBean;

public class AppInsureNumQuery extends RequestBean {

    /**
     * 关键字
     */
    public String keyWord;
    /**
     * 关键字类型
     */
    public byte keyType;
    /**
     * 用户编号
     */
    public Long userId;
    public static final Byte KEY_TYPE_INSUREDPERSONNAME = 1;

    public AppInsureNumQuery(Context context) {
        super(context);
    }

}
