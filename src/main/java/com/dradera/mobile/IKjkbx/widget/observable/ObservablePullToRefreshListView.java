/*
 * Replaces the list that the pull-to-refresh base creates with an ObservableListView, and exposes
 * it with that type.
 */
package com.dradera.mobile.IKjkbx.widget.observable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dradera.mobile.core.pull.PullToRefreshListView;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;

/**
 * Pull-to-refresh list whose list is an ObservableListView, so scroll callbacks can be attached.
 */
public class ObservablePullToRefreshListView extends PullToRefreshListView {

    public ObservablePullToRefreshListView(Context context) {
        super(context);
    }

    public ObservablePullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Only the context is passed on, not attrs.
        return new ObservableListView(context);
    }

    public ObservableListView getObservableListView() {
        // Casts the base class's refreshable view to the list type created above.
        return (ObservableListView) getRefreshableView();
    }
}
