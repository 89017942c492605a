/*
 * Base for bottom-anchored dialogs: the constructor strips the title, makes the background
 * transparent, pins the window to the bottom at full width and enables cancel on outside touch,
 * and onStart sets the size again.
 */
package com.dradera.mobile.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 底部弹出对话框基类: 无标题、透明背景、宽度铺满屏幕、贴在底部; 子类只需setContentView。
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        Window window = getWindow();
        // Must run before the subclass calls setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Repeated on every start so each show ends with match-parent width and wrap-content
        // height.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
