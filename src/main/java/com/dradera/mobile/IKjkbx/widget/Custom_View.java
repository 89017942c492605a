/*
 * Combines an image, a text and a button from one inflated layout, and turns clicks on the image
 * and the button into calls on two optional callback interfaces. Every constructor runs initView,
 * which must happen before any setter, because the setters use the child views it looks up.
 * Listeners can be set or replaced at any time; a click with no listener set only writes a log
 * line. The visibility setters switch between VISIBLE and INVISIBLE, so a hidden child still keeps
 * its space in the layout.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;

public class Custom_View extends LinearLayout {

    private ImageView imageView;
    private ImageViewListener imageViewListener;
    private TextView textView;
    private Button button;
    private ButtonListener buttonListener;

    public Custom_View(Context context, AttributeSet attrs,
                       int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public Custom_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Custom_View(Context context) {
        super(context);
        initView(context);
    }

    //按钮的点击监听器
    public interface ButtonListener {
        /**
         * Called on each button click while this listener is set.
         */
        public void onClickButtonCallBack();
    }

    //图片的点击监听器
    public interface ImageViewListener {
        /**
         * Called on each image click while this listener is set.
         */
        public void onClickImageViewCallBack();
    }

    /**
     * Returns the same ImageView so the caller can keep adjusting it after the resource is set.
     */
    public ImageView setImage(int resId){
        imageView.setImageResource(resId);
        return imageView;
    }

    public void initView(Context context){
        Log.i("Custom_View","construct");
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as the parent and attaches the result, so the children become
        // part of this LinearLayout and the findViewById calls below can find them.
        mInflater.inflate(R.layout.act_default_view, this);
        imageView = (ImageView)findViewById(R.id.MyImageView);
        textView = (TextView)findViewById(R.id.MyTextView);
        button = (Button)findViewById(R.id.MyButton);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, so a listener set after initView still receives
                // clicks.
                if (imageViewListener != null) {
                    Log.i("Custom_View","mImageViewListener.onClickImageViewCallBack()");
                    imageViewListener.onClickImageViewCallBack();
                } else {
                    Log.i("Custom_View","mImageViewListener == null");
                }
            }
        });
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener is attached only to the button, so only the MyButton case can run
                // here.
                switch (v.getId()) {
                    case R.id.MyButton:
                        if (buttonListener == null) {
                            Log.i("Custom_View","mButtonListener == null");
                        } else {
                            Log.i("Custom_View","mButtonListener.onClickButtonCallBack()");
                            buttonListener.onClickButtonCallBack();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 设置背景颜色
     *
     * @param color
     */
    public void setButtonBackground(int color) {
        button.setBackgroundColor(color);
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setButtonText(int value) {
        button.setText(value);
    }

    public void setButtonVisible(boolean ifShow) {
        if (ifShow == true) {
            button.setVisibility(View.VISIBLE);
        } else if (ifShow == false) {
            button.setVisibility(View.INVISIBLE);
        }
    }

    public void setCurrentListener(ButtonListener mButtonListener) {
        this.buttonListener = mButtonListener;
    }

    public void setImageViewListener(ImageViewListener mImageViewListener) {
        this.imageViewListener = mImageViewListener;
    }

    public void setImageVisible(boolean ifShow) {
        if (ifShow == true) {
            imageView.setVisibility(View.VISIBLE);
        } else if (ifShow == false) {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    public void setTextViewText(int resid) {
        textView.setText(resid);
    }

    public void setTextViewText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextViewVisible(boolean ifShow) {
        if (ifShow == true) {
            textView.setVisibility(View.VISIBLE);
        } else if (ifShow == false) {
            textView.setVisibility(View.INVISIBLE);
        }
    }

}
