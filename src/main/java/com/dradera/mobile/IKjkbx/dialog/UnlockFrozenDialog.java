/*
 * Variant of DialDialog with its own layout, message field and ButtonCallback. The left button
 * runs the callback and the right dismisses. It also holds a phone string that callers set and
 * read back; the dialog itself does not use it.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;

public class UnlockFrozenDialog extends DialDialog {
    private TextView messageView2;
    private Button leftButton;
    private Button rightButton;
    private ButtonCallback callback;

    public interface ButtonCallback {
        void onClickButtonCallBack();
    }

    private String phone;


    public UnlockFrozenDialog(Activity context) {
        // DialDialog's constructor calls initViews, which dispatches to the override below, so the
        // layout is already inflated at this point. The call on the next line inflates it again
        // and rebinds every field to the second copy; the click listeners still read callback at
        // click time.
        super(context);
        initViews(context);
        setCancelable(true);
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public void initViews(Context context) {
        View view = View.inflate(context, R.layout.dialog_unlock_frozen,
                null);
        setContentView(view);

        messageView2 = (TextView) findViewById(R.id.message);
        leftButton = (Button) view.findViewById(R.id.bt_left);
        rightButton = (Button) view.findViewById(R.id.bt_right);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null) {
                    Log.i("DialogUnlockFrozen", "LeftButtonListener == null");
                } else {
                    Log.i("DialogUnlockFrozen", "LeftButtonListener.onClickButtonCallBack()");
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

    public void setCallback(UnlockFrozenDialog.ButtonCallback callback) {
        this.callback = callback;
    }

    /**
     * Writes messageView2, because DialDialog's own message field is assigned only by its
     * initViews, which this class overrides.
     */
    public void setMessageText(String messageText) {
        messageView2.setText(messageText);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

}
