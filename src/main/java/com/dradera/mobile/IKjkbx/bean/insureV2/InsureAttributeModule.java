/*
 * Groups product attributes into a named, sortable module with default and deleted flags; it keeps
 * two separate InsureProductAttribute lists, and InsureAllAttr holds a list of modules.
 */
package com.dradera.mobile.IKjkbx.bean.insureV2;

import java.util.List;

/**
 * 投保属性切片bean
 */
public class InsureAttributeModule extends BaseInsureAttrBean {
    private Integer id;
    private Integer productModuleId;
    private String name;
    private String remark;
    private Byte sort;
    private Byte deleted;
    private Byte isDefault;
    private List<InsureProductAttribute> selfProductAttrs;
    private List<InsureProductAttribute> productAttrs;
}
