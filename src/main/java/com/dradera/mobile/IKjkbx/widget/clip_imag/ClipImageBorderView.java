/*
 * Draws the crop overlay: a translucent dark fill around a square centred in the view, and a white
 * stroked border along that square. The square's side is the width minus twice horizontalPadding,
 * and it is centred vertically. For example, with a width of 1080, a height of 1920 and padding of
 * 60, clipSize is 960 and verticalOffset is 480, so the square runs from (60,480) to (1020,1440).
 */
package com.dradera.mobile.IKjkbx.widget.clip_imag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ClipImageBorderView extends View {

    private int horizontalPadding;

    /**
     * Derived from the view size on every draw, so any earlier value is overwritten.
     */
    private int verticalOffset;

    private int clipSize;

    private int borderColor = Color.parseColor("#FFFFFF");

    private int borderWidth = 1;

    private Paint paint;

    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The 1 dp default is converted to pixels once, at construction.
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                borderWidth, getResources().getDisplayMetrics());

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        clipSize = getWidth() - 2 * horizontalPadding;
        verticalOffset = (getHeight() - clipSize) / 2;
        // 四周 阴影部分
        paint.setColor(Color.parseColor("#aa000000"));
        paint.setStyle(Paint.Style.FILL);

        // The left and right strips cover the full height, and the top and bottom strips fill only
        // the space between them, so no area is painted twice.
        canvas.drawRect(0, 0, horizontalPadding, getHeight(), paint);
        canvas.drawRect(getWidth() - horizontalPadding, 0, getWidth(),
                getHeight(), paint);

        canvas.drawRect(horizontalPadding, 0, getWidth() - horizontalPadding,
                verticalOffset, paint);
        canvas.drawRect(horizontalPadding, getHeight() - verticalOffset,
                getWidth() - horizontalPadding, getHeight(), paint);

        // 然后往中间的边框白色画笔
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(horizontalPadding, verticalOffset,
                getWidth() - horizontalPadding, getHeight() - verticalOffset,
                paint);

    }

    /**
     * Takes pixels and does not redraw the view; the caller has to invalidate.
     */
    public void setHorizontalPadding(int padding) {
        this.horizontalPadding = padding;
    }
}
