/*
 * Keeps one process-wide Volley queue, created on first use with a HurlStack. Callers can cancel
 * queued requests by tag.
 */
package com.dradera.mobile.IKjkbx.net.base;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Volley助手
 */
public class VolleyHelper {
    private static RequestQueue requestQueue;

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context, new HurlStack(null, null));
        }
        return requestQueue;
    }
    /**
     * Does nothing if no queue has been created yet.
     */
    public static synchronized void cancelAll(Object tag) {
        if (requestQueue != null)
            requestQueue.cancelAll(tag);
    }
}
