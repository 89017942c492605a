/*
 * One protection item as id, name and a string value.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

public class ProProtectItem implements Serializable {
    public int Id;
    public String Name;
    public String Value;
}
