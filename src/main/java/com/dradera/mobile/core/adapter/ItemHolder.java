package com.dradera.mobile.core.adapter;

import android.view.View;

/**
 * YunBaseAdapter 的另一种行持有者：bindViews 在行 View 创建时找子 View，bindData 每次显示时填数据。
 */
public abstract class ItemHolder<T> {
    /**
     * Position is the row that caused inflation. The same view is later bound to other rows.
     */
    public abstract void bindViews(View itemView, int position);

    public abstract void bindData(T item, int position);
}
