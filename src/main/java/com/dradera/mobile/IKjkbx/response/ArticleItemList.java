/*
 * One page of articles, with the Total count and the rows returned.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;
import java.util.List;

public class ArticleItemList implements Serializable {
    public int Total;
	public List<ArticleItemBean> Rows;
}
