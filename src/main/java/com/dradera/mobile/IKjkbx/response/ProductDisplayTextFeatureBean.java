package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

/**
 * 客户端展示保险的基本信息
 */
public class ProductDisplayTextFeatureBean implements Serializable {

    /**
     * Fixed so that serialized forms stay compatible.
     */
    private static final long serialVersionUID = 5546175063908681042L;
    private Integer id;

    /** 产品id */
    private Integer productId;

    /** 产品套餐id */
    private Integer productPlanId;
    /** 数据类型 字符串(1)，图片(2)*/
    private Byte dataType;
    /** 内容 dataType = 1 时,此字段存储的 Json{"k, v"} 格式 */
    public String content;

    /** 图片dataType = 2 时,此字段存储, 存储图片 url */
    private String pic;
    /** 是否有效 有效(0),无效(1) */
    private Byte deleted;
    /** 创建时间 */
    private String createTime;
    /** 修改时间 */
    private String updateTime;    
}
