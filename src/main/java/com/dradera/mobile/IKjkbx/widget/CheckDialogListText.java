/*
 * Text row whose colour follows its selected state: selected rows use app_blue_new and all others
 * use font_black.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;

/**
 * Row text of the price/protect-item option dialogs; setSelected(true) marks the chosen option.
 */
public class CheckDialogListText extends TextView {
    public CheckDialogListText(Context context) {
        super(context);
        init();
    }

    public CheckDialogListText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // ColorStateList takes the first matching state set, so the state_selected entry must come
        // before the empty set, which matches any state and acts as the default.
        setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                new int[]{getResources().getColor(R.color.app_blue_new), getResources().getColor(R.color.font_black)}));
    }
}
