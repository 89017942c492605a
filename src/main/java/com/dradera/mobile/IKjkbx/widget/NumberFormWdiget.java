/*
 * Three TextViews in a horizontal row hold a whole number between min and max. update rewrites the
 * number and recomputes each button's enabled state and colour, and it runs after every change of
 * number, range or enabled state. A click goes through onClick, which steps by one and then tells
 * the listener.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;

/**
 * Numeric stepper "- n +" holding a whole number within [min, max]; the buttons change it by one
 * and report the new number to the NumChangeListener.
 */
public class NumberFormWdiget extends LinearLayout implements View.OnClickListener {

    public interface NumChangeListener {
        void onNumChange(NumberFormWdiget widget, double num);
    }

    private final TextView minusView, numView, plusView;
    /**
     * Defaults give the range 1 to Integer.MAX_VALUE starting at 1, so minus starts disabled.
     */
    private int min = 1, max = Integer.MAX_VALUE, num = 1;
    private NumChangeListener listener;

    public NumberFormWdiget(Context context) {
        this(context, null);
    }

    public NumberFormWdiget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minusView = addCell("-");
        numView = addCell("");
        plusView = addCell("+");
        minusView.setOnClickListener(this);
        plusView.setOnClickListener(this);
        update();
    }

    private TextView addCell(String text) {
        TextView view = new TextView(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextColor(getResources().getColor(R.color.font_black));
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    /**
     * Sets the allowed range; the number is moved into it if it lies outside.
     */
    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
        // With num 7, setRange(1, 5) makes it 5, and with num 0 it becomes 1. If min exceeds max
        // the result is min. This clamp is not reported to the listener.
        num = Math.max(min, Math.min(num, max));
        update();
    }

    public void setNumRange(int min, int max) {
        setRange(min, max);
    }

    public void setNumText(int num) {
        // Stores the number as given, without clamping or notifying the listener; update then
        // enables each button by comparing it with the range.
        this.num = num;
        update();
    }

    public void setOnNumChangeListener(NumChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        update();
    }

    private void update() {
        numView.setText(String.valueOf(num));
        // Both buttons also follow the widget's own enabled state, so setEnabled(false) disables
        // them whatever num is.
        minusView.setEnabled(isEnabled() && num > min);
        plusView.setEnabled(isEnabled() && num < max);
        // Colours are read back from each button's enabled state, so a disabled button turns
        // font_gray_light.
        minusView.setTextColor(getResources().getColor(minusView.isEnabled() ? R.color.font_black : R.color.font_gray_light));
        plusView.setTextColor(getResources().getColor(plusView.isEnabled() ? R.color.font_black : R.color.font_gray_light));
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons carry this listener, and a disabled button receives no click. A
        // step therefore happens only when num > min or num < max, which keeps num inside the
        // range.
        num += v == plusView ? 1 : -1;
        update();
        if (listener != null) {
            // The int num is widened to the listener's double parameter.
            listener.onNumChange(this, num);
        }
    }
}
