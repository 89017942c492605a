/*
 * Impression tag: a title together with its count, num.
 */
package com.dradera.mobile.IKjkbx.bean;

public class ImpressionBean {

    /**
     * num : 2
     * title : 价格合理
     */

    public int num;
    public String title;
}
