package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;

/**
 * Filter option in the product filters; setSelected(true) shows it as checked (text colour and
 * background come from selected-state lists).
 */
public class CheckFilterText extends TextView {
    public CheckFilterText(Context context) {
        super(context);
        setCheckColors(R.color.font_black);
    }

    public CheckFilterText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCheckColors(R.color.font_black);
    }

    /**
     * Selected (checked) text is blue, otherwise the given colour.
     */
    protected void setCheckColors(int normalColorRes) {
        // The selected entry must stay before the empty set, which matches every state. Calling
        // this again replaces the whole list, which is how subclasses change the normal colour
        // after this constructor runs.
        setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{getResources().getColor(R.color.app_blue_new), getResources().getColor(normalColorRes)}));
    }
}
