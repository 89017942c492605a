/*
 * Serializable price item with display text, a lower-case name, an item key, a control type, an
 * interaction key and its list of PriceItemOptions. mNumWdigetValue starts at -1 until a value is
 * assigned.
 */
package com.dradera.mobile.IKjkbx.response.prodetail;

import java.io.Serializable;
import java.util.List;

/**
 * 选择内容
 */
public class PriceItems implements Serializable {
    public static final long serialVersionUID = 42L;
    /**
     * 选择内容名
     */
    public String text;
    /**
     * 小写名--属性
     */
    public String sText;
    /**
     * 可选项
     */
    public List<PriceItemOptions> optis;
    /**
     * 关键字
     */
    public String itemId;
    /**
     * 控制类型
     */
    public String ctrlType;

    /**
     * 关键字
     */
    public String interactionKey;

    /**
     * 计算控件值
     */
    public double mNumWdigetValue = -1;

}
