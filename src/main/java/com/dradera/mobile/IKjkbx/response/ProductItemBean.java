package com.dradera.mobile.IKjkbx.response;

import com.dradera.mobile.IKjkbx.bean.detail.RTrialItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 产品预览
 */
public class ProductItemBean implements Serializable {

    /** 产品编号 */
    public Integer productId;

    /** 产品方案编号 */
    public Integer planId;

    /** 产品名称 */
    public String productName;

    /** 产品方案名称 */
    public String planName;

    /** 险企 */
    public String companyName;
    /** 险企id */
    public Integer companyId;
    /** 险企logo */
    public String companyLogoUrl;

    /** 方案折扣价（单位分） */
    public Integer preferentialPrice;

    /** 方案价格（单位分） */
    public Integer price;

    /** 展示保障项 */
    public ArrayList<RTrialItem> protectTrialItemList;

    /** 移动推荐1,否（0） */
    public int isAndroidApp;

    /** ios推荐1,否（0） */
    public Integer isIosApp;
    /** 是否为 PC 端数据 */
    public Integer isPc;
    /** 是否为 H5 端数据 */
    public Integer isH5;

    /**
     * 0 可购买，1 产品在有效期之外，2 该产品在该渠道下不支持购买
     */
    public int status;

    /** 提示 */
    public String toastMsg;
}
