/*
 * One product list result: header title, total, plan items, filter groups, and companies given as
 * filter options.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;
import java.util.List;

public class ProListItem implements Serializable {
    public String HeaderTitle;
    public int Total;
    public List<PlanItem> PlanItemList;
    public List<ProFilterItem> FilterList;
    public List<ProFilterItemOpt> CompanyList;
}
