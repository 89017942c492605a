/*
 * Identifies the requesting user and client: the user name, random key and id, a client type that
 * defaults to the Android app value, and the client IP. It also defines two id constants, one for
 * a user that does not exist and one for a guest.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

import android.content.Context;

import com.dradera.mobile.IKjkbx.utils.UserSession;

public class User {
    public final static long USERID_NON_EXIST = -99;
    public final static long CSHARP_GUEST_USER_ID = 1;

    /**
     * 用户名
     */
    public String userName;
    /**
     * 用户随机key
     */
    public String userRandKey;
    /**
     * 用户id
     */
    public long userId;
    /**
     * 客户端类型
     *
     * @see ClientType
     */
    public int clientType = ClientType.HZ_APP_ANDROID.value;

    /**
     * 客户端ip
     */
    public String clientIp;

    /**
     * Fills the id and name from the UserSession for the given context; clientIp stays null.
     */
    public User(Context mContext) {
        userId = UserSession.getInstance(mContext).getUserId();
        userName = UserSession.getInstance(mContext).getUserName();
        userRandKey = "YOUR_USER_RAND_KEY";
    }
}
