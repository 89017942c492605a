/*
 * Turns a raw response body into a typed result.
 */
package com.dradera.mobile.statistics.net;

public interface ResponseParser<T> {
    T parse(byte[] result);
}
