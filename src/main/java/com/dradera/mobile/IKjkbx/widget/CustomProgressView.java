/*
 * Draws one filled, rounded bar whose length scales with a score out of 5. onMeasure sizes the
 * view from the screen width, not from the parent's limits, and creates the bounds rectangle.
 * onDraw reuses that rectangle, so a measure pass must come before the first draw. setScore and
 * setPaintColor store the new value and request a redraw.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.utils.IdCardParser;

public class CustomProgressView extends View {
    private Paint paint;
    /**
     * The default score of 5 gives the full bar length.
     */
    private float score = 5;
    private int paintColor = getResources().getColor(R.color.score__bg_yellow);
    private RectF bounds;
    int viewWidth;

    public CustomProgressView(Context context) {
        this(context, null);
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bar length is score/5 of a third of the screen width: a score of 2.5 on a
        // 1080-pixel-wide display gives 2.5 / 5 × 1080 / 3 = 180 pixels.
        int scoreWidth = (int) (score / 5f * viewWidth / 3f);
        int height = IdCardParser.dpToPx(getContext(), 10.0F);
        bounds.set(0, 0, scoreWidth, height);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(paintColor);
        // Integer division sets the corner radii: a height of 30 gives radii of 15 and 10.
        canvas.drawRoundRect(bounds, height / 2, height / 3, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();

        display.getMetrics(dm);
        viewWidth = dm.widthPixels;
        int scoreWidth = (int) (score / 5f * viewWidth / 3f);
        int height = IdCardParser.dpToPx(getContext(), 10.0F);
        bounds = new RectF(0, 0, scoreWidth, height);

        // The measure specs are not used; the view always asks for exactly the bar's own size.
        setMeasuredDimension(scoreWidth, height);

    }

    public void setPaintColor(int color) {
        paintColor = color;
        invalidate();
    }

    public void setScore(float score) {
        this.score = score;
        invalidate();
    }
}
