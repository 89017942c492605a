/*
 * Bottom sheet with a title, a body text and a close icon, sized to the full screen width and 70%
 * of its height. The constructor sets the layout, binds the views and then applies the size;
 * setTitleText and setContent write to the bound views.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;

public class TextBaseDialog extends Down2UpDialog {

    Context context;
    TextView titleView;
    TextView contentView;
    TextView leftTitleView;

    public TextBaseDialog(Context context) {
        super(context);
        init(context);
    }

    /**
     * Binding runs from init right after setContentView, so these IDs must exist in
     * text_base_dialog.
     */
    void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        leftTitleView = (TextView) findViewById(R.id.tv_left_title);

        findViewById(R.id.iv_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    void init(Context context) {
        this.context = context;
        setContentView(R.layout.text_base_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        this.setCanceledOnTouchOutside(true);
        bindViews();

        Window window = getWindow();
        WindowManager wm = window.getWindowManager();

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm); // 获得屏幕属性
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = dm.widthPixels; // dialog的宽度为屏幕宽度
        // For example, a 2000 px tall screen gives a 1400 px tall sheet.
        lp.height = (int) (dm.heightPixels * 0.7); // dialog的高度为屏幕高度的70%
        window.setAttributes(lp);
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    public void setContent(CharSequence text) {
        contentView.setText(text);
    }
}
