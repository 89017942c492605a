/*
 * Serializable review summary with a total count, per-star counts from 1 to 5, and good, middle
 * and bad percentages as doubles. These are separate fields, so nothing here keeps them consistent
 * with SumCount.
 */
package com.dradera.mobile.IKjkbx.response.prodetail;

import java.io.Serializable;

public class CommentStatInfo implements Serializable {

    /**
     * 总评论数
     */
    public int SumCount;

    // 满意
    public double GoodCommentPercent;
    /**
     * 1星数量
     */
    public int Level1Count;
    /**
     * 2星数量
     */
    public int Level2Count;
    /**
     * 3星数量
     */
    public int Level3Count;
    /**
     * 4星数量
     */
    public int Level4Count;
    /**
     * 5星数量
     */
    public int Level5Count;
    // 一般
    public double MiddleCommentPercent;
    // 差评
    public double BadCommentPercent;

}
