/*
 * Request body for activating a red envelope with its code, password and an order number.
 */
package com.dradera.mobile.IKjkbx.request;

import android.content.Context;

import com.dradera.mobile.IKjkbx.net.base.RequestBean;

public class ActiveRedPackageRqs extends RequestBean {

    public String redEnvelopeCode;
    public String redEnvelopePwd;
    public String orderNum;

    public ActiveRedPackageRqs(Context context) {
        super(context);
    }
}
