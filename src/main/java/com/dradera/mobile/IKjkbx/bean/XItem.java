/*
 * Tree node for a dictionary list: a type, a name, a value and child nodes in XItems.
 */
package com.dradera.mobile.IKjkbx.bean;

import com.dradera.mobile.IKjkbx.b.DictionaryType;

import java.util.List;

public class XItem {
    private final String BJ = "北京市";
    private final String SH = "上海市";
    private final String CQ = "重庆市";
    private final String TJ = "天津市";
    public DictionaryType TYPE;
    /**
     * 名称
     */
    public String Name;
    /**
     * 地区
     */
    public String Value;
    /**
     * 儿子
     */
    public List<XItem> XItems;

    /**
     * Note the mapping: location goes into Value and province goes into Name.
     */
    public XItem(DictionaryType TYPE, String location, String province) {
        this.TYPE = TYPE;
        this.Value = location;
        this.Name = province;
    }

    /**
     * Leaves every public field null, including XItems.
     */
    public XItem() {
        super();
    }
}
