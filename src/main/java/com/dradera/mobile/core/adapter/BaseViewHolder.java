package com.dradera.mobile.core.adapter;

import android.view.View;

/**
 * YunBaseAdapter 的行持有者：initViews 在行 View 创建时找子 View，bindData 每次显示时填数据。
 */
public abstract class BaseViewHolder<T> {
    /**
     * Called once per inflated row. Type is the row's view type.
     */
    public abstract void initViews(View itemView, int type);

    public abstract void bindData(T item, int position);
}
