/*
 * A themed dialog that shows the mobile-binding instruction layout with one skip button. Pressing
 * the button hands the dialog to the current ClickCallback, which by default only dismisses it.
 * open() builds the dialog with a caller's callback, but showing it is left to the caller.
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

/**
 * 手机号绑定指引弹窗
 */
public class MobileBindInstruction extends Dialog {

    public interface ClickCallback {
        void onClick(MobileBindInstruction dialog);
    }

    public static MobileBindInstruction open(Activity context, ClickCallback clickListener) {
        MobileBindInstruction dialog = new MobileBindInstruction(context);
        dialog.setClickListener(clickListener);
        return dialog;
    }

    Button skipButton;

    public MobileBindInstruction(Context context) {
        super(context, R.style.simpleDialog);
        initView(context);
        setCancelable(true);
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consumes Back events with a zero repeat count, which covers the down and up
                // events of a normal press. Back therefore does not cancel the dialog, even though
                // it is cancelable.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;

                }
            }
        });
    }

    private void initView(Context context) {
        setContentView(View.inflate(context, R.layout.mobile_bind_instruction, null));
        skipButton = ((Button) this.findViewById(R.id.bt_skip));
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a callback set after construction still
                // applies.
                clickListener.onClick(MobileBindInstruction.this);
            }
        });
    }

    /**
     * Default callback, kept unless setClickListener supplies a non-null one.
     */
    ClickCallback clickListener = new ClickCallback() {

        @Override
        public void onClick(MobileBindInstruction dialog) {
            dialog.dismiss();
        }
    };

    /**
     * Null is ignored, so clickListener never becomes null.
     */
    public void setClickListener(ClickCallback clickListener) {
        if (clickListener != null) {
            this.clickListener = clickListener;
        }
    }
}
