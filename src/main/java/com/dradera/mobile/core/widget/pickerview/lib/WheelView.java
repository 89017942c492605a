/*
 * Draws a vertical wheel of adapter items around a fixed centre band and turns drags and flings
 * into one pixel offset, mScrollY, from which the centre item is derived. Touch moves change
 * mScrollY directly. On release, either the Scroller flings it, with computeScroll feeding each
 * frame back through scrollToY, or snap runs at once. snap eases to the nearest whole item; once
 * aligned, it normalises mScrollY and reports a changed selection, so the listener fires only
 * after motion ends. setAdapter, setCurrentItem and setCyclic each cancel running motion and pin
 * mScrollY to an item boundary.
 */
package com.dradera.mobile.core.widget.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.dradera.mobile.core.widget.pickerview.adapter.ArrayWheelAdapter;
import com.dradera.mobile.core.widget.pickerview.listener.OnItemSelectedListener;
import com.dradera.mobile.core.widget.pickerview.model.IPickerViewData;

/**
 * 滚轮选择控件：竖排显示 adapter 的各项，中间两线之间为选中项。拖动 / 甩动后停在整项上，
 * 选中项变了就回调 OnItemSelectedListener；setCurrentItem 只改选中项，不回调。
 * cyclic 时首尾相接循环滚动。
 */
public class WheelView extends View {
    /**
     * Default height in rows; onMeasure asks for this many item heights, and resolveSize lets the
     * parent's height spec override it.
     */
    private static final int VISIBLE_ITEMS = 7;
    /**
     * Duration in milliseconds of the settling scroll that snap starts.
     */
    private static final int SNAP_DURATION = 200;

    private final Paint mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final Scroller mScroller;
    private final int mItemHeight;
    private final int mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;

    private ArrayWheelAdapter<?> mAdapter;
    private OnItemSelectedListener mListener;
    private boolean mCyclic = true;
    /** 滚动位置（像素），mScrollY / mItemHeight 为中间项的下标（cyclic 时未取模） */
    private int mScrollY;
    /** 最近一次停下（或 setCurrentItem）时的选中项 */
    private int mSelectedItem;
    /**
     * Y of the previous touch event, so each ACTION_MOVE scrolls by the delta since then.
     */
    private float mLastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        mOuterPaint.setTextSize(textSize);
        mOuterPaint.setColor(Color.parseColor("#a8a8a8"));
        mOuterPaint.setTextAlign(Paint.Align.CENTER);
        mCenterPaint.setTextSize(textSize);
        mCenterPaint.setColor(Color.parseColor("#2a2a2a"));
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.parseColor("#d5d5d5"));
        // Row pitch is 2.2 times the text size, truncated to int; for example, 18sp at density 2
        // gives 36 px text and 79 px rows.
        mItemHeight = (int) (textSize * 2.2f);
        mScroller = new Scroller(context);
        mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        mScroller.forceFinished(true);
        // mAdapter is assigned first, so getCurrentItem wraps the old scroll position by the new
        // item count. The clamp then keeps it in 0..count-1; with zero items, min gives -1 and max
        // lifts it to 0.
        int current = Math.max(0, Math.min(getCurrentItem(), getItemsCount() - 1));
        mScrollY = current * mItemHeight;
        mSelectedItem = current;
        invalidate();
    }

    public ArrayWheelAdapter<?> getAdapter() {
        return mAdapter;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        // Re-pins the scroll to a whole item under the new mode, since a cyclic offset can lie far
        // outside 0..(count-1)*mItemHeight.
        setCurrentItem(getCurrentItem());
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setCurrentItem(int index) {
        // Stops any fling or snap still running, so computeScroll cannot carry the wheel away from
        // the chosen item.
        mScroller.forceFinished(true);
        // Clamped, not wrapped, even when cyclic: index 9 with 5 items selects 4, and -2 selects
        // 0.
        mSelectedItem = Math.max(0, Math.min(index, getItemsCount() - 1));
        mScrollY = mSelectedItem * mItemHeight;
        invalidate();
    }

    /** 当前在中间的项（滚动中也是实时的） */
    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        // Rounds to the nearest row, then wraps; with rows of 100, mScrollY 149 gives 1 and 150
        // gives 2.
        return wrap(Math.round((float) mScrollY / mItemHeight), count);
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int wrap(int index, int count) {
        if (mCyclic) {
            // Java's % keeps the dividend's sign, so -1 % 5 is -1, and adding count gives 4.
            index %= count;
            return index < 0 ? index + count : index;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    private String getText(int index) {
        Object item = mAdapter.getItem(index);
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return item == null ? "" : item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // The two divider lines bound a one-row centre band and are drawn even when there are no
        // items.
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // floor rather than a cast, so a negative cyclic scroll picks the row above. With rows of
        // 100, mScrollY -30 gives first -1 and offset 70, which keeps offset in 0..mItemHeight-1.
        int first = (int) Math.floor((float) mScrollY / mItemHeight);
        int offset = mScrollY - first * mItemHeight;
        // Rows needed on each side to fill half the view, plus one; the loop draws one more row
        // below because offset shifts rows upward.
        int half = getHeight() / (2 * mItemHeight) + 1;
        for (int i = -half; i <= half + 1; i++) {
            int index = first + i;
            // Without cycling, positions before the first or after the last item stay blank.
            if (!mCyclic && (index < 0 || index >= count)) {
                continue;
            }
            float y = centerY + i * mItemHeight - offset;
            // An item gets the dark paint only while its centre is within half a row of the
            // middle. With rows of 100 and mScrollY 130, item 1 sits 30 px above centre (dark) and
            // item 2 sits 70 px below (grey).
            Paint paint = Math.abs(y - centerY) < mItemHeight / 2f ? mCenterPaint : mOuterPaint;
            // ascent is negative and descent positive, so subtracting their mean centres the
            // glyphs vertically on y.
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(getText(wrap(index, count)), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            // With no items, returning false leaves the whole gesture to the parent.
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastY = event.getY();
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag after it starts.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up makes mLastY - y positive, which raises mScrollY and brings
                // later items to the centre.
                scrollToY(mScrollY + (int) (mLastY - event.getY()));
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 1000 give pixels per second, the same unit as the scaled minimum fling
                // velocity.
                mVelocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) mVelocityTracker.getYVelocity();
                // The tracker is recycled and dropped at the end of every gesture, so the next
                // event obtains a fresh one.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    // Cyclic flings get half the int range as bounds, which leaves headroom on
                    // both sides. Non-cyclic flings are bounded by the first and last item
                    // positions.
                    int min = mCyclic ? Integer.MIN_VALUE / 2 : 0;
                    int max = mCyclic ? Integer.MAX_VALUE / 2 : (getItemsCount() - 1) * mItemHeight;
                    // The velocity is negated because a downward finger speed, which is positive,
                    // must lower mScrollY.
                    mScroller.fling(0, mScrollY, 0, -velocity, 0, 0, min, max);
                    invalidate();
                } else {
                    snap();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void scrollToY(int y) {
        if (!mCyclic) {
            // A non-cyclic scroll is held between 0, the first item, and (count-1)*mItemHeight,
            // the last.
            y = Math.max(0, Math.min(y, (getItemsCount() - 1) * mItemHeight));
        }
        mScrollY = y;
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Runs during drawing after each invalidate; while the Scroller is active, each frame
        // moves mScrollY, and scrollToY invalidates again for the next frame.
        if (mScroller.computeScrollOffset()) {
            scrollToY(mScroller.getCurrY());
            if (mScroller.isFinished()) {
                // A finished fling hands over to snap. The last frame of snap's own scroll calls
                // snap again, which then finds the wheel aligned.
                snap();
            }
        }
    }

    /** 滚到最近的整项；已在整项上则停下并在选中项变化时回调 */
    private void snap() {
        // Nearest row boundary: with rows of 100, mScrollY 130 targets 100 and starts a scroll of
        // -30.
        int target = Math.round((float) mScrollY / mItemHeight) * mItemHeight;
        if (target != mScrollY) {
            mScroller.startScroll(0, mScrollY, 0, target - mScrollY, SNAP_DURATION);
            invalidate();
            return;
        }
        int current = getCurrentItem();
        // Rewrites a cyclic scroll into range, so offsets stay small: -100 with 5 items and rows
        // of 100 becomes item 4 at 400.
        mScrollY = current * mItemHeight;
        // Compared with the value from the last stop or setCurrentItem, so settling back on the
        // same item reports nothing.
        if (current != mSelectedItem) {
            mSelectedItem = current;
            if (mListener != null) {
                mListener.onItemSelected(current);
            }
        }
    }
}
