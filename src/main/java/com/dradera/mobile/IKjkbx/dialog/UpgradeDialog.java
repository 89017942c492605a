/*
 * Upgrade prompt with two display states that share one layout. At first it shows the title, the
 * content and two buttons: the left one calls the ActionCallback's onStart and the right one its
 * onFinish. showDownloading switches to a progress bar with a percent label and a single button
 * that also calls onStart, and setProgress updates the bar and label together. Every button action
 * goes through the listener from setListener, so with none set the buttons do nothing.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.c.ActionCallback;

/**
 * 类描述：简单的升级对话框
 */
public class UpgradeDialog extends Dialog {

    private TextView titleView;
    private TextView contentView;

    private Button leftButton;
    private Button rightButton;
    private View divider;
    private View divider2;

    private LinearLayout progressLayout;

    private ProgressBar progressBar;
    private TextView percentView;
    private LinearLayout buttonsLayout;
    private Button singleButton;

    private ActionCallback listener;

    private boolean downloading = false;

    public UpgradeDialog(Context context) {
        super(context, R.style.simpleDialog);
        initViews(context);
    }

    private void initViews(Context context) {
        View content = View.inflate(context, R.layout.dialog_upgrade, null);
        setContentView(content);

        titleView = (TextView) content.findViewById(R.id.tv_title);
        contentView = (TextView) content.findViewById(R.id.tv_content);

        divider = content.findViewById(R.id.div);
        divider2 = content.findViewById(R.id.div2);
        leftButton = (Button) findViewById(R.id.bt_left);
        rightButton = (Button) findViewById(R.id.bt_right);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        });

        progressLayout = (LinearLayout) content.findViewById(R.id.progress_layout);
        progressBar = (ProgressBar) content.findViewById(android.R.id.progress);
        // Progress values are percentages from 0 to 100, matching the text that setProgress
        // writes.
        progressBar.setMax(100);
        percentView = (TextView) content.findViewById(R.id.percent);
        buttonsLayout = (LinearLayout) content.findViewById(R.id.btn_two_layout);
        singleButton = (Button) content.findViewById(R.id.bt_only_one);

        singleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        // Touches outside the dialog do not dismiss it; the back key behavior is not changed here.
        setCanceledOnTouchOutside(false);
    }


    /**
     * Resets the bar to 0 on each call, so calling it again restarts the shown progress.
     */
    public void showDownloading() {
        downloading = true;
        buttonsLayout.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        singleButton.setVisibility(View.VISIBLE);
        setProgress(0);
    }

    /**
     * Writes the same number to the bar and the label. For example, 45 gives a bar at 45 of 100
     * and the text "45%"; the value is not clamped here.
     */
    public void setProgress(int i) {
        progressBar.setProgress(i);
        percentView.setText(i + "%");
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    /**
     * Content is rendered as HTML. Empty or null input keeps the current text.
     */
    public void setHtmlContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(Html.fromHtml(content));
        }
    }

    /**
     * Hides the progress area and shows plain text. Button visibility is left unchanged.
     */
    public void showMessage(String message) {
        progressLayout.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(message);
    }

    @Override
    public void setTitle(int title) {
        // This overload treats title as a string resource id.
        titleView.setText(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
