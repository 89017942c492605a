/*
 * Sold-out notice dialog with a close icon and a replacement-product link. The close icon and
 * touches outside the dialog dismiss it, while the link only forwards taps to the
 * ViewReplacementListener.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;

public class DialogSoldOut extends Dialog {

    Context context;

    public DialogSoldOut(Context context) {
        // Applies the simpleDialog style; initView runs only after context is stored.
        super(context, R.style.simpleDialog);
        this.context = context;
        initView(context);
    }

    public void initView(Context context) {
        View view = View.inflate(context, R.layout.dialog_sold_out, null);
        setContentView(view);

        ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        TextView view_replacement = (TextView) findViewById(R.id.tv_view_replace_product);
        view_replacement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the tap is only logged. In both cases the dialog stays open,
                // so closing it is left to the listener or the user.
                if (mViewReplacementListener == null) {
                    Log.i("DialogSoldOut", "mViewReplacementListener == null");
                } else {
                    mViewReplacementListener.onClickViewReplacementCallBack();
                }
            }
        });

        setCanceledOnTouchOutside(true);
    }

    private ViewReplacementListener mViewReplacementListener;

    /**
     * Replaces any earlier listener. The field is read at tap time, so this works before or after
     * show.
     */
    public void setListener(ViewReplacementListener listener) {
        mViewReplacementListener = listener;
    }

    public interface ViewReplacementListener {
        void onClickViewReplacementCallBack();
    }


}
