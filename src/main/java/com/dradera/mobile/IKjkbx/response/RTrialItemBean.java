package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;
import java.util.Map;

/**
 * 保障项bean
 */
public class RTrialItemBean implements Serializable {

    /**
     * Protection item; most fields are private and are filled only by reflection-based parsing.
     */
    public String name;

    /** 保额 */
    public String fullPremium;

    private String relateCoverageId;
    
    /** 行号*/
    private Integer rowspan;
    
    /** 保障项组ID*/
    private Integer protectItemId;
    
    /** 显示类型（单选1，多选2，输入框3，文本4，是否5）*/
    private Integer displayType;
    
    /** 保障期限类型（ 0 不限  1自然年   2 天  3 月 ）*/
    private Integer premiumType;
    
    private String premium;
    
    private String showUnit;

    /** 图标 */
    private String icon;

    /** 说明 */
    private String description;
    
    /** 商品价格*/
    private Integer originalPrice;
    
    /** 结算价（角色）*/
    private Integer settlementPrice;
    
    /** 排序字段 */
    private Integer sort;
    
    private Integer trialItemId;
    
    /** 保障项名称 */
    private String typeName;
    
    /** 币种符号（0 人民币 1 美元 2 欧元） */
    private Byte unit;
    
    /** 是否在客户端展示 */
    private boolean display = true;
    
    /** 是否需要保险额 */
    private boolean highPremium = true;

    /** 是否根据projectPlanId绑定获取icon */
    private Map<Byte, String> iconMap;

    /** 图标偏移量 */
    private String byName;

    /** 供应商名称 */
    private String orgName;
}
