/*
 * Serializable single review: author, time, text, like count, reply, a sex flag, a multi-reply
 * flag and a level name. Time and level are kept as strings.
 */
package com.dradera.mobile.IKjkbx.response.prodetail;

import java.io.Serializable;

public class CommentInfo implements Serializable {
    /**
     * 评价用户
     */
    public String CreateBy;
    /**
     * 评价时间
     */
    public String CreateTime;
    /**
     * 评价内容
     */
    public String CommentContent;
    /**
     * 点赞数
     */
    public int UsefulCount;
    /**
     * 回复内容
     */
    public String ReplyContent;
    /**
     * 性别（空/女，空为男）
     */
    public boolean CreateSex;
    /**
     * 是否有多条回复内容
     */
    public boolean IsReply;
    /**
     * 评论等级
     */
    public String Name;

}
