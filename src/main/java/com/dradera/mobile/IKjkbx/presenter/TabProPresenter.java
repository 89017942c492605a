/*
 * Loads the home page for a HomeView. loadData starts the home index request and also restores a
 * cached list of filter companies from UserSession. The request callbacks show and hide loading,
 * report failure with a string resource, and on success push each section of the parsed
 * MainPageBean to the view. Each callback first checks isDetached, so a view detached while the
 * request was running receives no calls.
 */
package com.dradera.mobile.IKjkbx.presenter;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.c.HomeView;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.FilterCompanyBean;
import com.dradera.mobile.IKjkbx.response.MainPageBean;
import com.dradera.mobile.IKjkbx.response.MultiArticleTypeBean;
import com.dradera.mobile.IKjkbx.net.HomeApi;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.IKjkbx.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

public class TabProPresenter extends BasePresenter<HomeView> {

    /**
     * Stays null until loadData finds a cached entry.
     */
    private List<FilterCompanyBean> filterCompanies;
    private List<MultiArticleTypeBean> articleTypes = new ArrayList<>();
    /**
     * Slot number passed unchanged to UserSession.getCache in loadData.
     */
    private int filterCacheKey = 2;

    public TabProPresenter(Context context) {
        super(context);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public void loadData() {
        loadHomeData();
        String compiles = UserSession.getInstance(context).getCache(filterCacheKey);
        // When nothing is cached, filterCompanies keeps its previous value, null on the first
        // call.
        if (compiles != null) {
            filterCompanies = JsonUtil.fromJson2(compiles, new TypeToken<List<FilterCompanyBean>>() {
            });
        }
    }

    /**
     * True only for a non-null, non-empty list.
     */
    private boolean hasItems(List<?> list) {
        return !(list == null || list.isEmpty());
    }

    private void loadHomeData() {
        HomeApi.getInstance(context).getHomeIndex(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean response) {

            }

            @Override
            public void onFailed(ResponseBean response) {
                if (!isDetached()) {
                    getView().showMessage(0, context.getResources().getString(R.string.load_error_and_refresh));
                }
            }

            @Override
            public void onFinished(ResponseBean response) {
                if (!isDetached()) {
                    getView().hideLoading();
                }
            }

            @Override
            public void onPreExecute(String api) {
                if (!isDetached()) {
                    getView().showLoading();
                }
            }

            @Override
            public void onSuccess(ResponseBean response) {
                if (!isDetached()) {
                    // When the data cannot be turned into a MainPageBean, this callback makes no
                    // view updates.
                    MainPageBean mainPageBean = JsonUtil.fromJson3(response.getData(), MainPageBean.class);
                    if (mainPageBean != null) {
                        getView().updateHeaderProNav(mainPageBean.InsureCategoryList);
                        getView().updateBanner(mainPageBean.BannerList);
                        getView().updateHeadLine(mainPageBean.HeadlineList);
                        getView().updateFootMessage(mainPageBean.HzStat);
                        articleTypes.clear();
                        // Only non-empty sections get an entry, added in the fixed order
                        // HotSalesList, InsureSchemeList, SpecialSubjectList, InsureCompanyList
                        // with the tags 17 to 20. With only schemes and companies present, the
                        // list holds two entries tagged 18 and 20.
                        if (hasItems(mainPageBean.HotSalesList)) {
                            // articleTypes is cleared first, so each success replaces the items
                            // from earlier loads.
                            articleTypes.add(new MultiArticleTypeBean(17, mainPageBean.HotSalesList));
                        }
                        if (hasItems(mainPageBean.InsureSchemeList)) {
                            articleTypes.add(new MultiArticleTypeBean(18, mainPageBean.InsureSchemeList));
                        }
                        if (hasItems(mainPageBean.SpecialSubjectList)) {
                            articleTypes.add(new MultiArticleTypeBean(19, mainPageBean.SpecialSubjectList));
                        }
                        if (hasItems(mainPageBean.InsureCompanyList)) {
                            articleTypes.add(new MultiArticleTypeBean(20, mainPageBean.InsureCompanyList));
                        }

                        // The same list object is passed on every load, even when all four
                        // sections were empty, and it is cleared and refilled on the next success.
                        getView().updateListItem(articleTypes);
                    }
                }
            }
        });
    }
}
