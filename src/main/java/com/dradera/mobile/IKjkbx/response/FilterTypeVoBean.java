package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 筛选项，即产品的标签属性类
 */
public class FilterTypeVoBean implements Serializable {

    /** 筛选类标签id */
    public Integer filterTypeId;
    /** 筛选类标签名称 */
    public String filterTypeName;
    /** 筛选项 */
    public ArrayList<FilterItemVoBean> filterItemList;
}
