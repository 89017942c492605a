/*
 * Declares a single method that maps a string key to an int index.
 */
package com.dradera.mobile.IKjkbx.widget;

public interface KeyIndexer {

    public int resolveIndex(String key);

}
