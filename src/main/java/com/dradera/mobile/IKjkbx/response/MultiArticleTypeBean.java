/*
 * Pairs an untyped data object with one of three view type constants, so a consumer must cast data
 * according to viewType.
 */
package com.dradera.mobile.IKjkbx.response;

/**
 * 保险详情页面 item
 */
public class MultiArticleTypeBean {
    /** 抬头 */
    public static final int VIEW_TITLE = 1;
    /** 内容 */
    public static final int VIEW_CONTENT = 2;
    /** 更多 */
    public static final int VIEW_MORE = 3;

    public int viewType;
    public Object data;

    /**
     * The no-argument form yields a VIEW_MORE item with null data.
     */
    public MultiArticleTypeBean() {
        this(VIEW_MORE, null);
    }

    /**
     * 全部参数构造函数
     */
    public MultiArticleTypeBean(int viewType, Object data) {
        this.viewType = viewType;
        this.data = data;
    }
}
