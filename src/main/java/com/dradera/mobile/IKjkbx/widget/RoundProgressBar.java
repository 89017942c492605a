/*
 * Draws a ring progress indicator: a full circle in progressColor, then an arc in backgroundColor
 * sweeping progress degrees from -45°. Stroke width, both colors and the angle come from styled
 * attributes or the setters.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dradera.mobile.IKjkbx.AppStyleables;

/**
 * 圓形進度條：先畫底圈，再按進度角度畫圓弧，默認線寬4px
 */
public class RoundProgressBar extends View {
    private Paint paint;
    private int backgroundColor;//圓弧顏色
    /**
     * Despite its name, this colour paints the full base circle in onDraw, and backgroundColor
     * paints the progress arc.
     */
    private int progressColor;//底圈顏色
    private int strokeWidth;
    private int progress;//圓弧掃過的角度

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, AppStyleables.Styleable.RoundProgressBar, defStyle, 0);
        // COMPLEX_UNIT_PX leaves the 4 unchanged, so the default stroke is 4 pixels on every
        // screen density.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 4, getResources().getDisplayMetrics());
        progressColor = 0xFF252932;
        backgroundColor = 0xFFE8BF5E;
        // Attributes are matched by their index in the styleable array: 0 is the stroke width, 1
        // is progressColor, 2 is progress and 3 is backgroundColor.
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0:
                    strokeWidth = typedArray.getDimensionPixelSize(attr, strokeWidth);
                    break;
                case 1:
                    progressColor = typedArray.getColor(attr, progressColor);
                    break;
                case 2:
                    progress = typedArray.getInt(attr, 0);
                    break;
                case 3:
                    backgroundColor = typedArray.getColor(attr, backgroundColor);
                    break;
            }
        }
        typedArray.recycle();
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the width is used. The radius is inset by half the stroke so the ring stays inside
        // the view: a width of 100 with stroke 4 gives center 50 and radius 48, and the outer edge
        // lands at 100.
        int center = getWidth() / 2;
        int radius = center - strokeWidth / 2;
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        RectF rectF = new RectF(center - radius, center - radius, center + radius, center + radius);

        paint.setColor(progressColor);
        canvas.drawCircle(center, center, radius, paint);

        paint.setColor(backgroundColor);//設置進度顏色
        // Angle 0 points to three o'clock and sweeps run clockwise, so progress 90 draws from -45°
        // to 45°.
        canvas.drawArc(rectF, -45, progress, false, paint);//根據進度畫圓弧
    }

    /**
     * Neither setter calls invalidate, so a new colour or angle only shows on the next redraw.
     */
    public void setSecondColor(int color) {
        this.backgroundColor = color;
    }

    public void setmProgress(int progress) {
        this.progress = progress;
    }
}
