/*
 * Serializable menu entry: a Name plus separate links for logged-in and logged-out users.
 */
package com.dradera.mobile.IKjkbx.bean;

import java.io.Serializable;

public class MenuLinksBean implements Serializable
{


    /**
     * Name : 7日退换货政策
     */

    public String Name;
    public String UrlForLogin;
    public String UrlForNotLogin;
}
