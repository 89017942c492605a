/*
 * Confirmation dialog built only through create(). Its two buttons report index 0 (left) and 1
 * (right) to a ButtonClickListener that defaults to dismissing. setLoading switches the dialog
 * into a busy state while the caller's work runs, and the key handler keeps a single Back press
 * from closing it.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.widget.ProgressWheel;

public class ClearSessionDialog extends Dialog {

    private Button leftButton;
    private Button rightButton;
    private ProgressWheel progressWheel;

    public interface ButtonClickListener {

        void onButtonClick(ClearSessionDialog dialog, int which);
    }

    /**
     * Replaced only by a non-null listener passed to setListener or create(). The replacement is
     * then responsible for dismissing the dialog.
     */
    ButtonClickListener listener = new ButtonClickListener() {

        @Override
        public void onButtonClick(ClearSessionDialog dialog, int which) {
            dialog.dismiss();
        }
    };

    private ClearSessionDialog(Activity context) {
        super(context, R.style.simpleDialog);
        initViews(context);
        setCancelable(true);
        setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog,
                    int keyCode, KeyEvent event) {
                // Returning true for Back events with repeat count 0 consumes them, so Back does
                // not cancel the dialog despite setCancelable(true).
                return keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0;
            }
        });
    }

    public static ClearSessionDialog create(Activity context, ButtonClickListener listener) {
        ClearSessionDialog dialog = new ClearSessionDialog(context);
        dialog.setListener(listener);
        return dialog;
    }

    private void initViews(Context context) {
        View view = View.inflate(context, R.layout.dialog_clear_session, null);
        setContentView(view);

        leftButton = (Button) view.findViewById(R.id.bt_left);
        rightButton = (Button) view.findViewById(R.id.bt_right);

        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onButtonClick(ClearSessionDialog.this, 0);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onButtonClick(ClearSessionDialog.this, 1);
            }
        });

        progressWheel = (ProgressWheel) view.findViewById(R.id.progressBar);
    }

    public void setListener(ButtonClickListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * With loading true, both buttons are disabled and the wheel is shown spinning, so no further
     * click reaches the listener. With false, the buttons are re-enabled and the wheel is stopped
     * and removed from layout with GONE.
     */
    public void setLoading(boolean loading) {
        leftButton.setEnabled(!loading);
        rightButton.setEnabled(!loading);
        progressWheel.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            progressWheel.startSpinning();
        } else {
            progressWheel.stopSpinning();
        }
    }
}
