/*
 * Serializable pair that maps a computed key string to the display value shown for it.
 */
package com.dradera.mobile.IKjkbx.response.prodetail;

import java.io.Serializable;

/**
 * 计算后的Value和Html、TextView关联
 */
public class PriceKeyValues implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 计算后的Value
     */
    public String keys;

    /**
     * 计算后的Value对应的Html、TextView值
     */
    public String value;
}
