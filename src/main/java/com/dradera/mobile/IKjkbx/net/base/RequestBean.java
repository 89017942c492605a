/*
 * Base request body. Its three private fields are filled from the Context when it is built, and
 * AbsApi passes the bean to JsonUtil.toJson.
 */
package com.dradera.mobile.IKjkbx.net.base;

import android.content.Context;

import com.dradera.mobile.core.utils.AppUtil;

import java.io.Serializable;

public class RequestBean implements Serializable {
    private String VersionStr;
    private String IDCode;
    private String AppMarket;

    public RequestBean(Context context) {
    	// A null context leaves all three fields null.
    	if (context != null) {
	        VersionStr = AppUtil.getVersionName(context);
	        IDCode = AppUtil.getDeviceId2(context);
	        AppMarket = AppUtil.getUmengChannel(context);
    	}
    }
}
