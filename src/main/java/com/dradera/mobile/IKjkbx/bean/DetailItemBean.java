/*
 * Serializable tree node with a key, label, value and sort order. child starts as an empty list,
 * so leaf nodes need no null check.
 */
package com.dradera.mobile.IKjkbx.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DetailItemBean implements Serializable  {

    /**
     * keyCode : INSURED_RELATION
     * cName : 被保险人关系
     * sort : 0
     * child : []
     */

    public String keyCode;
    public String cName;
    public String value;
    public int sort;
    public ArrayList<DetailItemBean> child = new ArrayList<DetailItemBean>();

}
