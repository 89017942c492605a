package com.dradera.mobile.IKjkbx.widget.observable;

import android.view.View;

/**
 * Behaviour of an overlay view that follows the scrolling of an ObservableLayout's content.
 */
public abstract class ScrollObservable {

    /**
     * @param view     the overlay view
     * @param progress how far the content has scrolled, in px
     * @param total    how far the content can scroll, in px
     */
    protected abstract void onScroll(View view, int progress, int total);
}
