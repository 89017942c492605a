/*
 * One restrict entry that names a module and an attribute by id and carries a value with condition
 * and unit bytes.
 */
package com.dradera.mobile.IKjkbx.bean.insureV2;

public class InsureAttributeRestrictResult extends BaseInsureAttrBean {

    private Integer id;
    private Integer restrictId;
    private Integer moduleId;
    private Integer attributeType;
    private Integer attributeId;
    private String value;
    private Byte conditions;
    private Byte unit;
}
