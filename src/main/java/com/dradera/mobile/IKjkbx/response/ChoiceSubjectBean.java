/*
 * Special subject card with banner fields plus the app home image, title and subtitle.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

public class ChoiceSubjectBean implements Serializable{
	public boolean IsNew;
	public String ImgUrl;
	public String LinkUrl;
    public int AdType;
    public String AdName;
    public int Id;
    public String Description;
    public String SpTitle;
    public String AppHomeImg;     //专题APP首页图片
    public String AppHomeTitle;   //专题APP首页标题
    public String AppHomeSubtitle;//专题APP首页副标题
    /**
     * Defaults to false, so a subject asks for no login unless the data sets this flag.
     */
    public boolean NeedLogin = false;
}
