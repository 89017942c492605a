/*
 * Shows a bound counselor's profile screen: a list header with a swipeable pager of profile and
 * honor-image pages, an overlay that the observable layout drives as the list scrolls, and article
 * rows below. initTitle reads the counselor from the fragment arguments and registers the login
 * and call-state listeners. initView then builds the pager, the list adapter and the overlay,
 * fills the header texts and starts a refresh. Each refresh sends two article requests whose
 * callbacks share one counter, and the list is rebuilt only when both have finished. The
 * counselor's voice clip plays through the shared MusicPlayer and is paused on onPause, when the
 * fragment is hidden, and when a call rings.
 */
package com.dradera.mobile.IKjkbx.fmt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.act.ACT_CounselorChat;
import com.dradera.mobile.IKjkbx.act.ACT_CounselorScore;
import com.dradera.mobile.IKjkbx.act.ACT_CounselorServiceRecord;
import com.dradera.mobile.IKjkbx.act.ACT_WebView;
import com.dradera.mobile.IKjkbx.base.RefreshListFragment;
import com.dradera.mobile.IKjkbx.bean.ShareInfo;
import com.dradera.mobile.IKjkbx.fmt.overlay.CounselorOverlay;
import com.dradera.mobile.IKjkbx.net.HomeApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.player.MusicPlayer;
import com.dradera.mobile.IKjkbx.request.CounselorArticleRqs;
import com.dradera.mobile.IKjkbx.request.RecommendArticleRqs;
import com.dradera.mobile.IKjkbx.response.ArticleItemBean;
import com.dradera.mobile.IKjkbx.response.ArticleItemList;
import com.dradera.mobile.IKjkbx.response.CounselorBean;
import com.dradera.mobile.IKjkbx.response.MultiArticleTypeBean;
import com.dradera.mobile.IKjkbx.utils.UrlUtils;
import com.dradera.mobile.IKjkbx.widget.CustomViewPager;
import com.dradera.mobile.IKjkbx.widget.ShareDialog;
import com.dradera.mobile.IKjkbx.widget.SoundPlayButton;
import com.dradera.mobile.IKjkbx.widget.observable.ObservableLayout;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.MultiItemTypeSupport;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.image.ImageLoader;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A pull-to-refresh list of MultiArticleTypeBean rows that also handles the header's clicks itself
 * through onClick.
 */
public class FMT_BindCounselorObservable extends RefreshListFragment<MultiArticleTypeBean> implements View.OnClickListener {

    private static final int PAGESIZE = 3;
    boolean IsPause = false;
    boolean IsPlay = false;
    /**
     * VoiceUrl, the photo, bind time and the chat and view links are all copied from the first
     * adviser in initData and stay null if there was none.
     */
    String VoiceUrl;
    String counselorPhotoUrl;
    String bindTime;
    String chatUrl;
    String viewUrl;
    /**
     * Both stay null unless the "counselor" argument carried at least one adviser, which is why
     * the header code checks advisersBean before using it.
     */
    CounselorBean counselorBean;
    CounselorBean.AdvisersBean advisersBean;
    private View mHeadView;
    private ImageView mHeaderView;
    /**
     * Created in initArticleList, which initView calls before handing this adapter to the header's
     * pager.
     */
    private SimPagerAdapter mPagerAdapter;
    /**
     * Receives the pager position through setMode and is attached to mObservableLayout together
     * with mOverlayView.
     */
    private CounselorOverlay mOverlayViewBehavior;
    private ObservableLayout mObservableLayout;
    /**
     * Looked up in onViewCreated, and used by initView and initArticleList, so those must run
     * after onViewCreated.
     */
    private RelativeLayout mOverlayView;
    private CustomViewPager mViewPager;
    private LinearLayout mPointBarLayout;
    private SoundPlayButton mSoundPlayButton;
    ShareDialog shareDialog;
    LinearLayout HonorMore;
    /**
     * Filled in initData from the music stream; the file reads these volumes but makes no further
     * use of them.
     */
    private AudioManager mAudioManager = null;
    private int maxStreamVolume;
    private int currentStreamVolume;
    RecommendArticleRqs mRecommendArticleRequest;
    CounselorArticleRqs mCounselorArticleRequest;
    /**
     * Backed by mMultiArticleTypeBean itself, so addToMainData changes the adapter's rows in place
     * before calling notifyDataSetChanged.
     */
    public CommonAdapter<MultiArticleTypeBean> mAdapter = null;
    int serviceDays;
    String counselorName;
    String counselorNo;
    /**
     * The last pager position that was selected. Positions 0 and 1 are the fixed pages, and honor
     * page i sits at position i + 2.
     */
    public int pageIndex = 0;
    /**
     * Rows from the recommended-articles request; the counselor's own articles go in the list
     * below.
     */
    private List<ArticleItemBean> mArticleItemBeanDataList = new ArrayList<ArticleItemBean>();
    private List<ArticleItemBean> mCounselorArticleItemBeanDataList = new ArrayList<ArticleItemBean>();
    /**
     * The flattened rows the list shows: title rows, article rows and "more" link rows, told apart
     * by viewType.
     */
    private ArrayList<MultiArticleTypeBean> mMultiArticleTypeBean = new ArrayList<MultiArticleTypeBean>();
    /**
     * Counts finished article requests in the current refresh; the rows are rebuilt when it
     * reaches 2.
     */
    private int mResCount = 0;
    /**
     * True selects the "他" pronoun in getHeOrShe and false selects "她".
     */
    private boolean counselorSex;

    /**
     * Callback for the recommended-articles request; the counselor-article callback below follows
     * the same pattern for the other list.
     */
    ApiCallback mNetListenerRecommendArticle = new ApiCallback() {
        @Override
        public void onPreExecute(String apiName) {
        }

        @Override
        public void onSuccess(ResponseBean response) {
            // Parses the response data into an ArticleItemList through a Gson TypeToken.
            ArticleItemList list = JsonUtil.fromJson2(response.getData(),
                    new TypeToken<ArticleItemList>() {
                    });

            // The stored rows are replaced only when Total is above 0, so a null parse or an empty
            // page leaves the previous rows in place.
            if (list != null && list.Total > 0) {
                mArticleItemBeanDataList.clear();
                mArticleItemBeanDataList.addAll(list.Rows);
            }
        }

        @Override
        public void onFailed(ResponseBean response) {
            setPullFailed(response);
        }

        @Override
        public void onFinished(ResponseBean response) {
            // Counts this request as done, whatever its outcome, and lets addToMainData check
            // whether the other request has finished too.
            mResCount++;
            addToMainData();
        }

        @Override
        public void onAsyncParse(ResponseBean bean) {

        }
    };

    // Builds the list only once both article requests have finished
    private void addToMainData() {
        // Both callbacks call this, so the first response to finish does nothing here and the
        // second one builds the rows.
        if (mResCount == 2) {
            mMultiArticleTypeBean.clear();

            if (!mCounselorArticleItemBeanDataList.isEmpty()) {
                // Each non-empty section becomes one title row (type 1), one row per article (type
                // 2) and one link row (type 3). With 2 counselor articles and 5 recommended ones
                // that gives 1+2+1 + 1+5+1 = 11 rows.
                mMultiArticleTypeBean.add(new MultiArticleTypeBean(1, counselorName + "的专栏"));
                for (ArticleItemBean bean : mCounselorArticleItemBeanDataList) {
                    mMultiArticleTypeBean.add(new MultiArticleTypeBean(2, bean));
                }
                // The counselor section's "more" row links to a list page whose path includes
                // counselorNo; ArticleItemBean.getH5Link also takes counselorNo and a flag, false
                // here and true for the recommended section.
                String h5Link = ArticleItemBean.getH5Link("http://m.portal-one.example/app/" + counselorNo + "/newslist.html", counselorNo, false);
                mMultiArticleTypeBean.add(new MultiArticleTypeBean(3, h5Link));
            }

            if (!mArticleItemBeanDataList.isEmpty()) {
                mMultiArticleTypeBean.add(new MultiArticleTypeBean(1, "推荐阅读"));
                for (ArticleItemBean bean : mArticleItemBeanDataList) {
                    mMultiArticleTypeBean.add(new MultiArticleTypeBean(2, bean));
                }
                String h5Link = ArticleItemBean.getH5Link("http://m.portal-two.example/app/newslist.html", counselorNo, true);
                mMultiArticleTypeBean.add(new MultiArticleTypeBean(3, h5Link));
            }

            // Resetting the counter means the next refresh again waits for two new responses
            // before it rebuilds the list.
            mResCount = 0;
            // Hands the rebuilt list and its size to the base list and then ends the pull state.
            notifyDataSetChanged(mMultiArticleTypeBean, mMultiArticleTypeBean.size());
            setPullOver();
        }
    }


    /**
     * Callback for the counselor's own articles. It fills mCounselorArticleItemBeanDataList and
     * shares mResCount with the recommended callback.
     */
    ApiCallback mNetListenerCounselorArticle = new ApiCallback() {
        @Override
        public void onPreExecute(String apiName) {
        }

        @Override
        public void onSuccess(ResponseBean response) {
            ArticleItemList list = JsonUtil.fromJson2(response.getData(),
                    new TypeToken<ArticleItemList>() {
                    });

            // As with the recommended list, a Total of 0 keeps the rows from the last good
            // response.
            if (list != null && list.Total > 0) {
                mCounselorArticleItemBeanDataList.clear();
                mCounselorArticleItemBeanDataList.addAll(list.Rows);
            }
        }

        @Override
        public void onFailed(ResponseBean response) {
            setPullFailed(response);
        }

        @Override
        public void onFinished(ResponseBean response) {
            // Both callbacks increment the same counter, and the order in which they finish does
            // not affect the result.
            mResCount++;
            addToMainData();
        }

        @Override
        public void onAsyncParse(ResponseBean bean) {

        }
    };

    @Override
    public int getPullListViewId() {
        return android.R.id.list;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fmt_bind_counselor_success_observable;
    }

    @Override
    public boolean isCopyParentTitle() {
        return false;
    }

    /**
     * Reloads both article lists whenever the local "action_login_is_success" broadcast arrives.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            autoRefresh();
        }
    };

    /**
     * Uses counselorSex, so the answer depends on initData having run first.
     */
    private String getHeOrShe() {
        return counselorSex ? "他" : "她";
    }

    @Override
    public void initTitle() {
        // Registered here and unregistered in onDestroy, so the receiver lives for the fragment's
        // whole lifetime.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                loginReceiver,
                new IntentFilter("action_login_is_success"));

        // Reads the arguments here, so the counselor fields are set before initView and
        // SimPagerAdapter read them.
        initData();
    }

    private void initData() {
        mAudioManager = (AudioManager) getActivity().getSystemService(mContext.AUDIO_SERVICE);
        maxStreamVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // With no arguments, every counselor field stays null or 0, and initView then shows an
        // empty name and skips the score and honor parts.
        Bundle bundle = getArguments();
        if (bundle != null) {
            counselorBean = (CounselorBean) bundle.getSerializable("counselor");

            if (counselorBean != null && counselorBean.Advisers != null && !counselorBean.Advisers.isEmpty()) {
                // Only the first adviser is used. An empty Advisers list leaves it unset.
                advisersBean = counselorBean.Advisers.get(0);
                counselorName = advisersBean.Name;
                counselorNo = advisersBean.No;
                bindTime = counselorBean.BindTime;
                serviceDays = counselorBean.ServiceDays;

                // Only the first photo is used; an empty or null list leaves counselorPhotoUrl
                // null, and initView then keeps the layout's default image.
                if (advisersBean.PhotoImgs != null && advisersBean.PhotoImgs.size() > 0) {
                    counselorPhotoUrl = advisersBean.PhotoImgs.get(0);
                }

                chatUrl = advisersBean.ChartUrl;
                viewUrl = advisersBean.ViewUrl;
                VoiceUrl = advisersBean.VoiceUrl;
                counselorSex = advisersBean.Sex;
            }
        }

        // Call-state updates go to mPhoneListener, which pauses and resumes the voice clip.
        TelephonyManager tMgr = (TelephonyManager) getActivity().getSystemService(mContext.TELEPHONY_SERVICE);
        // The same listener is registered on each initData call and is unregistered in onDestroy.
        tMgr.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void initView() {
        // The header is added before initArticleList calls setAdapter, because ListView on older
        // platform versions rejects headers added after an adapter is set.
        mHeadView = View.inflate(getActivity(), R.layout.observable_header_layout, null);
        getListView().addHeaderView(mHeadView);
        setScrollLoadEnabled(false);
        // Must come before the pager setup below, because this call creates mPagerAdapter and
        // attaches the overlay.
        initArticleList();
        // Starts the first load, which ends in requestNetData sending both article requests.
        autoRefresh();

        final CustomViewPager _mViewPager = (CustomViewPager) mHeadView.findViewById(R.id.view_pager);
        _mViewPager.setAdapter(mPagerAdapter);
        _mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the overlay mode and pageIndex in step with the selected pager page.
                mOverlayViewBehavior.setMode(position);
                pageIndex = position;
                // Marks only the dot whose index equals the pager position as selected.
                if (mPointBarLayout != null) {
                    int count = mPointBarLayout.getChildCount();
                    for (int i = 0; i < count; i++) {
                        if (i == position) {
                            mPointBarLayout.getChildAt(i).setSelected(true);
                        } else {
                            mPointBarLayout.getChildAt(i).setSelected(false);
                        }
                    }
                }

                // advisersBean is set only when the "counselor" argument held advisers.
                if (advisersBean != null && advisersBean.HonorImgs != null) {
                    int HonorImgSize = advisersBean.HonorImgs.size();
                    // Honor images are drawn into the overlay's HonorMore container, not into the
                    // pager fragments.
                    HonorMore = (LinearLayout) mOverlayView.findViewById(R.id.llayout_counselor_honor_More);

                    if (HonorImgSize > 0) {
                        // Only the honor page at pager position i + 2 is redrawn. For example,
                        // with 7 honors there are 3 honor pages, and selecting position 4 draws
                        // honor page 2.
                        int HonorImgPageSize = getHonorImgPageSize(HonorImgSize);
                        for (int i = 0; i < HonorImgPageSize; i++) {
                            if (i == pageIndex - 2) {
                                HonorMore.removeAllViews();
                                // Because View.inflate is given HonorMore as its root, it attaches
                                // the layout and returns HonorMore itself, so the lookups below
                                // search the container that was just cleared.
                                LinearLayout linearLayout = (LinearLayout) View
                                        .inflate(mContext, R.layout.counselor_honor_layout, HonorMore);
                                linearLayout.findViewById(R.id.iv_counselor_honor_1)
                                        .setVisibility(View.GONE);
                                linearLayout.findViewById(R.id.iv_counselor_honor_2)
                                        .setVisibility(View.GONE);
                                linearLayout.findViewById(R.id.iv_counselor_honor_3)
                                        .setVisibility(View.GONE);

                                int HonorImgCount = getCurrentPageHonorByIndex(HonorImgSize,
                                        HonorImgPageSize, i);
                                // Moves from one image view to the next by adding 1 to the id,
                                // which relies on the three honor ids being consecutive resource
                                // ids.
                                int id = R.id.iv_counselor_honor_1;
                                for (int j = 0; j < 3 && j < HonorImgCount; j++) {
                                    ImageView imageView = (ImageView) linearLayout
                                            .findViewById(id);
                                    imageView.setVisibility(View.VISIBLE);
                                    // Honor page i shows images i*3 to i*3+2. For page 2 with 7
                                    // honors only index 6 exists, since getCurrentPageHonorByIndex
                                    // returns 1.
                                    ImageLoader.getInstance().display(imageView,
                                            advisersBean.HonorImgs.get(i * 3 + j).Img,
                                            R.drawable.ic_project_default,
                                            R.drawable.ic_project_default);
                                    id += 1;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Every header click is routed to this fragment's onClick, which picks the action from the
        // view id.
        mHeadView.findViewById(R.id.button_chat).setOnClickListener(this);
        mHeadView.findViewById(R.id.ll_counselor_service_record).setOnClickListener(this);
        mHeadView.findViewById(R.id.ll_counselor_recommend_to_friends).setOnClickListener(this);
        mHeadView.findViewById(R.id.ll_counselor_score).setOnClickListener(this);
        mHeadView.findViewById(R.id.counselor_name_layout).setOnClickListener(this);

        mSoundPlayButton = (SoundPlayButton) mHeadView.findViewById(R.id.sound_play_btn);
        mPointBarLayout = (LinearLayout) mHeadView.findViewById(R.id.counselor_point_bar);

        // Selects the first dot at startup, because onPageSelected runs only when the page
        // changes.
        if (mPointBarLayout != null) {
            View childAt = mPointBarLayout.getChildAt(0);
            if (childAt != null) {
                childAt.setSelected(true);
            }
        }

        // Inflates one dot per honor page into the bar, each appended as a new child of
        // mPointBarLayout.
        if (advisersBean != null && advisersBean.HonorImgs != null && advisersBean.HonorImgs.size() > 0) {
            int HonorImgPageSize = getHonorImgPageSize(advisersBean.HonorImgs.size());
            for (int i = 0; i < HonorImgPageSize; i++) {
                LinearLayout linearLayout = (LinearLayout) View
                        .inflate(mContext, R.layout.counselor_point_layout, mPointBarLayout);
                linearLayout.setVisibility(View.VISIBLE);
            }
        }

        TextView Name = (TextView) mHeadView.findViewById(R.id.tv_counselor_name);
        // Shows an empty name when there was no adviser. The overlay name below copies this text,
        // so both views always match.
        Name.setText(counselorName == null ? "" : counselorName);
        TextView days = (TextView) mOverlayView.findViewById(R.id.tv_service_days);
        // The service-days string resource is formatted with serviceDays and then read as HTML, so
        // it can carry markup.
        days.setText(Html
                .fromHtml(getString(R.string.counselor_service_days, serviceDays)));
        mHeaderView = (ImageView) mOverlayView.findViewById(android.R.id.icon);
        TextView counselorName = ((TextView) mOverlayView
                .findViewById(R.id.tv_counselor_name));
        counselorName.setText(Name.getText());

        if (advisersBean != null) {
            // Each score is written with one decimal in the default locale, for example 4.83
            // becomes "4.8"; these score views stay as laid out when there is no adviser.
            float professionalScore = advisersBean.ProfessionalScore;
            float serviceAttitudeScore = advisersBean.ServiceAttitudeScore;
            float responseSpeedScore = advisersBean.ResponseSpeedScore;
            float SynthesizeScore = advisersBean.SynthesizeScore;
            String ServiceIdea = advisersBean.ServiceIdea;

            ((TextView) mOverlayView.findViewById(R.id.tv_counselor_ServiceIdea))
                    .setText(ServiceIdea);
            ((TextView) mOverlayView.findViewById(R.id.score_total))
                    .setText(String.format("%.1f", professionalScore));
            ((TextView) mOverlayView.findViewById(R.id.score_spec))
                    .setText(String.format("%.1f", responseSpeedScore));
            ((TextView) mOverlayView.findViewById(R.id.score_service))
                    .setText(String.format("%.1f", serviceAttitudeScore));
            ((TextView) mOverlayView.findViewById(R.id.score_speed))
                    .setText(String.format("%.1f", SynthesizeScore));
        }

        // Both strings insert the pronoun from getHeOrShe and go into the header and the overlay
        // alike.
        String chat_with_he = getString(R.string.chat_counselor, getHeOrShe());
        String score_her = getString(R.string.counselor_score_her, getHeOrShe());

        ((TextView) mHeadView.findViewById(R.id.tv_to_chat_with_he))
                .setText(chat_with_he);
        ((TextView) mOverlayView.findViewById(R.id.bt_talk))
                .setText(chat_with_he);
        ((TextView) mHeadView.findViewById(R.id.ll_counselor_score))
                .setText(score_her);
        ((TextView) mOverlayView.findViewById(R.id.ll_counselor_score))
                .setText(score_her);

        if (!TextUtils.isEmpty(counselorPhotoUrl)) {
            ImageLoader.getInstance().display(mHeaderView, counselorPhotoUrl,
                    R.drawable.consultant_icon_default1_normal2x,
                    R.drawable.consultant_icon_default1_normal2x);
        }
    }

    /**
     * Rounds up to whole pages of three honor images: 7 gives 7/3 = 2 plus 1 for the remainder, so
     * 3; 6 gives 2; and 0 or a negative number gives 0.
     */
    public int getHonorImgPageSize(int size) {
        if (size > 0) {
            int pageSize = size / 3; // 总页数
            if (size % 3 > 0) {
                pageSize += 1;
            }
            return pageSize;
        } else {
            return 0;
        }
    }

    /**
     * Returns how many images honor page index holds. Every page before the last holds 3, the last
     * holds total % 3 or 3 if that is 0, and an index past the end or a total of 0 gives 0. For
     * example, total 7, pageSize 3, index 2 gives 1.
     */
    public int getCurrentPageHonorByIndex(int total, int pageSize, int index) {
        if (total > 0) {
            int pagSize = 3;
            int modSize = total % 3; // 取模 判断最后一页多少张
            if ((index + 1) == pageSize) {
                if (modSize == 0) {
                    return pagSize;
                } else {
                    return modSize;
                }
            } else if (index < pageSize) {
                return pagSize;
            }
        }
        return 0;
    }


    /**
     * Maps each row's viewType to a layout: 1 is a section title, 2 is an article and 3 is the
     * "find more" link. Any other value gives layout id 0.
     */
    MultiItemTypeSupport<MultiArticleTypeBean> multiItemTypeSupport = new MultiItemTypeSupport<MultiArticleTypeBean>() {
        @Override
        public int getLayoutId(int position, MultiArticleTypeBean bean) {
            int mLayoutId = 0;
            switch (bean.viewType) {
                case 1:
                    mLayoutId = R.layout.item_title_counselor_article;
                    break;
                case 2:
                    mLayoutId = R.layout.item_list_counselor_article;
                    break;
                case 3:
                    mLayoutId = R.layout.item_findmore_counselor_article;
                    break;
            }
            return mLayoutId;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the number of viewType values that addToMainData creates, which is three.
            return 3;
        }

        @Override
        public int getItemViewType(int position, MultiArticleTypeBean bean) {
            return bean.viewType;
        }
    };

    public void initArticleList() {
        mCounselorArticleRequest = new CounselorArticleRqs(mContext);
        mRecommendArticleRequest = new RecommendArticleRqs(mContext);

        // Each section asks for 5 articles per page.
        mRecommendArticleRequest.PageSize = 5;
        mCounselorArticleRequest.PageSize = 5;

        // convert checks each row's data type before casting, so a row whose data does not match
        // its viewType is left unfilled rather than failing.
        mAdapter = new CommonAdapter<MultiArticleTypeBean>(mContext, mMultiArticleTypeBean, multiItemTypeSupport) {
            @Override
            protected void convert(ViewHolder holder, MultiArticleTypeBean bean) {

                switch (bean.viewType) {
                    case 1:
                        if (bean.data instanceof String) {
                            holder.setText(R.id.tv_counselor_title, (String) bean.data);
                        }
                        break;
                    case 2:
                        if (bean.data instanceof ArticleItemBean) {
                            holder.setText(R.id.tv_article_title, ((ArticleItemBean) bean.data).title);
                            holder.setImageUrl(R.id.iv_aticleImage, ((ArticleItemBean) bean.data).coverSmall);
                            holder.setText(R.id.tv_article_subtitle, ((ArticleItemBean) bean.data).summary);
                            // The article link is passed through UrlUtils.buildUrl when the row is
                            // bound, and the click opens it in ACT_WebView.
                            final String h5Link = UrlUtils.buildUrl(mContext, ((ArticleItemBean) bean.data).h5Link);
                            holder.getView(R.id.ll_article).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ACT_WebView.startHere(FMT_BindCounselorObservable.this, null, h5Link, true);
                                }
                            });
                        }
                        break;
                    case 3:
                        if (bean.data instanceof String) {
                            // The "more" link was already built in addToMainData, so it is opened
                            // as it is.
                            final String h5Link = (String) bean.data;
                            holder.getView(R.id.tv_counselor_end).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ACT_WebView.startHere(FMT_BindCounselorObservable.this, null, h5Link, true);
                                }
                            });
                        }
                        break;
                }

            }
        };

        setAdapter(mAdapter);
        // The pager adapter counts honor pages from advisersBean, so initData must have run before
        // this line.
        mPagerAdapter = new SimPagerAdapter(getChildFragmentManager(), bundle);

        // The overlay is set up with the flexible_height dimension. Its click handler starts the
        // chat activity for bt_talk with the same extras as the header's chat button.
        mOverlayViewBehavior = new CounselorOverlay(
                getResources().getDimensionPixelOffset(R.dimen.flexible_height),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.bt_talk:
                                putExtra("counselor_name", counselorName);
                                putExtra("chatUrl", chatUrl);
                                putExtra("showCounselorUrl", viewUrl);

                                startActivity(ACT_CounselorChat.class);
                                break;
                            default:
                                break;
                        }
                    }
                });

        // Needs mObservableLayout and mOverlayView, which onViewCreated looks up.
        mObservableLayout.setOverlayView(mOverlayView, mOverlayViewBehavior);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Finds the overlay and the observable container here, before initView uses them.
        mOverlayView = (RelativeLayout) view.findViewById(R.id.overlay_view);
        mObservableLayout = (ObservableLayout) view.findViewById(R.id.observable_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_counselor_service_record:
                putExtra("counselor_name", counselorName);
                putExtra("counselor_NO", counselorNo);

                // The service-record screen receives the name, number, service days, bind time and
                // chat link as extras.
                putExtra("serviceDays", serviceDays);
                putExtra("bindTime", bindTime);
                putExtra("chatUrl", chatUrl);

                startActivity(ACT_CounselorServiceRecord.class);
                break;

            case R.id.ll_counselor_score:
                putExtra("counselor_name", counselorName);
                putExtra("counselor_NO", counselorNo);

                startActivity(ACT_CounselorScore.class);
                break;

            case R.id.ll_counselor_recommend_to_friends:
                // The dialog is built once, from the values present at the first click, and is
                // reused after that; it is shown only if it is not already showing.
                if (shareDialog == null) {
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.setTitle("推荐资深保险顾问");
                    shareInfo.setContent("推荐一位专业又靠谱的保险顾问给你，他已经为我服务" + serviceDays + "天啦！");
                    shareInfo.setImageUrl(counselorPhotoUrl);
                    shareInfo.setClickLink(viewUrl);

                    shareDialog = new ShareDialog(mContext, shareInfo);
                }
                if (!shareDialog.isShowing()) {
                    shareDialog.show();
                }
                break;

            case R.id.button_chat:

                putExtra("counselor_name", counselorName);
                putExtra("chatUrl", chatUrl);
                putExtra("showCounselorUrl", viewUrl);

                startActivity(ACT_CounselorChat.class);
                break;

            // Tapping the name toggles the voice clip. It pauses while playing; otherwise a
            // nonzero getLastAction resumes the current source, and 0 loads VoiceUrl as a new
            // source whose listener drives the button.
            case R.id.counselor_name_layout:
                if (MusicPlayer.getInstance().isPlaying()) {
                    MusicPlayer.getInstance().pause();
                    mSoundPlayButton.setPlaying(false);
                } else {
                    if (MusicPlayer.getInstance().getLastAction() != 0) {
                        MusicPlayer.getInstance().start();
                        mSoundPlayButton.setPlaying(true);
                    } else {
                        mSoundPlayButton.reset();
                        MusicPlayer.getInstance().setSource(VoiceUrl).setListener(new MusicPlayer.PlayerListener() {
                            @Override
                            public void onPrepared() {
                                mSoundPlayButton.setPlaying(true);
                            }

                            @Override
                            public void onCompletion() {
                                mSoundPlayButton.setProgress(100);
                                mSoundPlayButton.reset();
                            }

                            @Override
                            public void onUpdate(int currentPos, int duration) {
                                // Converts the position to a percentage. For example, 30000 of
                                // 120000 gives 25.
                                mSoundPlayButton.setProgress((int) (currentPos * 1.0f / duration * 100f));
                            }

                            @Override
                            public void onError(int what, int extra) {
                                mSoundPlayButton.reset();
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * The pager always has two fixed pages, 0 and 1, plus one FMT_CounselorStub per honor page at
     * positions 2 and up. Every page gets the same arguments Bundle.
     */
    public class SimPagerAdapter extends FragmentPagerAdapter {
        private final List<FMT_CounselorStub> mBaseFragmentList;
        private ViewPager mViewPager;

        public SimPagerAdapter(FragmentManager fm, Bundle args) {
            super(fm);
            mBaseFragmentList = new ArrayList<FMT_CounselorStub>();
            mBaseFragmentList.add(FMT_CounselorStub.getInstance(
                    0, args));
            mBaseFragmentList.add(FMT_CounselorStub
                    .getInstance(1, args));

            // With 7 honors this adds positions 2, 3 and 4, for 5 pages in all.
            if (advisersBean != null && advisersBean.HonorImgs != null && advisersBean.HonorImgs.size() > 0) {
                int HonorImgPageSize = getHonorImgPageSize(advisersBean.HonorImgs.size());
                if (HonorImgPageSize > 0) {
                    for (int i = 0; i < HonorImgPageSize; i++) {
                        mBaseFragmentList
                                .add(FMT_CounselorStub.getInstance(i + 2, args));
                    }
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Hands out the fragments created in the constructor instead of making new ones.
            return mBaseFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mBaseFragmentList.size();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pauses the clip and resets the button when the fragment is hidden, for example when a
        // parent pager swipes away from it.
        if (!isVisibleToUser) {
            if (MusicPlayer.getInstance().isPlaying()) {
                mSoundPlayButton.setPlaying(false);
                MusicPlayer.getInstance().pause();
            }
        }
    }


    private final MyPhoneListener mPhoneListener = new MyPhoneListener();

    /**
     * Pauses the voice clip when a call rings and resumes it when the line goes idle again.
     */
    private final class MyPhoneListener extends PhoneStateListener {

        // Set when a ringing call paused the voice, so only that playback resumes once the call ends.
        private boolean pausedByCall;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {

                case TelephonyManager.CALL_STATE_IDLE:
                    // Idle is also reported right after the listener is registered; only a voice
                    // that a call paused starts again.
                    if (pausedByCall) {
                        pausedByCall = false;
                        MusicPlayer.getInstance().start();
                    }
                    break;

                // Only playback that was running when the call rang is marked, so a clip the user
                // had paused stays paused after the call.
                case TelephonyManager.CALL_STATE_RINGING:
                    if (MusicPlayer.getInstance().isPlaying()) {
                        pausedByCall = true;
                        MusicPlayer.getInstance().pause();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen pauses the clip and shows the button as stopped.
        if (MusicPlayer.getInstance().isPlaying()) {
            mSoundPlayButton.setPlaying(false);
            MusicPlayer.getInstance().pause();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Releases the shared player singleton when the fragment detaches.
        MusicPlayer.destroy();
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations from initTitle and initData: the login receiver, and the
        // call-state listener through LISTEN_NONE.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginReceiver);
        ((TelephonyManager) getActivity().getSystemService(mContext.TELEPHONY_SERVICE))
                .listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    public void requestNetData() {
        // Both requests use the base class's current page and the same adviser number, and each
        // response is counted in mResCount.
        mRecommendArticleRequest.PageIndex = mCurrentPage;
        mRecommendArticleRequest.adviserNo = counselorNo;
        HomeApi.getInstance(mActivity).getArticleListByRecommend(mNetListenerRecommendArticle, mRecommendArticleRequest);

        mCounselorArticleRequest.PageIndex = mCurrentPage;
        mCounselorArticleRequest.adviserNo = counselorNo;
        HomeApi.getInstance(mActivity).getArticleListByAdviser(mNetListenerCounselorArticle, mCounselorArticleRequest);
    }

    /**
     * Overridden with an empty body, so the base class version does not run.
     */
    @Override
    public void hideNoDataView() {

    }

    /**
     * Overridden with an empty body, so the base class version does not run.
     */
    @Override
    public void showNoDataView() {

    }
}
