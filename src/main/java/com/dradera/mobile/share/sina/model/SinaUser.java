/*
 * A Serializable data holder whose three public fields are written and read directly, with no
 * accessors.
 */
package com.dradera.mobile.share.sina.model;

import java.io.Serializable;

/**
 * 新浪微博登录得到的用户：id、昵称和头像地址。
 */
public class SinaUser implements Serializable {

    public String id;

    public String screenName;

    public String avatarUrl;
}
