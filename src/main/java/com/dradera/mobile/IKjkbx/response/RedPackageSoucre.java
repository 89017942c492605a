/*
 * A source option given as a string id and a name.
 */
package com.dradera.mobile.IKjkbx.response;

public class RedPackageSoucre {
    public String Id;
    public String Name;
}
