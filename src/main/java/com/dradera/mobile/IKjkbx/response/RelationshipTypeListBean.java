/*
 * One relationship option with an integer value, a key and a display name.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

public class RelationshipTypeListBean implements Serializable {
    public int Value;
    public String Key;
    public String Name;
}
