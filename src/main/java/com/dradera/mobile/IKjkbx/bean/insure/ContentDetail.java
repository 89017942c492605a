/*
 * Serializable item-and-content text pair, one line of a detail section.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

import java.io.Serializable;

public class ContentDetail implements Serializable{
    private static final long serialVersionUID = 1L;
    public String Item;
    public String Content;
}
