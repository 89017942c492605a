/*
 * List screen base built on a pull-to-refresh list. It turns on pull-down refresh and scroll
 * loading, and forwards each direction to onRefresh or onLoadMore after recording it in
 * isPullDown. After a load, subclasses call pullDownComplete or pullUpComplete. Both then compare
 * mDataTotal with the adapter's row count to toggle the empty view and the has-more flag.
 */
package com.dradera.mobile.IKjkbx.base;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dradera.mobile.core.net.HttpManager;
import com.dradera.mobile.core.pull.PullToRefreshBase;
import com.dradera.mobile.core.pull.PullToRefreshListView;
import com.dradera.mobile.core.utils.LogUtil;

public abstract class BasePullListActivity extends BaseActivity {
	protected PullToRefreshListView mPullListView;

	/**
	 * Paging state for subclasses: pages start at 1 with 10 rows per page, and mDataTotal is the
	 * total they report.
	 */
	protected int mCurrentPage = 1;
	protected int mRows = 10;
	protected int mDataTotal;
	/**
	 * Tells the load callback whether to replace the list after a pull-down or extend it after a
	 * pull-up.
	 */
	protected boolean isPullDown = true;

	private ListView mListview;

	public abstract View getPullListView();

	public abstract void onRefresh();

	public abstract void onLoadMore();

	protected void showNoDataView() {

	}

	protected void hideNoDataView() {

	}

	@Override
	public void init() {
		LogUtil.logInfo(this, "getPullListView init()");
		mPullListView = (PullToRefreshListView) getPullListView();

		if (mPullListView != null) {
			// Pull-up gesture loading is off; scrolling to the end triggers loading more instead.
			mPullListView.setPullLoadEnabled(false);
			mPullListView.setPullRefreshEnabled(true);
			mPullListView.setScrollLoadEnabled(true);

			mListview = mPullListView.getRefreshableView();

			initLisenter();
		}
	}

	public ListView getListView() {
		if (mListview == null) {
			mListview = mPullListView.getRefreshableView();
		}
		return mListview;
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
	 * 上拉加载
	 */
	public void pullUpComplete() {
		mPullListView.onLoadComplete();
		checkData();
	}

	/**
	 * 下拉刷新
	 */
	public void pullDownComplete(String lastTime) {
		String now = HttpManager.getCurrentTime();
		// The label shows the time returned by HttpManager.getCurrentTime, not the lastTime
		// argument.
		mPullListView.setLastUpdatedLabel(now);
		mPullListView.onRefreshComplete();
		mPullListView.onLoadComplete();
		checkData();
	}

	public void setLastTime(String lastTime) {
	}

	public void autoRefresh() {
		hideNoDataView();
		// The has-more flag and empty view are reset before the refresh starts, so a previous "no
		// more data" state does not block loading.
		setHasMoreDate(true);
		mPullListView.startPullRefresh();
	}

	public void setAdapter(ListAdapter adapter) {
		getListView().setAdapter(adapter);
	}

	private void checkData() {
		if (mDataTotal <= 0) {
			showNoDataView();
		} else {
			hideNoDataView();
			ListAdapter adapter = getListView().getAdapter();
			if (adapter != null) {
				// The header views and one more row are subtracted from the adapter count.
				// Example: 12 adapter rows and 1 header leave 10, so a total of 10 means no more
				// data, while 11 keeps loading on.
				if (mDataTotal <= adapter.getCount() - getListView().getHeaderViewsCount() - 1) {
					setHasMoreDate(false);
				} else {
					setHasMoreDate(true);
				}
			} else {
				setHasMoreDate(true);
			}
		}
	}

	private void setHasMoreDate(boolean b) {
		mPullListView.setHasMoreData(b);
	}
}
