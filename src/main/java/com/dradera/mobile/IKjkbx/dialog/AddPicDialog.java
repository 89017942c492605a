/*
 * Shows a bottom-anchored, full-width sheet with two picture-source buttons and a cancel button.
 * Both picture buttons report to one caller-supplied click listener. The constructor only stores
 * the context and listener. The layout is built in onCreate through setupWindow, which inflates
 * the content, places the window, binds the buttons in initViews and then widens the window to the
 * screen.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dradera.mobile.IKjkbx.R;

public class AddPicDialog extends Dialog {
    private Button cameraPicButton;
    private Button selectPicButton;
    private Button cancelPicButton;
    private View.OnClickListener clickListener;
    private Context context;
    protected AddPicDialog(Context context, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
    }

    //TODO context not being used.
    private void setupWindow(Context context) {
        View view = getLayoutInflater().inflate(
                R.layout.dialog_add_pic, null);
        setContentView(view);

        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        // initViews must come after setContentView, because findViewById searches the content view
        // set above.
        initViews();

        Window dialogWindow = this.getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d);
        WindowManager.LayoutParams p = this.getWindow().getAttributes();  //获取对话框当前的参数值
        // The window takes the full display width instead of the theme's default width; for
        // example, it is 1080 pixels wide on a 1080-pixel-wide screen.
        p.width = d.widthPixels;    //宽度设置为屏幕
        dialogWindow.setAttributes(p);
    }

    protected void initViews() {
        cancelPicButton = (Button) findViewById(R.id.btn_cancel_pic);
        cameraPicButton = (Button) findViewById(R.id.btn_camera_pic);
        selectPicButton = (Button) findViewById(R.id.btn_select_pic);

        cancelPicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() is used rather than dismiss(), so a registered OnCancelListener also
                // fires.
                cancel();
            }
        });
        // Both picture buttons share the caller's listener, which can tell them apart by the
        // clicked view's id.
        cameraPicButton.setOnClickListener(clickListener);
        selectPicButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow(context);
    }
}
