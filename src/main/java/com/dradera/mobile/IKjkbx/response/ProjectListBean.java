package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;
import java.util.List;

/**
 * 保险方案
 */
public class ProjectListBean implements Serializable {
    /**
     * 方案ID
     */
    public int ProjectId;
    /**
     * 方案名称
     */
    public String ProjectName;
    /**
     * 方案描述
     */
    public List<String> ProjectDescription;
    /**
     * 方案图片路径
     */
    public String ProjectImage;
    /**
     * 方案价格
     */
    public double ProjectPrice;
    /**
     * 方案适用范围
     */
    public String CoverageArea;
    /**
     * 适用分数百分比
     */
    public String ScorePercentage;
    /**
     * 推荐理由
     */
    public String RecommendReason;

    /**
     * 险种类型 //0 自定义   1 天残 2 身故 3 意外 4 重疾 5 医疗险 6 疾病医疗险
     */
    public int Type;
}
