package com.dradera.mobile.IKjkbx.net.base;

import android.content.Context;

import com.android.volley.m;
import com.android.volley.toolbox.g;
import com.android.volley.toolbox.l;

/**
 * Volley助手
 */
public class VolleyHelper {
    private static m requestQueue;

    /**
     * One queue for the whole process, created from the first context passed in.
     */
    public static synchronized m getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = l.a(context, new g(null, null));
        }
        return requestQueue;
    }
    /**
     * Does nothing if the queue was never created.
     */
    public static synchronized void cancelAll(Object tag) {
        if (requestQueue != null)
            requestQueue.a(tag);
    }
}
