/*
 * Groups cart entries with their project plans, total discount, update time and promotion rules,
 * with only cartItems public.
 */
package com.dradera.mobile.IKjkbx.bean.pay;

import java.util.List;

public class CartItemGroup {

    /**
     * 购物车活动价格
     */
    private Long totalDiscount;

    /**
     * 购物车项目项目
     */
    public List<CartItem> cartItems;

    /**
     * 购物车计划书
     */
    private List<CartProjectPlan> cartProjectPlans;

    /**
     * 购物车更新时间
     */
    private String updateTime;

    /**
     * 购物车活动规则
     */
    private SalePromotion salePromotion;
}
