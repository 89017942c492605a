/*
 * Serializable link entry: name, description, icon, and separate links for logged-in and
 * logged-out users.
 */
package com.dradera.mobile.IKjkbx.bean;

import java.io.Serializable;

public class baseLinksBean implements Serializable{
    public String name;
    public String desc;
    public String icon;
    public String loginLink;
    public String notLoginLink;

}
