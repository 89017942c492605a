/*
 * Request body for ads: it adds an ad type, a "640*328" size string and two scale factors to the
 * base request's fields.
 */
package com.dradera.mobile.IKjkbx.net.base;

import android.content.Context;

// Advertisement request bean
public class ADReqBean extends RequestBean {
    public  int adType;
    public  String size = "640*328";
    public float scaleX;
    public float scaleY;

    public ADReqBean(Context context) {
        super(context);
    }
}
