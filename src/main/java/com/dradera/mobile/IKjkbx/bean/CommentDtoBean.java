/*
 * One page of comments with paging info, counts, a praise string such as 52%, and impression tags
 * with their counts.
 */
package com.dradera.mobile.IKjkbx.bean;

import java.util.List;

public class CommentDtoBean {

    /**
     * pageNum : 1
     * pageSize : 10
     * count : 3
     * recommendCount : 2
     * praise : 52%
     * impressionList : [{"num":2,"title":"价格合理"},{"num":2,"title":"服务好"}]
     */

    public int pageNum;
    public int pageSize;
    public int count;
    public int recommendCount;
    public String praise;
    public List<CommentBean> commentList;
    public List<ImpressionBean> impressionList;
}
