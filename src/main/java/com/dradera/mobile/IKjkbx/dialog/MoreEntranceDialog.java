/*
 * A dialog that only applies the simpleDialog style and adds no views or behaviour of its own.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.app.Dialog;
import android.content.Context;

import com.dradera.mobile.IKjkbx.R;

/**
 * 更多菜单弹窗
 */
public class MoreEntranceDialog extends Dialog {


    public MoreEntranceDialog(Context context) {
        super(context, R.style.simpleDialog);
    }


}
