/*
 * Draws a faint full circle and, while spinning, a 90-degree arc whose angle advances by the time
 * since the last frame, so its speed does not depend on the frame rate. Each onDraw while spinning
 * requests the next frame, so the loop runs until stopSpinning. The arc's square bounds are
 * computed in onSizeChanged.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dradera.mobile.IKjkbx.R;

/**
 * Loading indicator: an arc that turns round a faint circle while spinning.
 */
public class ProgressWheel extends View {

    /**
     * 0.36 degrees per ms times 1000 ms is 360 degrees.
     */
    private static final float DEGREES_PER_MS = 0.36f; // one turn a second
    private static final float ARC_LENGTH = 90f;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning = false;
    private float angle = 0;
    /**
     * Uptime of the previous frame. It is reset on start, so a pause between spins does not make
     * the arc jump.
     */
    private long lastTime;

    public ProgressWheel(Context context) {
        super(context);
        init();
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(getResources().getColor(R.color.app_blue_new));
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        // Black at low alpha, so the rim tints whatever lies behind it.
        rimPaint.setColor(0x22000000);
    }

    public void spin() {
        startSpinning();
    }

    public void startSpinning() {
        // Repeated calls while spinning do nothing, so the timing is not reset.
        if (!spinning) {
            spinning = true;
            lastTime = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Inset by half the stroke so the stroke stays inside the square. For example, a 100x60
        // view with no padding and a 3px stroke gives size 60 and left 20, so the bounds run from
        // 21.5 to 78.5 across and 1.5 to 58.5 down.
        float half = barPaint.getStrokeWidth() / 2;
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2;
        bounds.set(left + half, top + half, left + size - half, top + size - half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        if (spinning) {
            long now = SystemClock.uptimeMillis();
            // For example, 16 ms since the last frame adds 5.76 degrees. % 360 keeps the angle
            // below one turn.
            angle = (angle + (now - lastTime) * DEGREES_PER_MS) % 360;
            lastTime = now;
            // Minus 90 puts angle 0 at the top, because drawArc measures from three o'clock.
            canvas.drawArc(bounds, angle - 90, ARC_LENGTH, false, barPaint);
            // Schedules the next frame. After stopSpinning, the final invalidate draws the rim
            // alone and the loop ends.
            postInvalidateOnAnimation();
        }
    }
}
