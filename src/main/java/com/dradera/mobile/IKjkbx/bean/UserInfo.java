/*
 * Plain record of one user account: identity, login details, contact and verification flags,
 * registration source, lock state and last IP, with a toString that prints the fields.
 */
package com.dradera.mobile.IKjkbx.bean;

public class UserInfo {
    public int Id;
    public String Code;
    public String LoginName;
    /**
     * Only toString keeps this value out of its output; the field itself is public and readable.
     */
    public String LoginPassword;
    public String FullName;//昵称
    public String NickName;
    public String Email;
    public boolean AuthEmail;
    public String Mobile;
    public boolean AuthMobile;
    /**
     * IsActive is an int, not a boolean, so it can carry more than two states.
     */
    public int IsActive;
    public String CreateTime;
    public int LoginCount;
    public String LastLoginTime;
    public String PreviousTime;
    public boolean Deleted;
    public int RegisteredSource;
    public String RegisteredSourceKey;//头像
    public int SafeLevel;
    /**
     * Defaults to true, so an instance built without this field being set reports that a password
     * exists.
     */
    public boolean HasPassword = true;//是否有密码
    public boolean IsLock;
    public String IP;
    public String WeiXinRegisteredSourceKey;//微信昵称
    public int BigRegisteredSource;
    /**
     * HasPassword is not included in this output. Every other field is, with LoginPassword masked.
     */
    @Override
    public String toString() {
        // A null password prints as null and any other value prints as '***', so the text shows
        // only whether a value is present, never its length or content.
        return "UserInfo{" +
                "Id=" + Id +
                ", Code='" + Code + '\'' +
                ", LoginName='" + LoginName + '\'' +
                ", LoginPassword=" + (LoginPassword == null ? "null" : "'***'") +
                ", FullName='" + FullName + '\'' +
                ", NickName='" + NickName + '\'' +
                ", Email='" + Email + '\'' +
                ", AuthEmail=" + AuthEmail +
                ", Mobile='" + Mobile + '\'' +
                ", AuthMobile=" + AuthMobile +
                ", IsActive=" + IsActive +
                ", CreateTime='" + CreateTime + '\'' +
                ", LoginCount=" + LoginCount +
                ", LastLoginTime='" + LastLoginTime + '\'' +
                ", PreviousTime='" + PreviousTime + '\'' +
                ", Deleted=" + Deleted +
                ", RegisteredSource=" + RegisteredSource +
                ", RegisteredSourceKey='" + RegisteredSourceKey + '\'' +
                ", SafeLevel=" + SafeLevel +
                ", IsLock=" + IsLock +
                ", IP='" + IP + '\'' +
                ", WeiXinRegisteredSourceKey='" + WeiXinRegisteredSourceKey + '\'' +
                ", BigRegisteredSource=" + BigRegisteredSource +
                '}';
    }
}
