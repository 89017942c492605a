/*
 * Serializable region node that can nest child regions and shows its text in a picker through
 * IPickerViewData.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

import com.dradera.mobile.core.widget.pickerview.model.IPickerViewData;

import java.io.Serializable;
import java.util.ArrayList;

public class RegionBaseBean implements Serializable, IPickerViewData {
    private static final long serialVersionUID = 1L;
    public String text;
    public String id;
    public String code;
    public ArrayList<RegionBaseBean> children;

    /**
     * Copies id, text and code. Children go into a new list that holds the same child objects, so
     * adding to the copy's list leaves the original alone, but editing a child changes both. A
     * null children list stays null.
     */
    public RegionBaseBean copy() {
        RegionBaseBean bean = new RegionBaseBean();
        bean.id = this.id;
        bean.text = this.text;
        bean.code = this.code;
        if (this.children != null) {
            bean.children = new ArrayList<>();
            bean.children.addAll(this.children);
        }
        return bean;
    }

    /**
     * @return 当前地区名称
     */
    public String getPickerViewText() {
        return text;
    }

    public static class CommitRegionBaseBean {
        public String id;
        public String code;
        public String text;
    }
}
