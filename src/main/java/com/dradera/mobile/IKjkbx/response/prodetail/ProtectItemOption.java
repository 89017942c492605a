/*
 * Serializable option inside a protect item, with an id, display text, price, remark, a
 * SelectionFilter state and a selected flag.
 */
package com.dradera.mobile.IKjkbx.response.prodetail;

import com.dradera.mobile.core.utils.SelectionFilter;

import java.io.Serializable;

/**
 * 保障内容选择
 */
public class ProtectItemOption implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    /**
     * 多选
     */
    public String text;//显示文字

    /**
     * 多选
     */
    public double price;//价格

    /**
     * 多选
     */
    public String remark;// 详情内容

    /**
     * Held apart from the selected flag below; nothing here keeps the two in sync.
     */
    public SelectionFilter.State state;//状态
    public boolean selected;
}
