/*
 * Pairs each contact value with a flag: Mobile with AuthMobile and Email with AuthEmail. It also
 * holds a user id and a login name.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

public class FPW_UserInfo implements Serializable {

    public String UserId;
    public String Mobile;
    public boolean AuthMobile;
    public String Email;
    public boolean AuthEmail;
    public String loginName;
}
