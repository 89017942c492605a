/*
 * Shows insurance notes for a product as three swipeable tabs for FAQ, cases and claim experience,
 * each one an FMT_WebView. init reads the product id and the starting tab index from the intent
 * and calls getCondition, and refresh calls it again. On success, the reply's "FAQ",
 * "InsuranceCase" and "ClaimText" strings each go into one fragment's arguments under
 * "intent_data". The tab titles and fragments are stored in two parallel lists. A new
 * CategoryAdapter is then bound to the pager, the tab strip is linked and the starting tab is
 * selected. CategoryAdapter reads those lists by position.
 */
package com.dradera.mobile.IKjkbx.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.fmt.FMT_WebView;
import com.dradera.mobile.IKjkbx.net.HomeApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.widget.PagerSlidingTabStrip;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：投保须知（常见问题、投保案例、理赔经验）
 */
public class ACT_ProCondition extends BaseActivity {

    @ViewInject(value = R.id.tabs)
    PagerSlidingTabStrip tabs;
    @ViewInject(value = R.id.pager)
    ViewPager pager;

    private int proId;//产品ID
    private int pageIndex;//要显示的页
    /**
     * tabTitle and mFragmentList are filled in the same order, so index i in both refers to the
     * same tab.
     */
    private List<String> tabTitle;//tab title
    private List<FMT_WebView> mFragmentList;

    @Override
    protected int getLayoutId() {
        return R.layout.act_pro_condition;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.insurance_information, null);

        proId = getIntent().getIntExtra("intent_data", 0);
        // A missing "index" gives 0, which is the FAQ tab. Values 0, 1 and 2 select FAQ, case and
        // claim.
        pageIndex = getIntent().getIntExtra("index", 0);

        getCondition();
    }

    @Override
    protected void refresh() {
        super.refresh();
        getCondition();
    }

    public void getCondition() {
        HomeApi.getInstance(mContext).getInsureCondition(new ApiCallback() {

            @Override
            public void onPreExecute(String taskName) {
                toShowProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean resp) {

            }

            @Override
            public void onSuccess(ResponseBean resp) {
                try {
                    JSONObject json = new JSONObject(resp.getData());
                    // optString returns an empty string for a missing key, so a missing section
                    // gives an empty page rather than an exception. Only a reply that is not a
                    // JSON object reaches the catch.
                    String faq = json.optString("FAQ");
                    String insuranceCase = json.optString("InsuranceCase");
                    String claimText = json.optString("ClaimText");

                    // Both lists and the adapter are rebuilt on every successful reply, so a
                    // refresh replaces the three tabs instead of adding more.
                    tabTitle = new ArrayList<>();
                    mFragmentList = new ArrayList<>();

                    tabTitle.add(getString(R.string.pro_detail_faq));
                    FMT_WebView fmt1 = new FMT_WebView();
                    Bundle b1 = new Bundle();
                    b1.putString("intent_data", faq);
                    fmt1.setArguments(b1);
                    mFragmentList.add(fmt1);

                    tabTitle.add(getString(R.string.pro_detail_case));
                    FMT_WebView fmt2 = new FMT_WebView();
                    Bundle b2 = new Bundle();
                    b2.putString("intent_data", insuranceCase);
                    fmt2.setArguments(b2);
                    mFragmentList.add(fmt2);

                    tabTitle.add(getString(R.string.pro_detail_claim));
                    FMT_WebView fmt3 = new FMT_WebView();
                    Bundle b3 = new Bundle();
                    b3.putString("intent_data", claimText);
                    fmt3.setArguments(b3);
                    mFragmentList.add(fmt3);

                    // The limit equals the tab count of 3, so every page stays loaded while the
                    // user swipes between them.
                    pager.setOffscreenPageLimit(mFragmentList.size());
                    CategoryAdapter mAdapter = new CategoryAdapter(getSupportFragmentManager());
                    pager.setAdapter(mAdapter);
                    tabs.setViewPager(pager);
                    // The tab is selected last, once the pager has pages. ViewPager clamps an
                    // index above 2 to the last tab.
                    pager.setCurrentItem(pageIndex);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure the pager keeps whatever it showed before, and onFinished still closes
            // the progress message.
            @Override
            public void onFailed(ResponseBean resp) {

            }

            @Override
            public void onFinished(ResponseBean resp) {
                toCloseProgressMsg();
            }
        }, proId);

    }

    /**
     * Serves pages from the lists built in getCondition. Each accessor swallows any exception and
     * returns null or 0 when the lists are not yet set or the position is out of range.
     */
    public class CategoryAdapter extends FragmentStatePagerAdapter {

        public CategoryAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence t = null;
            try {
                t = tabTitle.get(position);
            } catch (Exception e) {
            }
            return t;
        }

        @Override
        public int getCount() {
            int size = 0;
            try {
                // Before the first successful reply, tabTitle is null. The exception is caught and
                // the count stays 0, so the pager shows no pages.
                size = tabTitle.size();
            } catch (Exception e) {
            }
            return size;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            try {
                // The fragments already exist from getCondition, so getItem only hands back the
                // one at that position.
                f = mFragmentList.get(position);
            } catch (Exception e) {
            }
            return f;
        }

    }
}
