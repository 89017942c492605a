/*
 * One promise for a product plan: id, plan id, name, description and image, all held in private
 * fields.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

/**
 * 产品承诺
 */
public class ProductPromiseVoBean implements Serializable {

    private Integer id;

    /** 产品方案id */
    private Integer planId;

    /** 承诺名 */
    private String promiseName;
    /** 描述 */
    private String description;
    /** 图片 */
    private String img;        
}
