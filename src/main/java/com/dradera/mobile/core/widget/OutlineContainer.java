/*
 * Adds nothing to FrameLayout beyond its two constructors, so children are measured and laid out
 * exactly as in a FrameLayout.
 */
package com.dradera.mobile.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 包一个 JazzyViewPager 页面的容器（页面是它的第 0 个子 View）。
 */
public class OutlineContainer extends FrameLayout {

    public OutlineContainer(Context context) {
        super(context);
    }

    public OutlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
