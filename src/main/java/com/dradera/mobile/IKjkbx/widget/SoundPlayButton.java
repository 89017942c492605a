/*
 * Custom view that draws a play icon when idle, and a pause icon with a clockwise progress ring
 * while playing. Both icons are decoded once at construction, and the play icon's size sets the
 * default measured size and the ring's bounds. setPlaying, setProgress and reset only change state
 * and request a redraw through postInvalidate, so onDraw reads the latest values on the next
 * frame.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dradera.mobile.IKjkbx.R;

/**
 * 语音—播放
 */

public class SoundPlayButton extends View {

    private Bitmap playBitmap,pauseBitmap;
    private Paint paint;
    /**
     * Reused on every draw so onDraw allocates nothing; its edges are filled in just before the
     * arc is drawn.
     */
    private RectF arcBounds = new RectF(0, 0, 0, 0);
    private int strokeColor = Color.parseColor("#cccccc");
    private int bitmapWidth, bitmapHeight;
    // 当前进度百分比值(0-100)
    private int progress = 0;
    // 播放中状态
    private boolean playing = false;

    public SoundPlayButton(Context context) {
        super(context);
        init(context);
    }

    public SoundPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SoundPlayButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context ctx) {
        paint = new Paint();
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeWidth(3.5f);
        playBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_sound_play);
        pauseBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_sound_pause);
        // Only the play bitmap sets the size; the pause bitmap and the ring reuse these
        // dimensions.
        bitmapWidth = playBitmap.getWidth();
        bitmapHeight = playBitmap.getHeight();
    }

    public void reset(){
        progress=0;
        playing=false;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (playing) {
            canvas.drawBitmap(pauseBitmap, 0, 0, null);
            // Insets the ring by the stroke width on each side so the 3.5px stroke is not clipped
            // at the bitmap edge; for a 48px bitmap the box runs from 3.5 to 44.5.
            arcBounds.right = bitmapWidth - paint.getStrokeWidth();
            arcBounds.bottom = bitmapHeight - paint.getStrokeWidth();
            arcBounds.top = paint.getStrokeWidth();
            arcBounds.left = paint.getStrokeWidth();
            // Maps 0–100 to degrees: progress 25 gives 90, drawn from -90 (twelve o'clock)
            // clockwise to three o'clock.
            float angle = (progress * 1.0F) / 100 * 360;
            canvas.drawArc(arcBounds, -90, angle, false, paint);
        } else {
            canvas.drawBitmap(playBitmap, 0, 0, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only EXACTLY specs are honored; AT_MOST and UNSPECIFIED both fall back to the bitmap
        // size, even when it exceeds an AT_MOST limit.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : bitmapWidth, heightMode == MeasureSpec.EXACTLY ? heightSize : bitmapHeight);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        postInvalidate();
    }

    public void setProgress(int progress) {
        // Clamps to 0–100, so 150 draws a full ring and -5 draws none.
        if (progress > 100) progress = 100;
        else if (progress < 0) progress = 0;
        this.progress = progress;
        postInvalidate();
    }
}
