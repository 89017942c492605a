/*
 * Request body for creating an insurance order for a plan and a user, with extra key and value
 * parameters in genes.
 */
package com.dradera.mobile.IKjkbx.request;

import android.content.Context;

import com.dradera.mobile.IKjkbx.net.base.RequestBean;

import java.util.List;

/**
 * inShoppingCart and clientSource are private with fixed defaults and no setter, so every instance
 * holds false and 14.
 */
public class InsureCreateReq  extends RequestBean{

    /**
     * 计划编号
     */
    public Integer planId;

    /**
     * 用户编号
     */
    public Long userId;

    /**
     * 用户名称
     */
    public String userName;
    /**
     * 是否购物车
     */
    private Boolean inShoppingCart = false;
    /**
     * 客户端来源
     */
    private Integer clientSource = 14;

    /**
     * 续保使用,默认是null
     */
    public Long renewalInsureNum;

    public List<GeneParam> genes;

    public InsureCreateReq(Context context) {
        super(context);
    }
}
