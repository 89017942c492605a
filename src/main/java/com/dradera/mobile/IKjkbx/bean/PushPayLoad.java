/*
 * Push-message payload: a message id, title, content, display type and action type, plus a nested
 * RealData carrying the parameters, link and bottom-tab index used when the message is opened.
 * Plain getters and setters wrap each field.
 */
package com.dradera.mobile.IKjkbx.bean;

import java.util.Map;

public class PushPayLoad {
    /**
     * 前台消息ID，用于获取Params参数
     */
    private int MsgID;
    /**
     * 标题
     */
    private String Title;
    /**
     * 内容
     */
    private String Content;
    /**
     * 消息类型 1:标题和正文 2:左图右文 3:大图 ;
     */
    private int MsgType;
    /**
     * 类型：1.调用接口  2.URL  3.打开原生页面  4.其它(默认打开首页)
     */
    private int Type;
    /**
     * 数据
     */
    private RealData Data;

    /**
     * Params has a getter but no setter in this class, so callers must handle a null map.
     */
    public static class RealData {
        /**
         * 打开链接时，如果连接参数是POST可存入相关数据，GET为空，参数以kv获取，key为固定values按照传回的顺序也可拿到
         */
        private Map<String, String> Params;
        /**
         * url rl链接所需参数
         */
        private String Url;
        /**
         * 底部菜单下标 3.,点击通知打开首页时，要定位到对应tab，需要Page参数 0.开玩：综合首页 1.保投：投保首页 2.眼玩：看首页 3.我的：个人中心 -1;其它，如：打开一个web页面，则Page赋值为-1即可
         */
        private Integer Page;

        public Map<String, String> getParams() {
            return Params;
        }

        public void setUrl(String url) {
            this.Url = url;
        }

        public String getUrl() {
            return Url;
        }

        /**
         * Page is a boxed Integer, so an absent value can be told apart from a set one. When it is
         * null, getPage returns -1, the value listed for the "other" case.
         */
        public int getPage() {
            return Page == null ? -1 : Page;
        }

        /**
         * Autoboxes the int, so after any call Page is non-null and getPage returns exactly what
         * was set.
         */
        public void setPage(int Page) {
            this.Page = Page;
        }
    }

    public String getContent() {return Content;}

    public void setContent(String Content) {this.Content = Content;}

    public RealData getData() {return Data;}

    public void setData(RealData Data) { this.Data = Data;}

    public int getMsgID() {return MsgID;}

    public void setMsgID(int MsgID) {this.MsgID = MsgID;}

    public int getMsgType() {return MsgType;}

    public void setMsgType(int MsgType) {this.MsgType = MsgType;}

    public String getTitle() {return Title;}

    public void setTitle(String Title) {this.Title = Title;}

    public int getType() {return Type;}

    public void setType(int Type) {this.Type = Type;}

}
