/*
 * Backs a ListView from a list of items. For each row, getView calls ViewHolder.get to inflate or
 * reuse the row, then hands the holder and item to the subclass's convert. With a
 * MultiItemTypeSupport, each row's layout and view type come from the support; without one, every
 * row uses the single layoutId with type 0. add, remove and clear change mDatas in place, set
 * replaces it with a copy, and each of them calls notifyDataSetChanged.
 */
package com.dradera.mobile.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表 Adapter：单布局传 layoutId，多布局传 MultiItemTypeSupport；子类在 convert 里给 ViewHolder 填数据。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mLayoutId;
    private final MultiItemTypeSupport<T> mMultiItemTypeSupport;

    public CommonAdapter(Context context, int layoutId) {
        this(context, layoutId, null);
    }

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        this(context, layoutId, datas, null);
    }

    public CommonAdapter(Context context, List<T> datas, MultiItemTypeSupport<T> multiItemTypeSupport) {
        // The multi-layout form passes layoutId 0; getView ignores it because it takes the layout
        // from the support.
        this(context, 0, datas, multiItemTypeSupport);
    }

    private CommonAdapter(Context context, int layoutId, List<T> datas, MultiItemTypeSupport<T> multiItemTypeSupport) {
        this.mContext = context;
        this.mLayoutId = layoutId;
        // The caller's list is kept as is, not copied, so add, remove and clear also change that
        // list; null becomes a new empty list.
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
        this.mMultiItemTypeSupport = multiItemTypeSupport;
    }

    protected abstract void convert(ViewHolder holder, T item);

    /** 换成 list 的一份拷贝（null 为清空）并刷新 */
    public void set(List<T> list) {
        mDatas = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        if (list != null) {
            mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void add(T item) {
        mDatas.add(item);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        mDatas.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow items when the list changes.
        return position;
    }

    /** 调用方的类型从 1 开始编号，所以多留一个，保证类型都小于类型数 */
    @Override
    public int getViewTypeCount() {
        // Example: a support reporting 2 types numbered 1 and 2 gives 3 here, and type 0 stays
        // unused.
        return mMultiItemTypeSupport == null ? 1 : mMultiItemTypeSupport.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return mMultiItemTypeSupport == null ? 0 : mMultiItemTypeSupport.getItemViewType(position, getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        // The layout is chosen per row. ViewHolder.get inflates a new view when the recycled row
        // was built from a different layout id, so a row from another type is not refilled with
        // the wrong layout.
        int layoutId = mMultiItemTypeSupport == null ? mLayoutId : mMultiItemTypeSupport.getLayoutId(position, item);
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, layoutId, position);
        convert(holder, item);
        return holder.getConvertView();
    }
}
