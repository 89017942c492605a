/*
 * TextView whose width is fixed at construction to fit a given count of characters, read from the
 * first attribute of its styleable. The width is that count times the measured width of one sample
 * character in the current paint, plus left and right padding.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.AppStyleables;

/**
 * 从styleable里获取最大汉字长度来改变控件长度
 */
public class TextViewWithCharLength extends TextView {

    public TextViewWithCharLength(Context context) {
        super(context);
        applyCharLength(context, null, 0);
    }

    public TextViewWithCharLength(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCharLength(context, attrs, 0);
    }

    public TextViewWithCharLength(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCharLength(context, attrs, defStyleAttr);
    }

    void applyCharLength(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AppStyleables.Styleable.TextViewWithCharLength, defStyleAttr, 0);
        int maxCharLength = a.getInt(0, 0);
        // Zero or a missing attribute keeps the normal width; for example 4 characters of 30px
        // with 10px padding on each side gives 140px.
        if (maxCharLength > 0) {
            int width = (int) (maxCharLength * getPaint().measureText("福"));
            width += getPaddingRight() + getPaddingLeft();
            setWidth(width);
        }
    }
}
