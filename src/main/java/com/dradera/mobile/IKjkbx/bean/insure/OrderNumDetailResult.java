/*
 * Serializable policy detail: product name, start time, an electronic-policy flag and a list of
 * titled content sections.
 */
package com.dradera.mobile.IKjkbx.bean.insure;

import java.io.Serializable;
import java.util.List;

/**
 * 保单的明细信息
 */
public class OrderNumDetailResult implements Serializable {
    private static final long serialVersionUID = 1L;
    public String ProductName;
    public String StartTime;
    public boolean IsElectronPolicy;

    public List<QueryOrderNumDetailContent> QueryOrderNumDetailContent;
}
