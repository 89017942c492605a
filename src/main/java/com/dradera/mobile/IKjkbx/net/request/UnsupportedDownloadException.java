/*
 * Volley error that RequestCallback maps to a message saying packaged-file downloads are not
 * supported, with no retry.
 */
package com.dradera.mobile.IKjkbx.net.request;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class UnsupportedDownloadException extends VolleyError {
    public UnsupportedDownloadException() {
    }

    public UnsupportedDownloadException(NetworkResponse networkResponse) {
        super(networkResponse);
    }
}
