/*
 * Supplies each row's layout id and view type, and how many types exist.
 */
package com.dradera.mobile.core.adapter;

/**
 * 多布局列表的布局选择：CommonAdapter 与 QuickRecyclerViewAdapter 据此决定每行的布局与类型。
 */
public interface MultiItemTypeSupport<T> {
    int getLayoutId(int position, T item);

    int getViewTypeCount();

    int getItemViewType(int position, T item);
}
