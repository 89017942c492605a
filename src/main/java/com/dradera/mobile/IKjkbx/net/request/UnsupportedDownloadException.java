package com.dradera.mobile.IKjkbx.net.request;

import com.android.volley.i;
import com.android.volley.s;

/**
 * Error used to refuse a download; RequestCallback shows the user a dedicated message for it.
 */
public class UnsupportedDownloadException extends s {
    public UnsupportedDownloadException() {
    }

    public UnsupportedDownloadException(i networkResponse) {
        super(networkResponse);
    }
}
