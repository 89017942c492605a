/*
 * One headline item with title, link, creation time, id and an integer sort index.
 */
package com.dradera.mobile.IKjkbx.response;

public class Headline {

    public String Title;
    public String Link;
    public String CreateTime;
    /** 排序序号 */
    public int SortIndex;
    public int Id;
}
