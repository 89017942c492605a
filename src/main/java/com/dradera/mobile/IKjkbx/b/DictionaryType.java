package com.dradera.mobile.IKjkbx.b;

/**
 * 字典类型
 */
public enum DictionaryType {
    /**
     * Each constant names one dictionary category, as labelled alongside.
     */
    GENDER,//性别
    GUANXI,//与被保人关系
    PROVINCE,//省
    CITY,//市
    CARD_TYPE,//证件类型
}
