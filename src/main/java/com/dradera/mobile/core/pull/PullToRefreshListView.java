/*
 * Uses a plain ListView as the refreshable view and answers the top and bottom checks from its
 * child positions. It also attaches a load-more footer row inside the list; with scroll loading
 * enabled, getFooterLoadingLayout points the base class at that row, and onScrollStateChanged
 * starts a load once the last row is visible. As the list's own scroll listener, it forwards every
 * scroll callback to the listeners set here.
 */
package com.dradera.mobile.core.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * ListView 的下拉刷新。开了滚动加载时，滚到最后一行即自动加载更多，列表尾部显示加载状态。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    /** 列表滚动回调 */
    public interface OnMyScrollListener {
        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private final LoadingLayout mLoadMoreLayout;
    /**
     * This view occupies the ListView's only OnScrollListener slot, so outside listeners are
     * registered here and called from the forwarding callbacks.
     */
    private AbsListView.OnScrollListener mScrollListener;
    private OnMyScrollListener mMyScrollListener;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ListView listView = getRefreshableView();
        listView.setOnScrollListener(this);
        // 尾部一直挂在列表上（setAdapter 前），滚动加载关闭时只把它藏起来
        mLoadMoreLayout = new LoadingLayout(context);
        mLoadMoreLayout.setPadding(0, 20, 0, 20);
        mLoadMoreLayout.setState(LoadingLayout.PULL_UP);
        mLoadMoreLayout.setVisibility(View.GONE);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        // The FrameLayout wrapper keeps the footer row in the list while mLoadMoreLayout inside it
        // is shown or hidden; false makes the row unselectable.
        FrameLayout footer = new FrameLayout(context);
        footer.setLayoutParams(params);
        footer.addView(mLoadMoreLayout);
        listView.addFooterView(footer, null, false);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    public void setScrollLoadEnabled(boolean enabled) {
        super.setScrollLoadEnabled(enabled);
        mLoadMoreLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    protected LoadingLayout getFooterLoadingLayout() {
        // With scroll loading on, every footer state change from the base class lands in the list
        // row instead of the container's own footer.
        return isScrollLoadEnabled() ? mLoadMoreLayout : super.getFooterLoadingLayout();
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void setOnMyScrollListener(OnMyScrollListener listener) {
        mMyScrollListener = listener;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView listView = getRefreshableView();
        Adapter adapter = listView.getAdapter();
        // With no adapter, no items or no children laid out, pulling is allowed in either
        // direction.
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        // Ready only when row 0 is shown and its top is not above the list's top padding, so the
        // list cannot scroll further up.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView listView = getRefreshableView();
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        // Once a footer view is added, ListView.getAdapter returns the wrapping adapter, so this
        // count includes the load-more row as the last position.
        int lastPosition = adapter.getCount() - 1;
        if (listView.getLastVisiblePosition() < lastPosition) {
            return false;
        }
        View lastChild = listView.getChildAt(listView.getChildCount() - 1);
        return lastChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads after a fling or a stop with the last position visible; view.getCount includes the
        // footer, so with 20 items the count is 21 and last visible position 20 triggers.
        if (isScrollLoadEnabled() && hasMoreData() && !isPullLoading()
                && (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
                && view.getLastVisiblePosition() >= view.getCount() - 1) {
            startLoading();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (mMyScrollListener != null) {
            mMyScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
