/*
 * One search result page: total, plan items, categories as FilterTypeBean, and companies as filter
 * options.
 */
package com.dradera.mobile.IKjkbx.response;

import java.io.Serializable;
import java.util.List;

public class SearchProListItem implements Serializable {
    public int Total;
    public List<PlanItem> PlanItemList;
    public List<FilterTypeBean> Categories;
    public List<ProFilterItemOpt> CompanyList;
}
