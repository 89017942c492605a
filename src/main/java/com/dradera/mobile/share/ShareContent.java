/*
 * A plain mutable holder for the four share fields, with no validation, so any field stays null
 * until it is set. ShareHelper passes the instance unchanged to WechatShare or QqShare.
 */
package com.dradera.mobile.share;

/**
 * 分享内容：标题、描述、图片地址和点击链接，交给各平台的分享接口。
 */
public class ShareContent {

    private String title;
    private String content;
    private String imageUrl;
    private String clickLink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getClickLink() {
        return clickLink;
    }

    public void setClickLink(String clickLink) {
        this.clickLink = clickLink;
    }
}
