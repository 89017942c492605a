/*
 * Hosts the order lists under a tab strip, with one `FMT_OrderManager` fragment per tab. Each
 * fragment is created on first selection, tagged with its index, and afterwards hidden or shown
 * rather than replaced. On the first `onResume` for which `isPass` and `isInitData` are both set,
 * the screen requests per-tab counts. Whether that request succeeds or fails, `onFinished`
 * installs the tab titles and selects `curTabIndex`, so the tabs only appear after the request.
 */
package com.dradera.mobile.IKjkbx.act;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.AppOrderInsureNumDetail;
import com.dradera.mobile.IKjkbx.c.MarkedView;
import com.dradera.mobile.IKjkbx.fmt.FMT_OrderManager;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.request.AppInsureNumQuery;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.PagerSlidingTabStrip;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.Arrays;

public class ACT_OrderManager extends BaseActivity implements MarkedView {

    @ViewInject(R.id.tab_strip_1)
    PagerSlidingTabStrip tab_strip_1;
    private FragmentManager fragmentManager;
    /**
     * Index of the fragment currently shown; it starts as the requested tab, and `onClickFragment`
     * compares against it before overwriting it.
     */
    int curTabIndex = 0;
    long userId;

    AppOrderInsureNumDetail mAppOrderInsureNumDetail;

    @Override
    protected int getLayoutId() {
        return R.layout.act_order_manager;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(getString(R.string.order_manager));
        userId = UserSession.getInstance(mContext).getUserId();
        // The starting tab comes from the "insure_index" extra, or -1 when the extra is absent.
        curTabIndex = getIntent().getIntExtra("insure_index", -1);
    }

    /**
     * Replaces the tab labels and wires tab changes to the fragment switch; the strip reads the
     * selection back through `getCurrentPosition`.
     */
    private void updataTab(CharSequence[] tabs) {
        tab_strip_1.setListData(Arrays.asList(tabs));
        tab_strip_1.setOnPagerChange(new PagerSlidingTabStrip.OnPagerChangeListener() {
            @Override
            public void onPagerChange(int position) {
                performClickTab(position);
                tab_strip_1.setCurrentTab(position);
            }

            @Override
            public int getCurrentPosition() {
                return curTabIndex;
            }
        });
    }

    void performClickTab(int which) {
        onClickFragment(which);
    }

    /**
     * Switches the visible fragment to index `id`: if it exists and differs, the current one is
     * hidden and the target shown, with their user-visible hints flipped. If it does not exist
     * yet, the current one is hidden and a new one is added, tagged with the index. For example,
     * going from tab 0 to tab 2 the first time adds fragment "2", and going back to 0 shows the
     * existing "0" and hides "2".
     */
    public void onClickFragment(int id) {
        if (fragmentManager == null)
            fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment toFragment = getFragmentByTag(id);
        Fragment curFragment = getFragmentByTag(curTabIndex);
        if (toFragment != null) {
            // Selecting the tab already shown commits nothing, so the begun transaction is simply
            // dropped.
            if (curTabIndex != id) {
                if (curFragment != null) {
                    fragmentTransaction.hide(curFragment);
                    curFragment.setUserVisibleHint(false);
                }
                fragmentTransaction.show(toFragment);
                toFragment.setUserVisibleHint(true);
                // `commitAllowingStateLoss` lets the switch run even after the activity state is
                // saved, at the cost that the change may not survive a restore.
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else {
            if (curFragment != null) {
                fragmentTransaction.hide(curFragment);
            }
            // A new fragment gets no visible-hint call here, only the one that was hidden.
            fragmentTransaction.add(R.id.llayout_order_manage, FragmentFactory.getInstanceByIndex(id), "" + id);
            fragmentTransaction.commitAllowingStateLoss();
        }
        curTabIndex = id;
    }

    /**
     * Tags are the tab index as text, matching the tag given when the fragment is added.
     */
    public Fragment getFragmentByTag(int tag) {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tag + "");
        return fragment;
    }

    /**
     * Every tab uses the same fragment class and tells them apart only by the index in
     * "intent_data".
     */
    public static class FragmentFactory {
        public static Fragment getInstanceByIndex(int index) {
            Fragment fragment;
            Bundle b = new Bundle();
            fragment = new FMT_OrderManager();
            b.putInt("intent_data", index);
            fragment.setArguments(b);
            return fragment;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The `isInitData` flag is cleared before the request, so later resumes do not reload the
        // counts.
        if (isPass) {
            if (isInitData) {
                isInitData = false;
                // 获取保单Num 的导航
                getOrderAndInsuranceCount(userId);
            }
        }
    }

    void getOrderAndInsuranceCount(long userId) {
        final AppInsureNumQuery insureNumQuery = new AppInsureNumQuery(mContext);
        insureNumQuery.userId = userId;
        UserApi.getInstance(mContext).getOrderInsureNumDetail(new ApiCallback() {
            // Loaded from resources when the callback object is built; on failure these plain
            // names become the tab labels.
            String[] titleTab = mContext.getResources().getStringArray(R.array.order_manager_tab_name_array);

            @Override
            public void onSuccess(ResponseBean result) {
                mAppOrderInsureNumDetail = JsonUtil.fromJson3(result.getData(), AppOrderInsureNumDetail.class);
                if (mAppOrderInsureNumDetail != null) {
                    // 数组
                    int index = 0;
                    for (String tabStr : titleTab) {
                        // Each title is rewritten in place with its count through the format
                        // string, pairing position `index` in the array with
                        // `getValueByIndex(index)`.
                        titleTab[index] = mContext.getString(R.string.order_manager_tab_format, tabStr, mAppOrderInsureNumDetail.getValueByIndex(index));
                        index++;
                    }
                }
            }

            @Override
            public void onFailed(ResponseBean result) {
                showToast(result.getMsg());
            }

            @Override
            public void onPreExecute(String taskName) {
                toShowProgressMsg();
            }

            @Override
            public void onFinished(ResponseBean result) {
                toCloseProgressMsg();
                // Tabs are built and the start tab selected here, so they appear after either
                // outcome, with counts only if the parse succeeded.
                updataTab(titleTab);
                performClickTab(curTabIndex);
                tab_strip_1.setCurrentTab(curTabIndex);
            }

            @Override
            public void onAsyncParse(ResponseBean result) {

            }
        }, insureNumQuery);
    }

}
