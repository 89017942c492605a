/*
 * Draws a gauge: an instrument-panel bitmap, then a 224-degree arc, with the part up to the
 * current progress fraction painted in the progress color and an arrow bitmap rotated to the end
 * of that part. onMeasure squares the view, derives the arc radius from the width and places the
 * arc centre using the gravity attribute; onDraw reads those values. setProgress is the single
 * entry point for progress changes because it also sets the wrap flag, and the animated path feeds
 * each frame through it. Progress, marker, colors and visibility flags are kept in the
 * saved-instance Bundle.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.AppStyleables;

/**
 * Custom View that draws a progress arc over an instrument panel bitmap,
 * with a rotating arrow as thumb.
 */
public class HoloCircularProgressBar extends View {
    private static final String TAG = HoloCircularProgressBar.class.getSimpleName();
    private final RectF arcBounds = new RectF();
    private final int thumbInset = 22;
    private final RectF boundsBuffer = new RectF();
    /**
     * Arc geometry in canvas degrees, measured clockwise from the positive x axis. The arc runs
     * from 158 to 382 degrees, so it passes over the top and opens at the bottom.
     */
    private final int arcStartAngle = 158;
    private final int arcSweepAngle = 224;
    /**
     * Subtracted from the computed radius in onMeasure, so the arc sits 100 px inside the thumb
     * allowance.
     */
    private final int radiusOffset = 100;
    private final Bitmap backgroundBitmap;
    private final Bitmap arrowBitmap;
    private Paint progressPaint;
    private Paint backgroundPaint = new Paint();
    private Paint markerPaint = new Paint();
    private Paint thinBackgroundPaint;
    private ObjectAnimator animator;
    TextView progressTextView;
    private int progressColor;
    private int progressBackgroundColor;
    private int wheelSize = 10;
    private float radius;
    private float markerX;
    private float markerY;
    private float offsetX;
    private float offsetY;
    private int gravity = Gravity.CENTER;
    private int gravityX = 0;
    /**
     * True only during construction, so setProgress skips invalidate while attributes are applied.
     */
    private boolean initializing = true;
    private boolean markerEnabled = false;
    private boolean thumbEnabled = true;
    private float markerProgress = 0f;
    /**
     * Set when progress was given as more than 1. onDraw then draws the whole arc and skips the
     * background track.
     */
    private boolean progressWrapped = false;
    /**
     * Fraction of the arc after setProgress applies % 1. Exactly 1 is kept as 1.
     */
    private float progress = 0.3f;
    private int thumbSize = 20;
    private int gravityY = 0;
    public HoloCircularProgressBar(Context context) {
        this(context, null);
    }

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoloCircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Initialize the view - Get and convert attributes and init internal
        // vars
        final TypedArray attributes = context.obtainStyledAttributes(attrs, AppStyleables.Styleable.HoloCircularProgressBar,
                defStyle, 0);
        // Attributes are read by position in the styleable array: 4 and 5 are colors, 2 is
        // progress, 3 is the marker, 1 is the wheel size, 6 and 7 are the thumb and marker flags,
        // and 0 is gravity.
        if (attributes != null) {
            try {
                // Sets the values of the circle view
                // Note: setting the progress sets the wrapping flag correctly,
                // so always call it when adjusting the progress!
                setProgressColor(attributes.getColor(4, 0xFF00FFFF));
                setProgressBackgroundColor(attributes.getColor(5, 0xFF00FF00));
                // Going through setProgress derives the wrap flag. Because initializing is still
                // true, no redraw is requested.
                setProgress(attributes.getFloat(2, 0.0f));
                setMarkerProgress(attributes.getFloat(3, 0.0f));
                setWheelSize((int) attributes.getDimension(1, 10));    //10
                setThumbEnabled(attributes.getBoolean(6, true));      //true
                setMarkerEnabled(attributes.getBoolean(7, true));    //true
                gravity = attributes.getInt(0, Gravity.CENTER);
            } finally {
                attributes.recycle();
            }
        }
        // The thumb allowance follows the final wheel size; for example, a 10 px wheel gives
        // thumbSize 20.
        thumbSize = wheelSize * 2;
        // Paints are rebuilt after all attributes are read, so they carry the final colors and
        // stroke width.
        this.initBackgroundPaint();
        this.initThinPaint();
        this.initProgressPaints();
        backgroundBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.bg_instrument_panel)).getBitmap();
        arrowBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_instrument_arrow)).getBitmap();
        initializing = false;
    }

    /**
     * Resolves relative gravity to LEFT/RIGHT on API 17 and above. It then turns the leftover
     * width w and height h into an offset: 0 for left or top, all of it for right or bottom, and
     * half otherwise. For example, w = 200 with centered gravity gives gravityX 100.
     */
    @SuppressLint("NewApi")
    private void applyGravity(int w, int h) {
        int layoutDirection = this.gravity;
        layoutDirection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? Gravity
                .getAbsoluteGravity(this.gravity, getLayoutDirection()) : this.gravity;

        switch (layoutDirection & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                this.gravityX = 0;
                break;
            case Gravity.RIGHT:
                this.gravityX = w;
                break;

            case Gravity.CENTER_HORIZONTAL:
            default:
                this.gravityX = w / 2;
                break;
        }
        switch (layoutDirection & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                this.gravityY = 0;
                break;
            case Gravity.BOTTOM:
                this.gravityY = h;
                break;
            case Gravity.CENTER_VERTICAL:
            default:
                this.gravityY = h / 2;
        }
    }

    private void animateProgress(final HoloCircularProgressBar target, Animator.AnimatorListener listener,
                                 final float progress, int duration) {
        // With a single target value, the animator takes its start value from getProgress.
        this.animator = ObjectAnimator.ofFloat(target, "progress", progress);
        this.animator.setDuration(duration);
        this.animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                target.setProgress(progress);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        if (listener != null) {
            this.animator.addListener(listener);
        }
        this.animator.reverse();
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through setProgress, which redraws. The optional text shows the
                // value as a truncated percentage; for example, 0.427 becomes 42.
                setProgress((Float) animation.getAnimatedValue());
                if (progressTextView != null) {
                    progressTextView.setText("" + (int)((Float)animation.getAnimatedValue() * 100));
                    progressTextView.invalidate();
                }
            }
        });
        // Setting the marker progress also sets markerEnabled to true.
        target.setMarkerProgress(progress);
        this.animator.start();
    }

    // Initializes background paint...
    private void initBackgroundPaint() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(progressBackgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        // The background arc uses the full wheel width, while the thin paint uses half of it; for
        // example, 5 px for a 10 px wheel.
        backgroundPaint.setStrokeWidth(wheelSize);
        invalidate();
    }

    // Initializes the thin background paint...
    private void initThinPaint() {
        thinBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thinBackgroundPaint.setColor(progressBackgroundColor);
        thinBackgroundPaint.setStyle(Paint.Style.STROKE);
        thinBackgroundPaint.setStrokeWidth(wheelSize / 2);
        invalidate();
    }

    // Initializes the progress circle and marker painter ...
    private void initProgressPaints() {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(wheelSize);

        markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setColor(progressColor);
        markerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        markerPaint.setStrokeWidth(wheelSize);
        invalidate();
    }

    /**
     * Gets the sweep angle of the current progress.
     *
     * @return Progress sweep angle in degrees
     */
    private float getCurrentRotation() {
        // Sweep in degrees; for example, progress 0.5 gives 112 of the 224-degree arc.
        return (arcSweepAngle) * progress; //arcSweepAngle:224
    }

    /**
     * Gets the sweep angle of the current marker progress in degrees.
     */
    private float getMarkerRotation() {
        return (arcSweepAngle) * markerProgress;
    }

    /**
     * Is the marker currently enabled?
     *
     * @return True for enabled, else false
     */
    public boolean isMarkerEnabled() {
        return markerEnabled;
    }

    /**
     * Is the thumb currently enabled?
     *
     * @return True for enabled, else false
     */
    public boolean isThumbEnabled() {
        return thumbEnabled;
    }

    /**
     * Get the size of the circle's stroke width.
     *
     * @return Stroke width in pixels
     */
    public int getCircleStrokeWidth() {
        return wheelSize;
    }

    /**
     * Gets the maker progress as fraction.
     *
     * @return Progress marker fraction
     */
    public float getMarkerProgress() {
        return markerProgress;
    }

    /**
     * Gets the progress as fraction.
     *
     * @return Progress fraction
     */
    public float getProgress() {
        return progress;
    }

    /**
     * Gets the color of the progress circle
     *
     * @return Progress color
     */
    public int getProgressColor() {
        return progressColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw the background, and the progress bar
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        // The bitmap is drawn unscaled at the view's top-left before translating. After this step
        // the origin is the arc centre computed in onMeasure.
        canvas.translate(offsetX, offsetY);
        float currentRotation = getCurrentRotation();
        // When wrapped, the background track is skipped and the progress arc covers the whole 224
        // degrees.
        if (!progressWrapped) {
            canvas.drawArc(arcBounds, arcStartAngle, arcSweepAngle, false, backgroundPaint);
        }
        canvas.drawArc(arcBounds, arcStartAngle, progressWrapped ? arcSweepAngle : currentRotation, false,
                progressPaint);
        if (isThumbEnabled()) {
            // Draw thumb icon
            canvas.save();
            // Rotating by the arc start plus the sweep moves the point (radius, 0) to the end of
            // the progress arc. The extra 90 degrees about that point gives the arrow a quarter
            // turn.
            canvas.rotate(currentRotation + arcStartAngle);
            canvas.rotate(90, markerX, markerY);
            // The arrow is placed so the marker point lies two thirds across its width and height.
            // Integer division means a 30 px wide bitmap is shifted by 20.
            canvas.drawBitmap(arrowBitmap, markerX - arrowBitmap.getWidth() / 3 * 2, markerY -  arrowBitmap.getHeight() / 3 * 2, null);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int height = getDefaultSize(getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);
        // A spec value of 0 means UNSPECIFIED with size 0. An unspecified height keeps the width,
        // and an unspecified width takes the height. Otherwise the smaller side is used and the
        // leftover in each axis goes to applyGravity.
        if (heightMeasureSpec == 0) {
            // unspecified height: keep the width
            this.applyGravity(0, 0);
        } else if (widthMeasureSpec == 0) {
            // unspecified width: use the height
            this.applyGravity(0, 0);
            width = height;
        } else {
            // both given: use the smaller side
            final int size = Math.min(width, height);
            this.applyGravity(width - size, height - size);
            width = size;
        }
        // Set the measured dimension for this view
        setMeasuredDimension(width, width);
        final float maxofset = width * 0.5f;
        // The radius is half the side minus an allowance: the thumb size, a marker-sized margin or
        // half the stroke when the thumb is off, then half a pixel and radiusOffset. For example,
        // side 600 with thumbSize 20 gives 300 - 16.67 - 0.5 - 100 ≈ 182.83.
        radius = maxofset - (isThumbEnabled() ? thumbSize * 0.8333333f : (isMarkerEnabled() ? wheelSize * 1.4f : wheelSize / 2f))
                - 0.5f - radiusOffset;

        arcBounds.set(-radius, -radius, radius, radius);
        // The marker point is the radius on the x axis; onDraw rotates the canvas to move it to
        // the end of the arc.
        markerX = (float) (radius * Math.cos(0));
        markerY = (float) (radius * Math.sin(0));
        // Centre of the square shifted by the gravity offset; for example, side 600 and gravityX
        // 100 put the centre at x 400.
        offsetX = gravityX + maxofset;
        offsetY = gravityY + maxofset;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only Bundles are unpacked here; any other state goes straight to View.
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            setProgress(bundle.getFloat("progress"));
            setMarkerProgress(bundle.getFloat("marker_progress"));
            int color = bundle.getInt("progress_color");
            // Paints are rebuilt only when the saved color differs from the current one.
            if (color != progressColor) {
                progressColor = color;
                initProgressPaints();
            }
            int backgroundColor = bundle.getInt("progress_background_color");
            if (backgroundColor != progressBackgroundColor) {
                progressBackgroundColor = backgroundColor;
                initBackgroundPaint();
            }
            // The flags are read after setMarkerProgress, which forces the marker on, so the saved
            // marker flag is the value that remains.
            thumbEnabled = bundle.getBoolean("thumb_visible");
            markerEnabled = bundle.getBoolean("marker_visible");
            super.onRestoreInstanceState(bundle.getParcelable("saved_state"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle saveState = new Bundle();
        // The View's own state is nested under saved_state, so onRestoreInstanceState can hand it
        // back to super.
        saveState.putParcelable("saved_state", super.onSaveInstanceState());
        saveState.putFloat("progress", progress);
        saveState.putFloat("marker_progress", markerProgress);
        saveState.putInt("progress_color", progressColor);
        saveState.putInt("progress_background_color", progressBackgroundColor);
        saveState.putBoolean("thumb_visible", thumbEnabled);
        saveState.putBoolean("marker_visible", markerEnabled);
        return saveState;
    }

    /**
     * Set the marker enabled (visible) or not
     *
     * @param enabled True for enabled, else false
     */
    public void setMarkerEnabled(boolean enabled) {
        markerEnabled = enabled;
    }

    /**
     * Sets the marker progress as fraction and enables the marker
     *
     * @param progress Marker progress as fraction
     */
    public void setMarkerProgress(float progress) {
        // Setting any marker progress also enables the marker. The marker flag affects the radius
        // in onMeasure only when the thumb is off.
        markerEnabled = true;
        markerProgress = progress;
    }

    /**
     * Sets the progress as fraction; values above 1 wrap around.
     *
     * @param progress New progress
     */
    public void setProgress(float progress) {
        // An unchanged value returns early, leaving the wrap flag and the drawing as they are.
        if (progress != this.progress) {
            // Exactly 1 is kept as a full, unwrapped arc. Values above 1 keep only their fraction
            // and set the wrap flag; for example, 1.25 becomes 0.25 wrapped. Java's % keeps the
            // sign, so -0.25 stays -0.25 and is not wrapped.
            if (progress == 1) {
                progressWrapped = false;
                this.progress = 1;
            } else {
                if (progress >= 1) {
                    progressWrapped = true;
                } else {
                    progressWrapped = false;
                }
                this.progress = progress % 1.0f;
            }
            if (!initializing) {
                invalidate();
            }
        }
    }

    public void setProgressBackgroundColor(int color) {
        this.progressBackgroundColor = color;
        this.initThinPaint();
        this.initBackgroundPaint();
    }

    /**
     * Set the progress circle's color
     *
     * @param color The color of the progress circle
     */
    public void setProgressColor(int color) {
        this.progressColor = color;
        this.initProgressPaints();
    }

    public void setProgressTextView(TextView tx) {
        this.progressTextView = tx;
    }

    public void setProgressWithAnimate(float progress) {
        // Runs the progress animation for 2000 ms with no extra listener.
        this.animateProgress(this, null, progress, 2000);
    }

    /**
     * Set the thumb enabled (visible) or not
     *
     * @param enabled True for enabled, else false
     */
    public void setThumbEnabled(boolean enabled) {
        thumbEnabled = enabled;
    }

    public void setWheelSize(int wheelSize) {
        // All three stroke paints are rebuilt. thumbSize is derived from the wheel size only in
        // the constructor.
        this.wheelSize = wheelSize;
        this.initBackgroundPaint();
        this.initThinPaint();
        this.initProgressPaints();
    }
}
