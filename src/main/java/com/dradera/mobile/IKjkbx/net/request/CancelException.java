package com.dradera.mobile.IKjkbx.net.request;

import com.android.volley.i;
import com.android.volley.s;

/**
 * Error raised to report a cancelled request; RequestCallback maps it to a cancellation message.
 */
public class CancelException extends s {
    public CancelException() {
    }

    public CancelException(i networkResponse) {
        super(networkResponse);
    }
}
