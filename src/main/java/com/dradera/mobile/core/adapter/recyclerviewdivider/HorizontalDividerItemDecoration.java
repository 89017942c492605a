/*
 * Draws a horizontal line under each item, across the RecyclerView's width inside its left and
 * right padding, and reserves the stroke width as a bottom offset. Instances are built through
 * Builder, which only carries the PaintProvider.
 */
package com.dradera.mobile.core.adapter.recyclerviewdivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 纵向列表的横向分割线，画在每行下方；用 Builder 建。
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    private HorizontalDividerItemDecoration(PaintProvider paintProvider) {
        super(paintProvider);
    }

    @Override
    protected void drawDivider(Canvas c, RecyclerView parent, View child, Paint paint) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        // The line is centred half a stroke below the child's bottom margin edge, so a 4px stroke
        // covers bottom to bottom+4. Adding translationY keeps the line under the child while it
        // animates.
        float y = child.getBottom() + params.bottomMargin + child.getTranslationY() + paint.getStrokeWidth() / 2;
        c.drawLine(parent.getPaddingLeft(), y, parent.getWidth() - parent.getPaddingRight(), y, paint);
    }

    @Override
    protected void setItemOffsets(Rect outRect, int size) {
        // Only a bottom offset; the other sides stay 0.
        outRect.set(0, 0, 0, size);
    }

    public static class Builder {
        private PaintProvider mPaintProvider;

        public Builder(Context context) {
        }

        /**
         * The decoration calls this provider for every divider it draws or measures.
         */
        public Builder paintProvider(PaintProvider provider) {
            mPaintProvider = provider;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(mPaintProvider);
        }
    }
}
