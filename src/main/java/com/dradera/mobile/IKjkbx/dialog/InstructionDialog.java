/*
 * Shows a two-button dialog with a title and a message. The left button calls the
 * LeftButtonListener registered through setLeftListener and does not close the dialog itself. The
 * right button always dismisses it. The dialog is cancelable, so the back key also closes it.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;

public class InstructionDialog extends Dialog {
    private Button leftButton;
    private Button rightButton;
    private LeftButtonListener leftListener;
    private TextView titleView;
    private TextView messageView;

    public InstructionDialog(Context context) {
        super(context, R.style.simpleDialog);
        initView(context);
        setCancelable(true);
    }

    /**
     * This must run before the text setters below, because they write to the views found here
     * without checking for null.
     */
    public void initView(Context context) {
        View view = View.inflate(context, R.layout.dialog_dial_counselor, null);
        setContentView(view);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        messageView = (TextView) view.findViewById(R.id.message);
        leftButton = (Button) view.findViewById(R.id.bt_left);
        rightButton = (Button) view.findViewById(R.id.bt_right);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setLeftListener is called, a left-button click only logs.
                if (leftListener == null) {
                    Log.i("InstructionDialog", "LeftButtonListener == null");
                } else {
                    Log.i("InstructionDialog", "LeftButtonListener.onClickButtonCallBack()");
                    leftListener.onClickConfirmButtonCallBack();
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

    /**
     * This replaces any earlier listener, and passing null returns the left button to only
     * logging.
     */
    public void setLeftListener(LeftButtonListener leftListener) {
        this.leftListener = leftListener;
    }

    public interface LeftButtonListener {
        void onClickConfirmButtonCallBack();
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }
}
