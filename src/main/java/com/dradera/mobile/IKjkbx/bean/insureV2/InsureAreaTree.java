/*
 * Recursive area node whose children list holds more nodes of the same type, forming a tree.
 */
package com.dradera.mobile.IKjkbx.bean.insureV2;

import java.util.List;

public class InsureAreaTree extends BaseInsureAttrBean {
    private String code;
    private String text;
    private Integer id;
    private List<InsureAreaTree> children;

}
