/*
 * Wraps a list as the item source for WheelView: a null list counts as zero items, and an
 * out-of-range index gives null instead of throwing, so callers need no bounds checks.
 */
package com.dradera.mobile.core.widget.pickerview.adapter;

import java.util.List;

/**
 * WheelView 的列表数据源。
 */
public class ArrayWheelAdapter<T> {
    private final List<T> items;

    /** items 为 null 时视为空 */
    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    /** 下标越界时返回 null */
    public T getItem(int index) {
        if (items != null && index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }
}
