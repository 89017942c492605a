/*
 * Draws a drawable clipped to part of the view's width, giving a bar that fills from left to right
 * by a 0–100 progress value. clipLeft acts as an inset on every side. The drawable, starting
 * progress and inset come from styled attributes or setters.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dradera.mobile.IKjkbx.AppStyleables;

public class HorizontalProgressBar extends ImageView {

    private Drawable drawable;
    private int process;
    private int clipLeft;

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                AppStyleables.Styleable.HorizontalProgressBar, defStyleAttr, 0);

        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            // Attribute indexes follow the HorizontalProgressBar styleable: 0 is the drawable, 1
            // the progress and 2 the inset in pixels.
            switch (attr) {
                case 0:
                    drawable = a.getDrawable(attr);
                    break;
                case 1:
                    process = a.getInt(attr, 0);
                    break;
                case 2:
                    clipLeft = a.getDimensionPixelSize(attr, 0);
                    break;
                default:
                    break;
            }
        }
        a.recycle();
    }

    public float getmProcess() {
        return process;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        canvas.save();

        // Visible width for the progress; for example, width 400 and progress 50 give 200. With
        // clipLeft 10, the clip runs from x 10 to 190 and from y 10 to height minus 10. If that
        // width does not exceed clipLeft, nothing is drawn.
        int min = (int) (getWidth() * getmProcess() / 100.0f);
        if (min > this.clipLeft) {
            canvas.clipRect(this.clipLeft, this.clipLeft, min - this.clipLeft,
                    getHeight() - this.clipLeft);
            drawable.draw(canvas);
        }
        canvas.restore();

    }

    public void setMakeDrable(int dr) {
        this.drawable = getResources().getDrawable(dr);
    }

    public void setProgress(int progress) {
        // Clamped to 0–100. No redraw is requested here.
        if (progress > 100) {
            this.process = 100;
        } else if (progress < 0) {
            this.process = 0;
        } else {
            this.process = progress;
        }
    }

}
