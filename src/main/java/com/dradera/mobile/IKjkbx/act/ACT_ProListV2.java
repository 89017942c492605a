/*
 * Shows a paged, pull-to-refresh list of insurance products, opened in one of three modes picked
 * from the type of the "intent_data" extra: a category, a company or a sales ranking. initView
 * fixes the mode and fills the shared ProductFilterParamRequest. The filter fragment found in
 * onStart edits that same request and asks for a reload. requestNetData writes the page into the
 * request before UserApi sends it. Replies in mProListNetListener pass rows to the base list and,
 * on a refresh, rebuild either the filter panels or the company banner; the adapter draws tags, up
 * to four coverage rows and a split price for each product.
 */
package com.dradera.mobile.IKjkbx.act;

import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.StatusListFragment;
import com.dradera.mobile.IKjkbx.fmt.FMT_ProListFilterV2;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.request.ProductFilterParamRequest;
import com.dradera.mobile.IKjkbx.request.SaleRankProListRqs;
import com.dradera.mobile.IKjkbx.response.FilterItemVoBean;
import com.dradera.mobile.IKjkbx.response.InsuranceCompanyRps;
import com.dradera.mobile.IKjkbx.response.ProductDisplayTextFeatureBean;
import com.dradera.mobile.IKjkbx.response.ProductFilterResultBean;
import com.dradera.mobile.IKjkbx.response.RTrialItemBean;
import com.dradera.mobile.IKjkbx.response.SimpleCompanyBean;
import com.dradera.mobile.IKjkbx.response.SimpleProductBean;
import com.dradera.mobile.IKjkbx.response.TreeNodeRps;
import com.dradera.mobile.IKjkbx.utils.ViewUtils;
import com.dradera.mobile.IKjkbx.widget.Custom_View;
import com.dradera.mobile.core.animation.BaseActivity;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.image.ImageLoader;
import com.dradera.mobile.core.pull.PullToRefreshListView;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

public class ACT_ProListV2 extends StatusListFragment<SimpleProductBean> implements View.OnClickListener, Custom_View.ButtonListener {

    /**
     * Set by getProListData and read by the callback's onPreExecute and onFinished, so the
     * progress dialog is opened and closed only for requests that asked for it.
     */
    boolean isNeedShowLoading = false;

    CommonAdapter<SimpleProductBean> mQuickAdapter;
    /**
     * One request object holds category, company, filter, age, days, sort and paging values; the
     * filter fragment may replace it through onFilterEvent.
     */
    ProductFilterParamRequest mProListFilterRequest;
    FMT_ProListFilterV2 fmt_pro_list_filter;

    /**
     * Both flags are set only in initView from the extra's type; together they choose which panels
     * onSuccess rebuilds.
     */
    Boolean isCategoryType;
    Boolean isSaleRank;

    @ViewInject(R.id.layout_no_data)
    Custom_View layout_no_data;

    @ViewInject(R.id.llayout_company_info)
    LinearLayout llayout_company_info;
    @ViewInject(R.id.iv_company_info)
    ImageView iv_company_info;
    @ViewInject(R.id.tv_company_info_1)
    TextView tv_company_info_1;
    @ViewInject(R.id.tv_company_info_2)
    TextView tv_company_info_2;

    @ViewInject(R.id.iv_to_top)
    ImageView iv_to_top;

    String title = null;

    @Override
    protected int getLayoutId() {
        return R.layout.act_pro_list_v2;
    }

    @Override
    public int getPullListViewId() {
        return R.id.ptrlv_pro_list;
    }

    @Override
    public void requestNetData() {
        // The base class's paging state is copied into the request on every fetch, so page and
        // size always match what the list expects.
        mProListFilterRequest.pageNum = mCurrentPage;
        mProListFilterRequest.pageSize = mRows;

        // Passes false, so pull and paging loads run without the progress dialog.
        getProListData(false, isCategoryType);
    }

    @Override
    public void showNoDataView() {
        layout_no_data.setVisibility(View.VISIBLE);
        layout_no_data.setImageVisible(true);
        layout_no_data.setTextViewVisible(true);
        layout_no_data.setButtonVisible(false);
        layout_no_data.setImage(R.drawable.prompt_img_aberrant_normal_no_prodetail2x);
        layout_no_data.setTextViewText(R.string.no_data_product);
    }

    @Override
    public void hideNoDataView() {
        layout_no_data.setVisibility(View.GONE);
        layout_no_data.setImageVisible(false);
        layout_no_data.setTextViewVisible(false);
        layout_no_data.setButtonVisible(false);
    }

    @Override
    public void initView() {
        showBackBtn(BaseActivity.SlideAnim.RIGHT_OUT);

        // The extra's runtime type decides the mode; a category node also brings preselected
        // filter ids that onSuccess later marks as defaults.
        Serializable serial = getIntent().getSerializableExtra("intent_data");
        mProListFilterRequest = new ProductFilterParamRequest(mContext);

        if (serial instanceof TreeNodeRps) {
            isCategoryType = true;
            isSaleRank = false;
            title = ((TreeNodeRps) serial).text;
            mProListFilterRequest.insureCategoryId = Integer.valueOf(((TreeNodeRps) serial).id);
            mProListFilterRequest.filterItemIdList = ((TreeNodeRps) serial).filterIds;
        } else if (serial instanceof InsuranceCompanyRps) {
            isCategoryType = false;
            isSaleRank = false;
            // The id is turned into a string and parsed back, which gives an Integer whatever
            // numeric type the company bean uses.
            String strCompanyId = "" + ((InsuranceCompanyRps) serial).id;
            mProListFilterRequest.companyId = Integer.valueOf(strCompanyId);
            title = ((InsuranceCompanyRps) serial).simpleName;
            // Only company mode makes the banner clickable; the banner itself appears later, in
            // onSuccess.
            llayout_company_info.setOnClickListener(this);
        } else if (serial instanceof SaleRankProListRqs) {
            isCategoryType = false;
            isSaleRank = true;
            // Sales-ranking mode sets no request fields here, only the title that onStart checks
            // to pick the sort items.
            title = ((SaleRankProListRqs) serial).Title;
        }
        addLeftTextView(title, null);

        mQuickAdapter = new CommonAdapter<SimpleProductBean>(mContext, R.layout.item_pro_list_v2) {
            @Override
            protected void convert(ViewHolder helper, SimpleProductBean item) {
                //产品名称
                helper.setText(R.id.tv_pro_list_title, (CharSequence) (item.productName + item.planName));
                //保险公司
                helper.setImageUrl(R.id.iv_pro_list_company, item.companyLogoUrl, R.drawable.ins_non2x, R.drawable.ins_non2x);

                LinearLayout mLltag = (LinearLayout) helper.getView(R.id.ll_pro_list_recommend_title);
                if (item.features != null && item.features.size() > 0) {
                    mLltag.setVisibility(View.VISIBLE);
                    CreatHotLabelV(mLltag, item.features);
                } else {
                    mLltag.setVisibility(View.GONE);
                }

                // Rows are recycled, so all four coverage rows are hidden first; otherwise rows
                // from a previous item would stay visible.
                for (int layoutId : protectedLayoutId) {
                    helper.setVisible(layoutId, false);
                }

                if (item.protectTrialItemList != null) {
                    int maxSize = item.protectTrialItemList.size();
                    // At most four trial items are shown, because the three id arrays hold four
                    // entries each; index i picks the matching layout, name and premium views.
                    for (int i = 0; i < maxSize && i < 4; i++) {
                        RTrialItemBean bean = item.protectTrialItemList.get(i);
                        helper.setVisible(protectedLayoutId[i], true);
                        helper.setText(protectedNameId[i], (CharSequence) bean.name.trim());
                        helper.setText(protectedContentId[i], (CharSequence) bean.fullPremium.trim());
                    }
                }

                View view_line_dash = helper.getView(R.id.view_line_dash);
                // Forces this view onto the software renderer for drawing.
                view_line_dash.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                //销量
                helper.setText(R.id.tv_pro_list_sales, Html.fromHtml(getString(R.string.pro_list_sale_count, item.saleCount)));
                //被好评数
                if (item.praise != null) {
                    helper.setText(R.id.tv_pro_list_praise, Html.fromHtml(getString(R.string.pro_list_sale_praise, item.praise)));
                }

                //原价
                if (!item.preferentialPrice.equals(item.price) && item.price > 0) {
                    helper.setVisible(R.id.rlayout_pro_list_price_3, true);
                    double price = item.price.intValue() / 100.0;
                    helper.setText(R.id.tv_pro_list_price_3, (CharSequence) getString(R.string.pro_list_price_3, StringUtil.formatTwoDecimals(price)));
                } else {
                    helper.setVisible(R.id.rlayout_pro_list_price_3, false);
                }

                //优惠价
                String priceStr = StringUtil.formatTwoDecimals(item.preferentialPrice / 100.0);
                if (!TextUtils.isEmpty(priceStr)) {
                    int postion = priceStr.indexOf(".");
                    helper.setText(R.id.tv_pro_list_price_1, (CharSequence) getString(R.string.pro_list_price_1_V2, priceStr.substring(0, postion)));
                    helper.setText(R.id.tv_pro_list_price_2, (CharSequence) getString(R.string.pro_list_price_2_V2, priceStr.substring(postion)));
                }
            }
        };
        setAdapter(mQuickAdapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SimpleProductBean item = (SimpleProductBean) parent.getAdapter().getItem(position);

                // The detail page address is built from the product and plan ids and opened in the
                // in-app web view.
                String url = getString(R.string.pro_detail_url, item.proProductId, item.proProductPlanId);
                ACT_WebView.startHere(ACT_ProListV2.this, "产品详情", url, true);
            }
        });
        iv_to_top.setOnClickListener(this);
        ((PullToRefreshListView) (getPullListView())).setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The back-to-top button appears once the first visible row index passes 2 (for
                // example row 3). Scrolling back up does not hide it; only a click in onClick
                // does.
                if (firstVisibleItem > 2) {
                    iv_to_top.setVisibility(View.VISIBLE);
                }
            }
        });
        // Starts the first load; the base class then calls requestNetData.
        autoRefresh();
    }

    ApiCallback mProListNetListener = new ApiCallback() {

        @Override
        public void onPreExecute(String action) {
            if (isNeedShowLoading) {
                toShowProgressMsg();
            }
        }

        @Override
        public void onFailed(ResponseBean errorBean) {
            setPullFailed(errorBean);
        }

        @Override
        public void onSuccess(ResponseBean result) {
            // The data is parsed into mProductResultBean, which onClick also reads later for the
            // company banner.
            mProductResultBean = JsonUtil.fromJson3(result.getData(), ProductFilterResultBean.class);
            if (mProductResultBean != null && mProductResultBean.productList != null) {
                // Filter and banner panels are rebuilt only on a refresh; loading further pages
                // only appends rows. The list also jumps back to the top.
                if (getStatusType() == StatusListFragment.PullStatus.FRESHING) {
                    getListView().setSelection(0);

                    if (isCategoryType) {
                        // In category mode the second filter panel gets the filter groups and
                        // companies; onSuccess then marks the values the request already holds as
                        // the current choices.
                        fmt_pro_list_filter.showFilterTwo(mProductResultBean.filterItemList, mProductResultBean.companyList);

                        if (mProListFilterRequest.companyId != null && mProductResultBean.companyList != null) {
                            int lengthPos = mProductResultBean.companyList.size();
                            for (int i = 0; i < lengthPos; i++) {
                                SimpleCompanyBean companyBean = mProductResultBean.companyList.get(i);
                                FilterItemVoBean bean = new FilterItemVoBean();
                                bean.id = companyBean.companyId;
                                bean.name = companyBean.simpleName;
                                if (mProListFilterRequest.companyId.equals(bean.id)) {
                                    // The company choice is placed after all the filter groups, so
                                    // with 3 groups its panel index is 3, and with none it is 0.
                                    int pos = (mProductResultBean.filterItemList != null && mProductResultBean.filterItemList.size() > 0) ? mProductResultBean.filterItemList.size() : 0;
                                    fmt_pro_list_filter.setDefaultCurFilterResult(pos, bean);
                                    break;
                                }
                            }
                        }

                        if (mProListFilterRequest.filterItemIdList != null && mProListFilterRequest.filterItemIdList.size() > 0) {
                            int filterItemIdListLength = mProListFilterRequest.filterItemIdList.size();
                            for (int i = 0; i < filterItemIdListLength; i++) {
                                if (mProductResultBean.filterItemList != null && mProductResultBean.filterItemList.size() > 0) {
                                    for (int j = 0; j < mProductResultBean.filterItemList.size(); j++) {
                                        // Each preselected id is looked for in every group j; the
                                        // break only leaves the group being scanned, so the same
                                        // id is still checked in later groups.
                                        for (FilterItemVoBean bean : mProductResultBean.filterItemList.get(j).filterItemList) {
                                            if (mProListFilterRequest.filterItemIdList.get(i).equals(bean.id)) {
                                                fmt_pro_list_filter.setDefaultCurFilterResult(j, bean);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (mProListFilterRequest.days != null) {
                            fmt_pro_list_filter.setInputDays(mProListFilterRequest.days);
                        }

                        if (mProListFilterRequest.age != null) {
                            fmt_pro_list_filter.setInputAges(mProListFilterRequest.age);
                        }
                        // The category list is applied after the preselected values, so the first
                        // panel is built from this reply.
                        fmt_pro_list_filter.showFilterOneByCategory(mProductResultBean.cateList);
                    } else {
                        if (!isSaleRank) {
                            // The banner is filled only while it is still GONE, so only the first
                            // refresh that returns companies fills it; later refreshes leave it
                            // unchanged.
                            if (mProductResultBean.companyList != null && mProductResultBean.companyList.size() > 0 && llayout_company_info.getVisibility() == (View.GONE)) {
                                SimpleCompanyBean companyBean = mProductResultBean.companyList.get(0);

                                llayout_company_info.setVisibility(View.VISIBLE);
                                ImageLoader.getInstance().displayImage(iv_company_info, companyBean.mobileLogoUrl, R.drawable.pd_non, R.drawable.pd_non);
                                tv_company_info_1.setText(Html.fromHtml(getString(R.string.company_tel, companyBean.contactTel)));
                                tv_company_info_2.setText(companyBean.introduce);
                            }
                            fmt_pro_list_filter.showFilterOneByCategory(mProductResultBean.cateList);
                        }
                    }
                }
            }

            // This runs even when productList is null, but only when parsing produced a result.
            if (mProductResultBean != null) {
                // Rows and the total count go to the base list even when productList is null, so
                // it can show the empty view or stop paging.
                notifyDataSetChanged(mProductResultBean.productList, mProductResultBean.productCount);
            }
            // The jump to the top is repeated after the data change, so a refresh ends at the
            // first row.
            if (getStatusType() == StatusListFragment.PullStatus.FRESHING)
                getListView().setSelection(0);
        }

        @Override
        public void onFinished(ResponseBean result) {
            // Closes the dialog only if onPreExecute opened it, then ends the pull state.
            if (isNeedShowLoading)
                toCloseProgressMsg();
            setPullOver();
        }

        @Override
        public void onAsyncParse(ResponseBean result) {

        }
    };

    ProductFilterResultBean mProductResultBean;

    /**
     * The isCategoryType argument is not read here; the mode comes from the field that initView
     * set.
     */
    public void getProListData(boolean isNeedShowLoading, Boolean isCategoryType) {
        this.isNeedShowLoading = isNeedShowLoading;
        UserApi.getInstance(mContext).getProductList(mProListNetListener, mProListFilterRequest);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.iv_to_top:
                // Works only when rows exist; the button is made INVISIBLE until scrolling past
                // row 2 shows it again.
                if (mQuickAdapter != null && mQuickAdapter.getCount() > 0) {
                    getListView().setSelection(0);
                    iv_to_top.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.llayout_company_info:
                // Shows the first company's introduction as text content ("is_url" false) in the
                // web view, not as a loaded address.
                if (mProductResultBean.companyList != null && mProductResultBean.companyList.size() > 0) {
                    SimpleCompanyBean companyBean = mProductResultBean.companyList.get(0);
                    putExtra("is_url", false);
                    putExtra("wb_title", companyBean.simpleName);
                    putExtra("intent_data", companyBean.introduce);
                    startActivity(ACT_WebView.class);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        FragmentManager mFragmentManager = getSupportFragmentManager();

        // The filter fragment is looked up and wired only once; onSuccess calls it, so this lookup
        // must be done before a refresh reply is handled.
        if (fmt_pro_list_filter == null) {
            fmt_pro_list_filter = (FMT_ProListFilterV2) mFragmentManager.findFragmentById(R.id.fmt_pro_list_filter);
            fmt_pro_list_filter.setOnFilterEvent(new FMT_ProListFilterV2.OnFilterEvent() {
                @Override
                public void onFilterEvent(ProductFilterParamRequest request, String str) {
                    // The fragment's request replaces the current one, so later page loads use the
                    // new filters.
                    mProListFilterRequest = request;
                    // A non-empty label in category mode means a new category was picked: the
                    // title changes and the preselected company, filters, age and days are cleared
                    // so onSuccess does not mark them again.
                    if (!TextUtils.isEmpty(str) && isCategoryType) {
                        cleanTitleAllView();
                        showBackBtn(BaseActivity.SlideAnim.RIGHT_OUT);
                        addLeftTextView(str, null);

                        mProListFilterRequest.companyId = null;
                        mProListFilterRequest.filterItemIdList = null;
                        mProListFilterRequest.age = null;
                        mProListFilterRequest.days = null;
                    }
                    autoRefresh();
                }
            }, mProListFilterRequest);

            // The sort items depend on the title text: the sales-ranking title gets its own sort
            // set.
            if (TextUtils.equals(title, "销量排行")) {
                fmt_pro_list_filter.showSaleRankSortItem();
            } else {
                fmt_pro_list_filter.showSortItem();
            }

        }
    }

    @Override
    public void onClickButtonCallBack() {

    }

    /**
     * After the base refresh, autoRefresh starts a new fetch from the first page.
     */
    @Override
    protected void refresh() {
        super.refresh();
        autoRefresh();
    }

    /**
     * Sort code 2 sets ascending; codes 1, 3, 4 and 5 set descending; any other code leaves
     * sortValue unchanged. No reload starts here.
     */
    public void ResortList(Integer SortType) {
        switch (SortType) {
            case 1:
                mProListFilterRequest.sortValue = "desc";
                break;
            case 2:
                mProListFilterRequest.sortValue = "asc";
                break;
            case 3:
                mProListFilterRequest.sortValue = "desc";
                break;
            case 4:
                mProListFilterRequest.sortValue = "desc";
                break;
            case 5:
                mProListFilterRequest.sortValue = "desc";
                break;
            default:
                break;
        }
    }

    /**
     * The three arrays run in parallel, one entry per coverage row, and are indexed by the trial
     * item's position (0 to 3).
     */
    int[] protectedLayoutId = new int[]{R.id.llayout_pro_list_protected_1, R.id.llayout_pro_list_protected_2, R.id.llayout_pro_list_protected_3, R.id.llayout_pro_list_protected_4};
    int[] protectedNameId = new int[]{R.id.tv_pro_list_protected_name_1, R.id.tv_pro_list_protected_name_2, R.id.tv_pro_list_protected_name_3, R.id.tv_pro_list_protected_name_4};
    int[] protectedContentId = new int[]{R.id.tv_pro_list_protected_content_1, R.id.tv_pro_list_protected_content_2, R.id.tv_pro_list_protected_content_3, R.id.tv_pro_list_protected_content_4};


    /**
     * 根据产品特色标签生成对应的tag
     *
     * @param mLlTag    标签容器
     * @param mDataList 数据
     */
    public void CreatHotLabelV(LinearLayout mLlTag,
                               List<ProductDisplayTextFeatureBean> mDataList) {
        // 项目左右边距
        int actMargin = getResources().getDimensionPixelSize(
                R.dimen.act_space_hor);
        // 标签间隔
        int interval = getResources().getDimensionPixelSize(
                R.dimen.space_20_px);
        // 减去对应的左右边距获取可使用的宽度
        int measuredWidth = getResources().getDisplayMetrics().widthPixels - (actMargin << 1);

        // The height budget: rows are added only while the height used so far stays at or below
        // this size.
        int measurHeight = getResources().getDimensionPixelSize(
                R.dimen.space_30_px);
        // 从第0个标签开始view
        int index = 0;

        // The container is cleared first because the adapter reuses it for every recycled row.
        mLlTag.removeAllViews();

        // The height count starts at the horizontal margin size, not 0, so that margin counts
        // against the budget.
        int lineUsedHeight = getResources().getDimensionPixelSize(
                R.dimen.act_space_hor);

        // Each pass adds one horizontal row and fills it from the current index until a label
        // would not fit.
        while (lineUsedHeight <= measurHeight && index < mDataList.size()) {

            // 添加一个横向的Layout
            LinearLayout layoutHor = new LinearLayout(mContext);
            layoutHor.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutHorParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Rows after the first get the interval as a top margin; the first row keeps a margin
            // of 0.
            if (mLlTag.getChildCount() != 0)
                //添加与上面的横向控件的上下边距
                layoutHorParam.topMargin = interval;

            mLlTag.addView(layoutHor, layoutHorParam);

            //记录一行中使用的宽度
            int totalUsedWidth = -interval;
            //一行标签的高度
            int rowUsedHeight = 0;
            while (true) {
                //防空判断
                if (index >= mDataList.size()) {
                    break;
                }

                // The raw trimmed content is kept as the tag, while the shown text has its HTML
                // markup removed and its line breaks, tabs and carriage returns dropped.
                String strLabelItem = mDataList.get(index).content.trim();
                final TextView mTvTag = (TextView) mInflater.inflate(
                        R.layout.pro_special, null);

                mTvTag.setTag(strLabelItem);

                mTvTag.setText(Html.fromHtml(strLabelItem).toString().replaceAll("\\n", "").replaceAll("\\t", "").replaceAll("\\r", ""));

                rowUsedHeight = ViewUtils.measureHeight(mTvTag);

                int labelWidth = ViewUtils.measureWidth(mTvTag) + interval;

                totalUsedWidth += labelWidth;

                // A label that would reach the available width is not added and index is not
                // advanced, so that label starts the next row.
                if (totalUsedWidth >= measuredWidth) {
                    break;
                }

                LinearLayout.LayoutParams tagLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);

                if (layoutHor.getChildCount() == 0) {
                    // 第一个从左边距开始，所以不需要设置左边距
                    tagLayoutParams.leftMargin = 0;
                } else {
                    // 不是第一个的时候设置左右的间隔距离
                    tagLayoutParams.leftMargin = interval;
                }

                layoutHor.addView(mTvTag, tagLayoutParams);
                index++;
            }
            //把本行标签的高度和上边距累加
            if (mLlTag.getChildCount() != 0) {
                // The row's measured label height plus its top margin is added to the height
                // count; once the count is above the budget, no more rows are added.
                lineUsedHeight += rowUsedHeight + layoutHorParam.topMargin;
            } else {
                lineUsedHeight += rowUsedHeight + interval;
            }
        }
    }
}
