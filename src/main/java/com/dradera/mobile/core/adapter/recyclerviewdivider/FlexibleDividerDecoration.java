/*
 * Draws a divider after each visible item except the last adapter item, and reserves matching
 * space for it. For each position the PaintProvider supplies a Paint. getItemOffsets uses the
 * paint's stroke width, truncated to int, as the gap, and onDraw passes the paint to the
 * subclass's drawDivider. Together, drawDivider and setItemOffsets fix which side of the item the
 * divider sits on.
 */
package com.dradera.mobile.core.adapter.recyclerviewdivider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线基类：每行之后（最后一行除外）画一条由 PaintProvider 给出画笔的线，线宽取画笔的 strokeWidth。
 * 子类决定线的方向。
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    /** 按行给出分割线画笔 */
    public interface PaintProvider {
        Paint dividerPaint(int position, RecyclerView parent);
    }

    protected final PaintProvider mPaintProvider;

    protected FlexibleDividerDecoration(PaintProvider paintProvider) {
        this.mPaintProvider = paintProvider;
    }

    /** 在 child 之后画线 */
    protected abstract void drawDivider(Canvas c, RecyclerView parent, View child, Paint paint);

    /** 给 child 之后留出 size 像素的线位 */
    protected abstract void setItemOffsets(Rect outRect, int size);

    private boolean hasDivider(int position, RecyclerView.State state) {
        // Example with 5 items: positions 0 to 3 get dividers and 4 does not. NO_POSITION covers
        // views that are not bound to an adapter position.
        return position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (hasDivider(position, state)) {
                drawDivider(c, parent, child, mPaintProvider.dividerPaint(position, parent));
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (hasDivider(position, state)) {
            // The cast truncates the width: a stroke width of 2.7 reserves 2 pixels.
            setItemOffsets(outRect, (int) mPaintProvider.dividerPaint(position, parent).getStrokeWidth());
        } else {
            // Zero offsets for the last item and for unbound views.
            outRect.set(0, 0, 0, 0);
        }
    }
}
