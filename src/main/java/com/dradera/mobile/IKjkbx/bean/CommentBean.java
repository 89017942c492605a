package com.dradera.mobile.IKjkbx.bean;

/**
 * Levels are ratings, 5 in the sample; deleted and state are ints, not booleans.
 */
public class CommentBean {

    /**
     * id : 65
     * content : 好评啊
     * createtime : 2017-06-28 16:51:11
     * updatetime : 2017-06-28 16:51:11
     * state : 0
     * deleted : 0
     * productId : 8
     * type : 0
     * replier :
     * recommend : false
     * recommendate :
     * planId : 26
     * descLevel : 5
     * speedLevel : 5
     * attitudeLevel : 5
     * productName : 极致百万医疗
     * averageLevel : 5
     * answer :
     */

    public int id;
    public String content;
    public String createtime;
    public String updatetime;
    public int state;
    public int deleted;
    public int productId;
    public int type;
    public String insuranceNum;
    public int userId;
    public String userImg;
    public String name;
    public int replierId;
    public String replier;
    public boolean recommend;
    public String recommendate;
    public int planId;
    public int descLevel;
    public int speedLevel;
    public int attitudeLevel;
    public String productName;
    public int averageLevel;
    public String answer;
}
