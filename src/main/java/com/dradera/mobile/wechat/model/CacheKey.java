/*
 * Serializable pair of a string key and an integer version.
 */
package com.dradera.mobile.wechat.model;

import java.io.Serializable;

public class CacheKey implements Serializable{

    private static final long serialVersionUID = 5586989752618575662L;
    public String key;
    public int version;
}
