/*
 * Two-button dialog whose buttons report to a ButtonClickListener, with index 0 for the left
 * button and 1 for the right. Instances come only from create(), which builds the views in the
 * private constructor and then installs the caller's listener. Until a listener is set, a default
 * one simply dismisses.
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

public class AlreadyBindMobileDialog extends Dialog {

    private Button leftButton;
    private Button rightButton;

    public interface ButtonClickListener {

        void onClick(AlreadyBindMobileDialog dialog, int which);
    }

    /**
     * The default handler stays in place when setListener receives null. A caller's listener
     * replaces it outright, so that listener must dismiss the dialog itself if needed.
     */
    ButtonClickListener listener = new ButtonClickListener() {

        @Override
        public void onClick(AlreadyBindMobileDialog dialog, int which) {
            dialog.dismiss();
        }
    };

    private AlreadyBindMobileDialog(Activity context) {
        super(context, R.style.simpleDialog);
        initViews(context);
        setCancelable(true);
        setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog,
                    int keyCode, KeyEvent event) {
                // Consumes Back key events with a repeat count of 0, so a single Back press does
                // not close the dialog even though it is cancelable. Repeated events from a held
                // key are passed on to normal handling.
                return keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0;
            }
        });
    }

    public static AlreadyBindMobileDialog create(Activity context, ButtonClickListener listener) {
        AlreadyBindMobileDialog dialog = new AlreadyBindMobileDialog(context);
        dialog.setListener(listener);
        return dialog;
    }

    private void initViews(Context context) {
        View view = View.inflate(context, R.layout.dialog_already_bind_mobile, null);
        setContentView(view);
        leftButton = (Button) view.findViewById(R.id.bt_left);
        rightButton = (Button) view.findViewById(R.id.bt_right);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(AlreadyBindMobileDialog.this, 0);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onClick(AlreadyBindMobileDialog.this, 1);
            }
        });
    }

    public void setListener(ButtonClickListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

}
