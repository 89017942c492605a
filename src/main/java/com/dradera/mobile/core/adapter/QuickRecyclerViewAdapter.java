/*
 * Lays out a RecyclerView as header views, then data rows, then footer views, and maps each
 * adapter position to one of these three ranges by the list sizes. Header and footer rows get
 * synthetic view types offset from fixed bases, so onCreateViewHolder can recover the exact View
 * from the type alone. Data rows take their type and layout from the MultiItemTypeSupport.
 * onBindViewHolder fills only data rows: it sets the wrapped ViewHolder's position to the data
 * index and then calls convert.
 */
package com.dradera.mobile.core.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 多布局 RecyclerView Adapter，可加头部与尾部 View；子类在 convert 里给 ViewHolderWrapper 填数据。
 */
public abstract class QuickRecyclerViewAdapter<T> extends RecyclerView.Adapter<ViewHolderWrapper> {
    /**
     * Header types start at 100000 and footer types at 200000; types from the support must stay
     * below 100000, or onCreateViewHolder would treat them as headers or footers.
     */
    private static final int TYPE_HEADER_BASE = 100000;
    private static final int TYPE_FOOTER_BASE = 200000;

    private final RecyclerView mRecyclerView;
    private final MultiItemTypeSupport<T> mMultiItemTypeSupport;
    private final List<View> mHeaderViews = new ArrayList<View>();
    private final List<View> mFooterViews = new ArrayList<View>();
    private List<T> mDatas = new ArrayList<T>();

    public QuickRecyclerViewAdapter(RecyclerView recyclerView, MultiItemTypeSupport<T> multiItemTypeSupport) {
        this.mRecyclerView = recyclerView;
        this.mMultiItemTypeSupport = multiItemTypeSupport;
    }

    protected abstract void convert(ViewHolderWrapper holder, T item);

    /** 该类型的行是否可用（不可用的行不响应点击） */
    public boolean isEnabled(int viewType) {
        return true;
    }

    /** 该类型的行是否用系统默认的点击背景 */
    protected boolean isDisplayDefaultBackground(int viewType) {
        return true;
    }

    /** 同一个 View 只加一次 */
    public void addHeaderView(View view) {
        // View does not override equals, so contains checks identity and the same view instance is
        // only added once.
        if (!mHeaderViews.contains(view)) {
            mHeaderViews.add(view);
            notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        if (!mFooterViews.contains(view)) {
            mFooterViews.add(view);
            notifyDataSetChanged();
        }
    }

    /** 换成 datas 的一份拷贝（null 为清空）并刷新 */
    public void setDatas(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + mDatas.size() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 headers, 5 items and 1 footer: position 1 is type 100001, position 4 is
        // data index 2, and position 7 gives dataPosition 5, so its type is 200000 + 5 - 5 =
        // 200000.
        if (position < mHeaderViews.size()) {
            return TYPE_HEADER_BASE + position;
        }
        int dataPosition = position - mHeaderViews.size();
        if (dataPosition >= mDatas.size()) {
            return TYPE_FOOTER_BASE + dataPosition - mDatas.size();
        }
        return mMultiItemTypeSupport.getItemViewType(dataPosition, mDatas.get(dataPosition));
    }

    @Override
    public ViewHolderWrapper onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer check must come first, because footer types are also above the header base.
        if (viewType >= TYPE_FOOTER_BASE) {
            return new ViewHolderWrapper(mFooterViews.get(viewType - TYPE_FOOTER_BASE), 0);
        }
        if (viewType >= TYPE_HEADER_BASE) {
            return new ViewHolderWrapper(mHeaderViews.get(viewType - TYPE_HEADER_BASE), 0);
        }
        // 建行时只知道类型，所以按类型取布局（item 为 null）
        int layoutId = mMultiItemTypeSupport.getLayoutId(viewType, null);
        // getLayoutId above received the view type in its position argument and a null item, so an
        // implementation must handle both when it is called from here.
        View itemView = LayoutInflater.from(mRecyclerView.getContext()).inflate(layoutId, parent, false);
        itemView.setEnabled(isEnabled(viewType));
        if (isDisplayDefaultBackground(viewType)) {
            TypedValue value = new TypedValue();
            // Resolves the theme's selectableItemBackground to a drawable resource id, so the row
            // shows the standard pressed-state feedback.
            parent.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
            itemView.setBackgroundResource(value.resourceId);
        }
        // Data rows record their layout id; header and footer wrappers use 0.
        return new ViewHolderWrapper(itemView, layoutId);
    }

    @Override
    public void onBindViewHolder(ViewHolderWrapper holder, int position) {
        int dataPosition = position - mHeaderViews.size();
        // Header and footer positions fall outside 0 to size-1 and are skipped, because their
        // views are supplied ready-made.
        if (dataPosition < 0 || dataPosition >= mDatas.size()) {
            return;
        }
        holder.getViewHolder().setPosition(dataPosition);
        convert(holder, mDatas.get(dataPosition));
    }
}
