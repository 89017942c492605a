/*
 * One input attribute with its type, key, required flag, regex, reminders and optional job and
 * area lists.
 */
package com.dradera.mobile.IKjkbx.bean.insureV2;

import java.util.List;

public class InsureAttribute extends BaseInsureAttrBean {
    private Integer id;
    private Byte type;
    private String name;
    private String keyCode;
    private Byte required;
    private String regex;
    private Byte sort;
    private Byte deleted;
    /**
     * Each InsureAttributeValue here points back to this attribute through its attributeId.
     */
    private List<InsureAttributeValue> values;
    private List<InsureCompanyJobCopy> companyJobList;
    private List<String> jobLevel;
    private List<InsureAreaTree> areaWealth;
    private String defaultRemind;
    private String errorRemind;
}
