/*
 * Stacks a ClipZoomImageView and a ClipImageBorderView, both filling the layout, and keeps them on
 * the same horizontal padding. The border is added second, so it draws over the image. The padding
 * starts as 20 dp and is converted to pixels in the constructor before it is handed to both
 * children.
 */
package com.dradera.mobile.IKjkbx.widget.clip_imag;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.dradera.mobile.IKjkbx.utils.BitmapDecoder;

public class ClipImageLayout extends RelativeLayout {

    private String tag = ClipImageLayout.class.getSimpleName();
    private int horizontalPadding = 20;

    private ClipZoomImageView zoomImageView;

    private ClipImageBorderView borderView;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        zoomImageView = new ClipZoomImageView(context);
        borderView = new ClipImageBorderView(context);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        this.addView(zoomImageView, lp);
        this.addView(borderView, lp);

        // 计算padding的px
        horizontalPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, horizontalPadding, getResources()
                        .getDisplayMetrics());
        zoomImageView.setHorizontalPadding(horizontalPadding);
        borderView.setHorizontalPadding(horizontalPadding);
    }

    /**
     * 获取裁剪框内截图
     */
    public Bitmap getScaledBitmap(final int width, final int height) {
        // The clipped bitmap is stretched to exactly width by height, so its aspect ratio changes
        // if the two differ.
        Bitmap scaledBitmap = zoomImageView.clip();
        int bitmapWidth = scaledBitmap.getWidth();
        int bitmapHeight = scaledBitmap.getHeight();
        Log.d(tag,"缩放图片");
        Log.d(tag,"图片宽度-->"+bitmapWidth
                +"  图片高度-->"+bitmapHeight);
        Log.d(tag,"控件宽度-->"+width
                +"  控件高度-->"+height);
        Bitmap scale = Bitmap.createScaledBitmap(scaledBitmap, width, height, true);
        return scale;
    }

    /**
     * 设置底层图片
     */
    public void setImageFromPath(String path,int width,int height){
        // A null or empty path does nothing and leaves the current image in place. Otherwise the
        // file is decoded within the given width and height.
        if(!TextUtils.isEmpty(path)){
            Bitmap bitmap = BitmapDecoder.decodeFile(path, width, height, true);
            zoomImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 设置截图边框距离左右两边的距离
     *
     * @param px 单位：px
     */
    public void setHorizontalPadding(int px) {
        // The new padding is passed to both children so the clip area and the border stay lined up.
        this.horizontalPadding = px;
        zoomImageView.setHorizontalPadding(px);
        borderView.setHorizontalPadding(px);
        // The border's setter does not redraw it, so the redraw is requested here.
        borderView.invalidate();
    }

}
