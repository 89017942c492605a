/*
 * A named rule for one product id, whose results and executes lists both hold
 * InsureAttributeRestrictResult entries that point at modules and attributes.
 */
package com.dradera.mobile.IKjkbx.bean.insureV2;

import java.util.List;

public class InsureAttributeRestrict extends BaseInsureAttrBean {

    private Integer id;
    private String name;
    private Byte type;
    private Integer productId;
    private Byte deleted;
    private Byte executeType;
    List<InsureAttributeRestrictResult>  results;
    List<InsureAttributeRestrictResult>  executes;//执行列表
}
