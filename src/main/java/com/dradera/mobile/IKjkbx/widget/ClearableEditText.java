/*
 * Keeps the right compound drawable in step with focus and content. updateClearIcon puts clearIcon
 * there only while the field is focused and non-empty, and it reruns after every text change and
 * focus change. A touch released over the icon's area empties the text, and the text watcher then
 * hides the icon again.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dradera.mobile.IKjkbx.R;

/**
 * EditText with a clear icon at its right edge, shown while it has focus and holds text; tapping
 * the icon empties the field.
 */
public class ClearableEditText extends EditText {

    private Drawable clearIcon;

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A right drawable given in XML is used as the icon; only when none is set is
        // ic_edit_text_del loaded.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null)
            clearIcon = getResources().getDrawable(R.drawable.ic_edit_text_del);
        // Bounds are required because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws each drawable at the bounds it already has.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
    }

    private void updateClearIcon() {
        Drawable[] d = getCompoundDrawables();
        Drawable right = isFocused() && length() > 0 ? clearIcon : null;
        // The left, top and bottom drawables are passed back unchanged, so only the right slot
        // toggles.
        setCompoundDrawables(d[0], d[1], right, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area spans the icon's intrinsic width just inside the right padding: with width
        // 600, right padding 20 and a 48 px icon, x between 532 and 580 clears. The check for a
        // right drawable makes taps on a hidden icon's area do nothing.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()
                && event.getX() < getWidth() - getPaddingRight()) {
            setText("");
        }
        // The event still reaches EditText so that focus and cursor handling run as usual.
        return super.onTouchEvent(event);
    }
}
