/*
 * Volley error that carries the server's ResponseBean. RequestCallback reads the bean and its
 * state, and makes the URL the override.
 */
package com.dradera.mobile.IKjkbx.net.request;

import com.android.volley.VolleyError;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;

public class ResponseException extends VolleyError {
    private ResponseBean bean;

    public ResponseException() {
    }

    public ResponseException(ResponseBean bean) {
        this.bean = bean;
    }

    public ResponseBean getBean() {
        return bean;
    }
}
