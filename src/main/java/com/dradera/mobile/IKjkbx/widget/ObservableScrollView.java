/*
 * Forwards each scroll change of this ScrollView to one optional listener, after the base handling
 * has run.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll position change to its listener.
 */
public class ObservableScrollView extends ScrollView {

    private OnScrollChangedListener scrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only one listener is kept. A later call replaces it, and null stops the callbacks.
     */
    public void setScrollViewListener(OnScrollChangedListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface OnScrollChangedListener {
        /**
         * who is the view that scrolled; x and y are the new offsets, and oldx and oldy are the
         * previous ones.
         */
        void onScrollChanged(ObservableScrollView who, int x, int y, int oldx, int oldy);
    }
}
