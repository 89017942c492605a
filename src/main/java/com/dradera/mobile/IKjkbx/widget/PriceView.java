/*
 * Builds four TextViews once, in a row: the symbol, yuan, fen and the struck-through original
 * price. Every setPrice overload funnels into show, which splits a fen amount by integer division
 * and remainder by 100.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;

import java.util.Locale;

/**
 * Shows a price given in fen as "¥129.00" with the yuan part large; the two-price form also shows
 * the original price struck through when it differs. A null price shows nothing.
 */
public class PriceView extends LinearLayout {

    /**
     * The order of creation sets the order in the row.
     */
    private final TextView symbolView, yuanView, fenView, originalView;

    public PriceView(Context context) {
        this(context, null);
    }

    public PriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Keeps the 12sp and 20sp texts on one text line.
        setBaselineAligned(true);
        int color = getResources().getColor(R.color.app_yellow_new);
        symbolView = addText(12, color);
        yuanView = addText(20, color);
        fenView = addText(12, color);
        originalView = addText(12, getResources().getColor(R.color.font_gray_light));
        // The strike-through flag is ORed into the existing paint flags, so the other flags stay
        // set.
        originalView.getPaint().setFlags(originalView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        originalView.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics()), 0, 0, 0);
        symbolView.setText("¥");
    }

    private TextView addText(int sp, int color) {
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setPrice(long price) {
        show(price, null);
    }

    public void setPrice(Integer price) {
        show(price == null ? null : price.longValue(), null);
    }

    public void setPrice(Integer price, Integer originalPrice) {
        show(price == null ? null : price.longValue(), originalPrice == null ? null : originalPrice.longValue());
    }

    private void show(Long price, Long originalPrice) {
        // INVISIBLE rather than GONE, so the view keeps its space while there is no price.
        setVisibility(price == null ? View.INVISIBLE : View.VISIBLE);
        if (price == null)
            return;
        // For example, 12905 fen gives a yuan part of 129 and a fen part of .05, shown as ¥129.05.
        yuanView.setText(String.valueOf(price / 100));
        // %02d pads the remainder, so 7 fen shows as .07. Locale.US keeps the digits ASCII.
        fenView.setText(String.format(Locale.US, ".%02d", Math.abs(price % 100)));
        // Long.equals compares values; a null or equal original price hides the struck-through
        // text.
        if (originalPrice != null && !originalPrice.equals(price)) {
            originalView.setText(String.format(Locale.US, "¥%d.%02d", originalPrice / 100, Math.abs(originalPrice % 100)));
            originalView.setVisibility(View.VISIBLE);
        } else {
            originalView.setVisibility(View.GONE);
        }
    }
}
