/*
 * Adviser article entry with cover, title, link, a Name, an image and a recommend tag name.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

public class CounselorArticleBean implements Serializable {
    public int Id;
    public String Cover;
    public String Title;
    public String H5Link;
    public String Name;
    public String ImageUrl;
	public String RecommendTagName;
}
