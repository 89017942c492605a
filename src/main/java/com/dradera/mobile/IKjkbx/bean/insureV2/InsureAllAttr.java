/*
 * Aggregates one product's insure attributes: the product, its attribute modules, restrict rules,
 * trial gene data and a string-to-string key map, in one serializable bean.
 */
package com.dradera.mobile.IKjkbx.bean.insureV2;

import java.util.List;
import java.util.Map;

public class InsureAllAttr extends BaseInsureAttrBean {
    private InsureProduct product;
    private List<InsureAttributeModule> modules;
    private List<InsureAttributeRestrict> restricts;
    private Object trialGenes;
    private List<String> trialGenesAttrs;
    private Map<String, String> attrGeneKeyMap;
    private Object cardNumRegexJson;
}
