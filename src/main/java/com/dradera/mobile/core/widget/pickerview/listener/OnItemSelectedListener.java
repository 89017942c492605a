/*
 * Called from WheelView.snap only when the settled item differs from the previous selection.
 */
package com.dradera.mobile.core.widget.pickerview.listener;

/**
 * WheelView 停在新的一项上时回调，index 为该项下标。
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
