/*
 * Draws its drawable through a BitmapShader clipped to a circle (shapeType 0) or a rounded
 * rectangle (shapeType 1). In circle mode onMeasure squares the view and stores the diameter and
 * radius; in round mode onSizeChanged stores the drawing rectangle. onDraw rebuilds the shader on
 * every frame, scaling the bitmap to fill the shape and centring it when the scale type is
 * CENTER_CROP.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import com.dradera.mobile.IKjkbx.AppStyleables;

public class RoundImageView extends ImageView {

    // 圆角的半径
    private int cornerRadius;

    // 类型控制（目前支持圆形／圆角矩形）
    private int shapeType;

    // Shader
    private BitmapShader shader;

    // Paint
    private Paint paint = new Paint();

    // 从源图片转屏幕坐标
    private Matrix matrix = new Matrix();

    // 屏幕坐标区域
    private RectF rect;

    // 缩放比率
    private float scale = 1.0f;

    // 半径（圆形相关）
    private int radius;

    // 直径（圆形相关）
    private int diameter;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);

        // Corner radius and shape type are read by their index (0 and 1) in the styleable array.
        TypedArray a = context.obtainStyledAttributes(attrs,AppStyleables.Styleable.RoundImageView);

        // 默认设置成 10dp(圆角的半径)
        cornerRadius = a.getDimensionPixelSize(0, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
                        .getDisplayMetrics()));

        // 默认是圆形，(0=circle,1=round)
        shapeType = a.getInt(1, 0);

        a.recycle();
    }

    /**
     * A BitmapDrawable's own bitmap is used directly; any other drawable is rendered into a new
     * ARGB_8888 bitmap of its intrinsic size.
     */
    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = Math.max(1, drawable.getIntrinsicWidth());
            int height = Math.max(1, drawable.getIntrinsicHeight());
            // A drawable with no intrinsic size (for example a color) reports -1 here, so at
            // least one pixel is used per side.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    private void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        Bitmap bitmap = toBitmap(drawable);
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        scale = 1.0f;

        // In circle mode the shorter bitmap side is scaled to the diameter: a diameter of 100 with
        // a 200x300 bitmap gives scale 0.5. In round mode the larger of the two view-to-bitmap
        // ratios is used so the bitmap covers the whole view: a 300x150 view with a 100x100 bitmap
        // gives max(3, 1.5) = 3.
        if (shapeType == 0) {
            int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            scale = diameter * 1.0f / bSize;
        } else if (shapeType == 1) {// round
            scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(), getHeight() * 1.0f / bitmap.getHeight());
        }

        matrix.setScale(scale, scale);

        // 平移
        if (getScaleType() == ScaleType.CENTER_CROP) {
            // Shifts the scaled bitmap back by half of its overflow; for example, a 300x300 scaled
            // image in a 300x150 view gives dy = 75, which centres it vertically.
            int dx = (int) (scale * bitmap.getWidth() - getWidth()) >> 1;
            int dy = (int) (scale * bitmap.getHeight() - getHeight()) >> 1;
            matrix.postTranslate(-dx, -dy);
        }

        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null)
            return;

        updateShader();

        // rect is only assigned in onSizeChanged while shapeType is 1, so round mode depends on a
        // size change having happened first.
        if (shapeType == 1) {// round
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        } else {
            // The circle is centred at (radius, radius) because onMeasure made the view a
            // diameter-sized square.
            canvas.drawCircle(radius, radius, radius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.e("TAG", "onMeasure");

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only circle mode forces a square size; round mode keeps the size ImageView measured.
        if (shapeType == 0) {
            diameter = Math.min(getMeasuredWidth(), getMeasuredHeight());

            radius = diameter / 2;

            setMeasuredDimension(diameter, diameter);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (shapeType == 1) {// round
            rect = new RectF(0,0,getWidth(),getHeight());
        }
    }
}
