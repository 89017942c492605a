/*
 * Joins a product, module and attribute by id and embeds the full InsureAttribute, adding a
 * per-product required flag and trial gene id.
 */
package com.dradera.mobile.IKjkbx.bean.insureV2;

public class InsureProductAttribute extends BaseInsureAttrBean {
    private Integer id;
    private Integer productId;
    private Integer moduleId;
    private Integer attributeId;
    private Byte required;
    private Integer trialGeneId;
    private InsureAttribute attribute;
}
