/*
 * Holds the login result: a session string, the user info, a binding id and an integer for another
 * login branch.
 */
package com.dradera.mobile.IKjkbx.response;

import com.dradera.mobile.IKjkbx.bean.UserInfo;

/**
 * 登录返回信息类(Session, 用户信息)
 */
public class LoginRps {

    public String Session;
    public UserInfo UserInfo;
    public String BindingUserGuId;
    /** 其他登录方式 */
    public int OtherLoginBranch;

    /**
     * Prints only Session and UserInfo; BindingUserGuId and OtherLoginBranch are left out of the
     * string.
     */
    @Override
    public String toString() {
        return "LoginRps{" +
                "Session='" + Session + '\'' +
                ", userInfo=" + UserInfo +
                '}';
    }
}
