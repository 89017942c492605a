/*
 * Error row helper that adds one red 12sp TextView as a child on the first showError and reuses it
 * afterwards. hideError only sets it to GONE, so a later showError just updates the text and
 * visibility.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;

/**
 * Form row that can show a red error message as its last child; hideError removes it from view.
 */
public class LinearLayoutWithError extends LinearLayout {

    private TextView errorView;

    public LinearLayoutWithError(Context context) {
        super(context);
    }

    public LinearLayoutWithError(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showError(String message) {
        // Created and added once; children added after it will follow it in the layout.
        if (errorView == null) {
            errorView = new TextView(getContext());
            errorView.setTextColor(getResources().getColor(R.color.app_red_new));
            errorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            addView(errorView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    public void hideError() {
        if (errorView != null) {
            // GONE rather than INVISIBLE, so the row shrinks back as if the message were absent.
            errorView.setVisibility(View.GONE);
        }
    }
}
