package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;

/**
 * Plain text of a gene that cannot be changed (no chip background, not clickable).
 */
public class ItemGeneWithoutBgWidget extends TextItemGeneWidget {

    public ItemGeneWithoutBgWidget(Context context) {
        super(context);
        // Resource 0 removes the chip background.
        textView.setBackgroundResource(0);
        textView.setClickable(false);
    }
}
