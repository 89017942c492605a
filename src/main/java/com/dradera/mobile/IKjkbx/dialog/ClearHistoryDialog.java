/*
 * Confirmation dialog for clearing history. The left button hands control to a caller-set
 * ButtonCallback and the right button dismisses.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.dradera.mobile.IKjkbx.R;

public class ClearHistoryDialog extends Dialog {
    private Button leftButton;
    private Button rightButton;
    /**
     * Null until setCallback is called. It is read only when the left button is clicked, so it may
     * be set before or after the dialog is shown.
     */
    private ButtonCallback callback;

    public interface ButtonCallback {
        void onClickButtonCallBack();
    }

    public ClearHistoryDialog(Activity context) {
        super(context, R.style.simpleDialog);
        initViews(context);
        setCancelable(true);
    }

    public void initViews(Context context) {
        View view = View.inflate(context, R.layout.dialog_clear_history,
                null);
        setContentView(view);

        leftButton = (Button) view.findViewById(R.id.bt_left);
        rightButton = (Button) view.findViewById(R.id.bt_right);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback the click is only logged and the dialog stays open. With a
                // callback, the callback runs but the dialog is not dismissed here, so the
                // callback must close it if required.
                if (callback == null) {
                    Log.i("ClearHistoryDialog", "LeftButtonListener == null");
                } else {
                    Log.i("ClearHistoryDialog", "LeftButtonListener.onClickButtonCallBack()");
                    callback.onClickButtonCallBack();
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setCallback(ButtonCallback callback) {
        this.callback = callback;
    }
}
