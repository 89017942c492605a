/*
 * Widget exposing its root view; Callback reports a changed item value.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.view.View;

public interface ItemWidget<T> {
    View getView();

    interface Callback<T> {
        void onValueChanged(T item);
    }
}
