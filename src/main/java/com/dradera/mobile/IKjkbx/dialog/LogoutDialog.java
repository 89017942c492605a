/*
 * Shows a modal logout prompt with a title, a message, two buttons and a progress wheel, built
 * only through create, which sets the callback and then the message. Each button click goes to the
 * current DialogCallback with 0 for the left button and 1 for the right. Until a non-null callback
 * is set, the default callback just dismisses the dialog. setLoading swaps the message for the
 * spinning wheel and disables both buttons while work is in progress.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.widget.ProgressWheel;

/**
 * @Description: 登出提示
 */
public class LogoutDialog extends Dialog {


    private TextView titleView;
    private TextView messageView;
    private Button leftButton;
    private Button rightButton;
    private ProgressWheel progressWheel;

    /**
     * Default handler that closes the dialog on either button; setCallback replaces it only with a
     * non-null callback, so this default stays otherwise.
     */
    DialogCallback callback = new DialogCallback() {
        @Override
        public void onButtonClick(LogoutDialog dialog, int which) {
            dialog.dismiss();
        }
    };

    private LogoutDialog(Activity activity) {
        super(activity, R.style.simpleDialog);

        initViews(activity);

        setCancelable(true);
        // Returning true consumes back-key events whose repeat count is zero, so the back key does
        // not close the dialog even though it is cancelable.
        setOnKeyListener(new OnKeyListener() {
            //拦截返回键，使其不关闭对话框
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                if (keyCode == KeyEvent.KEYCODE_BACK && arg2.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Inflation happens in the constructor, so the message view already exists when setMessage
     * runs here.
     */
    public static LogoutDialog create(Activity activity, String message, DialogCallback callback) {
        LogoutDialog dialog = new LogoutDialog(activity);
        dialog.setCallback(callback);
        dialog.setMessage(message);
        return dialog;
    }


    private void initViews(Context context) {
        View root = View.inflate(context, R.layout.dialog_logout, null);
        setContentView(root);

        titleView = (TextView) root.findViewById(R.id.tv_title);
        messageView = (TextView) root.findViewById(android.R.id.message);
        leftButton = (Button) root.findViewById(R.id.bt_left);
        rightButton = (Button) root.findViewById(R.id.bt_right);

        // The callback field is read at click time, so a callback set after construction still
        // receives clicks; 0 identifies the left button.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onButtonClick(LogoutDialog.this, 0);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 identifies the right button.
                callback.onButtonClick(LogoutDialog.this, 1);
            }
        });

        progressWheel = (ProgressWheel) root.findViewById(R.id.progressBar);
    }

    public void setCallback(DialogCallback callback) {
        if (callback != null) {
            this.callback = callback;
        }
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }


    /**
     * Relies on initViews having found every view; the message and the wheel swap visibility so
     * only one of them shows at a time.
     */
    public void setLoading(boolean loading) {
        leftButton.setEnabled(!loading);
        rightButton.setEnabled(!loading);
        progressWheel.setVisibility(loading ? View.VISIBLE : View.GONE);
        messageView.setVisibility(loading ? View.GONE : View.VISIBLE);
        if (loading) {
            progressWheel.startSpinning();
        } else {
            progressWheel.stopSpinning();
        }
    }

    /**
     * Both title overloads write into the layout's own title view instead of the window title, and
     * do nothing if that view is absent.
     */
    @Override
    public void setTitle(int resourceId) {
        if (titleView != null) {
            titleView.setText(resourceId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }


    public interface DialogCallback {
        void onButtonClick(LogoutDialog dialog, int action);
    }
}
