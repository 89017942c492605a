/*
 * Drives the image entirely through one Matrix. fitImage sets the start, pinches and drags post
 * changes onto it, and keepBoxCovered corrects the translation after each change before
 * setImageMatrix applies it. minScale is the scale at which the image's shorter side just spans
 * the box, and zoom stops at four times that. clip renders the view to a bitmap and cuts out the
 * box, so the result matches what is on screen.
 */
package com.dradera.mobile.IKjkbx.widget.clip_imag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image under the ClipImageBorderView: it can be pinched and dragged, but always covers the
 * square clip box (view width minus the horizontal padding on both sides, centred vertically).
 * clip() returns the part of the image inside the box.
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Upper zoom limit, as a multiple of minScale.
     */
    private static final float MAX_SCALE_FACTOR = 4f;

    private final Matrix matrix = new Matrix();
    /**
     * Scratch array for reading the matrix, reused at every gesture step.
     */
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private int horizontalPadding;
    private float minScale = 1f;
    /**
     * False until fitImage has run for the current bitmap, so a new bitmap is refitted at the next
     * layout.
     */
    private boolean initialized = false;
    private float lastX, lastY;
    /**
     * Pointer count of the previous touch event; a change resets the drag anchor.
     */
    private int lastPointerCount;

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes ImageView draw through the image matrix set here instead of fitting the
        // image itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    /**
     * The clip box depends on this value. It is read when fitImage runs and at each drag or pinch
     * correction.
     */
    public void setHorizontalPadding(int padding) {
        this.horizontalPadding = padding;
    }

    private int clipSize() {
        return getWidth() - 2 * horizontalPadding;
    }

    private int clipTop() {
        // For example, a 720x1280 view with padding 40 has a 640px box starting at x 40 and y 320.
        return (getHeight() - clipSize()) / 2;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        initialized = false;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refits on a size change, or when a new bitmap has cleared initialized.
        if (changed || !initialized)
            fitImage();
    }

    /**
     * Scales the image so that it just covers the clip box, and centres it.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        // With no drawable, no width or no intrinsic size there is nothing to fit. initialized
        // stays false, so the next layout tries again.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
            return;
        int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // The larger ratio makes both sides cover the box. For example, a 640 box and a 1000x800
        // image give max(0.64, 0.8) = 0.8, which scales the image to 800x640.
        minScale = Math.max(clipSize() / (float) dw, clipSize() / (float) dh);
        matrix.reset();
        matrix.postScale(minScale, minScale);
        // Centres the scaled image in the whole view, which also centres it on the box.
        matrix.postTranslate((getWidth() - dw * minScale) / 2, (getHeight() - dh * minScale) / 2);
        setImageMatrix(matrix);
        initialized = true;
    }

    private float getScale() {
        matrix.getValues(values);
        // Only uniform scales and translations are posted, so MSCALE_X alone is the scale.
        return values[Matrix.MSCALE_X];
    }

    private RectF getImageRect() {
        Drawable d = getDrawable();
        // The intrinsic bounds mapped through the matrix give the image's place on screen.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * Moves the image back so that no part of the clip box is left uncovered.
     */
    private void keepBoxCovered() {
        RectF rect = getImageRect();
        float boxLeft = horizontalPadding, boxRight = getWidth() - horizontalPadding;
        float boxTop = clipTop(), boxBottom = clipTop() + clipSize();
        float dx = 0, dy = 0;
        // A gap at any edge is closed by moving the image toward it. The scale never drops below
        // minScale, so the image is at least as large as the box.
        if (rect.left > boxLeft) dx = boxLeft - rect.left;
        if (rect.right < boxRight) dx = boxRight - rect.right;
        if (rect.top > boxTop) dy = boxTop - rect.top;
        if (rect.bottom < boxBottom) dy = boxBottom - rect.bottom;
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null)
            return true;
        float scale = getScale();
        float factor = detector.getScaleFactor();
        // Clamps the resulting scale, then turns it back into a factor. For example, with scale
        // 0.8, minScale 0.8 and a pinch factor of 0.9, the target stays 0.8 and the factor becomes
        // 1.
        float target = Math.max(minScale, Math.min(minScale * MAX_SCALE_FACTOR, scale * factor));
        factor = target / scale;
        // Scaling about the focus keeps the point under the fingers still, before the box
        // correction.
        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        keepBoxCovered();
        setImageMatrix(matrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to report onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first. The drag code then handles the same events, so a
        // pinch also pans with the fingers' centre.
        scaleDetector.onTouchEvent(event);
        if (getDrawable() == null)
            return true;
        // Drags follow the centre of all pointers; it is reset whenever the pointer count changes.
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        // Centroid of all pointers; for example, fingers at x 100 and 300 give 200.
        x /= count;
        y /= count;
        // Adding or lifting a finger moves the centroid, so the anchor is reset to avoid a jump.
        if (count != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                matrix.postTranslate(x - lastX, y - lastY);
                keepBoxCovered();
                setImageMatrix(matrix);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Zero makes the first event of the next gesture set a fresh anchor.
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    /**
     * The part of the image inside the clip box, at screen resolution.
     */
    public Bitmap clip() {
        // Draws the view as shown into a bitmap of its size, then cuts a clipSize-square piece at
        // the box.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return Bitmap.createBitmap(bitmap, horizontalPadding, clipTop(), clipSize(), clipSize());
    }
}
