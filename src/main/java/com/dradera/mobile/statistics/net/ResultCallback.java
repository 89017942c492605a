/*
 * Receives either a parsed result or a short failure message.
 */
package com.dradera.mobile.statistics.net;

/**
 * 返回结果回调
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailure(String message);

}
