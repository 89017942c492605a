package com.dradera.mobile.IKjkbx.bean.detail;

import android.text.TextUtils;

import java.util.List;

/**
 * Extends a base factor with display details, a nested list of sub-factors and an identity used to
 * match the same factor across responses.
 */
public class RestrictGene extends RestrictBaseGene {
    public String name;
    public Integer protectItemId; //保障项id：仅在是保障项的时候有保障项id否则保障项id为null
    public String notice;
    public Integer sort;
    public Boolean subHide;
    public RestrictDictionary rangeDic; //分级项的范围、单位
    public String showUnit; //分级前缀
    public List<RestrictBaseGene> subRestrictGeneList;
    public List<RestrictDictionary> showDictionaryList;
    public String description;
    public String trialGeneName;//中间因子名称


    public String getName() {
        return name;
    }

    /**
     * Uses key when it is non-empty, otherwise the protect item id as text. A null id gives
     * "null", so two genes with neither a key nor an id match each other.
     */
    public String getKey4Map() {
        return TextUtils.isEmpty(key) ? String.valueOf(protectItemId) : key;
    }
}
