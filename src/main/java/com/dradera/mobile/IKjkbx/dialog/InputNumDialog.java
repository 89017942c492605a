/*
 * Builds a dialog with a number entry field and cancel and confirm buttons, and asks for the soft
 * keyboard each time it is shown. The constructor inflates the layout and wires the buttons:
 * cancel closes the dialog, while confirm forwards to the stored ConfirmListener and leaves
 * closing the dialog to it.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;

public class InputNumDialog extends Dialog {
    Context context;
    EditText inputDays;
    TextView minUnit;

    public InputNumDialog(Context context) {
        super(context, R.style.simpleDialog);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
		/* 设置布局view */
        View view = View.inflate(context, R.layout.dialog_input_days, null);
        setContentView(view);
        // These lookups search the dialog's content, so they only find the views after
        // setContentView has run above.
        inputDays = (EditText) findViewById(R.id.Input_days);
        minUnit = (TextView) findViewById(R.id.input_min_unit);
        Button mCancel = (Button) findViewById(R.id.bt_cancel);
        Button mConfirm = (Button) findViewById(R.id.bt_confirm);

        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }

        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, confirm only logs, and the dialog stays open.
                if (mConfirmListener == null) {
                    Log.i("InputNumDialog", "mConfirmListener == null");
                } else {
                    mConfirmListener.onClickConfirm();
                    Log.i("InputNumDialog", "mConfirmListener.onClickButtonCallBack()");
                }

            }
        });

        setCanceledOnTouchOutside(true);

    }

    private ConfirmListener mConfirmListener;

    public interface ConfirmListener {
        void onClickConfirm();
    }

    @Override
    public void show() {
        super.show();
        // This is applied after super.show(), once the dialog window is showing, so the keyboard
        // opens together with the dialog.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

}
