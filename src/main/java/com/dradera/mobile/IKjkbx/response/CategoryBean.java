/*
 * Category record with question, answer and audit fields, where every field except id is boxed.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

public class CategoryBean implements Serializable {
    public int id;
	public String answer;
	public String createTime;
	public String createUserName;
	public Byte deleted;
	public String name;
	public String number;
	public Integer oldId;
	public Integer parentId;
	public Short platform;
	public String question;
	public Integer sort;
	public String summary;
	public Byte type;
	public String updateTime;
	public String updateUserName;
	/**
	 * Only deleted gets a default, 0, so the other boxed fields stay null until filled.
	 */
	public CategoryBean(){
		deleted = 0;
	}
}
