/*
 * Carries one occupation record: its ids, code, level, template id and an insurability flag.
 */
package com.dradera.mobile.IKjkbx.bean.detail;

/**
 * @Description 职业信息
 */
public class JobInfo extends BaseDetailBean {
    public int id;
    public String name;
    public String code;
    public String level;
    public int parentId;
    public Long templateId;
    public Boolean isInsure;
}
