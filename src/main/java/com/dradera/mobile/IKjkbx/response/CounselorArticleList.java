/*
 * One page of adviser articles, with the Total count and its rows.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;
import java.util.List;

public class CounselorArticleList implements Serializable {
    public int Total;
    public List<CounselorArticleBean> Rows;
}
