package com.dradera.mobile.IKjkbx.response.prodetail;

import java.io.Serializable;

public class Constraint implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * type selects how item and constraintItem are read: 1, 2 or 3 as described below.
     */
    public int type;

    /**
     * type=1 两个url item
     * 保险险种ID，根据该值获取保险详情
     * <p/>
     * type=2 身份证号:年龄：性别，用冒号或分号隔开
     * type=3 职业名称
     */
    public String item;

    /**
     * type=1 类型1指定不同险种投保份数，需要前端替换特约，默认进来：主险至少买1份，特约至少买1份
     * type=2 约束项ID
     */
    public String constraintItem;
}
