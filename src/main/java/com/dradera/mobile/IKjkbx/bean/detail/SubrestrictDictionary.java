package com.dradera.mobile.IKjkbx.bean.detail;

/**
 * min and max are primitive ints and default to 0 when absent; condition describes how they
 * relate.
 */
public class SubrestrictDictionary extends BaseDetailBean {
    public int min; //值
    public int max; //值
    public Byte unit;       //单位，取值同 RestrictDictionary.unit
    public Byte condition; //1,max > min   2.max和 min有一个为0  3 max和 min相等  4.max < min
}
