/*
 * Gathers the home page's lists: subjects and banners, both as ChoiceSubjectBean, then categories,
 * headlines, hot sales, companies and scheme types, plus a statistics string.
 */
package com.dradera.mobile.IKjkbx.response;

import java.util.List;

/**
 * 主页相关的数据
 */
public class MainPageBean {

    public List<ChoiceSubjectBean> SpecialSubjectList;
    public List<ChoiceSubjectBean> BannerList;
    public List<InsureCategory> InsureCategoryList;
    public List<Headline> HeadlineList;
    public List<HotSale> HotSalesList;
    /** 险企 */
    public List<FilterCompanyBean> InsureCompanyList;
	public List<ProjectTypeListBean> InsureSchemeList;
    /** H5 页面需要的 统计信息 */
    public String HzStat;    
}
