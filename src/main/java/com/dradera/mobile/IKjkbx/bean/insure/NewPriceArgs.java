/*
 * Price arguments for one plan: the price key and price, the cost breakdown before calculation,
 * plan and buy counts, the chosen settings, id lists for optional and pricing items, and a flag
 * for age by birthday.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

import java.util.List;

/**
 * 最新保单增加参数传递JSon
 */
public class NewPriceArgs {


    public String priceKey;
    public double price;

    //计算前保费、市场价，作为查看详情保费显示
    public double originalCost; //原保费
    public double memberPreferential; //会员优惠
    public double settlementPreferential; //清单优惠 
    public double protectPrice; //保障价值

    public int planId;
    public String planName;
    public int buyQuota;
    public int buyCount;

    public List<PriceArgsItemModel> settings;

    //自选项
    public List<String> protectItemId;
    public List<String> protectItemOptId;
    //计价项
    public List<String> priceItemId;
    public List<String> priceItemValueId;

    //是否按投保人出生日计算
    public boolean isBirthdayCalculateAge;
}
