/*
 * Groups one entry made of a product flag, a project item, a list of product items, a footstep id
 * and timestamps.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;
import java.util.ArrayList;

//项目和单品
public class CollectOrZujiItemGroupBean implements Serializable{

	public boolean product;
	public int footStepId;
	public String updateTime;
	public String createTime;
	public ProjectItemBean projectItem;
	public ArrayList<ProductItemBean> productItems;
	
}
