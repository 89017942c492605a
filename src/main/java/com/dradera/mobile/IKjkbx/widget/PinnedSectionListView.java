/*
 * Installs its own scroll listener, which forwards to the caller's listener and then recomputes
 * which header row to pin. The header's view is measured separately and drawn over the children
 * after they are drawn. Scrolling, drawing and touch share pinnedView, pinnedPosition and
 * pinnedOffset; a pinnedPosition of -1 forces the view to be rebuilt on the next scroll. A touch
 * that starts on the drawn header is held back: it becomes a click on lift, or is replayed into
 * the list once it moves past the touch slop.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose current section header (a row of a type the PinnedSectionAdapter marks pinned)
 * stays drawn at the top while its rows scroll, and is pushed up by the next header. A tap on the
 * pinned header clicks that header's row.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * The caller's listener. The internal listener stays installed and forwards to this one.
     */
    private OnScrollListener delegateScrollListener;
    /**
     * Obtained from the adapter outside the list's recycler and kept only for drawing; it is never
     * added as a child.
     */
    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedType = -1;
    /**
     * Zero or negative: how far the next header pushes the pinned one up.
     */
    private int pinnedOffset;
    /**
     * Copy of the press that landed on the pinned header, held until the gesture is decided.
     * Non-null means a header gesture is in progress.
     */
    private MotionEvent downEvent;
    private final int touchSlop;

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
            if (delegateScrollListener != null)
                delegateScrollListener.onScrollStateChanged(view, scrollState);
        }

        @Override
        public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (delegateScrollListener != null)
                delegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            updatePinnedView(firstVisibleItem, visibleItemCount);
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The same index may now hold different content, so -1 makes the next scroll build a
            // fresh header view.
            pinnedPosition = -1;
        }

        @Override
        public void onInvalidated() {
            pinnedPosition = -1;
        }
    };

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // super is used because the override below only records a delegate. This keeps the
        // internal listener as the one the list actually calls.
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        delegateScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        ListAdapter old = getAdapter();
        if (old != null)
            old.unregisterDataSetObserver(dataObserver);
        if (adapter != null)
            adapter.registerDataSetObserver(dataObserver);
        // The old header view belongs to the old adapter, so it is dropped before the new data is
        // shown.
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        // Reached only when the adapter is a PinnedSectionAdapter, because updatePinnedView
        // returns earlier for any other adapter.
        return ((PinnedSectionAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinnedView(int first, int count) {
        ListAdapter adapter = getAdapter();
        int section = -1;
        if (adapter instanceof PinnedSectionAdapter && count > 0) {
            // Walks back from the first visible row to the nearest pinned row at or above it. For
            // example, with headers at 0 and 7 and row 9 at the top, row 7 is pinned. The min
            // keeps the start inside the adapter after the data shrinks.
            for (int i = Math.min(first, adapter.getCount() - 1); i >= 0; i--) {
                if (isPinned(adapter, i)) {
                    section = i;
                    break;
                }
            }
        }
        // No header at or above the top row, as with an empty list or rows before the first
        // header: nothing is pinned.
        if (section < 0) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Rebuilds only on a new section, after a data or adapter change, or when the width
        // changes. Otherwise the measured view is reused.
        if (section != pinnedPosition || pinnedView == null || pinnedView.getWidth() != width) {
            int type = adapter.getItemViewType(section);
            // The old header is offered as convertView only when its view type matches.
            View view = adapter.getView(section, type == pinnedType ? pinnedView : null, this);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // A fixed positive layout height is honoured. wrap_content, match_parent or missing
            // params let the view pick its own height.
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            // Laid out at the origin; dispatchDraw translates it into place.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            pinnedView = view;
            pinnedType = type;
            pinnedPosition = section;
        }
        // The next visible header pushes the pinned one up.
        pinnedOffset = 0;
        // Child i is adapter row first + i. The first header below the top row pushes the pinned
        // one. For example, a 40px header and a next header whose top is at 25 give an offset of
        // -15.
        for (int i = 1; i < count && first + i < adapter.getCount(); i++) {
            if (isPinned(adapter, first + i)) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < pinnedView.getHeight())
                    pinnedOffset = top - pinnedView.getHeight();
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            // Shifts the canvas by the padding and the push-up offset, then clips it to the
            // header's size so that only that strip is covered.
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Only a press inside the header's visible strip, which shrinks as pinnedOffset goes
        // negative, is held back. The list does not see it yet.
        if (action == MotionEvent.ACTION_DOWN && pinnedView != null && ev.getY() >= getPaddingTop()
                && ev.getY() < getPaddingTop() + pinnedOffset + pinnedView.getHeight()) {
            // Copied, because the system recycles the original event after dispatch.
            downEvent = MotionEvent.obtain(ev);
            return true;
        }
        if (downEvent != null) {
            if (action == MotionEvent.ACTION_UP) {
                // A data change during the gesture can set pinnedPosition to -1. The lift is then
                // swallowed without a click.
                if (pinnedPosition >= 0)
                    performItemClick(pinnedView, pinnedPosition, getAdapter().getItemId(pinnedPosition));
                clearDownEvent();
            } else if (action == MotionEvent.ACTION_CANCEL) {
                clearDownEvent();
            } else if (action == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downEvent.getY()) > touchSlop) {
                // A drag that starts on the header scrolls the list as usual.
                super.dispatchTouchEvent(downEvent);
                clearDownEvent();
                return super.dispatchTouchEvent(ev);
            }
            // Other events of a held gesture, such as small moves, are consumed so that the list
            // does not react.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void clearDownEvent() {
        // Returns the copy to the pool; it must be called only while downEvent is non-null.
        downEvent.recycle();
        downEvent = null;
    }
}
