/*
 * Holds a product's detail response and works out, from productStatus and the app buy type, which
 * purchase actions apply. soldOut reads only productStatus. canBuy and canOnlyOrder both return
 * false once the product is sold out, while canOnlineOrder looks only at the buy type.
 */
package com.dradera.mobile.IKjkbx.bean.detail;

import java.util.List;

/**
 * @Description 产品详情数据
 */
public class ProductDetail extends BaseDetailBean {

    public float saleCount;//销量


    public String productName;//产品名字
    public Integer collect;//是否收藏
    public Integer companyId;//公司id
    public String companyName;//公司名字
    public String companySimpleName;//公司简称
    public String companyLogo;//公司logo

    public List<PlanDto> planList;//计划详细信息

    public Integer categoryId;//当前查询分类id
    public String categoryName;//当前查询分类名称

    public Integer parentCategoryId;//父分类信息

    public String parentCategoryName;//父分类的名称

    public Integer baseProductId;//换单提示中的基础产品id
    public Byte iosBuyType;//IOS购买类型
    public Byte appBuyType;//APP购买类型
    public Byte h5BuyType;//html5购买类型
    public int productStatus;//产品状态
    public ReplacePlanDetail replacePlan;//换单提示中的换单方案
    public Integer productId;//产品id


    public Integer healthNotifyId;

    /**
     * A missing buy type reads as 0, which matches none of the codes tested below, so every
     * purchase check returns false.
     */
    public byte getAppBuyType() {
        return appBuyType == null ? 0 : appBuyType;
    }

    //是否能购买
    public boolean canBuy() {
        if (soldOut()) {
            return false;
        }
        // Codes 1 and 13 allow direct purchase. Code 13 also passes canOnlineOrder, so such a
        // product allows both actions.
        if (getAppBuyType() == 1 || getAppBuyType() == 13) {
            return true;
        }
        return false;
    }


    //是否能网上预约下单
    public boolean canOnlineOrder() {
        // There is no sold-out check here, so a product with status 2 and code 3 still returns
        // true.
        return (getAppBuyType() == 3 || getAppBuyType() == 13 || getAppBuyType() == 23);
    }

    //是否是只作预约下单
    public boolean canOnlyOrder() {
        if (soldOut()) {
            return false;
        }
        return (getAppBuyType() == 3 || getAppBuyType() == 23);
    }

    //产品是否已经售罄
    public boolean soldOut() {
        // Status 2 or 4 counts as sold out; every other value, including 0, does not.
        if (productStatus == 2 || productStatus == 4) {
            return true;
        }
        return false;
    }
}
