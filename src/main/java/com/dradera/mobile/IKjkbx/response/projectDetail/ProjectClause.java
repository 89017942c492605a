/*
 * Serializable pairing of a product name with its clause beans from the prodetail package.
 */
package com.dradera.mobile.IKjkbx.response.projectDetail;

import com.dradera.mobile.IKjkbx.response.prodetail.ProClauseBean;

import java.io.Serializable;
import java.util.List;

public class ProjectClause implements Serializable {
    public String ProductName;
    public List< ProClauseBean> ClauseList;//保险条款
}
