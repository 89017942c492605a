/*
 * Request body for rating a policy, with every field private behind getters and setters. The three
 * levels are stored as int but exposed as Integer.
 */
package com.dradera.mobile.IKjkbx.request;

import android.content.Context;

import com.dradera.mobile.IKjkbx.net.base.RequestBean;

public class EvaluateDtoRqs extends RequestBean{
    /**
     * 投保单号
     */
    private Long insureNum;
    /**
     * 评价类型
     */
    private Integer type;
    /**
     * 用户id
     */
    private int userId;
    /**
     * 态度等级 默认5
     */
    private int attitudeLevel = 5;
    /**
     * 速度等级 默认5
     */
    private int speedLevel = 5;
    /**
     * 专业等级 默认5
     */
    private int descLevel = 5;

    public EvaluateDtoRqs(Context context) {
        super(context);
    }

    /**
     * 用户姓名
     */
    private String userName;
    /**
     * 用户评论
     */
    private String comment;

    /**
     * The level getters box the stored int, so they never return null.
     */
    public Integer getAttitudeLevel() {
        return attitudeLevel;
    }

    public String getComment() {
        return comment;
    }

    public Integer getDescLevel() {
        return descLevel;
    }

    /**
     * insureNum, type, userName and comment stay null until set, unlike the three levels and
     * userId.
     */
    public Long getInsureNum() {
        return insureNum;
    }

    public Integer getSpeedLevel() {
        return speedLevel;
    }

    public Integer getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * The Integer argument is unboxed into an int field, so passing null throws
     * NullPointerException; the same holds for setDescLevel and setSpeedLevel.
     */
    public void setAttitudeLevel(Integer attitudeLevel) {
        this.attitudeLevel = attitudeLevel;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDescLevel(Integer descLevel) {
        this.descLevel = descLevel;
    }

    public void setInsureNum(Long insureNum) {
        this.insureNum = insureNum;
    }

    public void setSpeedLevel(Integer speedLevel) {
        this.speedLevel = speedLevel;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
