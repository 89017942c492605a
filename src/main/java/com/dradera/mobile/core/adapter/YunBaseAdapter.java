/*
 * Builds list rows from holder objects created per view type. When a row view must be created,
 * getView first asks createViewHolder and, if that returns null, falls back to createItemHolder.
 * The chosen holder finds its child views once and is stored as the view's tag. On every getView
 * call, including calls for reused views, the holder's bindData fills the row.
 */
package com.dradera.mobile.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 以行持有者为中心的列表 Adapter。子类二选一：
 * getLayoutRes + createViewHolder（BaseViewHolder），或 getLayoutId + createItemHolder（ItemHolder）。
 */
public abstract class YunBaseAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * mContext and context hold the same Context.
     */
    protected Context context;
    protected List<T> dataList = new ArrayList<T>();

    public YunBaseAdapter(Context context) {
        this.mContext = context;
        this.context = context;
    }

    /** 换成 items 的一份拷贝（null 为清空）并刷新 */
    public void setItems(List<T> items) {
        dataList = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
        notifyDataSetChanged();
    }

    /**
     * Defaults to getLayoutId, so a subclass using BaseViewHolder may override either method.
     */
    public int getLayoutRes(int viewType) {
        return getLayoutId(viewType);
    }

    public BaseViewHolder<T> createViewHolder(int viewType) {
        return null;
    }

    public int getLayoutId(int viewType) {
        return 0;
    }

    public ItemHolder<T> createItemHolder(int viewType) {
        return null;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // Holders are only created for new row views; recycled views bring their holder in the
        // tag.
        if (convertView == null) {
            BaseViewHolder<T> viewHolder = createViewHolder(type);
            if (viewHolder != null) {
                convertView = LayoutInflater.from(mContext).inflate(getLayoutRes(type), parent, false);
                viewHolder.initViews(convertView, type);
                convertView.setTag(viewHolder);
            } else {
                // A subclass must override one of the two factory methods; if neither is
                // overridden, itemHolder is null here.
                ItemHolder<T> itemHolder = createItemHolder(type);
                convertView = LayoutInflater.from(mContext).inflate(getLayoutId(type), parent, false);
                // bindViews gets the position of the row that caused creation; when the view is
                // reused later, other positions reach it only through bindData.
                itemHolder.bindViews(convertView, position);
                convertView.setTag(itemHolder);
            }
        }
        Object holder = convertView.getTag();
        // The tag's type decides which bindData runs.
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder<T>) holder).bindData(getItem(position), position);
        } else {
            ((ItemHolder<T>) holder).bindData(getItem(position), position);
        }
        return convertView;
    }
}
