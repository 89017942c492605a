/*
 * Serializable summary of one project: price, name, cover image, age and sex terms, coverage area,
 * favourite flag, comment count and rating totals, plus a nested claim story, the plan options and
 * the product list. Money saved and the good, middle and bad rating totals are doubles, while the
 * price and the score percentage arrive as strings.
 */
package com.dradera.mobile.IKjkbx.response.projectDetail;

import java.io.Serializable;
import java.util.List;

//项目-基本信息
public class ProjectBaseInfo implements Serializable {

    //价格
    public String ProjectPrice;
    public String DraderaTips;
    public String InsureAge;
    public String Sex;
    //项目概要
    public String ProjectName;
    //项目封面
    public String ProjectImage;
    public String CoverageArea;
    public String PlanName;

    public int ProjectId;
    public boolean IsDradeRaOmit;
    //我能省
    public double ProjectPreferential;

    public boolean IsFavorite;

    public int CommentCount;

    public ClaimStory ClaimStory;

    public List<PlanListOption> PlanList;

    public List<ProductList> ProductList;
    //项目评分
    public String ScorePercentage;
    public double GoodCommentTotal;
    public double MiddleCommentTotal;
    public double BadCommentTotal;

}
