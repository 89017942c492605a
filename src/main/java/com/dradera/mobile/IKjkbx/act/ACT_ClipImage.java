/*
 * Lets the user crop an image given by file path and returns the crop as bytes to the caller. init
 * reads the path and the wanted output size from the intent. It then loads the image into the clip
 * layout, passing the screen's width and height. Confirming scales the crop to the wanted size,
 * compresses it to a byte array and returns it under BITMAP_DATA with result code 100. Cancel just
 * finishes.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.utils.BitmapDecoder;
import com.dradera.mobile.IKjkbx.widget.clip_imag.ClipImageLayout;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;

public class ACT_ClipImage extends BaseActivity implements View.OnClickListener {
    ClipImageLayout id_clipImageLayout;
    Button btn_confrm, btn_cancel;

    public static final String IMAGE_PATH = "image_path";
    public static final String BITMAP_DATA = "bitmap_data";

    /**
     * Output size asked for by the caller through the widget_w and widget_h extras; -1 when an
     * extra is absent.
     */
    int widget_w, widget_h;

    @Override
    protected int getLayoutId() {
        return R.layout.act_clip_image;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.clip_image, null);
        btn_confrm = (Button) findViewById(R.id.btn_confrm);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_confrm.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Intent intent = getIntent();
        String img_path = intent.getStringExtra(IMAGE_PATH);
        widget_w = intent.getIntExtra("widget_w", -1);
        widget_h = intent.getIntExtra("widget_h", -1);
        id_clipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        // With no path, the clip layout is left without an image.
        if (!TextUtils.isEmpty(img_path)) {
            id_clipImageLayout.setImageFromPath(img_path, dm.widthPixels, dm.heightPixels);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confrm:
                confrm();
                break;
            case R.id.btn_cancel:
                // Finishing without setResult leaves the default RESULT_CANCELED result.
                finish();
                break;
        }
    }

    private void confrm() {
        Bitmap bm = id_clipImageLayout.getScaledBitmap(widget_w, widget_h);
        byte[] bytes = BitmapDecoder.compressToBytes(bm, 100);
        Intent data = new Intent();
        data.putExtra(BITMAP_DATA, bytes);
        // Callers must check for result code 100 rather than RESULT_OK, and read the bytes from
        // BITMAP_DATA.
        setResult(100, data);
        finish();
    }
}
