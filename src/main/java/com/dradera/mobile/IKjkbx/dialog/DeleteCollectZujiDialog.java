/*
 * Confirmation dialog with a caller-set message text. The left button calls a caller-set
 * ButtonCallback and the right button dismisses.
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

/**
 * Dialog删除我的收藏和足迹
 */
public class DeleteCollectZujiDialog extends Dialog {
    private TextView messageView;
    private Button leftButton;
    private Button rightButton;
    private ButtonCallback callback;

    public interface ButtonCallback {
        void onClickButtonCallBack();
    }

    public DeleteCollectZujiDialog(Activity context) {
        super(context, R.style.simpleDialog);
        initViews(context);
        setCancelable(true);
    }

    public void initViews(Context context) {
        View view = View.inflate(context, R.layout.dialog_delete_collect_or_zuji,
                null);
        setContentView(view);

        messageView = (TextView) view.findViewById(R.id.message);
        leftButton = (Button) view.findViewById(R.id.bt_left);
        rightButton = (Button) view.findViewById(R.id.bt_right);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the click is only logged. With one, the callback runs and the
                // dialog stays open unless the callback dismisses it.
                if (callback == null) {
                    Log.i("DialogDeleteCollectorZuji", "LeftButtonListener == null");
                } else {
                    Log.i("DialogDeleteCollectorZuji", "LeftButtonListener.onClickButtonCallBack()");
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

    /**
     * Can be set at any point before the click, because the left button's listener reads the field
     * when clicked.
     */
    public void setCallback(DeleteCollectZujiDialog.ButtonCallback callback) {
        this.callback = callback;
    }

    /**
     * Works any time after construction, since the constructor binds messageView. The text
     * replaces whatever the layout defines.
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }
}
