/*
 * A Serializable holder for one title string, without the Context-based RequestBean base that the
 * other requests use.
 */
package com.dradera.mobile.IKjkbx.request;

import java.io.Serializable;

public class SaleRankProListRqs implements Serializable {
    //表title
    public String Title;
}
