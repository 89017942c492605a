/*
 * TextView that, when its styleable boolean is on, formats every text it receives into a string
 * resource and renders the result as HTML.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.AppStyleables;
import com.dradera.mobile.IKjkbx.R;

/**
 * 一个带星号的TextView
 */
public class TextViewWithStar extends TextView {

    Context context;

    boolean starEnabled;

    public TextViewWithStar(Context context) {
        this(context, null, 0);
    }

    public TextViewWithStar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewWithStar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.Styleable.TextViewWithStar, defStyleAttr, 0);
        starEnabled = typedArray.getBoolean(0, false);
        typedArray.recycle();
        // The TextView constructor already set any XML text before starEnabled was read, so the
        // text is set again to pass it through the starred format.
        if (starEnabled)
            setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // While the super constructor runs, starEnabled is still false, so the context field, not
        // yet assigned, is not touched.
        super.setText(starEnabled ? Html.fromHtml(context.getString(R.string.text_view_with_stat, text)) : text, type);
    }
}
