/*
 * Two-button confirmation dialog. The left button dismisses, and the right runs a caller-set
 * ConfirmCallback without closing the dialog. A touch outside also closes it.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.dradera.mobile.IKjkbx.R;

public class InsurePswDialog extends Dialog {
    private Button cancelButton;
    private Button confirmButton;
    private ConfirmCallback callback;

    public interface ConfirmCallback {
        void onClickConfirmCallBack();
    }

    public InsurePswDialog(Activity context) {
        super(context, R.style.simpleDialog);
        initViews(context);
        setCanceledOnTouchOutside(true);
    }

    private void initViews(Context context) {
        View view = View.inflate(context, R.layout.dialog_insure_psw, null);
        setContentView(view);
        cancelButton = (Button) view.findViewById(R.id.bt_left);
        confirmButton = (Button) view.findViewById(R.id.bt_right);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, the confirm click only logs. Otherwise the callback runs
                // first and then the log line, and the dialog stays open unless the callback
                // closes it.
                if (callback == null) {
                    Log.i("Insure_Psw_Dialog", "mConfirmListener == null");
                } else {
                    callback.onClickConfirmCallBack();
                    Log.i("Insure_Psw_Dialog", "mConfirmListener.onClickButtonCallBack()");
                }

            }
        });
        setCanceledOnTouchOutside(true);
    }

    /**
     * Read at click time, so it can be set after the dialog is shown.
     */
    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    @Override
    public void show() {
        super.show();
    }
}
