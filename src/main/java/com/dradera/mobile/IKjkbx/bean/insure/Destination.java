/*
 * Serializable destination with EName, CName, Initial and Id; the IsSelected and isTitle flags
 * both start false.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

import java.io.Serializable;

public class Destination implements Serializable{

    private static final long serialVersionUID = 1L;

    public String EName;
    public String CName;
    public String Initial;
    public int Id;
    public boolean IsSelected = false;

    public boolean isTitle = false;
}
