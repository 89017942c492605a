package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.view.View;

import com.dradera.mobile.IKjkbx.bean.detail.RestrictDictionary;

/**
 * One option of a gene, shown as a chip; a tap picks it, and it is shown selected while the
 * gene's value (the label) is this option.
 */
public class ItemGeneWidget extends TextItemGeneWidget {

    public ItemGeneWidget(Context context) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the chip that is already selected sends nothing, so there is no repeated
                // change event.
                if (listener != null && !items.isEmpty() && !isChecked()) {
                    listener.onValueChanged(items.get(0).clone());
                }
            }
        });
    }

    public void setDictionary(RestrictDictionary dictionary) {
        setItem(dictionary);
        // dictionary must not be null, since its text is read here.
        setText(dictionary.getShowText(true));
    }

    @Override
    public void setLabel(String label) {
        super.setLabel(label);
        setSelectable(isChecked());
    }
}
