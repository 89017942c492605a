/*
 * One home-page category tile with icon, titles, link and sort index; FilterIds and QueryTerms
 * carry the filter ids and a ProListRequest for listing its products.
 */
package com.dradera.mobile.IKjkbx.response;

import com.dradera.mobile.IKjkbx.request.ProListRequest;

import java.util.ArrayList;

/**
 *  首页的分类保险 bean
 */
public class InsureCategory {

    public String IconPath;
    public String Title;
    public String Subtitle;
    /** 其他链接 */
    public String OtherLink;
    /** 排序序号 */
    public int SortIndex;
    /** 筛选条件 */
    public ArrayList<Integer> FilterIds;
    /** 请求条件 */
    public ProListRequest QueryTerms;   
}
