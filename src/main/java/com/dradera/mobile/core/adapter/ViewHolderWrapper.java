/*
 * Adapts the shared ViewHolder to RecyclerView by creating one per item view, so convert code uses
 * the same id-based setters.
 */
package com.dradera.mobile.core.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 的 ViewHolder，内含通用 ViewHolder，供 QuickRecyclerViewAdapter.convert 按 id 填数据。
 */
public class ViewHolderWrapper extends RecyclerView.ViewHolder {
    private final ViewHolder mViewHolder;

    public ViewHolderWrapper(View itemView, int layoutId) {
        super(itemView);
        // Position starts at -1 until onBindViewHolder sets a data index.
        mViewHolder = new ViewHolder(itemView, layoutId, -1);
    }

    public ViewHolder getViewHolder() {
        return mViewHolder;
    }
}
