/*
 * One job entry in a company job list, carrying its own code, level and name alongside parentId,
 * parentName and rootName; InsureAttribute holds a list of these.
 */
package com.dradera.mobile.IKjkbx.bean.insureV2;

public class InsureCompanyJobCopy extends BaseInsureAttrBean {
    private Long id;
    private Long templateId;
    private Long companyId;
    private Byte deleted;
    private Long parentId;
    private String name;
    private String rootName;
    private String code;
    private String parentName;
    private String level;
    private String groupJobCode;
}
