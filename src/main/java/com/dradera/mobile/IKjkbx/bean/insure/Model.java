/*
 * Serializable definition of one form attribute: field name, label, value, display order, control
 * and setting type ids, parent id, and flags for selected, required and selected by default.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

import java.io.Serializable;

/**
 * 职业查询结果详情类
 */
public class Model implements Serializable{
    private static final long serialVersionUID = 1L;
    public String FieldName;
    public int DisplayOrder;
    public String Name;
    public int Id;
    public String Value;
    public String InitClass;
    public int ControlTypeId;
    public int ParentId;
    public int SettingTypeId;
    public boolean IsSelected;  // 标识选中的。
    public boolean IsRequired;
    public String BindEntity;
    public boolean DefaultSelected;
}
