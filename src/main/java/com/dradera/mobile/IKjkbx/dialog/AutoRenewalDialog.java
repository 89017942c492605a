/*
 * Informational dialog showing renewal instructions, closed by its single button or by a touch
 * outside.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;

public class AutoRenewalDialog extends Dialog {
    Button knowButton;
    TextView instructionView;

    public AutoRenewalDialog(Activity context) {
        super(context, R.style.simpleDialog);
        initViews(context);
        setCanceledOnTouchOutside(true);
    }

    private void initViews(Context context) {
        View view = View.inflate(context, R.layout.auto_renewal_dialog, null);
        setContentView(view);
        knowButton = (Button) view.findViewById(R.id.bt_know);
        instructionView = (TextView) view.findViewById(R.id.renewal_instruction);
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() is used rather than cancel(), so an OnCancelListener is not notified
                // on this path.
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
    }


    /**
     * Can be called any time after construction, because the constructor binds instructionView.
     */
    public void setInstruction(String instruction) {
        instructionView.setText(instruction);
    }

}
