/*
 * Builds a Volley GET StringRequest for the URL and adds it to the app-wide queue from
 * VolleyHelper. Nothing is returned: the response body reaches listener, and any failure reaches
 * errorListener.
 */
package com.dradera.mobile.share.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.dradera.mobile.IKjkbx.net.base.VolleyHelper;

/**
 * 分享模块的简单 GET 请求（微信 OAuth 的 access_token 和用户信息），走 App 共用的 Volley 队列。
 */
public class HttpHelper {

    public static void request(Context context, String url, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        StringRequest request = new StringRequest(Request.Method.GET, url, listener, errorListener);
        VolleyHelper.getRequestQueue(context).add(request);
    }
}
