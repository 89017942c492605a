/*
 * Each onDraw builds a closed path under a sine curve at the water level, clips it to the circle
 * and fills it, then strokes the rim and centres the percentage. Between empty and full, each
 * frame advances the wave phase and schedules a redraw 40 ms later, so the wave moves. At 0 or 100
 * the surface is flat and the redraws stop.
 */
package com.dradera.mobile.IKjkbx.widget.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dradera.mobile.IKjkbx.R;

/**
 * Round gauge filled with moving water up to the progress (0-100), with the percentage in the
 * middle.
 */
public class WaveView extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();
    /**
     * Kept within 0 to 100 by setProgress.
     */
    private int progress = 0;
    /**
     * Sine offset in radians, wrapped to one full turn.
     */
    private float phase = 0;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = getResources().getColor(R.color.app_blue_new);
        circlePaint.setStyle(Paint.Style.STROKE);
        // A 2dp stroke, converted to pixels.
        circlePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        circlePaint.setColor(color);
        wavePaint.setColor(color);
        wavePaint.setAlpha(160);
        textPaint.setColor(getResources().getColor(R.color.font_black));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The stroke width is subtracted so the rim stays inside the view. A view too small for
        // that draws nothing.
        float radius = Math.min(cx, cy) - circlePaint.getStrokeWidth();
        if (radius <= 0)
            return;
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // Water level: from the bottom of the circle up by progress percent of its diameter.
        float level = cy + radius - 2 * radius * progress / 100f;
        // One twelfth of the radius, and zero at the ends so that an empty or full gauge is still.
        float amplitude = progress > 0 && progress < 100 ? radius / 12 : 0;
        wavePath.reset();
        wavePath.moveTo(cx - radius, cy + radius);
        // Points every 2px across the diameter. The argument runs over 4π, so two full waves span
        // the circle.
        for (float x = cx - radius; x <= cx + radius; x += 2) {
            wavePath.lineTo(x, level + amplitude * (float) Math.sin((x - cx) / radius * Math.PI * 2 + phase));
        }
        // Going down the right side and back along the bottom closes the region under the curve;
        // the circle clip trims it.
        wavePath.lineTo(cx + radius, cy + radius);
        wavePath.close();
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, radius, circlePaint);
        textPaint.setTextSize(radius / 2.5f);
        // Shifting the baseline by half of ascent plus descent centres the text vertically on cy.
        canvas.drawText(progress + "%", cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        if (amplitude > 0) {
            // Advances the phase 0.15 radians every 40 ms.
            phase = (phase + 0.15f) % (float) (Math.PI * 2);
            postInvalidateDelayed(40);
        }
    }
}
