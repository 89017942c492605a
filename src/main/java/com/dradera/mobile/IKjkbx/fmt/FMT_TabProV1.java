/*
 * Builds a product home tab: a RecyclerView whose header holds a ten-slot nav grid, a headline
 * ticker, an auto-scrolling ad pager with dot indicators and two fixed entry buttons, followed by
 * typed section cards and a footer. The TabProPresenter is created and attached in onCreate;
 * onActivityCreated builds the list and the header and footer, then calls loadData, and the
 * presenter pushes results back through the HomeView update and loading callbacks. Most clicks
 * open another activity and fire mobClickEvent and DraderaClickEvent with the same key. A click
 * that needs a login remembers its view, opens ACT_Login, and onResume replays that click once the
 * session reports a logged-in user.
 */
package com.dradera.mobile.IKjkbx.fmt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.act.ACT_EvaluateWebView;
import com.dradera.mobile.IKjkbx.act.ACT_Login;
import com.dradera.mobile.IKjkbx.act.ACT_ProDetailV2;
import com.dradera.mobile.IKjkbx.act.ACT_ProFilterCategoryV2;
import com.dradera.mobile.IKjkbx.act.ACT_ProFilterTypeV2;
import com.dradera.mobile.IKjkbx.act.ACT_ProListV2;
import com.dradera.mobile.IKjkbx.act.ACT_ProjectList;
import com.dradera.mobile.IKjkbx.act.ACT_Search;
import com.dradera.mobile.IKjkbx.act.ACT_Topic;
import com.dradera.mobile.IKjkbx.act.ACT_WebView;
import com.dradera.mobile.IKjkbx.adapter.BannerPagerAdapter;
import com.dradera.mobile.IKjkbx.base.BaseFragment;
import com.dradera.mobile.IKjkbx.presenter.TabProPresenter;
import com.dradera.mobile.IKjkbx.response.ChoiceSubjectBean;
import com.dradera.mobile.IKjkbx.response.FilterCompanyBean;
import com.dradera.mobile.IKjkbx.response.Headline;
import com.dradera.mobile.IKjkbx.response.HotSale;
import com.dradera.mobile.IKjkbx.response.InsuranceCompanyRps;
import com.dradera.mobile.IKjkbx.response.InsureCategory;
import com.dradera.mobile.IKjkbx.response.MultiArticleTypeBean;
import com.dradera.mobile.IKjkbx.response.ProjectTypeListBean;
import com.dradera.mobile.IKjkbx.response.TreeNodeRps;
import com.dradera.mobile.IKjkbx.utils.UrlUtils;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.c.HomeView;
import com.dradera.mobile.IKjkbx.widget.AutoScrollTextSwitcher;
import com.dradera.mobile.IKjkbx.widget.AutoScrollViewPager;
import com.dradera.mobile.IKjkbx.widget.Custom_View;
import com.dradera.mobile.IKjkbx.widget.DraderaTitleView;
import com.dradera.mobile.IKjkbx.widget.ProgressWheel;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.adapter.ViewHolderWrapper;
import com.dradera.mobile.core.adapter.MultiItemTypeSupport;
import com.dradera.mobile.core.adapter.QuickRecyclerViewAdapter;
import com.dradera.mobile.core.adapter.recyclerviewdivider.FlexibleDividerDecoration;
import com.dradera.mobile.core.adapter.recyclerviewdivider.HorizontalDividerItemDecoration;
import com.dradera.mobile.core.animation.BaseActivity;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.image.ImageLoader;
import com.dradera.mobile.core.utils.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the HomeView for TabProPresenter, so every update method below is driven by the
 * presenter and assumes the views from onActivityCreated already exist.
 */
public class FMT_TabProV1 extends BaseFragment implements HomeView {
    /**
     * Spinner turned on by showLoading and turned off by hideLoading, which showMessage also
     * calls.
     */
    @ViewInject(R.id.progressBar)
    ProgressWheel progress;

    /**
     * Error and retry view: showMessage shows it with the message, showLoading hides it, and
     * tapping it calls loadData again.
     */
    @ViewInject(R.id.empty_view)
    Custom_View mEmptyView;

    @ViewInject(R.id.title_view)
    DraderaTitleView title_view;

    @ViewInject(R.id.tab_pro_list)
    private RecyclerView mRecyclerView;
    /**
     * Created in initRecyclerView; updateListItem does nothing while it is still null.
     */
    QuickRecyclerViewAdapter<MultiArticleTypeBean> mQuickRecyclerViewAdapter;
    /**
     * Inflated in initHeaderAndFooterView with no parent and attached to the list only when
     * updateListItem calls addHeaderView; updateHeaderProNav reads it without a null check.
     */
    private View mHeaderView;
    private View mFootView;
    private TabProPresenter mPresenter;
    //头条
    private AutoScrollTextSwitcher mTouTaoBanner;
    private AutoScrollViewPager mAutoScrollViewPager;
    /**
     * Holds the latest non-empty banner list; the pager adapter, the page listener and the dot
     * count all read this same list.
     */
    List<ChoiceSubjectBean> mBanners = new ArrayList<>();

    private LinearLayout llayout_ad_banner;

    /**
     * Ten nav slots; index i in this array and the two below refers to the same slot, and the last
     * slot (index 9) is always the "all categories" entry rather than a data item.
     */
    private int[] mHeaderNavBtnIds = new int[]{R.id.top_nav0, R.id.top_nav1, R.id.top_nav2, R.id.top_nav3,
            R.id.top_nav4, R.id.top_nav5, R.id.top_nav6, R.id.top_nav7, R.id.top_nav8, R.id.top_nav9};
    private int[] mHeaderNavIconIds = new int[]{R.id.top_nav0_icon, R.id.top_nav1_icon, R.id.top_nav2_icon, R.id.top_nav3_icon,
            R.id.top_nav4_icon, R.id.top_nav5_icon, R.id.top_nav6_icon, R.id.top_nav7_icon, R.id.top_nav8_icon, R.id.top_nav9_icon};
    private int[] mHeaderNavNameIds = new int[]{R.id.top_nav0_name, R.id.top_nav1_name, R.id.top_nav2_name, R.id.top_nav3_name
            , R.id.top_nav4_name, R.id.top_nav5_name, R.id.top_nav6_name, R.id.top_nav7_name, R.id.top_nav8_name, R.id.top_nav9_name};

    /**
     * Three plan slots in parallel arrays, so convertPlan binds at most the first three plans.
     */
    private int[] mPlanBtnIds = new int[]{R.id.pro_plan_l_btn, R.id.pro_plan_r_t_btn, R.id.pro_plan_r_b_btn};
    private int[] mPlanNameIds = new int[]{R.id.pro_plan_l_name, R.id.pro_plan_r_t_name, R.id.pro_plan_r_b_name};
    private int[] mPlanSubtitleIds = new int[]{R.id.pro_plan_l_summary, R.id.pro_plan_r_t_summary, R.id.pro_plan_r_b_summary};
    private int[] mPlanIconIds = new int[]{R.id.pro_plan_l_icon, R.id.pro_plan_r_t_icon, R.id.pro_plan_r_b_icon};

    /**
     * Four hot-item slots; the five arrays are parallel and are indexed by the same position.
     */
    int[] mHotProItemIds = new int[]{R.id.pro_hot_l_t_btn, R.id.pro_hot_r_t_btn, R.id.pro_hot_l_b_btn, R.id.pro_hot_r_b_btn};
    int[] mHotProItemTitleIds = new int[]{R.id.pro_hot_l_t_name, R.id.pro_hot_r_t_name, R.id.pro_hot_l_b_name, R.id.pro_hot_r_b_name};
    int[] mHotProItemSubtitleIds = new int[]{R.id.pro_hot_l_t_summary, R.id.pro_hot_r_t_summary, R.id.pro_hot_l_b_summary, R.id.pro_hot_r_b_summary};
    int[] mHotProItemPriceIds = new int[]{R.id.pro_hot_l_t_price, R.id.pro_hot_r_t_price, R.id.pro_hot_l_b_price, R.id.pro_hot_r_b_price};
    int[] mHotProItemIconIds = new int[]{R.id.pro_hot_l_t_icon, R.id.pro_hot_r_t_icon, R.id.pro_hot_l_b_icon, R.id.pro_hot_r_b_icon};

    /**
     * Seven topic slots in parallel arrays; the eighth view, pro_topic_nav7, is wired on its own
     * as a "more" entry in convertTopic.
     */
    int[] mTopicBtnIds = new int[]{R.id.pro_topic_nav0, R.id.pro_topic_nav1, R.id.pro_topic_nav2, R.id.pro_topic_nav3, R.id.pro_topic_nav4, R.id.pro_topic_nav5, R.id.pro_topic_nav6};
    int[] mTopicNameIds = new int[]{R.id.pro_topic_nav0_name, R.id.pro_topic_nav1_name, R.id.pro_topic_nav2_name, R.id.pro_topic_nav3_name, R.id.pro_topic_nav4_name, R.id.pro_topic_nav5_name, R.id.pro_topic_nav6_name};
    int[] mTopicSubtitleIds = new int[]{R.id.pro_topic_nav0_summary, R.id.pro_topic_nav1_summary, R.id.pro_topic_nav2_summary, R.id.pro_topic_nav3_summary, R.id.pro_topic_nav4_summary, R.id.pro_topic_nav5_summary, R.id.pro_topic_nav6_summary};
    int[] mTopicIconIds = new int[]{R.id.pro_topic_nav0_icon, R.id.pro_topic_nav1_icon, R.id.pro_topic_nav2_icon, R.id.pro_topic_nav3_icon, R.id.pro_topic_nav4_icon, R.id.pro_topic_nav5_icon, R.id.pro_topic_nav6_icon};

    /**
     * Five brand logo slots; pro_brand_nav5 is wired separately as the "more" entry in
     * convertBrand.
     */
    int[] mBrandIconIds = new int[]{R.id.pro_brand_nav0, R.id.pro_brand_nav1, R.id.pro_brand_nav2, R.id.pro_brand_nav3, R.id.pro_brand_nav4};
    public static final int TO_LOGIN = 1;

    /**
     * Title view shared by every section card layout; each convert method writes its own section
     * title into it.
     */
    private int mListItemTitleId = R.id.tab_pro_list_title;

    /**
     * True only after initHeaderAndFooterView has run; updateHeadLine and updateListItem use it to
     * skip header work before then.
     */
    private boolean hasHeaderView() {
        return mHeaderView != null;
    }

    private boolean hasFootView() {
        return mFootView != null;
    }

    /**
     * Puts no arguments on the fragment; all of its data comes from the presenter after creation.
     */
    public static FMT_TabProV1 getInstance() {
        FMT_TabProV1 f = new FMT_TabProV1();
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fmt_tab_pro_v1;
    }

    @Override
    public void initTitle() {
        setTitleView(title_view);
    }

    @Override
    public boolean isCopyParentTitle() {
        return false;
    }

    /**
     * Order matters: the list and adapter, then the header and footer, must exist before loadData,
     * because the presenter callbacks write into mHeaderView and mQuickRecyclerViewAdapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        title_view.setTitleBackgroundColor(Color.parseColor("#2555AA"));
        // The title logo is built with the application context and placed in the middle slot of
        // the title bar.
        ImageView imageView = new ImageView(getJumiActivity().getApplicationContext());
        imageView.setImageResource(R.drawable.huize2x);
        title_view.addMiddleView(imageView);
        addRightImageView(R.drawable.ic_tab_search, new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ACT_Search.class, SlideAnim.NONE);
                mobClickEvent("SY_SS");
                DraderaClickEvent("SY_SS");
            }
        });
        initRecyclerView();
        initHeaderAndFooterView();
        // First load; later loads happen only through the empty view's retry click.
        mPresenter.loadData();
        mEmptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.loadData();
            }
        });
        // Sets up the empty view's look once; it stays hidden until showMessage makes it visible.
        mEmptyView.setImage(R.drawable.ic_default_tab_pro2x);
        mEmptyView.setButtonText(R.string.load_try_again);
        mEmptyView.setImageVisible(true);
        mEmptyView.setTextViewVisible(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it already exists when onActivityCreated calls loadData; detachView in
        // onDetach ends the link.
        mPresenter = new TabProPresenter(getActivity().getApplicationContext());
        mPresenter.attachView(this);
    }

    @Override
    public void onDetach() {
        mPresenter.detachView();
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Sends the banner's Id (as a string) and AdName under the same key to both event calls;
     * called before any login check, so the event fires even when the click is deferred.
     */
    public void mobClickBanner(ChoiceSubjectBean banner) {
        HashMap<String, String> value = new HashMap<>();
        value.put("Id", banner.Id + "");
        value.put("AdName", banner.AdName);
        DraderaClickEvent("SY_GGW", value);
        mobClickEvent("SY_GGW", value);
    }

    private void initHeaderAndFooterView() {
        // Header inflated without a parent; its child views are looked up here and again in the
        // update methods.
        mHeaderView = View.inflate(getContext(), R.layout.head_pro_tab_v1, null);
        mTouTaoBanner = (AutoScrollTextSwitcher) mHeaderView.findViewById(R.id.tou_tao_banner);

        mAutoScrollViewPager = (AutoScrollViewPager) mHeaderView.findViewById(R.id.vp_ad_banner);
        llayout_ad_banner = (LinearLayout) mHeaderView.findViewById(R.id.llayout_ad_banner);

        mHeaderView.findViewById(R.id.top_h_left_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills a format string with a fixed address and the URL-encoded session id, so
                // the page opens with the current session; it opens in ACT_EvaluateWebView rather
                // than ACT_WebView.
                String name = getString(R.string.guarantee_test);
                String url = getString(R.string.guarantee_test_url_common, "https://m.insurer.example/appsso?type=1", AppUtil.urlEncode(UserSession.getInstance(mContext).getSessionId()));
                ACT_EvaluateWebView.startHere(getJumiActivity(), name, url, true);
                mobClickEvent("SY_XBMBX");
                DraderaClickEvent("SY_XBMBX");

            }
        });

        mHeaderView.findViewById(R.id.top_h_right_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed address in ACT_WebView with no session data attached.
                String name = getString(R.string.head_pro_tab_title_3);
                String url = "https://m.insurer.example/AppointmentByMobile";
                ACT_WebView.startHere(getJumiActivity(), name, url, true);
                mobClickEvent("SY_XQZYGW");
                DraderaClickEvent("SY_XQZYGW");
            }
        });

        // Footer whose android.R.id.message text is later set by updateFootMessage.
        mFootView = View.inflate(getContext(), R.layout.tab_pro_footer, null);
    }

    private void initRecyclerView() {
        // Maps viewType codes to layouts: 16 title-only row, 17 hot, 18 plan, 19 topic, 20 brand;
        // any other code returns layout id 0.
        MultiItemTypeSupport<MultiArticleTypeBean> multiTypeSupport = new MultiItemTypeSupport<MultiArticleTypeBean>() {
            @Override
            public int getLayoutId(int viewType, MultiArticleTypeBean item) {
                int layoutId = 0;
                switch (viewType) {
                    case 18:
                        layoutId = R.layout.tab_pro_plan_item;
                        break;
                    case 17:
                        layoutId = R.layout.tab_pro_hot_item;
                        break;
                    case 19:
                        layoutId = R.layout.tab_pro_topic_item;
                        break;
                    case 20:
                        layoutId = R.layout.tab_pro_brand_item;
                        break;
                    case 16:
                        layoutId = R.layout.tab_pro_list_title;
                        break;
                }
                return layoutId;
            }

            @Override
            public int getViewTypeCount() {
                // Five, matching the five codes handled in getLayoutId.
                return 5;
            }

            @Override
            public int getItemViewType(int position, MultiArticleTypeBean data) {
                // The type comes from the bean's own viewType field, so the presenter decides
                // which card each list entry becomes.
                return data.viewType;
            }
        };
        mQuickRecyclerViewAdapter = new QuickRecyclerViewAdapter<MultiArticleTypeBean>(mRecyclerView, multiTypeSupport) {

            @Override
            protected boolean isDisplayDefaultBackground(int viewType) {
                return false;
            }

            // Dispatches on the same codes; type 16 needs no binding beyond its layout, and
            // unknown types are left unbound.
            @Override
            protected void convert(ViewHolderWrapper holder, MultiArticleTypeBean data) {
                ViewHolder vh = holder.getViewHolder();
                if (data.viewType == 18) {
                    convertPlan(vh, data);
                } else if (data.viewType == 20) {
                    convertBrand(vh, data);
                } else if (data.viewType == 17) {
                    convertHot(vh, data);
                } else if (data.viewType == 19) {
                    convertTopic(vh, data);
                }
            }

            @Override
            public boolean isEnabled(int viewType) {
                return false;
            }
        };
        // Application context captured by the divider paint provider below for the dp-to-pixel
        // conversion.
        Context context = getActivity().getApplicationContext();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setAdapter(mQuickRecyclerViewAdapter);
        // Builds a new Paint on every call: a fixed colour, anti-aliased, with a stroke width of
        // 15dp converted to pixels, so sections are separated by thick bands.
        FlexibleDividerDecoration.PaintProvider builder = new FlexibleDividerDecoration.PaintProvider() {
            @Override
            public Paint dividerPaint(int position, RecyclerView parent) {
                Paint paint = new Paint();
                paint.setColor(Color.parseColor("#f5f4f9"));
                paint.setAntiAlias(true);
                paint.setStrokeWidth(AppUtil.dp2px(context, 15));
                return paint;
            }
        };
        mRecyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(context)
                        .paintProvider(builder)
                        .build());
    }

    /**
     * View whose click was cut short by a login requirement; onResume replays it after login and
     * then clears it.
     */
    View mLastClickView = null;
    /**
     * Walks the whole list but binds only indices below 3; extra plans are ignored, and slots
     * beyond a shorter list are not touched.
     */
    private void convertPlan(ViewHolder holder, MultiArticleTypeBean data) {
        // Unchecked cast: for type 18 the presenter must put a List of ProjectTypeListBean in
        // data, otherwise reading an element fails with ClassCastException.
        final List<ProjectTypeListBean> list = (List<ProjectTypeListBean>) data.data;
        holder.setText(mListItemTitleId, (CharSequence) getActivity().getString(R.string.tab_pro_title_plan));
        for (int i = 0; i < list.size(); i++) {
            if (i < mPlanNameIds.length) {
                final ProjectTypeListBean typeListBean = list.get(i);
                holder.setText(mPlanNameIds[i], (CharSequence) typeListBean.Title);
                holder.setText(mPlanSubtitleIds[i], (CharSequence) typeListBean.Subtitle);
                holder.setOnClickListener(mPlanBtnIds[i], new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean is captured as final so each slot opens the project list for
                        // its own Type.
                        ACT_ProjectList.start(getJumiActivity(), typeListBean.Type);
                    }
                });
                holder.setImageUrl(mPlanIconIds[i], typeListBean.ImageLink, R.drawable.ic_default_tab_pro2x, R.drawable.ic_default_tab_pro2x);
            }
        }
    }

    /**
     * Loops over the four slots and binds only those with a matching list entry, so a list of two
     * fills the top-left and top-right slots only.
     */
    private void convertHot(ViewHolder holder, MultiArticleTypeBean data) {
        holder.setText(mListItemTitleId, (CharSequence) getActivity().getString(R.string.tab_pro_title_hot));
        final List<HotSale> list = (List<HotSale>) data.data;
        int count = mHotProItemIds.length;
        for (int i = 0; i < count; i++) {
            if (i < list.size()) {
                final HotSale hotSale = list.get(i);
                holder.setText(mHotProItemTitleIds[i], (CharSequence) hotSale.Title);
                holder.setText(mHotProItemSubtitleIds[i], (CharSequence) hotSale.Subtitle);
                // The price goes into a string resource and the result is parsed as HTML, so
                // markup in that resource styles the price.
                holder.setText(mHotProItemPriceIds[i], Html.fromHtml(getString(R.string.tab_pro_hot_price, hotSale.ProductPrice)));
                holder.setImageUrl(mHotProItemIconIds[i], hotSale.ImageLink, R.drawable.ic_default_tab_pro2x, R.drawable.ic_default_tab_pro2x);
                holder.setOnClickListener(mHotProItemIds[i], new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigation needs both ProductId and ProductPlanId to be non-zero, but
                        // the event below fires either way, with the zero ids included.
                        if (hotSale.ProductId != 0 && hotSale.ProductPlanId != 0) {
                            putExtra("pro_id", hotSale.ProductId);
                            putExtra("plan_id", hotSale.ProductPlanId);
                            startActivity(ACT_ProDetailV2.class, SlideAnim.RIGHT_IN);
                        }
                        HashMap<String, String> value = new HashMap<>();
                        value.put("productId", hotSale.ProductId + "");
                        value.put("planId", hotSale.ProductPlanId + "");
                        DraderaClickEvent("SY_RMTT", value);
                        mobClickEvent("SY_RMTT", value);
                    }
                });
            }
        }
    }

    /**
     * Binds up to five brand logos in list order; entries past five are ignored.
     */
    private void convertBrand(ViewHolder holder, MultiArticleTypeBean data) {
        holder.setText(mListItemTitleId, (CharSequence) getActivity().getString(R.string.tab_pro_title_brand));
        final List<FilterCompanyBean> list = (List<FilterCompanyBean>) data.data;
        for (int i = 0; i < mBrandIconIds.length; i++) {
            if (i < list.size()) {
                final FilterCompanyBean bean0 = list.get(i);
                holder.setImageUrl(mBrandIconIds[i], bean0.mobileImgLogo, R.drawable.ic_default_tab_pro2x, R.drawable.ic_default_tab_pro2x);
                holder.setOnClickListener(mBrandIconIds[i], new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a positive CompanyId opens the product list, and here the event is
                        // sent only in that case.
                        if (bean0.CompanyId > 0) {
                            // Copies the brand's id, small logo, memo and short name into an
                            // InsuranceCompanyRps that ACT_ProListV2 receives as intent_data.
                            InsuranceCompanyRps rps = new InsuranceCompanyRps();
                            rps.id = bean0.CompanyId;
                            rps.logo = bean0.mobileSmallImgLogo;
                            rps.text = bean0.CompMemo;
                            rps.simpleName = bean0.SimpName;
                            putExtra("intent_data", rps);
                            startActivity(ACT_ProListV2.class, SlideAnim.RIGHT_IN);
                            HashMap<String, String> value = new HashMap<>();
                            value.put("companyId", bean0.CompanyId + "");
                            value.put("SimpName", bean0.SimpName);
                            DraderaClickEvent("SY_RMBXPP", value);
                            mobClickEvent("SY_RMBXPP", value);
                        }
                    }
                });
            }
        }
        // The "more" entry always opens the category filter, whatever the list holds.
        holder.setOnClickListener(R.id.pro_brand_nav5, new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ACT_ProFilterCategoryV2.class, SlideAnim.RIGHT_IN);
                mobClickEvent("SY_RMBXPP_GD");
                DraderaClickEvent("SY_RMBXPP_GD");
            }
        });
    }

    /**
     * Binds at most seven topics; each card opens the topic's LinkUrl with the session id
     * appended.
     */
    private void convertTopic(ViewHolder holder, MultiArticleTypeBean data) {
        holder.setText(mListItemTitleId, (CharSequence) getActivity().getString(R.string.tab_pro_title_topic));
        final List<ChoiceSubjectBean> list = (List<ChoiceSubjectBean>) data.data;
        for (int i = 0; i < list.size(); i++) {
            if (i < mTopicBtnIds.length) {
                final ChoiceSubjectBean bean = list.get(i);
                holder.setText(mTopicNameIds[i], (CharSequence) bean.AppHomeTitle);
                holder.setText(mTopicSubtitleIds[i], (CharSequence) bean.AppHomeSubtitle);
                holder.setImageUrl(mTopicIconIds[i], bean.AppHomeImg, R.drawable.ic_default_tab_pro2x, R.drawable.ic_default_tab_pro2x);
                holder.setOnClickListener(mTopicBtnIds[i], new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adds a separator and then the encoded session id with no parameter name:
                        // "a/b" becomes "a/b?" plus the id, and "a/b?x=1" becomes "a/b?x=1&" plus
                        // the id. A null LinkUrl opens nothing, but the event still fires.
                        if (bean.LinkUrl != null) {
                            String linkUrl = bean.LinkUrl;
                            if (linkUrl.contains("?")) {
                                linkUrl += "&";
                            } else {
                                linkUrl += "?";
                            }
                            linkUrl += AppUtil.urlEncode(UserSession.getInstance(mContext).getSessionId());
                            ACT_WebView.startHere(getJumiActivity(), bean.SpTitle, linkUrl, true);
                        }
                        HashMap<String, String> value = new HashMap<>();
                        value.put("specialSubject", bean.AdName);
                        value.put("ID", bean.Id + "");
                        DraderaClickEvent("SY_JXZT", value);
                        mobClickEvent("SY_JXZT", value);
                    }
                });
            }
        }
        holder.setOnClickListener(R.id.pro_topic_nav7, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started through the hosting activity instead of the fragment's own startActivity
                // helper.
                getJumiActivity().startActivity(ACT_Topic.class, SlideAnim.RIGHT_IN);
                mobClickEvent("SY_JXZT_GD");
                DraderaClickEvent("SY_JXZT_GD");
            }
        });
    }

    @Override
    public void updateHeaderProNav(List<InsureCategory> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int count = mHeaderNavBtnIds.length;
        for (int i = 0; i < count; i++) {
            View view = mHeaderView.findViewById(mHeaderNavBtnIds[i]);
            // The slot index is stored as the view's tag and read back in onClick to pick the
            // category.
            view.setTag(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int start = (int) v.getTag();
                    String tag = ((TextView) mHeaderView.findViewById(mHeaderNavNameIds[start])).getText().toString();
                    // The last slot always opens the type filter, even when data has ten or more
                    // items.
                    if (start == count - 1) {
                        startActivity(ACT_ProFilterTypeV2.class, SlideAnim.RIGHT_IN);
                        mobClickEvent("SY_TJFL_QBXZ");
                        DraderaClickEvent("SY_TJFL_QBXZ");
                    } else if (start < data.size()) {
                        final InsureCategory category = data.get(start);
                        // A category with OtherLink opens a web page that needs a login; without
                        // one, it opens the product list filtered by the category.
                        if (!TextUtils.isEmpty(category.OtherLink)) {
                            if (isLoginForClick(v)) {
                                // Both the link and the session id are URL-encoded into a string
                                // resource that builds the final page address.
                                String link = getString(R.string.h5_url_with_session, AppUtil.urlEncode(category.OtherLink), AppUtil.urlEncode(UserSession.getInstance(mContext).getSessionId()));
                                ACT_WebView.startHere(getJumiActivity(), category.Subtitle, link, true);
                            }
                        } else {
                            TreeNodeRps rps = new TreeNodeRps();
                            rps.text = category.Subtitle;
                            // QueryTerms is dereferenced here, so a category without OtherLink
                            // must carry it.
                            rps.id = category.QueryTerms.filterId + "";
                            rps.filterIds = category.FilterIds;
                            rps.otherLink = category.OtherLink;
                            putExtra("intent_data", rps);
                            startActivity(ACT_ProListV2.class, SlideAnim.RIGHT_IN);
                        }
                        // The event fires in both branches, including when the login step cut the
                        // click short.
                        HashMap<String, String> value = new HashMap<>();
                        value.put("Title", category.Title);
                        value.put("Subtitle", category.Subtitle);
                        DraderaClickEvent("SY_TJFL", value);
                        mobClickEvent("SY_TJFL", value);
                    }
                }
            });

            // Slots 0 to 8 take the title and icon of the category at the same index when it
            // exists; slot 9 keeps its layout label and gets a fixed icon.
            if (i < count - 1) {
                if (i < data.size()) {
                    InsureCategory category = data.get(i);
                    ((TextView) mHeaderView.findViewById(mHeaderNavNameIds[i])).setText(category.Title);
                    loadImageFromHttp((ImageView) mHeaderView.findViewById(mHeaderNavIconIds[i]), category.IconPath);
                }
            } else if (i == count - 1) {
                loadImageFromHttp((ImageView) mHeaderView.findViewById(mHeaderNavIconIds[i]), "https://images.insurer.example/short/app/shop/index/ins_all@2x.png");
            }
        }
    }


    @Override
    public void updateBanner(final List<ChoiceSubjectBean> banners) {
        if (banners != null) {
            if (!banners.isEmpty()) {
                mBanners.clear();
                mBanners.addAll(banners);
                updateBannerView();
            }
        }
    }

    /**
     * Rebuilds the pager adapter, dots and click handling from mBanners on every call.
     */
    private void updateBannerView() {
        llayout_ad_banner.setVisibility(View.VISIBLE);
        // Looping is turned on only when there are at least two banners to cycle through.
        boolean loop = mBanners != null && mBanners.size() > 1;
        BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(mContext, mBanners, loop);
        mAutoScrollViewPager.setAdapter(pagerAdapter);
        mAutoScrollViewPager.setInterval(2000);
        // A new page listener is added on each call; it reads mBanners at run time, so it follows
        // the current list.
        mAutoScrollViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position is reduced modulo the banner count so a looping pager still lights the
                // right dot; with 3 banners, position 7 lights dot 1.
                int pos = position % mBanners.size();
                for (int i = 0; i < llayout_ad_banner.getChildCount(); i++) {
                    if (i == pos) {
                        llayout_ad_banner.getChildAt(i).setEnabled(true);
                    } else {
                        llayout_ad_banner.getChildAt(i).setEnabled(false);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Two or more banners: old dots are removed and one 5dp dot with a 3dp right margin is
        // added per banner, then auto-scroll starts. One banner: the dot row is hidden and
        // scrolling stops.
        if (mBanners.size() > 1) {
            llayout_ad_banner.removeAllViews();
            mAutoScrollViewPager.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            int size = AppUtil.dp2px(mContext, 5);
            int margin = AppUtil.dp2px(mContext, 3);
            int count = mBanners.size();
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setEnabled(false);
                imageView.setImageResource(R.drawable.bg_circle_state_v1);
                // The same LayoutParams object is reused for every dot; the values set on it do
                // not change between dots.
                params.rightMargin = margin;
                params.width = size;
                params.height = size;
                llayout_ad_banner.addView(imageView, params);
            }
            // Lights the first dot to match the pager's starting page before any page change
            // fires.
            llayout_ad_banner.getChildAt(0).setEnabled(true);
            mAutoScrollViewPager.startAutoScroll();
        } else {
            llayout_ad_banner.setVisibility(View.GONE);
            mAutoScrollViewPager.stopAutoScroll();
        }
        pagerAdapter.setClickListener(new BannerPagerAdapter.BannerClickListener() {
            @Override
            public void onClickBannerCallBack(View view) {
                // The adapter is expected to put the banner bean in the clicked view's tag.
                ChoiceSubjectBean banner = (ChoiceSubjectBean) view.getTag();
                mobClickBanner(banner);
                // Opens the banner link at once unless NeedLogin is set and no user is logged in;
                // mContext is cast to BaseActivity for the web view start.
                if (!banner.NeedLogin || isLoginForClick(view)) {
                    ACT_WebView.startHere((BaseActivity) mContext, banner.AdName, UrlUtils.buildUrl(mContext, banner.LinkUrl), true);
                }
            }
        });
    }

    /**
     * Returns true when a user is logged in; otherwise it records the view, opens ACT_Login, and
     * returns false so the caller stops.
     */
    private boolean isLoginForClick(View view) {
        if (UserSession.getInstance(getActivity()).isNotLoggedIn()) {
            mLastClickView = view;
            // Keeps the banner bean so onResume can put it back on the view before replaying; nav
            // slot tags are Integers, which gives null here and leaves their tags as they are.
            BannerClickTag = view.getTag() instanceof ChoiceSubjectBean ? (ChoiceSubjectBean) view.getTag() : null;
            startActivity(ACT_Login.class, SlideAnim.RIGHT_IN);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Banner bean saved by isLoginForClick; onResume puts it back on the view and clears this
     * field.
     */
    ChoiceSubjectBean BannerClickTag = null;

    /**
     * Replays a deferred click only once a user is logged in; if the user comes back without
     * logging in, the view stays stored and is replayed on a later resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!UserSession.getInstance(getActivity()).isNotLoggedIn()) {
            if (mLastClickView != null) {
                if (BannerClickTag != null) {
                    mLastClickView.setTag(BannerClickTag);
                    BannerClickTag = null;
                }
                // Cleared after performClick so the click is not repeated on the next resume.
                mLastClickView.performClick();
                mLastClickView = null;
            }
        }
    }

    @Override
    public void updateHeadLine(List<Headline> headline) {
        if (!hasHeaderView()) {
            return;
        }
        if (headline != null && !headline.isEmpty()) {
            final List<String> headlineStr = new ArrayList<>();
            for (Headline pack : headline) {
                // Titles are collected in list order, so the ticker's current index also indexes
                // the headline list in the click handler.
                headlineStr.add(pack.Title);
            }
            mHeaderView.findViewById(R.id.toutao_banner_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 滚动新闻
                    Headline headlineModel = headline.get(mTouTaoBanner.getCurIndex());
                    ACT_EvaluateWebView.startHere(getJumiActivity(), headlineModel.Title, headlineModel.Link, true);
                    HashMap<String, String> value = new HashMap<>();
                    value.put("ID", headlineModel.Id + "");
                    value.put("Title", headlineModel.Title);
                    DraderaClickEvent("SY_HZTT", value);
                    mobClickEvent("SY_HZTT", value);
                }
            });
            // Headlines rotate every 3000 units of the switcher's interval; a later call replaces
            // the text list.
            mTouTaoBanner.setTextList(headlineStr).setInterval(3000).startScroll();
        }
    }

    @Override
    public void updateListItem(List<MultiArticleTypeBean> list) {
        if (mQuickRecyclerViewAdapter == null) {
            return;
        }
        if (hasHeaderView()) {
            mQuickRecyclerViewAdapter.addHeaderView(mHeaderView);
        }
        if (list != null) {
            mQuickRecyclerViewAdapter.setDatas(list);
        }
        if (hasFootView()) {
            mQuickRecyclerViewAdapter.addFooterView(mFootView);
        }
    }

    @Override
    public void updateFootMessage(String message) {
        if (hasFootView()) {
            TextView textView = (TextView) mFootView.findViewById(android.R.id.message);
            textView.setText(message);
        }
    }

    @Override
    public void showLoading() {
        mEmptyView.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        progress.spin();
    }

    @Override
    public void hideLoading() {
        progress.setVisibility(View.GONE);
        progress.stopSpinning();
    }

    @Override
    public void showMessage(int errorCode, String message) {
        hideLoading();

        mEmptyView.setTextViewText(message);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the same placeholder drawable for both fallback images that the list cards use.
     */
    private void loadImageFromHttp(ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(imageView, url, R.drawable.ic_default_tab_pro2x, R.drawable.ic_default_tab_pro2x);
    }
}
