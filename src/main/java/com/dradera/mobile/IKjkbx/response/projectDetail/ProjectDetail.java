/*
 * Serializable top-level response for a project detail, grouping ProjectBaseInfo with plan
 * calculation data, the comment list and activity info; those last three types come from the
 * prodetail package.
 */
package com.dradera.mobile.IKjkbx.response.projectDetail;

import com.dradera.mobile.IKjkbx.response.prodetail.ActivityInfo;
import com.dradera.mobile.IKjkbx.response.prodetail.CalculateInfo;
import com.dradera.mobile.IKjkbx.response.prodetail.CommentInfo;

import java.io.Serializable;
import java.util.List;

public class ProjectDetail extends Object implements Serializable {

    public ProjectBaseInfo         projectBaseInfo;
    /**
     * 套餐试算
     */
    public CalculateInfo           projectCalculateInfo;
    /**
     * 评论列表
     */
    public List<CommentInfo>       commentList;
    /**
     * 活动详情
     */
    public ActivityInfo         ActivityInfo;

}
