/*
 * Lazily creates one shared helper that reads, sets and animates a view's vertical translation. On
 * API 11 and above it uses the platform View and ObjectAnimator, and below that it uses the
 * nineoldandroids equivalents. A null view is ignored: the getter returns 0 and the other methods
 * just return.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class ViewTranslationHelper {

    private static ViewTranslationHelper instance;

    public static ViewTranslationHelper getInstance() {
        if (instance == null) {
            instance = new ViewTranslationHelper();
        }
        return instance;
    }

    public float getTranslationY(View view) {
        if (view == null) return 0;
        float translationY;
        if (Build.VERSION.SDK_INT >= 11) {
            translationY = view.getTranslationY();
        } else {
            translationY = ViewHelper.getTranslationY(view);
        }
        return translationY;
    }

    public void setTranslationY(View view, float translationY) {
        if (view == null) return;
        // Any running view Animation is cleared first so it cannot override the new value.
        view.clearAnimation();
        if (Build.VERSION.SDK_INT >= 11) {
            view.setTranslationY(translationY);
        } else {
            ViewHelper.setTranslationY(view, translationY);
        }
    }


    /**
     * Animates translationY from its current value back to 0 over duration milliseconds.
     */
    public void resetTranslationAnimated(View view, long duration) {
        if (view == null) return;
        view.clearAnimation();
        if (Build.VERSION.SDK_INT >= 11) {
            ObjectAnimator.ofFloat(view, "translationY", 0).setDuration(duration).start();
        } else {
            com.nineoldandroids.animation.ObjectAnimator.ofFloat(view, "translationY", 0).setDuration(duration).start();
        }

    }

}
