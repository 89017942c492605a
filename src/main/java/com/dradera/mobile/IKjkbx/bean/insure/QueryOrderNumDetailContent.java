/*
 * Serializable detail section: a main heading and its list of ContentDetail item-content pairs.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

import java.io.Serializable;
import java.util.List;

public class QueryOrderNumDetailContent implements Serializable{
    private static final long serialVersionUID = 1L;
    public String MainHeading;
    public List<ContentDetail> ContentDetail;
}
