/*
 * Volley error that RequestCallback turns into a "request cancelled" failure message, with no
 * retry.
 */
package com.dradera.mobile.IKjkbx.net.request;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class CancelException extends VolleyError {
    public CancelException() {
    }

    public CancelException(NetworkResponse networkResponse) {
        super(networkResponse);
    }
}
