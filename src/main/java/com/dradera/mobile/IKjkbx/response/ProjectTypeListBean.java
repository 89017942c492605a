package com.dradera.mobile.IKjkbx.response;

/**
 * 定制推荐的 的Bean
 */
public class ProjectTypeListBean {
    /**
     * 标题
     */
    public String Title;
    /**
     * 简介
     */
    public String Subtitle;
    /**
     * 图片路径
     */
    public String ImageLink;
    /**
     * 定制方案关键字
     */
    public String Key;
    /**
     * 定制方案关键值
     */
    public String Value;
    /**
     * // 0:自定义   1:个人身故   2:个人天残  3:个人意外   4:个人重疾
     */
    public int Type;
}
