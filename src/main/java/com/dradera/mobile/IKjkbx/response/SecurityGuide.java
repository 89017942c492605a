/*
 * One guide entry with id, user type, icon, text, link, sort order and creation time.
 */
package com.dradera.mobile.IKjkbx.response;

public class SecurityGuide {

    public int Id;
    public int UserType;
    public String Icon;
    public String Text;
    /**
     * <item>购买指南</item>
     * <item>增值服务</item>
     * <item>培训活动</item>
     * <item>专属客服</item>
     */
    public String LinkUrl;
    public int Sort;
    public String CreateTime;
}
