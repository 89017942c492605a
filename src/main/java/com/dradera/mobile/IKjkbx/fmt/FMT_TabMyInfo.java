/*
 * Builds the "my" tab. It shows a header that switches between a logged-out panel and a logged-in
 * panel with name, level icon and growth bar, plus a grid of link tiles that open web pages.
 * initTitle binds every view and then calls updateCurrentUI and getMyLinks. getMyLinks caches the
 * server's link data in myLinksRps, which drives both the tile titles and icons and the URLs that
 * onClick opens. Login and logout broadcasts, onResume and onHiddenChanged re-run these refreshes.
 * A tile click that needs login is stored in mLastClickView and replayed in onResume once a
 * session exists.
 */
package com.dradera.mobile.IKjkbx.fmt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.act.ACT_Login;
import com.dradera.mobile.IKjkbx.act.ACT_WebView;
import com.dradera.mobile.IKjkbx.base.BaseFragment;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.MyLinksRps;
import com.dradera.mobile.IKjkbx.response.UserInfoRps;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.HorizontalProgressBar;
import com.dradera.mobile.IKjkbx.widget.DraderaTitleView;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity;
import com.dradera.mobile.core.image.ImageLoader;
import com.dradera.mobile.core.utils.JsonUtil;

/**
 * Clicks from every tile, the header and the login and register texts all come to the single
 * onClick, which dispatches on view id.
 */
public class FMT_TabMyInfo extends BaseFragment implements View.OnClickListener {

    @ViewInject(id = R.id.my_title_view)
    DraderaTitleView my_title_view;

    @ViewInject(id = R.id.my_content)
    FrameLayout my_content;

    View ContentView, HeadView;

    FrameLayout Root_contentView, yesLogView;

    RelativeLayout noLogView;
    TextView tv_login, tv_text2_registerNow, tv_name, tv_progress;
    ImageView im_level;

    LinearLayout ll_my_search_baodan, ll_my_report, rl_myBaodan, rl_myCollect, rl_myEvaluation, rl_myInsurer, rl_myPurse, rl_myCustomization;

    TextView tv_my_report, tv_baodan, tv_collect, tv_evaluation, tv_insurer, tv_purse, tv_customization, tv_search_baodan;

    ImageView iv_my_report, iv_item_baodan, iv_item_collect, iv_item_evaluation, iv_item_insurer, iv_item_Hzpurse, iv_item_customization, iv_search_baodan;

    HorizontalProgressBar HP_level_bar;

    /**
     * Last parsed link configuration, or null until the first getMyLinks succeeds. Tile texts and
     * icons and all click targets read from it, so clicks before it loads do nothing.
     */
    MyLinksRps myLinksRps;

    @Override
    public boolean isCopyParentTitle() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fmt_tab_my;
    }

    /**
     * 刷新金刚区域的标题
     */
    public void getMyLinks() {
        // Each call replaces myLinksRps only on success; a failed request keeps the previous
        // value, so earlier titles and links stay usable.
        UserApi2.getInstance(mContext).getMyLinks(new ApiCallback() {

            @Override
            public void onPreExecute(String requestId) {
            }

            @Override
            public void onAsyncParse(ResponseBean result) {
            }

            @Override
            public void onFailed(ResponseBean result) {

            }

            @Override
            public void onFinished(ResponseBean result) {
            }

            @Override
            public void onSuccess(ResponseBean result) {

                // If parsing yields null, the earlier myLinksRps is overwritten with null and the
                // view refresh is skipped, so tiles keep their old text but clicks stop working
                // until a later success.
                myLinksRps = JsonUtil.fromJson3(result.getData(), MyLinksRps.class);

                if (myLinksRps != null) {
                    UpdateDynamicTitle();
                }
            }
        });
    }

    /**
     * 刷新金刚标题
     */
    public void UpdateDynamicTitle() {

        // Every tile is handled the same way: a missing section or an empty name or icon leaves
        // that view as it is, so layout defaults or earlier server values survive partial
        // responses. For example, a claim section with a name but an empty icon changes only
        // tv_my_report.
        if (myLinksRps != null) {

            if (myLinksRps.insureQuery != null) {
                // 保单查询
                if (!TextUtils.isEmpty(myLinksRps.insureQuery.name)) {
                    tv_search_baodan.setText(myLinksRps.insureQuery.name);
                }
                if (!TextUtils.isEmpty(myLinksRps.insureQuery.icon)) {
                    ImageLoader.getInstance().display(myLinksRps.insureQuery.icon, iv_search_baodan);
                }
            }

            // 理赔
            if (myLinksRps.claim != null) {
                if (!TextUtils.isEmpty(myLinksRps.claim.name)) {
                    tv_my_report.setText(myLinksRps.claim.name);
                }
                if (!TextUtils.isEmpty(myLinksRps.claim.icon)) {
                    ImageLoader.getInstance().display(myLinksRps.claim.icon, iv_my_report);
                }
            }

            // 我的保单
            if (myLinksRps.myInsure != null) {
                if (!TextUtils.isEmpty(myLinksRps.myInsure.name)) {
                    tv_baodan.setText(myLinksRps.myInsure.name);
                }
                if (!TextUtils.isEmpty(myLinksRps.myInsure.icon)) {
                    ImageLoader.getInstance().display(myLinksRps.myInsure.icon, iv_item_baodan);
                }
            }

            // 我的收藏
            if (myLinksRps.myFavorite != null) {
                if (!TextUtils.isEmpty(myLinksRps.myFavorite.name)) {
                    tv_collect.setText(myLinksRps.myFavorite.name);
                }
                if (!TextUtils.isEmpty(myLinksRps.myFavorite.icon)) {
                    ImageLoader.getInstance().display(myLinksRps.myFavorite.icon, iv_item_collect);
                }
            }

            // 保险评估
            if (myLinksRps.myRiskEvaluationReport != null) {
                if (!TextUtils.isEmpty(myLinksRps.myRiskEvaluationReport.name)) {
                    tv_evaluation.setText(myLinksRps.myRiskEvaluationReport.name);
                }
                if (!TextUtils.isEmpty(myLinksRps.myRiskEvaluationReport.icon)) {
                    ImageLoader.getInstance().display(myLinksRps.myRiskEvaluationReport.icon, iv_item_evaluation);
                }
            }

            // 我的投保人
            if (myLinksRps.myContacts != null) {
                if (!TextUtils.isEmpty(myLinksRps.myContacts.name)) {
                    tv_insurer.setText(myLinksRps.myContacts.name);
                }
                if (!TextUtils.isEmpty(myLinksRps.myContacts.icon)) {
                    ImageLoader.getInstance().display(myLinksRps.myContacts.icon, iv_item_insurer);
                }
            }

            // 我的钱包
            if (myLinksRps.myWallet != null) {
                if (!TextUtils.isEmpty(myLinksRps.myWallet.name)) {
                    tv_purse.setText(myLinksRps.myWallet.name);
                }
                if (!TextUtils.isEmpty(myLinksRps.myWallet.icon)) {
                    ImageLoader.getInstance().display(myLinksRps.myWallet.icon, iv_item_Hzpurse);
                }
            }

            // 健康计划书
            if (myLinksRps.customizedPlan != null) {
                if (!TextUtils.isEmpty(myLinksRps.customizedPlan.name)) {
                    tv_customization.setText(myLinksRps.customizedPlan.name);
                }
                if (!TextUtils.isEmpty(myLinksRps.customizedPlan.icon)) {
                    ImageLoader.getInstance().display(myLinksRps.customizedPlan.icon, iv_item_customization);
                }
            }
        }

    }

    @Override
    public void initTitle() {
        setTitleView(my_title_view);

        addMiddleTextView(R.string.tab_my_lt, null);

        // Because a parent is passed, View.inflate attaches the layout to my_content and returns
        // my_content itself, so HeadView is that container; the lookups below still work because
        // they search its whole subtree.
        HeadView = View.inflate(getActivity(), R.layout.head_my_tab, my_content);

        noLogView = (RelativeLayout) HeadView.findViewById(R.id.rl_head_my_noLogin);
        yesLogView = (FrameLayout) HeadView.findViewById(R.id.rl_head_my_yesLogin);
        // Root_contentView must be found before the content layout is inflated, since the content
        // is attached inside it.
        Root_contentView = (FrameLayout) HeadView.findViewById(R.id.root_head_content);

        // These lookups are scoped to yesLogView, so the ids only need to be unique within the
        // logged-in panel.
        tv_name = (TextView) yesLogView.findViewById(R.id.tv_name);
        im_level = (ImageView) yesLogView.findViewById(R.id.im_level);
        HP_level_bar = (HorizontalProgressBar) yesLogView.findViewById(R.id.HP_level_bar);
        tv_progress = (TextView) yesLogView.findViewById(R.id.tv_progress);

        // Tapping the logged-in panel opens the user-info page from myLinksRps.userInfo.
        yesLogView.setOnClickListener(this);

        // 顶部金刚区：保单查询、理赔
        ll_my_search_baodan = (LinearLayout) HeadView.findViewById(R.id.ll_my_search_baodan);
        iv_search_baodan = (ImageView) ll_my_search_baodan.findViewById(R.id.iv_search_baodan);
        tv_search_baodan = (TextView) ll_my_search_baodan.findViewById(R.id.tv_search_baodan);

        ll_my_report = (LinearLayout) HeadView.findViewById(R.id.ll_my_report);
        iv_my_report = (ImageView) ll_my_report.findViewById(R.id.iv_my_report);
        tv_my_report = (TextView) ll_my_report.findViewById(R.id.tv_my_report);
        ll_my_search_baodan.setOnClickListener(this);
        ll_my_report.setOnClickListener(this);

        tv_login = (TextView) HeadView.findViewById(R.id.tv_login);
        tv_text2_registerNow = (TextView) HeadView.findViewById(R.id.tv_text2_registerNow);
        tv_login.setOnClickListener(this);
        tv_text2_registerNow.setOnClickListener(this);

        // content
        ContentView = View.inflate(getActivity(), R.layout.content_my_tab, Root_contentView);

        // 我的保单
        rl_myBaodan = (LinearLayout) ContentView.findViewById(R.id.ll_myBaodan);
        iv_item_baodan = (ImageView) rl_myBaodan.findViewById(R.id.iv_item_baodan);
        tv_baodan = (TextView) rl_myBaodan.findViewById(R.id.tv_baodan);

        // 我的收藏
        rl_myCollect = (LinearLayout) ContentView.findViewById(R.id.ll_myCollect);
        iv_item_collect = (ImageView) rl_myCollect.findViewById(R.id.iv_item_collect);
        tv_collect = (TextView) rl_myCollect.findViewById(R.id.tv_collect);

        // 我的评估
        rl_myEvaluation = (LinearLayout) ContentView.findViewById(R.id.ll_myEvaluation);
        iv_item_evaluation = (ImageView) rl_myEvaluation.findViewById(R.id.iv_item_evaluation);
        tv_evaluation = (TextView) rl_myEvaluation.findViewById(R.id.tv_evaluation);

        // 我的投保人
        rl_myInsurer = (LinearLayout) ContentView.findViewById(R.id.ll_myInsurer);

        iv_item_insurer = (ImageView) rl_myInsurer.findViewById(R.id.iv_item_insurer);

        tv_insurer = (TextView) rl_myInsurer.findViewById(R.id.tv_insurer);

        // 我的钱包

        rl_myPurse = (LinearLayout) ContentView.findViewById(R.id.ll_myPurse);
        iv_item_Hzpurse = (ImageView) rl_myPurse.findViewById(R.id.iv_item_Hzpurse);
        tv_purse = (TextView) rl_myPurse.findViewById(R.id.tv_purse);

        // 健康计划书

        rl_myCustomization = (LinearLayout) ContentView.findViewById(R.id.ll_myCustomization);
        iv_item_customization = (ImageView) rl_myCustomization.findViewById(R.id.iv_item_customization);
        tv_customization = (TextView) rl_myCustomization.findViewById(R.id.tv_customization);

        rl_myBaodan.setOnClickListener(this);
        rl_myCollect.setOnClickListener(this);
        rl_myEvaluation.setOnClickListener(this);
        rl_myInsurer.setOnClickListener(this);
        rl_myPurse.setOnClickListener(this);
        rl_myCustomization.setOnClickListener(this);

        // This must come after all views are bound, because updateCurrentUI and the later
        // callbacks dereference noLogView, yesLogView, HP_level_bar and the tile views.
        updateCurrentUI(); // 刷新用户信息
        getMyLinks(); // 刷新金刚区域
        // The receivers are registered here and removed in onDestroy; the action strings must
        // match those sent by the login and logout code.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginReceiver, new IntentFilter("action_login_is_success"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(logoutReceiver, new IntentFilter("action_logout"));
    }

    /**
     * Clears the previous user's name, level and progress before refreshing, so no stale data
     * shows while getUserInfo is in flight or if it fails.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            tv_name.setText(null);
            im_level.setVisibility(View.INVISIBLE);
            tv_progress.setText(null);
            HP_level_bar.setVisibility(View.INVISIBLE);

            updateCurrentUI(); // 刷新例表里用户信息
            getMyLinks(); // 刷新金刚区域
            // Calls finish() inherited from BaseFragment after both refreshes have been started.
            FMT_TabMyInfo.this.finish();
        }
    };

    /**
     * Unlike loginReceiver, the user fields are not cleared here; updateCurrentUI hides yesLogView
     * in the logged-out state, so they are not visible anyway.
     */
    BroadcastReceiver logoutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateCurrentUI(); // 刷新例表里用户信息
            getMyLinks(); // 刷新金刚区域
            FMT_TabMyInfo.this.finish();
        }
    };

    @Override
    public void onClick(View v) {
        // Used only by the register case; the other cases keep their own local URL variables. Any
        // case whose URL resolves to null does nothing.
        String link = null;
        switch (v.getId()) {
            case R.id.tv_login:// 去登录
                startActivity(ACT_Login.class, BaseActivity.SlideAnim.RIGHT_IN);
                break;
            case R.id.tv_text2_registerNow:// 去注册
                // Registration uses notLoginLink and does not check the session, so it opens even
                // for a logged-in user.
                if (myLinksRps != null && myLinksRps.register != null) {
                    link = myLinksRps.register.notLoginLink;
                }
                if (link != null) {
                    ACT_WebView.startHere(FMT_TabMyInfo.this, getString(R.string.my_registerNow), link, true);
                }
                break;

            case R.id.ll_myBaodan:// 我的保单
                // Tiles guarded by isLoginForClick open only their loginLink; when logged out the
                // click is remembered and the login screen opens instead.
                if (isLoginForClick(v)) {

                    if (myLinksRps != null && myLinksRps.myInsure != null && myLinksRps.myInsure.loginLink != null) {
                        ACT_WebView.startHere(FMT_TabMyInfo.this, null, myLinksRps.myInsure.loginLink, true);
                    }
                }
                break;
            case R.id.ll_myCollect:// 我的收藏
                if (isLoginForClick(v)) {
                    if (myLinksRps != null && myLinksRps.myFavorite != null && myLinksRps.myFavorite.loginLink != null) {
                        ACT_WebView.startHere(FMT_TabMyInfo.this, null, myLinksRps.myFavorite.loginLink, true);
                    }
                }
                break;
            case R.id.ll_myEvaluation:// 我的评估
                if (isLoginForClick(v)) {
                    if (myLinksRps != null && myLinksRps.myRiskEvaluationReport != null && myLinksRps.myRiskEvaluationReport.loginLink != null) {
                        ACT_WebView.startHere(FMT_TabMyInfo.this, null, myLinksRps.myRiskEvaluationReport.loginLink, true);
                    }
                }
                break;
            case R.id.ll_myInsurer:// 我的投保人
                if (isLoginForClick(v)) {
                    if (myLinksRps != null && myLinksRps.myContacts != null && myLinksRps.myContacts.loginLink != null) {
                        ACT_WebView.startHere(FMT_TabMyInfo.this, null, myLinksRps.myContacts.loginLink, true);
                    }
                }
                break;
            case R.id.ll_myPurse: // 我的钱包
                if (isLoginForClick(v)) {
                    if (myLinksRps != null && myLinksRps.myWallet != null && myLinksRps.myWallet.loginLink != null) {
                        ACT_WebView.startHere(FMT_TabMyInfo.this, null, myLinksRps.myWallet.loginLink, true);
                    }
                }
                break;
            case R.id.ll_myCustomization: // 健康计划书
                // The plan, policy-query and claim tiles need no login; they choose notLoginLink
                // or loginLink by session state, so the same tile opens a different page after
                // login.
                String url = null;
                if (myLinksRps != null && myLinksRps.customizedPlan != null) {
                    if (UserSession.getInstance(mContext).isNotLogin()) {
                        url = myLinksRps.customizedPlan.notLoginLink;
                    } else {
                        url = myLinksRps.customizedPlan.loginLink;
                    }
                }
                if (url != null) {
                    ACT_WebView.startHere(FMT_TabMyInfo.this, null, url, true);
                }
                break;
            // This panel is only visible when logged in, so only loginLink is used.
            case R.id.rl_head_my_yesLogin: // 我的个人信息

                String infoUrl = null;
                if (myLinksRps != null && myLinksRps.userInfo != null) {
                    infoUrl = myLinksRps.userInfo.loginLink;
                }
                if (infoUrl != null) {
                    ACT_WebView.startHere(FMT_TabMyInfo.this, null, infoUrl, true);
                }
                break;
            case R.id.ll_my_search_baodan:// 保单查询

                String searchUrl = null;
                if (myLinksRps != null && myLinksRps.insureQuery != null) {
                    if (UserSession.getInstance(mContext).isNotLogin()) {
                        searchUrl = myLinksRps.insureQuery.notLoginLink;
                    } else {
                        searchUrl = myLinksRps.insureQuery.loginLink;
                    }
                }
                if (searchUrl != null) {
                    ACT_WebView.startHere(FMT_TabMyInfo.this, null, searchUrl, true);
                }

                break;
            case R.id.ll_my_report:// 理赔
                String myReportUrl = null;
                if (myLinksRps != null && myLinksRps.claim != null) {
                    if (UserSession.getInstance(mContext).isNotLogin()) {
                        myReportUrl = myLinksRps.claim.notLoginLink;
                    } else {
                        myReportUrl = myLinksRps.claim.loginLink;
                    }
                }
                if (myReportUrl != null) {
                    // The claim page is opened with a fixed title string, whereas most other tiles
                    // pass null as the title.
                    ACT_WebView.startHere(FMT_TabMyInfo.this, getString(R.string.my_report), myReportUrl, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unregisters the receivers that initTitle registered, so broadcasts no longer reach this
     * fragment's views after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(logoutReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluated on every resume, so returning from the login screen switches the header
        // without waiting for a broadcast.
        updateCurrentUI(); // 刷新例表里用户信息
        getMyLinks();
        // Replays a tile click that was blocked by isLoginForClick. performClick goes through
        // onClick again, which now passes the login check and opens that tile's loginLink. The
        // field is cleared so the page opens once. If the user came back still logged out, the
        // view stays stored for a later resume.
        if (!UserSession.getInstance(mContext).isNotLogin() && mLastClickView != null) {
            mLastClickView.performClick();
            mLastClickView = null;
        }
    }

    /**
     * 登录判断，未登录时记下点击的控件并跳转登录页
     * 
     * @return 已登录返回true
     */
    private boolean isLoginForClick(View view) {
        // Logged out: the view is kept for onResume to replay and the login screen is started.
        // Logged in: true is returned and the caller opens its link.
        if (UserSession.getInstance(getActivity()).isNotLogin()) {
            mLastClickView = view;
            startActivity(ACT_Login.class, BaseActivity.SlideAnim.RIGHT_IN);
            return false;
        } else {
            return true;
        }
    }

    /**
     * The tile whose click was deferred for login, or null. Only isLoginForClick sets it and only
     * onResume clears it; a newer blocked click replaces an older one.
     */
    View mLastClickView = null;

    /** 按登录状态切换头部视图 */
    public void updateCurrentUI() {

        // Only the logged-in branch starts a network request. The logged-out branch hides the bar
        // explicitly, because updataUserInfo made it visible and it would otherwise keep its last
        // state.
        if (!UserSession.getInstance(mContext).isNotLogin()) {// 已登录状态
            noLogView.setVisibility(View.INVISIBLE);
            yesLogView.setVisibility(View.VISIBLE);
            getUserInfo();// 获取用户信息
        } else {// 未登录状态
            noLogView.setVisibility(View.VISIBLE);
            yesLogView.setVisibility(View.INVISIBLE);
            HP_level_bar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取我的 用户信息
     */
    private void getUserInfo() {

        // The result only updates the logged-in panel's views; nothing here checks whether the
        // session changed while the request ran.
        UserApi2.getInstance(getActivity()).getMyDetail(new ApiCallback() {

            @Override
            public void onPreExecute(String requestId) {

            }

            @Override
            public void onAsyncParse(ResponseBean result) {

            }

            @Override
            public void onSuccess(ResponseBean result) {

                // Fields are reset on every success, so a response that parses to null leaves the
                // panel blank rather than showing the previous user.
                tv_name.setText(null);
                im_level.setVisibility(View.INVISIBLE);
                tv_progress.setText(null);
                HP_level_bar.setVisibility(View.INVISIBLE);

                UserInfoRps data = JsonUtil.fromJson3(result.getData(), UserInfoRps.class);
                if (data != null) {
                    updataUserInfo(data);
                }
            }

            @Override
            public void onFailed(ResponseBean result) {

            }

            @Override
            public void onFinished(ResponseBean result) {

            }
        });

    }

    /**
     * 更新用户数据
     */
    public void updataUserInfo(UserInfoRps data) {

        tv_name.setVisibility(View.VISIBLE);
        tv_name.setText(data.LoginName);

        setIm_level(data.Level);// 设置图标

        // Integer arithmetic truncates toward zero and expects a nonzero LevelMaxGrowth. For
        // example, Growth 350 and LevelMaxGrowth 1000 give 35000 / 1000 = 35, and 7 of 30 gives
        // 700 / 30 = 23.
        int Percent = data.Growth * 100 / data.LevelMaxGrowth;// 获取百分比
        HP_level_bar.setVisibility(View.VISIBLE);
        HP_level_bar.setProgress(Percent);// 水平进度条
        tv_progress.setVisibility(View.VISIBLE);
        // The raw counts are shown next to the bar, for example "350/1000", so the text keeps the
        // precision the integer percentage loses.
        tv_progress.setText(data.Growth + "/" + data.LevelMaxGrowth);

    }

    /**
     * 设置用户等级图标
     */
    public void setIm_level(int Level) {

        // The icon is made visible before the switch. A level outside 1 to 5 matches no case and
        // leaves whatever image the view already had.
        im_level.setVisibility(View.VISIBLE);

        switch (Level) {
            case 1:
                im_level.setImageResource(R.drawable.user_icon_level_1_normal2x);
                break;
            case 2:
                im_level.setImageResource(R.drawable.user_icon_level_2_normal2x);
                break;
            case 3:
                im_level.setImageResource(R.drawable.user_icon_level_3_normal2x);
                break;
            case 4:
                im_level.setImageResource(R.drawable.user_icon_level_4_normal2x);
                break;
            case 5:
                im_level.setImageResource(R.drawable.user_icon_level_5_normal2x);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the links are refreshed on becoming visible; user info is refreshed through
        // onResume and the login or logout broadcasts instead.
        if (!isHidden()) {
            getMyLinks();
        }
    }
}
