/*
 * One membership privilege: text, an integer level and a type code.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;

/**
 * 会员权限返回
 */
public class PrivilegeRps implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized forms compatible as long as it is left unchanged.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 文本
     */
    public String Text;

    /**
     * 等级
     */
    public int State;
    /**
     * 类型
     */
    public int Type;
}
