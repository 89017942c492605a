/*
 * Serializable choice option with an Id, Name, Value and IsSelected flag.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

import java.io.Serializable;

/**
 * 职业查询结果明细类
 */
public class ModelLite implements Serializable{
    private static final long serialVersionUID = 1L;
    public int Id;
    public String Name;
    public String Value;
    public boolean IsSelected;
    /**
     * Leaves Id at 0, the text fields null and IsSelected false; the three-argument form also
     * leaves IsSelected false.
     */
    public ModelLite(){}
    public ModelLite(int id,String name,String value){
        this.Id = id;
        this.Name = name;
        this.Value = value;
    }
}
