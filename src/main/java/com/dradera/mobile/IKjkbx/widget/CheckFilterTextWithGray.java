/*
 * Checkable filter text whose unchecked colour is font_gray_middle; checked text stays
 * app_blue_new.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dradera.mobile.IKjkbx.R;

/**
 * CheckFilterText whose unchecked state is drawn grey.
 */
public class CheckFilterTextWithGray extends CheckFilterText {
    public CheckFilterTextWithGray(Context context) {
        super(context);
        // Runs after the parent constructor has already set font_black, so this call replaces that
        // colour list.
        setCheckColors(R.color.font_gray_middle);
    }

    public CheckFilterTextWithGray(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCheckColors(R.color.font_gray_middle);
    }
}
