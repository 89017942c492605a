/*
 * Builds a title bar by inflating a layout that has left, middle and right LinearLayout columns,
 * and offers methods to add, insert or replace image and text views in those columns. The
 * left-side methods share the spaceUsed counter. A separated image records horizontalSpace there,
 * and the next left item drops its own left padding and resets the counter to 0. Items added by
 * the right-side methods get horizontalSpace as right padding. clearAll empties every column and
 * resets the counter.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;

/**
 * 统一标题View
 */
public class DraderaTitleView extends RelativeLayout {

    private Context context;

    private LayoutInflater inflater;

    /**
     * 左边一列
     */
    private LinearLayout leftLayout;

    /**
     * 中间一列
     */
    private LinearLayout middleLayout;

    /**
     * 右边一列
     */
    private LinearLayout rightLayout;

    private RelativeLayout rootLayout;

    private int horizontalSpace;

    private int spaceUsed;

    public DraderaTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DraderaTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DraderaTitleView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Pixel size of the standard horizontal gap, used for all padding set in this class.
        horizontalSpace = this.context.getResources().getDimensionPixelSize(R.dimen.act_space_hor);
        inflater = LayoutInflater.from(this.context);
        // Inflated with no parent and then added with MATCH_PARENT params, so it fills this
        // RelativeLayout.
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.dradera_title_view, null);
        this.addView(rootLayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        // These ids must exist in dradera_title_view, and the casts assume each one is a
        // LinearLayout.
        leftLayout = (LinearLayout) findRootView(R.id.llayout_left);
        middleLayout = (LinearLayout) findRootView(R.id.llayout_middle);
        rightLayout = (LinearLayout) findRootView(R.id.llayout_right);

    }

    /**
     * @param resourceId view id
     * @return view
     */
    public View findRootView(int resourceId) {
        return rootLayout.findViewById(resourceId);
    }

    /**
     * @param index      添加的位置，从左到右：按照0， 1， 2依次排列
     * @param resourceId 添加的图片资源id
     * @return ImageView
     */
    public ImageView replaceRightImage(int index, int resourceId) {
        ImageView imageView = createImageView(resourceId);
        imageView.setPadding(0, 0, horizontalSpace, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The new view is added at index first, which pushes the old child to index+1. The old
        // child is then removed, leaving the new image in the same slot.
        View oldImage = rightLayout.getChildAt(index);
        rightLayout.addView(imageView, index, layoutParams);
        rightLayout.removeView(oldImage);
        return imageView;
    }

    /**
     * 创建ImageView
     *
     * @param resourceId : 图片资源id
     * @return ImageView
     */
    public ImageView createImageView(int resourceId) {
        ImageView imageView = (ImageView) inflater.inflate(R.layout.title_imageview, null);
        imageView.setImageResource(resourceId);
        return imageView;
    }

    /**
     * @param index      添加的位置，从左到右：按照0， 1， 2依次排列
     * @param resourceId 添加的图片资源id
     * @param seperated  与前一个 图片或者文字是否分开
     * @return ImageView
     */
    public ImageView insertLeftImage(int index, int resourceId, boolean seperated) {
        ImageView imageView = createImageView(resourceId);
        int left = horizontalSpace;
        int right = spaceUsed;
        // If the previous left image was separated, its right padding already holds the gap, so
        // this image gets no left padding. Trace with horizontalSpace 20: a separated call from
        // spaceUsed 0 pads (20,0,20,0) and leaves spaceUsed at 20. A following unseparated call
        // pads (0,0,20,0), because right was read as 20 before the reset, and leaves spaceUsed at
        // 0.
        if (spaceUsed == horizontalSpace) {
            spaceUsed = 0;
            left = 0;
        }
        if (seperated) {
            right = horizontalSpace;
            spaceUsed = horizontalSpace;
        } else {
            spaceUsed = 0;
        }
        imageView.setPadding(left, 0, right, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        View oldImage = leftLayout.getChildAt(index);
        leftLayout.addView(imageView, index, layoutParams);
        leftLayout.removeView(oldImage);
        return imageView;
    }

    /**
     * 在左边指定位置插入图片，不与前一个分开
     */
    public ImageView insertLeftImage(int index, int resourceId) {
        // Unseparated shorthand: the image follows the pending-gap rule and leaves no gap after
        // itself.
        return insertLeftImage(index, resourceId, false);
    }

    public TextView createTextView(Object object) {
        TextView textView = (TextView) inflater.inflate(R.layout.title_textview, null);
        // Text comes from a CharSequence, or from an Integer taken as a string resource id. Any
        // other object, including null, leaves the text from the inflated layout.
        if (object instanceof CharSequence) {
            textView.setText((CharSequence) object);
        } else if (object instanceof String) {
            textView.setText((String) object);
        } else if (object instanceof Integer) {
            textView.setText((Integer) object);
        }
        return textView;
    }

    /**
     * @param resourceId 添加的图片资源id
     * @param seperated  是否由于与前一个文字，图片分开
     * @return ImageView
     */
    public ImageView addLeftImage(int resourceId, boolean seperated) {
        // Uses the same padding rules as insertLeftImage, but appends the image at the end of the
        // left column instead of replacing a child.
        ImageView imageView = createImageView(resourceId);
        int left = horizontalSpace;
        int right = spaceUsed;
        if (spaceUsed == horizontalSpace) {
            spaceUsed = 0;
            left = 0;
        }
        if (seperated) {
            right = horizontalSpace;
            spaceUsed = horizontalSpace;
        } else {
            spaceUsed = 0;
        }
        imageView.setPadding(left, 0, right, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        leftLayout.addView(imageView, layoutParams);
        return imageView;
    }

    /**
     * Also resets spaceUsed, so the next left item starts with the normal left gap.
     */
    public void clearAll() {
        leftLayout.removeAllViews();
        middleLayout.removeAllViews();
        rightLayout.removeAllViews();
        spaceUsed = 0;
    }

    /**
     * 添加左边文字。一个按钮一般与前一个图片紧邻。所以这里没有分开
     */
    public TextView addLeftText(Object object) {
        TextView textView = createTextView(object);
        int left = horizontalSpace;
        // Consumes a pending gap from a separated image by dropping the text's left padding. The
        // text never adds right padding or leaves a gap of its own.
        if (spaceUsed == horizontalSpace) {
            spaceUsed = 0;
            left = 0;
        }
        textView.setPadding(left, 0, 0, 0);
        leftLayout.addView(textView);
        return textView;
    }

    /**
     * 添加中间文字
     */
    public TextView addMiddleText(Object object) {
        TextView textView = createTextView(object);
        middleLayout.addView(textView);
        return textView;
    }

    /**
     * 添加中间界面
     */
    public void addMiddleView(View view) {
        middleLayout.addView(view);
    }

    /**
     * 添加左边图片
     */
    public ImageView addLeftIcon(int resourceId) {
        return addLeftImage(resourceId, false);
    }

    /**
     * 添加右边列表文字
     */
    public TextView addRightText(Object object) {
        // Text size is set in raw pixels from the font_size_30 dimension, which overrides the size
        // from the inflated layout.
        TextView textView = createTextView(object);
        //这里可以根据距离调整文字大小
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_size_30));
        textView.setPadding(0, 0, horizontalSpace, 0);
        rightLayout.addView(textView);
        return textView;
    }

    /**
     * 添加右边图片
     */
    public ImageView addRightImage(int resourceId) {
        ImageView imageView = createImageView(resourceId);
        // Only right padding is set, so consecutive right items are spaced by one gap each.
        imageView.setPadding(0, 0, horizontalSpace, 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rightLayout.addView(imageView, layoutParams);
        return imageView;
    }

    /**
     * 删除右边View
     */
    public void removeRightViews() {
        rightLayout.removeAllViews();
    }

    public void setTitleBackground(int resourceId) {
        rootLayout.setBackgroundResource(resourceId);
    }

    public void setTitleBackgroundColor(int resourceId) {
        // The argument is passed to setBackgroundColor, so it is used as a color value and not
        // looked up as a resource.
        rootLayout.setBackgroundColor(resourceId);
    }

    public LinearLayout getLeftLayout() {
        return leftLayout;
    }

    public LinearLayout getMiddletLayout() {
        return middleLayout;
    }

    public void clearRight() {
        rightLayout.removeAllViews();
    }
}
