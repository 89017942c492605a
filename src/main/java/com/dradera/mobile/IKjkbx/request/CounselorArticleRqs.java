/*
 * Request body for a paged article list of one adviser. Pages hold 10 items unless PageSize is
 * changed, and PageIndex starts at 0.
 */
package com.dradera.mobile.IKjkbx.request;

import android.content.Context;

import com.dradera.mobile.IKjkbx.net.base.RequestBean;

public class CounselorArticleRqs extends RequestBean {

    public CounselorArticleRqs(Context context) {
        super(context);
    }

    public String adviserNo;   //顾问编号
    public int PageSize = 10;   //每页条数
    public int PageIndex;        //当前页
}
