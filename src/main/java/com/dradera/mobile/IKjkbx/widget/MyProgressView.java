package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Score slider: a rounded track (contentView) filled in the paint colour from its left edge to the
 * progress, with the thumb bitmap drawn at the progress. Progress is an x position in px within
 * contentView (0 to its width); dragging moves it and reports it to the OnDragListener.
 */
public class MyProgressView extends FrameLayout {

    public interface OnDragListener {
        void onDrag(MyProgressView view, float x);
    }

    /**
     * The track; its width is the full range of the progress.
     */
    public View contentView;
    private Bitmap thumb;
    private float progress = 0;
    private OnDragListener dragListener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float trackHeight;

    public MyProgressView(Context context) {
        this(context, null);
    }

    public MyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this the track, fill and thumb are never
        // drawn.
        setWillNotDraw(false);
        trackHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        trackPaint.setColor(0xFFE5E5E5);
        fillPaint.setColor(0xFF999999);
        setMinimumHeight((int) trackHeight);
        contentView = new View(context);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setThump(Bitmap thumb) {
        this.thumb = thumb;
        // The track is inset by half the thumb so the thumb stays inside the view at both ends.
        int inset = thumb != null ? thumb.getWidth() / 2 : 0;
        // The view is at least as tall as the thumb, so the thumb is not cut off at the top or
        // bottom.
        setMinimumHeight(Math.max((int) trackHeight, thumb != null ? thumb.getHeight() : 0));
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        // Layout params are reset only when the inset changes, so setting the same thumb again
        // causes no new layout pass.
        if (lp.leftMargin != inset) {
            lp.leftMargin = inset;
            lp.rightMargin = inset;
            contentView.setLayoutParams(lp);
        }
        invalidate();
    }

    public void setProgress(float x) {
        this.progress = x;
        invalidate();
    }

    public void setPaintColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setOnDragLister(OnDragListener listener) {
        this.dragListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = contentView.getLeft();
        float centerY = getHeight() / 2f;
        // Progress is clamped only here, so setProgress accepts any value; on a 300 px track, a
        // progress of 500 fills the whole track and -20 fills none of it.
        float x = left + Math.max(0, Math.min(progress, contentView.getWidth()));
        rect.set(left, centerY - trackHeight / 2, contentView.getRight(), centerY + trackHeight / 2);
        canvas.drawRoundRect(rect, trackHeight / 2, trackHeight / 2, trackPaint);
        // The fill reuses the track rect and changes only its right edge, so it must be drawn
        // after the track.
        rect.right = x;
        canvas.drawRoundRect(rect, trackHeight / 2, trackHeight / 2, fillPaint);
        if (thumb != null) {
            canvas.drawBitmap(thumb, x - thumb.getWidth() / 2f, centerY - thumb.getHeight() / 2f, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN falls through on purpose to set the progress at once; the parent is
                // told not to steal the drag, for example to scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The touch x is taken relative to the track's left edge; with a 10 px inset, a
                // touch at view x 25 gives progress 15.
                float x = Math.max(0, Math.min(event.getX() - contentView.getLeft(), contentView.getWidth()));
                setProgress(x);
                if (dragListener != null) {
                    dragListener.onDrag(this, x);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
