/*
 * ListView that moves its selection by one row per vertical swipe, keeping the current row in the
 * public position field. The down Y is recorded in onInterceptTouchEvent and compared with the up
 * Y in onTouchEvent; toNextItem and toPreviousItem clamp position to the adapter's range before
 * calling setSelection. Setting a new adapter resets position to 0.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dradera.mobile.core.utils.LogUtil;

public class VerticalListView extends ListView {
    float touchDownY = 0;
    float touchUpY = 0;
    /**
     * Changed here only by toNextItem, toPreviousItem and setAdapter; ordinary scrolling leaves it
     * as is.
     */
    public int position = 0;

    public VerticalListView(Context context) {
        super(context);
    }

    public VerticalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void toNextItem() {
        position++;
        // With 5 rows and position 4, the increment gives 5, which is clamped back to 4.
        if (position >= getAdapter().getCount()) {
            position = getAdapter().getCount() - 1;
        }
        setSelection(position);
        LogUtil.logInfo(this, "toNextItem=" + position);
    }

    public void toPreviousItem() {
        position--;
        if (position < 0) {
            position = 0;
        }
        setSelection(position);
        LogUtil.logInfo(this, "toPreviousItem=" + position);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw screen Y is used so the measured distance does not shift as the list itself
            // moves during the gesture.
            touchDownY = ev.getRawY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = true;
        // ACTION_UP of a swipe is consumed here and not passed to super, so a swipe past 20px in
        // either direction changes the item by exactly one; a shorter move is passed to super.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            touchUpY = ev.getRawY();
            LogUtil.logInfo(this, "y1=" + touchDownY + ",y2=" + touchUpY + ",(y1-y2)=" + (touchDownY - touchUpY));
            // Down minus up is positive when the finger moved up: 500 to 450 gives 50, above 20,
            // so the next row is selected.
            if (touchDownY - touchUpY > 20) {
                toNextItem();
            } else if (touchUpY - touchDownY > 20) {
                toPreviousItem();
            } else {
                result = super.onTouchEvent(ev);
            }
        } else {
            result = super.onTouchEvent(ev);
        }
        return result;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 初始化当前位置为第一条记录
        position = 0;
        super.setAdapter(adapter);
    }
}
