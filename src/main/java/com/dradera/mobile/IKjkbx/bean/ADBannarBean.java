/*
 * Banner entry holding a Path string and a localImageUri string.
 */
package com.dradera.mobile.IKjkbx.bean;

public class ADBannarBean
{

    public String Path;

    public String localImageUri;
}
