/*
 * Adds a three-state machine (NORMAL, FRESHING, LOADING) on top of PullListFragment so that only
 * one request runs at a time and its result goes to the right place. onRefresh and onLoadMore
 * start requestNetData only from NORMAL, after resetting or advancing mCurrentPage. When data
 * arrives, subclasses call notifyDataSetChanged and then setPullOver, which completes the matching
 * indicator and returns to NORMAL. setPullFailed handles errors. Rows reach the list only when the
 * adapter passed to setAdapter is a CommonAdapter.
 */
package com.dradera.mobile.IKjkbx.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.core.adapter.CommonAdapter;

import java.util.List;

/**
 * 封装控制listview 的 上拉加载更多 下拉刷新状态
 */
public abstract class RefreshListFragment<T> extends PullListFragment {

    protected static final int DEFAULT_INDEX = 1;
    /**
     * Prevents overlapping requests. It returns to NORMAL only through the pullDownComplete and
     * pullUpComplete overrides or through setStatusType.
     */
    private RefreshStatus curStatus = RefreshStatus.NORMAL;
    private CommonAdapter<T> mYunBaseAdapter;

    @Override
    public View getPullListView() {
        return getView().findViewById(getPullListViewId());
    }

    public abstract int getPullListViewId();

    public RefreshStatus getStatusType() {
        return curStatus;
    }

    @Override
    public abstract void hideNoDataView();

    public abstract void initView();

    public boolean isRefreshStatus() {
        return curStatus == RefreshStatus.FRESHING;
    }

    /**
     * Must run before setPullOver, because that returns the status to NORMAL and this method does
     * nothing outside FRESHING or LOADING. A refresh replaces the rows, scrolls to the top and
     * stores allTotal; a load appends and keeps the previous total.
     */
    public void notifyDataSetChanged(List<T> list, int allTotal) {
        if (mYunBaseAdapter != null) {
            if (curStatus == RefreshStatus.FRESHING) {
                mYunBaseAdapter.set(list);
                getListView().setSelection(0);
                setAllTotal(allTotal);
            } else if (curStatus == RefreshStatus.LOADING) {
                mYunBaseAdapter.addAll(list);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onLoadMore() {
        if (curStatus == RefreshStatus.NORMAL) {
            curStatus = RefreshStatus.LOADING;
            ListAdapter adapter = getListView().getAdapter();
            if (adapter != null && (adapter.getCount() - getListView().getHeaderViewsCount() - 1) < mDataTotal) {// 如果后台还有数据
                mCurrentPage++;
                requestNetData();
            }
        } else if (curStatus == RefreshStatus.FRESHING) {
            super.pullUpComplete();
        }
    }

    @Override
    public void onRefresh() {
        if (curStatus == RefreshStatus.NORMAL) {
            curStatus = RefreshStatus.FRESHING;
            mCurrentPage = DEFAULT_INDEX;
            requestNetData();
        } else if (curStatus == RefreshStatus.LOADING) {
            super.pullDownComplete(null);
        }
    }

    @Override
    public void pullDownComplete(String toastMsg) {
        super.pullDownComplete(toastMsg);
        curStatus = RefreshStatus.NORMAL;
    }

    @Override
    public void pullUpComplete() {
        super.pullUpComplete();
        curStatus = RefreshStatus.NORMAL;
    }

    public abstract void requestNetData();

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof CommonAdapter) {
            mYunBaseAdapter = (CommonAdapter<T>) adapter;
        } else {
            mYunBaseAdapter = null;
        }
    }

    public void setAllTotal(int dataSize) {
        mDataTotal = dataSize;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getListView().setOnItemClickListener(listener);
    }

    /**
     * Shows the server message when there is one. After a failed refresh it shows the empty view;
     * after a failed load it steps mCurrentPage back so the next load asks for the same page. The
     * status is left unchanged; setPullOver resets it.
     */
    public void setPullFailed(ResponseBean msg) {
        if (msg != null) {
            showToast(msg.getMsg());
        }
        if (curStatus == RefreshStatus.FRESHING) {
            showNoDataView();
        } else if (curStatus == RefreshStatus.LOADING) {
            mCurrentPage--;
        }
    }

    /**
     * Does nothing unless a CommonAdapter was set. Otherwise it ends the indicator that matches
     * the status, which resets it to NORMAL, and shows or hides the empty view based on the
     * adapter's row count.
     */
    public void setPullOver() {
        if (mYunBaseAdapter != null) {
            if (curStatus == RefreshStatus.FRESHING) {
                pullDownComplete(null);
            } else if (curStatus == RefreshStatus.LOADING) {
                pullUpComplete();
            }
            if (mYunBaseAdapter.getCount() == 0) {
                showNoDataView();
            } else {
                hideNoDataView();
            }
        }
    }

    public void setStatusType(RefreshStatus mCurStatus) {
        curStatus = mCurStatus;
    }

    @Override
    public abstract void showNoDataView();

    public enum RefreshStatus {
        NORMAL, // 正常状态
        FRESHING, // 下拉刷新状态
        LOADING // 上拉加载状态
    }
}
