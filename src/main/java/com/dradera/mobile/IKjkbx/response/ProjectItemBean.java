package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

/**
 * 推荐的方案 bean
 */
public class ProjectItemBean implements Serializable {
    /**
     * 产品Id
     */
    public Integer projectId;
    /**
     * 方案ID
     */
    public Integer projectPlanId;
    /**
     * 方案名称
     */
    public String projectPlanName;
    /**
     * 方案产品名称
     */
    public String projectName;
    /**
     * 方案图片路径
     */
    public String logoUrl;
    /**
     * 方案价格
     */
    public int planPrice;
    /**
     * 保障项
     */
    public String protectItem;
}
