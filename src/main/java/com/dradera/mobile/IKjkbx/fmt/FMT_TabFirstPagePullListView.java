/*
 * Home tab fragment showing a pull-to-refresh list of insurance categories under a header with an
 * auto-scrolling banner and four entry tiles. initView inflates the header, wires the tiles to
 * onClick, disables load-more and starts autoRefresh; initTitle fires the banner, entry-link and
 * category-tree requests. Each success callback parses JSON into a field (BannerBeanList,
 * firstPageLinksRps, mCategoryTreeNode) and then rebuilds the matching part of the screen.
 * Category rows nest a grid of child categories, and taps open ACT_ProListV2 or ACT_WebView. Entry
 * links are fetched again on resume and whenever the fragment is shown.
 */
package com.dradera.mobile.IKjkbx.fmt;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.act.ACT_ProListV2;
import com.dradera.mobile.IKjkbx.act.ACT_WebView;
import com.dradera.mobile.IKjkbx.adapter.BannerPagerAdapter;
import com.dradera.mobile.IKjkbx.base.RefreshListFragment;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.request.SaleRankProListRqs;
import com.dradera.mobile.IKjkbx.response.ChoiceSubjectBean;
import com.dradera.mobile.IKjkbx.response.FirstPageLinksRps;
import com.dradera.mobile.IKjkbx.response.TreeNodeRps;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.AutoScrollViewPager;
import com.dradera.mobile.IKjkbx.widget.FullGridView;
import com.dradera.mobile.IKjkbx.widget.DraderaTitleView;
import com.dradera.mobile.core.animation.BaseActivity;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.image.ImageLoader;
import com.dradera.mobile.core.pull.PullToRefreshListView;
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.ArrayList;

/**
 * The list rows are TreeNodeRps category nodes, and the class itself is the click listener for the
 * four header tiles.
 */
public class FMT_TabFirstPagePullListView extends RefreshListFragment<TreeNodeRps> implements View.OnClickListener {
    @ViewInject(id = R.id.InsureKind_pull_listview)
    PullToRefreshListView InsureKind_pull_listview;
    @ViewInject(id = R.id.first_page_title_view)
    DraderaTitleView my_title_view;
    /**
     * Stays null until initView finds it in the inflated header, so initBannerView must not run
     * before initView.
     */
    private AutoScrollViewPager viewPager = null;
    View HeadView;
    LinearLayout indicator;
    /**
     * Header tile views are filled in by initView from HeadView, and UpdateEntranceLinks writes
     * into them, so they must exist before any link response is applied.
     */
    RelativeLayout rl_request_test, rl_customization_solution, rl_sale_rank, rl_more_insurance;
    ImageView iv_request_test, iv_customization_solution, iv_more_insurance;
    TextView tv_request_test, tv_customization_solution, tv_more_insurance;
    // 广告列表
    private ArrayList<ChoiceSubjectBean> BannerBeanList = new ArrayList<>();
    // 保险种类
    public CommonAdapter<TreeNodeRps> mAdapter = null;
    /**
     * Replaced as a whole on each successful category parse, and the row adapter is built on this
     * exact list reference.
     */
    ArrayList<TreeNodeRps> mCategoryTreeNode = new ArrayList<>();
    /**
     * Scratch reference to the children list of the row bound most recently, overwritten on every
     * row bind; because it is the same list object as that node's children, padding it changes the
     * node itself.
     */
    ArrayList<TreeNodeRps> mCategorySubTreeNode = new ArrayList<>();

    /**
     * Null until the links request succeeds; onClick and UpdateEntranceLinks both check it, so
     * tile taps do nothing before then.
     */
    FirstPageLinksRps firstPageLinksRps;

    /**
     * Each of the three entries is optional, and a blank name or icon leaves that tile's text or
     * image as the layout had it; the sale-rank tile has no server entry and is never changed
     * here.
     */
    public void UpdateEntranceLinks() {
        if (firstPageLinksRps != null) {
            if (firstPageLinksRps.riskEvaluation != null) {
                if (!TextUtils.isEmpty(firstPageLinksRps.riskEvaluation.name)) {
                    tv_request_test.setText(firstPageLinksRps.riskEvaluation.name);
                }
                if (!TextUtils.isEmpty(firstPageLinksRps.riskEvaluation.icon)) {
                    ImageLoader.getInstance().displayImage(firstPageLinksRps.riskEvaluation.icon, iv_request_test);
                }
            }
            if (firstPageLinksRps.customizedPlan != null) {
                if (!TextUtils.isEmpty(firstPageLinksRps.customizedPlan.name)) {
                    tv_customization_solution.setText(firstPageLinksRps.customizedPlan.name);
                }
                if (!TextUtils.isEmpty(firstPageLinksRps.customizedPlan.icon)) {
                    ImageLoader.getInstance().displayImage(firstPageLinksRps.customizedPlan.icon, iv_customization_solution);
                }
            }
            if (firstPageLinksRps.moreInsurance != null) {
                if (!TextUtils.isEmpty(firstPageLinksRps.moreInsurance.name)) {
                    tv_more_insurance.setText(firstPageLinksRps.moreInsurance.name);
                }
                if (!TextUtils.isEmpty(firstPageLinksRps.moreInsurance.icon)) {
                    ImageLoader.getInstance().displayImage(firstPageLinksRps.moreInsurance.icon, iv_more_insurance);
                }
            }
        }
    }

    // 初始化广告
    public void initBannerView() {
        // Looping is turned on only for more than one banner: with 3 banners loop is true, with 1
        // banner it is false.
        final boolean loop = BannerBeanList != null && BannerBeanList.size() > 1;
        final BannerPagerAdapter adapter = new BannerPagerAdapter(mContext, BannerBeanList, loop);
        viewPager.setAdapter(adapter);
        viewPager.setInterval(2000L);
        // Each call to initBannerView adds one more page-change listener to the same pager.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the adapter position back to a banner index for the dots: with 3 banners,
                // position 5 gives 5 % 3 = 2, which lights the third dot.
                int realPos = position % BannerBeanList.size();
                for (int i = 0; i < indicator.getChildCount(); i++) {
                    if (i == realPos) {
                        indicator.getChildAt(i).setEnabled(true);
                    } else {
                        indicator.getChildAt(i).setEnabled(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Dots are built only when there is more than one banner, one per banner, so realPos
        // always indexes an existing dot.
        if (BannerBeanList.size() > 1) {
            indicator.removeAllViews();
            viewPager.setVisibility(View.VISIBLE);
            // One params object is reused for every dot; each iteration sets the same size and
            // right margin before addView.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int size = AppUtil.dp2px(mContext, 5.0F);
            int margin = AppUtil.dp2px(mContext, 3.0F);
            for (int i = 0, N = BannerBeanList.size(); i < N; i++) {
                ImageView img = new ImageView(mContext);
                img.setEnabled(false);
                img.setImageResource(R.drawable.bg_circle_state_v1);
                params.rightMargin = margin;
                params.width = size;
                params.height = size;
                indicator.addView(img, params);
            }
            // Lights the first dot to match the page the pager starts on.
            indicator.getChildAt(0).setEnabled(true);
            viewPager.startAutoScroll();
        } else {
            // With zero or one banner the dots are hidden and auto-scroll is stopped; the pager's
            // visibility is left as it was.
            indicator.setVisibility(View.GONE);
            viewPager.stopAutoScroll();
        }
        adapter.setClickListener(new BannerPagerAdapter.BannerClickListener() {
            @Override
            public void onClickBannerCallBack(View view) {
                // The clicked page view's tag must hold its ChoiceSubjectBean, whose name becomes
                // the web page title and whose link is opened.
                ChoiceSubjectBean mChoiceSubjectBeanSingle = (ChoiceSubjectBean) view.getTag();
                ACT_WebView.startHere((BaseActivity) mContext
                        , mChoiceSubjectBeanSingle.AdName, mChoiceSubjectBeanSingle.LinkUrl, true);
            }
        });
    }

    /**
     * 获取广告列表
     */
    public void getBanner() {
        // Failure marks the pull as failed and shows a toast, and finish ends the pull; the same
        // pull state is also ended by the category request.
        UserApi2.getInstance(getActivity()).getBannerList(new ApiCallback() {

            @Override
            public void onAsyncParse(ResponseBean response) {
                Log.v("getBanner", "######5");
            }

            @Override
            public void onFailed(ResponseBean response) {
                setPullFailed(response);
                Log.v("getBanner", "######3");
                Toast.makeText(getActivity(), "getBanner Failed", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished(ResponseBean response) {
                setPullOver();
                Log.v("getBanner", "######4");
            }

            @Override
            public void onPreExecute(String rqs) {
                Log.v("getBanner", "######1");
            }

            @Override
            public void onSuccess(ResponseBean response) {
                Log.v("getBanner", "######2");
                // The field is overwritten even when parsing yields null, and the banner view is
                // rebuilt only for a non-null list.
                BannerBeanList = JsonUtil.fromJson2(response.getData(), new TypeToken<ArrayList<ChoiceSubjectBean>>() {
                });

                if (BannerBeanList != null) {
                    initBannerView();
                }
            }
        });
    }

    // 获取保险种类
    public void getCategoryTree() {
        // 调用接口，获取保险种类
        UserApi2.getInstance(mContext).getCategoryTree(new ApiCallback() {

            @Override
            public void onAsyncParse(ResponseBean response) {

            }

            // Both this request and the banner request call setPullFailed and setPullOver, so
            // whichever finishes first ends the refresh indicator.
            @Override
            public void onFailed(ResponseBean response) {
                setPullFailed(response);
            }

            @Override
            public void onFinished(ResponseBean response) {
                setPullOver();
            }

            @Override
            public void onPreExecute(String rqs) {

            }

            @Override
            public void onSuccess(ResponseBean response) {
                // Parsing happens on the success callback, and the adapter is rebuilt before the
                // base class is told the new list and its size.
                ArrayList<TreeNodeRps> nodes = JsonUtil.fromJson2(response.getData(), new TypeToken<ArrayList<TreeNodeRps>>() {
                });

                // A null parse result skips the update, and the field keeps the previous list.
                if (nodes != null) {
                    mCategoryTreeNode = nodes;
                    updateInsureKindView();
                    notifyDataSetChanged(mCategoryTreeNode, mCategoryTreeNode.size());
                }
            }
        });
    }

    /**
     * Only success is handled: on failure the previous links and tile texts stay. It runs from
     * initTitle, onResume and onHiddenChanged, so it can fire several times.
     */
    public void getFirstPageLinks() {
        UserApi2.getInstance(mContext).getIndexLinks(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean response) {

            }

            @Override
            public void onFailed(ResponseBean response) {

            }

            @Override
            public void onFinished(ResponseBean response) {

            }

            @Override
            public void onPreExecute(String rqs) {

            }

            @Override
            public void onSuccess(ResponseBean response) {
                // Like the banner list, the field is assigned even if parsing returns null; the
                // tiles then keep their last text but their clicks find no link.
                firstPageLinksRps = JsonUtil.fromJson3(response.getData(), FirstPageLinksRps.class);
                if (firstPageLinksRps != null) {
                    UpdateEntranceLinks();
                }
            }
        });
    }

    @Override
    public int getPullListViewId() {
        return R.id.InsureKind_pull_listview;
    }

    @Override
    public void initTitle() {
        // Sets the title view first, then starts all three network requests.
        setTitleView(my_title_view);
        addMiddleTextView(R.string.tab_first_page, null);

        // 获取广告
        getBanner();

        getFirstPageLinks();

        // 获取保险种类
        getCategoryTree();
    }

    @Override
    public void initView() {
        // The header is inflated without a parent and added to the list before any adapter exists,
        // since setAdapter runs only in the category success callback.
        HeadView = View.inflate(getActivity(), R.layout.head_first_page_tab, null);
        ((ListView) InsureKind_pull_listview.getRefreshableView()).addHeaderView(HeadView);
        viewPager = (AutoScrollViewPager) HeadView.findViewById(R.id.AutoScrollView);
        indicator = (LinearLayout) HeadView.findViewById(R.id.indicator);

        rl_request_test = (RelativeLayout) HeadView.findViewById(R.id.rl_request_test);               // 请求保额
        rl_customization_solution = (RelativeLayout) HeadView.findViewById(R.id.rl_customization_solution); // 定制方案
        rl_sale_rank = (RelativeLayout) HeadView.findViewById(R.id.rl_sale_rank);                // 销量排行
        rl_more_insurance = (RelativeLayout) HeadView.findViewById(R.id.rl_more_insurance);            // 选购更多产品

        iv_request_test = (ImageView) rl_request_test.findViewById(R.id.iv_request_test);               // 请求保额
        tv_request_test = (TextView) rl_request_test.findViewById(R.id.tv_request_test);

        iv_customization_solution = (ImageView) rl_customization_solution.findViewById(R.id.iv_customization_solution); // 定制方案
        tv_customization_solution = (TextView) rl_customization_solution.findViewById(R.id.tv_customization_solution);

        iv_more_insurance = (ImageView) rl_more_insurance.findViewById(R.id.iv_more_insurance);            // 选购更多产品
        tv_more_insurance = (TextView) rl_more_insurance.findViewById(R.id.tv_more_insurance);

        // All four tiles share this fragment's onClick, which branches on the view id.
        rl_request_test.setOnClickListener(this);
        rl_customization_solution.setOnClickListener(this);
        rl_sale_rank.setOnClickListener(this);
        rl_more_insurance.setOnClickListener(this);

        ((PullToRefreshListView) getPullListView()).setPullLoadEnabled(false);
        // Load-more is turned off before the first refresh because the whole category tree arrives
        // in one response.
        autoRefresh();
    }

    // 更新保险种类详情
    public void updateInsureKindView() {
        // A new row adapter is created on every successful category fetch, bound to the current
        // mCategoryTreeNode list.
        mAdapter = new CommonAdapter<TreeNodeRps>(mContext, R.layout.item_insure_kind, mCategoryTreeNode) {
            @Override
            protected void convert(final ViewHolder helper, final TreeNodeRps last) {
                helper.setText(R.id.tv_typeTextView, last.text);
                helper.setImageUrl(R.id.iv_typeImageView, last.icon);
                // The position captured at bind time feeds the child grid, while the row click
                // reads helper.getPosition() again at tap time, so a reused holder opens the row
                // it currently shows.
                final int position = helper.getPosition();
                FullGridView gv_secondaryKind = (FullGridView) helper.getView(R.id.gv_secondaryKind);

                View view = helper.getView(R.id.ll_insureKind);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TreeNodeRps mTreeNodeRps = mCategoryTreeNode.get(helper.getPosition());
                        putExtra("intent_data", mTreeNodeRps);
                        startActivity(ACT_ProListV2.class, SlideAnim.RIGHT_IN);
                    }
                });

                // Every row bind rebuilds that row's child grid adapter from scratch.
                updateSecondaryInsureKindView(position, gv_secondaryKind);
            }
        };

        setAdapter(mAdapter);
    }

    // 更新保险种类次级详情
    public void updateSecondaryInsureKindView(int position, FullGridView gv_secondaryKind) {
        // 拿到这条数据
        mCategorySubTreeNode = mCategoryTreeNode.get(position).children;
        if (mCategorySubTreeNode == null) {
            return;
        }
        // Pads an odd child count to an even one: 3 children become 4, and on the next bind the
        // size is already 4, so no second padding item is added.
        if (mCategorySubTreeNode.size() % 2 != 0) {
            addEmptySubItem();
        }

        CommonAdapter<TreeNodeRps> mAdapterSecondaryKind = new CommonAdapter<TreeNodeRps>(mContext
                , R.layout.item_insure_secondary_kind, mCategorySubTreeNode) {
            @Override
            protected void convert(ViewHolder helper, TreeNodeRps last) {
                // Even positions hide the divider and odd positions show it, for example position
                // 0 hidden and position 1 shown.
                if (helper.getPosition() % 2 == 0) {
                    helper.setVisible(R.id.line_v, false);
                } else if (helper.getPosition() % 2 == 1) {
                    helper.setVisible(R.id.line_v, true);
                }
                // The padding item has empty text, so its divider is hidden whatever its position.
                if (TextUtils.equals(last.text, "")) {
                    helper.setVisible(R.id.line_v, false);
                }
                helper.setText(R.id.tv_category, last.text);
                // The time-limit label is never used in this grid, so it is hidden and its text
                // cleared on each bind.
                helper.setVisible(R.id.tv_time_limit, false);
                helper.setText(R.id.tv_time_limit, null);
            }
        };
        gv_secondaryKind.setAdapter(mAdapterSecondaryKind);
        // All child grids share one item listener.
        gv_secondaryKind.setOnItemClickListener(onItemClickListener);
    }

    // 补一个空项，使次级种类数量为偶数
    public void addEmptySubItem() {
        TreeNodeRps item = new TreeNodeRps();
        item.text = "";
        mCategorySubTreeNode.add(item);
    }

    /**
     * Reads the item from the tapped grid's own adapter, so it works for any row; the empty-text
     * padding cell is ignored.
     */
    private android.widget.AdapterView.OnItemClickListener onItemClickListener = new android.widget.AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(android.widget.AdapterView<?> parent
                , View view, int position, long id) {
            TreeNodeRps last = (TreeNodeRps) parent.getAdapter().getItem(position);
            if (!TextUtils.equals(last.text, "")) {
                putExtra("intent_data", last);
                startActivity(ACT_ProListV2.class, SlideAnim.RIGHT_IN);
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.fmt_tab_first_page;
    }

    @Override
    public void requestNetData() {
        getCategoryTree();
    }

    @Override
    public boolean isCopyParentTitle() {
        return false;
    }

    /**
     * No empty-state view is shown or hidden on this tab.
     */
    @Override
    public void showNoDataView() {

    }

    @Override
    public void hideNoDataView() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads the entry links each time the fragment becomes visible, so login-dependent links
        // stay current.
        if (!isHidden()) {
            getFirstPageLinks();
        }
    }

    @Override
    public void autoRefresh() {
        super.autoRefresh();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }

    @Override
    public void onClick(View view) {
        // url stays null unless the links have loaded and the tapped entry exists, in which case
        // nothing opens.
        String url = null;
        switch (view.getId()) {
            case R.id.rl_request_test: // 保额请求
                if (null != firstPageLinksRps && null != firstPageLinksRps.riskEvaluation) {
                    // Login state picks which link is opened: the not-logged-in link or the
                    // logged-in one.
                    if (UserSession.getInstance(mContext).isNotLoggedIn()) {
                        url = firstPageLinksRps.riskEvaluation.notLoginLink;
                    } else {
                        url = firstPageLinksRps.riskEvaluation.loginLink;
                    }
                }
                if (url != null) {
                    ACT_WebView.startHere(this, null, url, true);
                }
                break;
            case R.id.rl_customization_solution: // 定制方案
                if (null != firstPageLinksRps && null != firstPageLinksRps.customizedPlan) {
                    if (UserSession.getInstance(mContext).isNotLoggedIn()) {
                        url = firstPageLinksRps.customizedPlan.notLoginLink;
                    } else {
                        url = firstPageLinksRps.customizedPlan.loginLink;
                    }
                }
                if (url != null) {
                    ACT_WebView.startHere(this, null, url, true);
                }
                break;
            case R.id.rl_sale_rank: // 销量排行
                // Sale rank does not depend on server links; it passes a request object titled
                // 销量排行 to the product list screen.
                SaleRankProListRqs choosePro = new SaleRankProListRqs();
                choosePro.Title = "销量排行";
                putExtra("intent_data", choosePro);
                startActivity(ACT_ProListV2.class, SlideAnim.RIGHT_IN);
                break;
            case R.id.rl_more_insurance: // 选购更多保险
                if (null != firstPageLinksRps && null != firstPageLinksRps.moreInsurance) {
                    if (UserSession.getInstance(mContext).isNotLoggedIn()) {
                        url = firstPageLinksRps.moreInsurance.notLoginLink;
                    } else {
                        url = firstPageLinksRps.moreInsurance.loginLink;
                    }
                }
                if (url != null) {
                    // This tile opens its link with the string "2" appended to the end.
                    ACT_WebView.startHere(this, null, url + "2", true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Entry links are fetched again on every resume, so a login change made elsewhere is
        // picked up by the next tile tap.
        getFirstPageLinks();
    }
}
