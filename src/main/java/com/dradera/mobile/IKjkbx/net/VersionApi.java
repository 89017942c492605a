/*
 * Offers a single update check that sends the 'Download/GetLatestVersion' path through the
 * inherited get and reports the result to the callback. Unlike the other API classes, it is built
 * directly from an Activity rather than through a shared instance.
 */
package com.dradera.mobile.IKjkbx.net;

import android.app.Activity;
import android.content.Context;

import com.dradera.mobile.IKjkbx.net.base.AbsApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;

/**
 * 版本更新接口
 */
public class VersionApi extends AbsApi {

    private Context context;

    /**
     * Requires an Activity, and a new object is created for each use.
     */
    public VersionApi(Activity context) {
        super(context);
        this.context = context;
    }


    /**
     * 检查更新
     */
    public void getLatestVersion(ApiCallback callback) {
        get(callback, "Download/GetLatestVersion");
    }

}
