/*
 * Serializable clause with an id, a title and its text.
 */
package com.dradera.mobile.IKjkbx.response.prodetail;

import java.io.Serializable;

/**
 * 条款
 */
public class ProClauseBean implements Serializable {

    public int Id;
    /**
     * 标题
     */
    public String Title;

    public String Text;
}
