/*
 * Result of posting a comment, holding the growth and gold values granted and a status flag, next
 * to fixed reward amounts for comments.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

public class CommentResultDtoRps implements Serializable {
	public static final long serialVersionUID = 1L;
    public static final int COMMENT_DEFAULT_GROWTHCOUNT = 5;  //评论默认赠送的“成长值”
    public static final int COMMENT_GIVE_GOLDENCOUNT_TEN = 10; //评论默认进行一次晒单赠送的“黄金”
    public static final int COMMENT_GIVE_GOLDENCOUNT_HUNDRED = 100; //评论默认进行‘首次晒单’赠送的“黄金”
    public static final int OPERATION_TYPE_BYCOMMENT = 6; /**由订单评论促成的订单操作类型**/
    
    
    /**
     * These instance fields are separate from the constants above and start at 0 and false.
     */
    public int growthCount; 
    public int goldenCount;
    public boolean resultStatus;

}
