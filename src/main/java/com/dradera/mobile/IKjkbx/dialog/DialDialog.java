/*
 * Two-button dialog with a settable message. The left button runs a caller-set ButtonCallback and
 * the right button dismisses. UnlockFrozenDialog extends this class and overrides initViews.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;

public class DialDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private Button leftButton;
    private Button rightButton;
    private ButtonCallback callback;

    public interface ButtonCallback {
        void onClickButtonCallBack();
    }

    public DialDialog(Activity context) {
        super(context, R.style.simpleDialog);
        // initViews is public and overridable. For a subclass that overrides it, this call runs
        // the subclass's version, and this class's view fields are left unassigned.
        initViews(context);
        setCancelable(true);
    }

    public void initViews(Context context) {
        View view = View.inflate(context, R.layout.dialog_dial_counselor,
                null);
        setContentView(view);

        titleView = (TextView) view.findViewById(R.id.tv_title);
        messageView = (TextView) view.findViewById(R.id.message);
        leftButton = (Button) view.findViewById(R.id.bt_left);
        rightButton = (Button) view.findViewById(R.id.bt_right);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the click is only logged. With one, the dialog stays open
                // after the callback unless the callback dismisses it.
                if (callback == null) {
                    Log.i("DialDialog", "LeftButtonListener == null");
                } else {
                    Log.i("DialDialog", "LeftButtonListener.onClickButtonCallBack()");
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

    /**
     * Relies on messageView having been bound by this class's initViews.
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }
}
