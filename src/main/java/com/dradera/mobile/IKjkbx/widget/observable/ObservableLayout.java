/*
 * Registers with the view tree on attach, so any scroll in the window calls onScrollChanged. That
 * method finds the scrolling view once, by a depth-first search that skips the overlay, and turns
 * its state into a progress and total for the ScrollObservable. For a ScrollView both values come
 * straight from the scroll offset and content height; for a list they are estimated from row
 * heights.
 */
package com.dradera.mobile.IKjkbx.widget.observable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * Frame that watches the scrolling of the first list or scroll view inside it and hands the
 * scrolled distance to a ScrollObservable, which moves the overlay view set with setOverlayView.
 */
public class ObservableLayout extends FrameLayout implements ViewTreeObserver.OnScrollChangedListener {

    private View overlayView;
    private ScrollObservable observable;
    /**
     * Found on first use and then cached.
     */
    private View scrollingView;
    /**
     * Height of row 0, recorded while it is visible and used after it scrolls off; 0 until row 0
     * has been seen.
     */
    private int firstItemHeight;

    public ObservableLayout(Context context) {
        super(context);
    }

    public ObservableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOverlayView(View overlayView, ScrollObservable observable) {
        this.overlayView = overlayView;
        this.observable = observable;
        // Reports the current position at once, so the overlay starts in the right state.
        onScrollChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before detaching, so the tree observer no longer calls this view.
        getViewTreeObserver().removeOnScrollChangedListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onScrollChanged() {
        // Fires for scrolls anywhere in the window; without an overlay and an observable there is
        // nothing to report.
        if (overlayView == null || observable == null)
            return;
        if (scrollingView == null)
            scrollingView = findScrollingView(this);
        if (scrollingView instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) scrollingView;
            // Total is the content height minus the viewport. For example, 2000px of content in an
            // 800px view can scroll 1200.
            int total = scrollView.getChildCount() > 0
                    ? Math.max(0, scrollView.getChildAt(0).getHeight() - scrollView.getHeight()) : 0;
            observable.onScroll(overlayView, scrollView.getScrollY(), total);
        } else if (scrollingView instanceof AbsListView) {
            AbsListView list = (AbsListView) scrollingView;
            View first = list.getChildAt(0);
            // A list with no child views yet has no row to measure, so nothing is reported.
            if (first == null)
                return;
            // Rows above the first visible one are counted at the height of the visible row.
            int position = list.getFirstVisiblePosition();
            int progress;
            if (position == 0) {
                firstItemHeight = first.getHeight();
                // first.getTop() goes negative as row 0 leaves. For example, padding 0 and a row
                // top of -30 give progress 30.
                progress = list.getPaddingTop() - first.getTop();
            } else {
                // For example, with row 0 at 200px, other rows at 40px, and position 5 at the top
                // with top -10: 200 + 4*40 + 10 = 370.
                progress = firstItemHeight + (position - 1) * first.getHeight() - first.getTop();
            }
            // Assumes every row after the first has the visible row's height. For example, 50 rows
            // in an 800px list give 200 + 49*40 - 800 = 1360.
            int total = Math.max(0, firstItemHeight + (list.getCount() - 1) * first.getHeight() - list.getHeight());
            observable.onScroll(overlayView, progress, total);
        }
    }

    private View findScrollingView(View view) {
        // The overlay and its descendants are skipped, so a list inside the overlay is never
        // chosen.
        if (view == overlayView)
            return null;
        // Depth-first in child order. The first ScrollView or AbsListView found is used, and its
        // own children are not searched.
        if (view instanceof ScrollView || view instanceof AbsListView)
            return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollingView(group.getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
