package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

/**
 * 售保险的筛选类
 */
public class FilterTypeBean implements Serializable {

    /** 筛选ID */
    public int Id;
    /** 父筛选ID(0代表为大类) */
    public int Parent;
    /** 名称 */
    public String Name;
    /** 其他说明 */
    public String OtherLink;
    /** 当前条件查询可获得记录条数 */
    public int CurCount;
}
