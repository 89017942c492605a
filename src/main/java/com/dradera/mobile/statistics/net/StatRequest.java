/*
 * Holds a request's URL, body and callback, and leaves response parsing to each subclass.
 */
package com.dradera.mobile.statistics.net;

public abstract class StatRequest<T> implements ResponseParser<T> {

    public String url;
    public String body;
    public ResultCallback callback;

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

}
