/*
 * Page of collected items: DataList holds the entries, and TotalCount holds the record total used
 * for paging.
 */
package com.dradera.mobile.IKjkbx.response;

import java.util.List;

/**
 * 保险收藏
 */
public class UserCollectRps {

    /**
     * 分页总记录数
     */
    public int TotalCount;
    public List<UserCollectItemRps> DataList;
}
