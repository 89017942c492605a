/*
 * Serializable user profile with login and contact fields and their verification flags. It also
 * holds security and level numbers, favorite and policy counts stored as strings, and a list of
 * PrivilegeRps entries.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息
 */
public class UserInfoRps implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds only while field
     * changes stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public boolean AuthEmail;
    public boolean AuthMobile;

    public String Nickname;
    public String Email;
    public String LoginName;
    public String Mobile;
    public String Avatar;

    public int IsActive;

    public int CustomerId;

    /**
     * 账户安全等级
     */
    public int SafeLevel;
    /**
     * 密码安全等级
     */
    public int PasswordSafeLevel;
    /**
     * 账户安全补充说明
     */
    public String CompleteInfoTips;
    /**
     * 等级
     */
    public int Level;
    /**
     * 成长值
     */
    public int Growth;
    /**
     * 账户安全等级
     */
    public int AccountSafeLevel;
    /**
     * 下一等级最大成长值
     */
    public int LevelMaxGrowth;
    /**
     * 保险收藏数
     */
    public String FavoriteCount;
    /**
     * 保单数
     */
    public String PolicyCount;
    /**
     * 保单总金额
     */
    public String PolicyAmount;

    /**
     * May hold any number of PrivilegeRps entries; nothing here sets it to a non-null list.
     */
    public List<PrivilegeRps> Privilege;
}
