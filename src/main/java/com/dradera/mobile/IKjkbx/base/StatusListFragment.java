/*
 * Activity counterpart of RefreshListFragment that extends BasePullListActivity and runs the same
 * NORMAL, FRESHING, LOADING machine for one pull list. init calls initView after the base setup.
 * onRefresh and onLoadMore start requestNetData only from NORMAL, after resetting or advancing
 * mCurrentPage. Subclasses pass results to notifyDataSetChanged and then call setPullOver, which
 * ends the matching indicator, returns to NORMAL and toggles the empty view. Unlike the fragment
 * version, a pull made while a request is running gets no action from these overrides.
 */
package com.dradera.mobile.IKjkbx.base;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.utils.LogUtil;

import java.util.List;

/**
 * 封装控制listview 的 上拉加载更多 下拉刷新状态
 */
public abstract class StatusListFragment<T> extends BasePullListActivity {

    protected static final int DEFAULT_INDEX = 1;
    private PullStatus curStatus = PullStatus.NORMAL;
    private CommonAdapter<T> mYunBaseAdapter;

    public PullStatus getCurStatus() {
        return curStatus;
    }

    /**
     * Returns the base class's mPullListView when it is set, or else looks the view up by
     * getPullListViewId. The log records whether the field was null.
     */
    @Override
    public View getPullListView() {
        LogUtil.logInfo(this, "getPullListView mPullListView=" + (mPullListView == null));
        return mPullListView == null ? findViewById(getPullListViewId()) : mPullListView;
    }

    public abstract int getPullListViewId();

    public PullStatus getStatusType() {
        return curStatus;
    }

    @Override
    public abstract void hideNoDataView();

    @Override
    public void init() {
        super.init();
        initView();
    }

    public abstract void initView();

    /**
     * During a refresh, if the list holds more rows than total, total becomes the size plus one (8
     * rows with total 5 gives 9), so mDataTotal is never below the rows just set. During a load, a
     * null list is skipped and the total is unchanged.
     */
    public void notifyDataSetChanged(List<T> list, int total) {
        if (mYunBaseAdapter != null) {
            if (curStatus == PullStatus.FRESHING) {
                mYunBaseAdapter.set(list);
                if (list != null && list.size() > total) {
                    total = list.size() + 1;
                }
                setAllTotal(total);
            } else if (curStatus == PullStatus.LOADING) {
                if (list != null) {
                    mYunBaseAdapter.addAll(list);
                }
            }
        }
    }

    @Override
    public void onLoadMore() {
        // From NORMAL the status always becomes LOADING. A page increment and request follow only
        // when the rows, minus headers and one, are fewer than mDataTotal.
        if (curStatus == PullStatus.NORMAL) {
            curStatus = PullStatus.LOADING;
            ListAdapter adapter = getListView().getAdapter();
            if (adapter != null && adapter.getCount() - getListView().getHeaderViewsCount() - 1 < mDataTotal) {// 如果后台还有数据
                mCurrentPage++;
                requestNetData();
            }
        }
    }

    @Override
    public void onRefresh() {
        if (curStatus == PullStatus.NORMAL) {
            curStatus = PullStatus.FRESHING;
            mCurrentPage = DEFAULT_INDEX;
            requestNetData();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void pullDownComplete(String toastMsg) {
        super.pullDownComplete(toastMsg);
        curStatus = PullStatus.NORMAL;
    }

    @Override
    public void pullUpComplete() {
        super.pullUpComplete();
        curStatus = PullStatus.NORMAL;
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
     * Unlike the fragment version, a failed refresh leaves the empty view alone, while a failed
     * load steps mCurrentPage back. The status stays as it is until setPullOver.
     */
    public void setPullFailed(ResponseBean msg) {
        if (msg != null) {
            showToast(msg.getMsg());
        }
        if (curStatus == PullStatus.LOADING) {
            mCurrentPage--;
        }
    }

    /**
     * Requires a CommonAdapter. It ends the indicator for the current status, which resets it to
     * NORMAL, then shows or hides the empty view based on the row count.
     */
    public void setPullOver() {
        if (mYunBaseAdapter != null) {
            if (curStatus == PullStatus.FRESHING) {
                pullDownComplete(null);
            } else if (curStatus == PullStatus.LOADING) {
                pullUpComplete();
            }
            if (mYunBaseAdapter.getCount() == 0) {
                showNoDataView();
            } else {
                hideNoDataView();
            }
        }
    }

    public void setStatusType(PullStatus mCurStatus) {
        curStatus = mCurStatus;
    }

    @Override
    public abstract void showNoDataView();

    public enum PullStatus {
        NORMAL, // 正常状态
        FRESHING, // 下拉刷新状态
        LOADING // 上拉加载状态
    }
}
