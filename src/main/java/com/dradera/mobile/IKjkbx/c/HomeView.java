/*
 * Contract for the home screen view. On top of the LoadingView methods, it receives footer text,
 * the article list, banner items, category navigation and headlines to display.
 */
package com.dradera.mobile.IKjkbx.c;

import com.dradera.mobile.IKjkbx.response.ChoiceSubjectBean;
import com.dradera.mobile.IKjkbx.response.Headline;
import com.dradera.mobile.IKjkbx.response.InsureCategory;
import com.dradera.mobile.IKjkbx.response.MultiArticleTypeBean;

import java.util.List;

/**
 * 首页视图
 */
public interface HomeView extends LoadingView {


    void updateFootMessage(String message);

    void updateListItem(List<MultiArticleTypeBean> itemList);

    void updateBanner(List<ChoiceSubjectBean> bannerList);


    void updateHeaderProNav(List<InsureCategory> listNav);

    void updateHeadLine(List<Headline> listHeadlines);

}
