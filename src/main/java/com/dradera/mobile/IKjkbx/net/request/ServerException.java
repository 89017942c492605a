/*
 * ResponseException subtype; RequestCallback handles it through its ResponseException branch and
 * reads its bean.
 */
package com.dradera.mobile.IKjkbx.net.request;

import com.dradera.mobile.IKjkbx.net.base.ResponseBean;

public class ServerException extends ResponseException {
    public ServerException(ResponseBean bean) {
        super(bean);
    }
}
