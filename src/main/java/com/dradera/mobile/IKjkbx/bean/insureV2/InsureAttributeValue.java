/*
 * One selectable value of an attribute, linked back by attributeId, with a control value and sort,
 * default and deleted bytes.
 */
package com.dradera.mobile.IKjkbx.bean.insureV2;

public class InsureAttributeValue extends BaseInsureAttrBean {
    private Integer id;
    private Integer attributeId;
    private String value;
    private Integer controlValue;
    private Byte sort;
    private Byte isDefault;
    private Byte deleted;
}
