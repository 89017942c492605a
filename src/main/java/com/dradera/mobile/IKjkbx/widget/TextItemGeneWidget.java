/*
 * Abstract text item built on a TextView inflated from gene_widget, adding text, a label, a
 * selected look and an optional right-side drawable to DraderaItemGeneWidget. The label is
 * compared against the inherited items list to decide whether the widget counts as checked.
 * Selection state is copied onto the TextView so its selected-state styling follows the widget.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.bean.detail.RestrictDictionary;

/**
 * 文字View基类
 */

public abstract class TextItemGeneWidget extends DraderaItemGeneWidget {
    TextView textView;
    String label;
    int drawablePadding;
    int drawableResId;

    public TextItemGeneWidget(Context context) {
        super(context);
        // Inflated without a parent, so the view has no layout params until whoever calls getView
        // adds it to a container.
        textView = (TextView) LayoutInflater.from(context).inflate(R.layout.gene_widget, null);
        drawablePadding = context.getResources().getDimensionPixelSize(R.dimen.space_10_px);
    }

    @Override
    public View getView() {
        // Tagging the view with this widget lets code that only holds the view, such as a click
        // listener, get the widget back through getTag.
        textView.setTag(this);
        return textView;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        textView.setOnClickListener(clickListener);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Whether the current label is one of this widget's items, by value, value with unit or range.
     */
    public boolean isChecked() {
        if (TextUtils.isEmpty(label)) return false;
        for (RestrictDictionary item : items) {
            if (TextUtils.equals(label, item.getValueWithUnit()) || TextUtils.equals(label, item.value)
                    || item.isContainSelected(label)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setSelectable(boolean selectable) {
        super.setSelectable(selectable);
        // The TextView's selected state is what state-list backgrounds and text colors react to,
        // and postInvalidate asks for a redraw from any thread.
        textView.setSelected(selectable);
        textView.postInvalidate();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setDrawableRes(@DrawableRes int resId) {
        // A nonzero id puts the drawable on the right with the dimension padding and records the
        // id; zero clears all four compound drawables and leaves drawableResId at its earlier
        // value.
        if (resId != 0) {
            this.drawableResId = resId;
            Drawable drawable = context.getResources().getDrawable(resId);
            textView.setCompoundDrawablePadding(drawablePadding);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }
    }
}
