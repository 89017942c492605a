/*
 * Holds a presenter's view together with a detached flag and the Context given at construction.
 */
package com.dradera.mobile.IKjkbx.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dradera.mobile.IKjkbx.c.LoadingView;

public abstract class BasePresenter<V extends LoadingView> {
    @NonNull
    private V view;
    private boolean detached = false;
    protected Context context;

    public BasePresenter(Context context) {
        this.context = context;
    }

    @NonNull
    protected final V getView() {
        return view;
    }

    public void attachView(@NonNull V view) {
        this.view = view;
        this.detached = false;
    }

    /**
     * Only sets the flag and keeps the view reference, so callbacks arriving later must check
     * isDetached before using getView.
     */
    public void detachView() {
        this.detached = true;
    }

    public boolean isDetached() {
        return detached;
    }
}
