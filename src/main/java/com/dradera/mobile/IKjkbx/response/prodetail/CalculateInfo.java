/*
 * Serializable pricing template for a product. It holds identity and quota fields, then
 * template-driven lists of protect items, price key values and price items. It also holds nested
 * option lists, price numbers, constraints and a flag for computing age from the birthday.
 */
package com.dradera.mobile.IKjkbx.response.prodetail;

import java.io.Serializable;
import java.util.List;

/**
 * 保险详情
 */
public class CalculateInfo implements Serializable {



    /**
     * A fixed serialVersionUID keeps stored instances readable only while field changes stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 样板ID(数字序号)
     */
    public int Id;

    /**
     * 模版ID(模板文件名)
     */
    public int TemplateID;

    /**
     * 投保份数
     */
    public int BuyQuota;
    /**
     * 名称
     */
    public String Name;


    // ------{ 注意：以下属性是根据模版取值 }

    /**
     * 主要内容介绍
     */
    public List<ProtectItems> ProtectItems;

    /**
     * 选项对应的真实Value（html、textView）
     */
    public List<PriceKeyValues> PriceKeyValues;
    /**
     * 选项内容
     */
    public List<PriceItems> PriceItems;

    /**
     * 选项的默认值
     */
    public List<List<PriceItemOptions>> PriceItemOptions;

    /**
     * 定价（html、textView）
     */
    public double ServiceCharge;//单价
    public double MemberPreferential;//省
    public String PriceFormat;//份
    public double GoldBeanRatio;//赠大点豆
    public double SettlementPreferential;
    /**
     * Both this field and UnionConstraint use Constraint, whose type field decides how each
     * element's item string is read.
     */
    public List<Constraint> Constraint;
    public List<Constraint> UnionConstraint;
    public List<String> ProductDefaultPriceOption;
    /**
     * 生日计算年龄
     */
    public boolean IsBirthdayCalculateAge;
}
