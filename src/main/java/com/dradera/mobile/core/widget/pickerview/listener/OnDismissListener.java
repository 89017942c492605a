/*
 * A single-method callback; the closed picker arrives typed only as Object, so a listener has to
 * cast it.
 */
package com.dradera.mobile.core.widget.pickerview.listener;

/**
 * 选择器关闭后回调，o 为关闭的选择器。
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}
