/*
 * Base fragment that connects a PullToRefreshListView to the abstract onRefresh and onLoadMore
 * hooks and keeps paging state for subclasses. onAttach stores the context and arguments.
 * onActivityCreated gets the widget from getPullListView, sets its pull and scroll options, and
 * installs a listener that records isPullDown before calling the matching hook. Subclasses fetch
 * data and then call pullDownComplete or pullUpComplete. Those stop the indicators and run
 * checkData, which chooses between the empty view and the has-more flag. mCurrentPage, mDataTotal
 * and mRows are shared with subclasses.
 */
package com.dradera.mobile.IKjkbx.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dradera.mobile.core.pull.PullToRefreshBase;
import com.dradera.mobile.core.pull.PullToRefreshListView;
import com.dradera.mobile.core.time.TimeUtil;

public abstract class PullListFragment extends BaseFragment {
    protected Context mContext;
    protected Bundle bundle;
    protected int mCurrentPage = 1;// 当前页码
    protected int mDataTotal;// 获取数据时返回的总数量
    protected int mRows = 10; // 默认每页加载几条数据
    protected boolean isPullDown = true; // 控制下拉刷新，上提加载的标记。
    private PullToRefreshListView mPullListView;
    private ListView mListview;

    /**
     * Shows the empty view when the total is zero or negative. Otherwise it compares the total
     * with the adapter's row count minus the header count and one more row. Example: total 20, 22
     * adapter rows and 1 header give 22-1-1=20, so there is no more data; a total of 21 keeps
     * loading enabled. A null adapter leaves has-more set to true.
     */
    private void checkData() {
        if (mDataTotal <= 0) {
            showNoDataView();
        } else {
            hideNoDataView();
            ListAdapter adapter = getListView().getAdapter();
            if (adapter != null && mDataTotal <= (adapter.getCount() - getListView().getHeaderViewsCount() - 1)) {
                mPullListView.setHasMoreData(false);
            } else {
                mPullListView.setHasMoreData(true);
            }
        }
    }

    private void initLisenter() {
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isPullDown = true;
                onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isPullDown = false;
                onLoadMore();
            }
        });
    }

    /**
     * Hides the empty view first, then starts a pull-down refresh on the widget.
     */
    public void autoRefresh() {
        hideNoDataView();
        mPullListView.doPullRefreshing();
    }

    /**
     * Caches the inner ListView. mPullListView must already be set by onActivityCreated, or the
     * first call throws NullPointerException.
     */
    public ListView getListView() {
        if (mListview == null) {
            mListview = (ListView) mPullListView.getRefreshableView();
        }
        return mListview;
    }

    public abstract View getPullListView();

    public void hideNoDataView() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPullListView = (PullToRefreshListView) getPullListView();
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setPullRefreshEnabled(true);
        mPullListView.setScrollLoadEnabled(true);
        initLisenter();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        bundle = getArguments();
    }

    public abstract void onLoadMore();

    public abstract void onRefresh();

    /**
     * Stops both the pull-down and pull-up indicators and sets the current time as the last-update
     * label. toastMsg is not read here.
     */
    public void pullDownComplete(String toastMsg) {
        String lastUpdateTime = TimeUtil.getCurrentTime();
        mPullListView.setLastUpdatedLabel(lastUpdateTime);
        mPullListView.onPullDownRefreshComplete();
        mPullListView.onPullUpRefreshComplete();
        checkData();
    }

    public void pullUpComplete() {
        mPullListView.onPullUpRefreshComplete();
        checkData();
    }

    public void setAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }

    public void setLastTime(String lastTime) {
    }

    public void setOnMyScrollListener(PullToRefreshListView.OnMyScrollListener listener) {
        mPullListView.setOnMyScrollListener(listener);
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mPullListView.setScrollLoadEnabled(scrollLoadEnabled);
    }

    public void showNoDataView() {
    }
}
