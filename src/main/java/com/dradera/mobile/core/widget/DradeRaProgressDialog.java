/*
 * Builds its whole layout in code: a rounded translucent panel holding a spinner, a message and a
 * hidden close button. The close button and the back key both call notifyBackPress before the
 * dialog closes, so a listener set with setOnBackPressListener runs first. The close button
 * dismisses even when the dialog is not cancelable. setProgressMessage and setMessage update the
 * text after construction and hide it when it is empty.
 */
package com.dradera.mobile.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradera.mobile.core.animation.BaseActivity;

/**
 * 页面进度框: 转圈、提示文字和可选的关闭按钮; 返回键和关闭按钮先通知页面的BackPressListener
 * (用于取消网络请求)。
 */
public class DradeRaProgressDialog extends Dialog {

    private TextView messageView;
    private ImageView closeView;
    private BaseActivity.BackPressListener backPressListener;

    public DradeRaProgressDialog(Context context) {
        super(context);
        Window window = getWindow();
        // requestFeature must run before setContentView, because a window rejects it once content
        // is set; the transparent window background leaves only the rounded panel visible.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setContentView(createContentView(context));
    }

    private View createContentView(Context context) {
        int padding = dp(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // About 80% opaque black behind the white text.
        background.setColor(0xCC000000);
        background.setCornerRadius(dp(context, 8));
        layout.setBackgroundDrawable(background);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar, new LinearLayout.LayoutParams(dp(context, 32), dp(context, 32)));

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(context, 12);
        layout.addView(messageView, textParams);

        closeView = new ImageView(context);
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // Hidden until setCloseVisible(true).
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first, then dismiss, which bypasses the cancelable flag that
                // onBackPressed respects.
                notifyBackPress();
                dismiss();
            }
        });
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(dp(context, 24), dp(context, 24));
        closeParams.leftMargin = dp(context, 12);
        layout.addView(closeView, closeParams);
        return layout;
    }

    /**
     * Converts dp to whole pixels by truncation; 16 dp is 32 px at density 2.
     */
    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    private void notifyBackPress() {
        if (backPressListener != null) {
            backPressListener.onBackPressedListener();
        }
    }

    @Override
    public void onBackPressed() {
        // The page is told first; the dialog then closes only if it is cancelable.
        notifyBackPress();
        super.onBackPressed();
    }

    public void setOnBackPressListener(BaseActivity.BackPressListener listener) {
        this.backPressListener = listener;
    }

    /**
     * 设置提示文字, 空文字时隐藏文字
     */
    public void setProgressMessage(String msg) {
        messageView.setText(msg);
        // Null and empty strings both hide the view, which also removes its width and margin from
        // the row.
        messageView.setVisibility(msg == null || msg.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 更新提示文字 (BaseActivity.toShowProgressMsg通过反射调用)
     */
    public void setMessage(String msg) {
        setProgressMessage(msg);
    }

    public void setCloseVisible(boolean visible) {
        closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
