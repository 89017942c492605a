/*
 * Request body for user feedback: the suggestion text, a contact, and the IP, device and app
 * version of the sender.
 */
package com.dradera.mobile.IKjkbx.request;

import android.content.Context;

import com.dradera.mobile.IKjkbx.net.base.RequestBean;

public class FeedBackRqs extends RequestBean {

    /**
     * 用户IP
     */
    public String ip;
    /**
     * 软件版本
     */
    public String appVersion;
    /**
     *  操作系统版本
     */
    public String osVersion;
    /**
     *  手机型号
     */
    public String phoneModel;
    /**
     * 反馈信息
     */
    public String suggest;
    /**
     * 联系信息
     */
    public String contact;

    public FeedBackRqs(Context context) {
        super(context);
    }

}
