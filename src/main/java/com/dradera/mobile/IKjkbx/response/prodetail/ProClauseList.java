/*
 * Groups ProClauseBean entries into two lists, one for main clauses and one for additional
 * clauses.
 */
package com.dradera.mobile.IKjkbx.response.prodetail;

import java.io.Serializable;
import java.util.List;

/**
 * 条款
 */
public class ProClauseList implements Serializable {

    public List<ProClauseBean> MainClause;
    public List<ProClauseBean> AdditionalClause;

}
