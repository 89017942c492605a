/*
 * Shows the product list for a search keyword, with a filter and sort fragment above it, a header
 * row giving the result count, and an empty-state panel that links to an online chat. The keyword
 * arrives in the "search_string" intent extra, either at start in initView or later through
 * onNewIntent, and is stored in a SearchRequestV2. requestNetData copies the paging values into
 * that request and sends it, and netListener passes the results to the list base and the filter
 * fragment. When the filter fragment fires its callback, its request replaces the current one and
 * the list refreshes. Adviser data is fetched once in initView and decides the label and target of
 * the empty-state chat link.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.StatusListFragment;
import com.dradera.mobile.IKjkbx.fmt.FMT_SearchProListFilter;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.request.SearchRequestV2;
import com.dradera.mobile.IKjkbx.response.MyAdviserSimple;
import com.dradera.mobile.IKjkbx.response.ProductDisplayTextFeatureBean;
import com.dradera.mobile.IKjkbx.response.RTrialItemBean;
import com.dradera.mobile.IKjkbx.response.SearchResponds;
import com.dradera.mobile.IKjkbx.response.SimpleProductBean;
import com.dradera.mobile.IKjkbx.utils.ViewUtils;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.animation.BaseActivity;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.StringUtil;

import java.util.List;

/**
 * 搜索之后
 *
 */
public class ACT_SearchResult extends StatusListFragment<SimpleProductBean> implements View.OnClickListener {
    @ViewInject(value = R.id.layout_no_data)
    LinearLayout layout_no_data;

    /**
     * Adapter that binds each SimpleProductBean to an item_pro_list_v2 row; it is created once in
     * initView.
     */
    CommonAdapter<SimpleProductBean> mQuickAdapter;
    /**
     * Created in initView or doSearchByKeyWord only when the keyword is non-empty, and replaced by
     * the filter fragment's callback. requestNetData and netListener both read it.
     */
    SearchRequestV2 mProListSearchRequest;
    private View mSearchBar;
    LinearLayout ll_search_total;
    TextView tv_search_total;
    EditText searchET;
    /**
     * totalCount from the last successful search; hideNoDataView shows the count header only when
     * it is above 0, and doSearchByKeyWord resets it to 0.
     */
    int total = 0;
    int SearchId;
    String inputSearchText;
    FMT_SearchProListFilter fmt_search_pro_list_filter;
    /**
     * Stays null until getMyAdviserSimple succeeds; showNoDataView treats null the same as an
     * adviser that is not bound.
     */
    MyAdviserSimple adviser;
    /**
     * Set by getNetProList and read by netListener, so the progress dialog opens in onPreExecute
     * and closes in onFinished only for loads that asked for it.
     */
    boolean isNeedShowLoading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.act_search_result;
    }

    @Override
    public int getPullListViewId() {
        return R.id.ptrlv_pro_list;
    }

    /**
     * Replaces the action bar content with the title_search layout. initView looks up the search
     * field and the cancel button inside mSearchBar, so this must run before initView.
     */
    @Override
    public void initTitle() {
        super.initTitle();
        mSearchBar = LayoutInflater.from(this).inflate(R.layout.title_search, null);

        ActionBar actionBar = getSupportActionBar();
        // 宽高都填满父布局，gravity设置TitleBar的对齐方式，这里水平居中
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        actionBar.setCustomView(mSearchBar, lp);
    }

    @Override
    public void initView() {
        //由autocomplete跳转过来的，直接带过来搜索词
        inputSearchText = getIntent().getStringExtra("search_string");
        SearchId = getIntent().getIntExtra("search_hot_id", -1);
        // Header row for the result count, added once as a list header. It stays hidden until
        // hideNoDataView runs with a positive total.
        ll_search_total = (LinearLayout) View.inflate(mContext, R.layout.item_search_total, null);
        tv_search_total = (TextView) ll_search_total.findViewById(R.id.tv_search_result);
        ll_search_total.setVisibility(View.GONE);
        tv_search_total.setVisibility(View.GONE);
        getListView().addHeaderView(ll_search_total);
        // autocomplete入口
        searchET = (EditText) mSearchBar.findViewById(R.id.et_search);
        ImageView iv_search_clean = (ImageView) mSearchBar.findViewById(R.id.iv_search_clean);
        iv_search_clean.setVisibility(View.GONE);
        // The field is not edited in place: a tap opens ACT_Search with the current keyword, and a
        // new keyword comes back through onNewIntent.
        searchET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putExtra("search_string", inputSearchText);
                startActivity(ACT_Search.class, BaseActivity.SlideAnim.NONE);
            }
        });
        // Focus is switched on, the text is set, and then focus and the cursor are switched off,
        // so the field shows the keyword but acts only as a button. Sort 0 together with null
        // category and company is the state that netListener treats as an unfiltered search.
        if (!TextUtils.isEmpty(inputSearchText)) {
            searchET.setFocusable(true);
            searchET.setFocusableInTouchMode(true);
            searchET.setText(inputSearchText);
            searchET.setCursorVisible(false);
            searchET.setFocusable(false);
            searchET.setFocusableInTouchMode(false);
            mProListSearchRequest = new SearchRequestV2(mContext);
            mProListSearchRequest.productQuery = inputSearchText;
            mProListSearchRequest.sort = 0;
        }
        // 取消
        TextView tv_search_cancel = (TextView) mSearchBar.findViewById(R.id.tv_search_cancel);
        tv_search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mQuickAdapter = new CommonAdapter<SimpleProductBean>(mContext, R.layout.item_pro_list_v2) {
            @Override
            protected void convert(ViewHolder holder, final SimpleProductBean item) {
                // Product name and plan name are joined with no separator.
                holder.setText(R.id.tv_pro_list_title, (CharSequence) (item.productName + item.planName));
                holder.setImageUrl(R.id.iv_pro_list_company, item.companyLogoUrl, R.drawable.ins_non2x,
                        R.drawable.ins_non2x);

                LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.ll_pro_list_recommend_title);
                if (item.features != null && item.features.size() > 0) {
                    linearLayout.setVisibility(View.VISIBLE);
                    CreatHotLabelV(linearLayout, item.features);
                } else {
                    linearLayout.setVisibility(View.GONE);
                }

                // 清空保障项, 显示前4项
                for (int protectedLayoutId : protectedLayoutId) {
                    holder.setVisible(protectedLayoutId, false);
                }
                if (item.protectTrialItemList != null) {
                    // At most four coverage items are shown. With six items the first four fill
                    // rows 1–4; with two items, rows 3 and 4 stay hidden.
                    for (int i = 0; i < item.protectTrialItemList.size() && i < 4; i++) {
                        RTrialItemBean trial = item.protectTrialItemList.get(i);
                        holder.setVisible(protectedLayoutId[i], true);
                        holder.setText(protectedNameId[i], (CharSequence) trial.name.trim());
                        holder.setText(protectedContentId[i], (CharSequence) trial.fullPremium.trim());
                    }
                }

                // The dashed divider is drawn on a software layer, because dash path effects are
                // not drawn under hardware acceleration on older Android versions.
                holder.getView(R.id.view_line_dash).setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                // 销量
                holder.setText(R.id.tv_pro_list_sales,
                        Html.fromHtml(getString(R.string.pro_list_sale_count, item.saleCount)));

                // 好评
                if (item.praise != null) {
                    holder.setText(R.id.tv_pro_list_praise,
                            Html.fromHtml(getString(R.string.pro_list_sale_praise, item.praise)));
                }

                // 显示原价
                if (!item.preferentialPrice.equals(item.price) && item.price > 0) {
                    holder.setVisible(R.id.rlayout_pro_list_price_3, true);
                    double price = (double) item.price / 100;
                    holder.setText(R.id.tv_pro_list_price_3,
                            (CharSequence) getString(R.string.pro_list_price_3, StringUtil.formatTwoDecimals(price)));
                } else {
                    holder.setVisible(R.id.rlayout_pro_list_price_3, false);
                }

                // The discounted price is split at the decimal point into two views. For example,
                // 9900 cents is formatted as "99.00", so "99" goes to price_1 and ".00" goes to
                // price_2.
                String price2 = StringUtil.formatTwoDecimals((double) item.preferentialPrice / 100);
                if (!TextUtils.isEmpty(price2)) {
                    int pos = price2.indexOf(".");
                    holder.setText(R.id.tv_pro_list_price_1,
                            (CharSequence) getString(R.string.pro_list_price_1_V2, price2.substring(0, pos)));
                    holder.setText(R.id.tv_pro_list_price_2,
                            (CharSequence) getString(R.string.pro_list_price_2_V2, price2.substring(pos)));
                }
            }
        };
        setAdapter(mQuickAdapter);

        // item click
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the parent's adapter instead of mQuickAdapter, because
                // the header view shifts positions. A tap on the header returns a null item, which
                // the null check skips.
                SimpleProductBean bean = (SimpleProductBean) parent.getAdapter().getItem(position);
                if (bean != null) {
                    putExtra("pro_id", bean.proProductId);
                    putExtra("plan_id", bean.proProductPlanId);
                    startActivity(ACT_ProDetailV2.class, BaseActivity.SlideAnim.RIGHT_IN);
                }
            }
        });

        // Starts the adviser lookup and the first list load together; the two requests finish
        // independently.
        getMyAdviserSimple();
        autoRefresh();
    }

    // 保障责任
    int[] protectedLayoutId = {R.id.llayout_pro_list_protected_1, R.id.llayout_pro_list_protected_2,
            R.id.llayout_pro_list_protected_3, R.id.llayout_pro_list_protected_4,};
    /**
     * Parallel to protectedLayoutId: index i holds the name and premium views for the i-th
     * coverage item.
     */
    int[] protectedNameId = {R.id.tv_pro_list_protected_name_1, R.id.tv_pro_list_protected_name_2,
            R.id.tv_pro_list_protected_name_3, R.id.tv_pro_list_protected_name_4,};
    int[] protectedContentId = {R.id.tv_pro_list_protected_content_1, R.id.tv_pro_list_protected_content_2,
            R.id.tv_pro_list_protected_content_3, R.id.tv_pro_list_protected_content_4,};

    /**
     * Lays out feature labels as rows of horizontal LinearLayouts inside ll_item, removing any
     * earlier labels first. A label that would make the row reach the available width starts the
     * next row. New rows stop once the height used so far passes the space_40_px limit.
     */
    public void CreatHotLabelV(LinearLayout ll_item, List<ProductDisplayTextFeatureBean> labelList) {
        int labelMargin = getResources().getDimensionPixelSize(R.dimen.space_20_px);
        // 屏幕宽度减去左右边距
        int width = getResources().getDisplayMetrics().widthPixels - (getResources().getDimensionPixelSize(
                R.dimen.act_space_hor) << 1);

        int height = getResources().getDimensionPixelSize(R.dimen.space_40_px);
        ll_item.removeAllViews();
        // The height used so far starts at one act_space_hor. The while loop adds a row only while
        // this value is not above the height limit.
        int weednHeight = getResources().getDimensionPixelSize(R.dimen.act_space_hor);
        int count = 0;
        // 逐行排列标签，总高度超过限制后不再新增行
        while (count < labelList.size() && weednHeight <= height) {
            LinearLayout linear = new LinearLayout(mContext);
            linear.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (ll_item.getChildCount() != 0) {
                linearParams.topMargin = labelMargin;
            }
            ll_item.addView(linear, linearParams);

            // Starting at minus one margin means that after n labels, space equals their total
            // width plus (n-1) margins. For example, widths 100 and 120 with a 10 px margin give
            // 230.
            int space = -labelMargin;
            int h = 0;
            for (; count < labelList.size(); count++) {
                String text = labelList.get(count).content.trim();
                TextView textView = (TextView) mInflater.inflate(R.layout.pro_special, null);
                textView.setTag(text);
                // The label text is converted from HTML to plain text, and line breaks and tabs
                // are removed. The tag keeps the raw trimmed content.
                String textViewText = Html.fromHtml(text).toString().replaceAll("\\n", "")
                        .replaceAll("\\t", "").replaceAll("\\r", "");
                textView.setText(textViewText);
                // Height and width are measured by ViewUtils before the view is attached. The
                // break leaves count unchanged, so the label that did not fit becomes the first
                // label of the next row.
                h = ViewUtils.getHeight(textView);
                space += ViewUtils.getWidth(textView) + labelMargin;
                if (space >= width) {
                    break;
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                if (linear.getChildCount() == 0) {
                    layoutParams.leftMargin = 0;
                } else {
                    layoutParams.leftMargin = labelMargin;
                }
                linear.addView(textView, layoutParams);
            }
            if (ll_item.getChildCount() != 0) {
                // The height used grows by the height of the last label measured plus the row's
                // top margin.
                weednHeight += h + linearParams.topMargin;
            } else {
                weednHeight += h + labelMargin;
            }
        }
    }

    /**
     * The server's pageNo is zero-based, so base page 1 becomes pageNo 0. pageSize uses the base
     * class's mRows.
     */
    @Override
    public void requestNetData() {
        mProListSearchRequest.pageNo = mCurrentPage - 1;
        mProListSearchRequest.pageSize = mRows;
        getNetProList(false);
    }

    /**
     * 从网络获取产品列表
     */
    private void getNetProList(boolean isNeedShowLoading) {
        this.isNeedShowLoading = isNeedShowLoading;
        ll_search_total.setVisibility(View.GONE);
        UserApi.getInstance(mContext).searchProducts(netListener, mProListSearchRequest);
    }

    public ApiCallback netListener = new ApiCallback() {

        @Override
        public void onAsyncParse(ResponseBean t) {
        }

        @Override
        public void onFailed(ResponseBean t) {
            // Failure handling is passed to the list base through setPullFailed.
            setPullFailed(t);
        }

        @Override
        public void onFinished(ResponseBean t) {
            if (isNeedShowLoading) toCloseProgressMsg();
            // Runs after either success or failure and ends the pull state in the base class.
            setPullOver();
        }

        @Override
        public void onPreExecute(String url) {
            if (isNeedShowLoading) toShowProgressMsg();
            ll_search_total.setVisibility(View.GONE);
            tv_search_total.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(ResponseBean t) {
            // If the data cannot be parsed into a SearchResponds, nothing is updated and only
            // onFinished ends the pull.
            SearchResponds searchs = JsonUtil.fromJson3(t.getData(), SearchResponds.class);
            if (searchs != null) {
                total = searchs.totalCount;
                // The filter bar is shown, hidden or reset only for an unfiltered search with the
                // default sort. A filtered search that returns 0 results therefore leaves the bar
                // visible.
                if (mProListSearchRequest.categoryId == null && mProListSearchRequest.companyId == null &&
                        mProListSearchRequest.sort == 0) {
                    if (total == 0) { // 筛选栏搜索出的结果就为0不显示筛选栏
                        fmt_search_pro_list_filter.hideFilterLayout();
                        ll_search_total.setVisibility(View.GONE);
                        tv_search_total.setVisibility(View.GONE);
                    } else {
                        fmt_search_pro_list_filter.showFilterLayout();
                        // Filter options are replaced only on a refresh, not when a further page
                        // is added.
                        if (getStatusType() == PullStatus.FRESHING) {
                            if (searchs.insuranceTypes != null) {
                                fmt_search_pro_list_filter.resetFilterOne(searchs.insuranceTypes);
                            }
                            if (searchs.insuranceCompanys != null) {
                                fmt_search_pro_list_filter.resetFilterCompany(searchs.insuranceCompanys);
                            }
                        }
                    }
                }
                if (getStatusType() == PullStatus.FRESHING) {
                    getListView().setSelection(0);
                    fmt_search_pro_list_filter.showFilterByCategoryCompany(searchs.insuranceTypes,
                            searchs.insuranceCompanys, mProListSearchRequest);
                }
                // A negative pageNo, which means mCurrentPage was below 1, also scrolls the list
                // to the top.
                if (mProListSearchRequest.pageNo.intValue() < 0) {
                    getListView().setSelection(0);
                }
                // Passes this page's products and the server total to the list base.
                notifyDataSetChanged(searchs.simpleProducts, searchs.totalCount);
                // The scroll to the top is repeated after the data change, so on a refresh it
                // applies to the new rows.
                if (getStatusType() == PullStatus.FRESHING)
                    getListView().setSelection(0);
            }
        }
    };

    @Override
    public void hideNoDataView() {
        layout_no_data.setVisibility(View.GONE);
        // The count text is built from the search_result format and the total, then shown as HTML.
        if (total > 0) {
            ll_search_total.setVisibility(View.VISIBLE);
            tv_search_total.setVisibility(View.VISIBLE);
            String searchResult = String.format(getString(R.string.search_result), total);
            tv_search_total.setText(Html.fromHtml(searchResult));
        }
    }

    @Override
    public void showNoDataView() {
        // The empty-state link reads "咨询顾问" only for an adviser marked as bound. A missing or
        // unbound adviser shows "咨询客服".
        layout_no_data.setVisibility(View.VISIBLE);
        ll_search_total.setVisibility(View.GONE);
        tv_search_total.setVisibility(View.GONE);
        TextView tv_search = (TextView) layout_no_data.findViewById(R.id.tv_search);
        TextView tv_no_result_counselor = (TextView) layout_no_data.findViewById(R.id.tv_no_result_counselor);
        tv_search.setText("没有找到“" + inputSearchText + "”相关的产品");
        String text = "";
        if (adviser != null) {
            text = (!adviser.IsBind) ? "咨询客服" : "咨询顾问";
        } else {
            text = "咨询客服";
        }
        tv_no_result_counselor.setText(Html.fromHtml(getString(R.string.search_no_result, text)));
        tv_no_result_counselor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no adviser loaded, the click does nothing. For an unbound adviser, a title
                // parameter with the keyword is added to ChartUrl. A bound adviser's URL opens
                // unchanged.
                String ChartUrl = "";
                if (adviser != null) {
                    if (!adviser.IsBind) {
                        ChartUrl = adviser.ChartUrl + "&title=App搜索关键字" + inputSearchText + "的产品";
                        ACT_WebView.startHere((BaseActivity) mContext, "在线客服", ChartUrl, true);
                    } else {
                        ChartUrl = adviser.ChartUrl;
                        ACT_WebView.startHere((BaseActivity) mContext, "咨询顾问", ChartUrl, true);
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        FragmentManager fmManager = getSupportFragmentManager();
        // The filter fragment is looked up and wired only once. Its callback takes over the
        // fragment's request, puts the current keyword back into it, and refreshes. netListener
        // calls this fragment, so it must be set before results arrive.
        if (fmt_search_pro_list_filter == null) {
            fmt_search_pro_list_filter = (FMT_SearchProListFilter) fmManager.findFragmentById(R.id
                    .fmt_pro_list_filter);
            fmt_search_pro_list_filter.setOnFilterEvent(new FMT_SearchProListFilter.OnFilterEvent() {

                @Override
                public void onFilterEvent(SearchRequestV2 request, String keyRegex) {
                    mProListSearchRequest = request;
                    mProListSearchRequest.productQuery = inputSearchText;
                    autoRefresh();
                }
            }, mProListSearchRequest);
            fmt_search_pro_list_filter.showSortItem();
        }
    }

    @Override
    protected void refresh() {
        // After the base refresh, autoRefresh starts a new list load.
        super.refresh();
        autoRefresh();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        inputSearchText = intent.getStringExtra("search_string");
        doSearchByKeyWord(inputSearchText);
    }

    /**
     * Resets the count and the header, then builds a new request with the default sort, which
     * drops any filters that were set. An empty keyword leaves the current request and results in
     * place.
     */
    public void doSearchByKeyWord(String keyword) {
        ll_search_total.setVisibility(View.GONE);
        total = 0;
        if (!TextUtils.isEmpty(keyword)) {
            searchET.setFocusable(true);
            searchET.setFocusableInTouchMode(true);
            searchET.setText(keyword);
            searchET.setCursorVisible(false);
            searchET.setFocusable(false);
            searchET.setFocusableInTouchMode(false);
            mProListSearchRequest = new SearchRequestV2(mContext);
            mProListSearchRequest.productQuery = keyword;
            mProListSearchRequest.sort = 0;
            if (fmt_search_pro_list_filter != null) {
                fmt_search_pro_list_filter.showSortItem();
            }
            autoRefresh();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Stores the adviser on success only. After a failure it stays null, and the empty-state link
     * uses the customer-service label and does nothing when tapped.
     */
    public void getMyAdviserSimple() {
        UserApi2.getInstance(mContext).getMyAdviserSimple(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean t) {
            }

            @Override
            public void onPreExecute(String url) {
            }

            @Override
            public void onSuccess(ResponseBean t) {
                adviser = JsonUtil.fromJson3(t.getData(), MyAdviserSimple.class);
            }

            @Override
            public void onFailed(ResponseBean t) {
            }

            @Override
            public void onFinished(ResponseBean t) {
            }
        });
    }
}
