/*
 * Display data for one banner ad: image, link, type, name, id and texts.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

public class BannerBean implements Serializable {
    public boolean IsNew;
    public String ImgUrl;
    public String LinkUrl;
    public int AdType;
    public String AdName;
    public int Id;
    public String Description;
    public String SpTitle;
}
