package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dradera.mobile.IKjkbx.bean.detail.RestrictDictionary;
import com.dradera.mobile.IKjkbx.dialog.NumWidgetDialogV2;

/**
 * Chip for typing a number of a range gene; a tap opens a number dialog checked against the
 * ranges. While the gene's value lies in the ranges the chip shows it, selected, else the hint.
 */
public class ItemGene4InputWidget extends TextItemGeneWidget {

    private String moreHint;

    public ItemGene4InputWidget(Context context) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    public void setMoreHint(String moreHint) {
        this.moreHint = moreHint;
        refresh();
    }

    @Override
    public void setLabel(String label) {
        super.setLabel(label);
        refresh();
    }

    private void refresh() {
        boolean checked = isChecked();
        // The unit always comes from the first item.
        setText(checked ? label + (items.isEmpty() ? "" : items.get(0).getUnitText()) : moreHint);
        setSelectable(checked);
    }

    /**
     * The dialog checks the input against one range spanning all ranges (the step of the first).
     */
    private void showDialog() {
        if (items.isEmpty()) return;
        // The range is cloned so widening min and max leaves the first item unchanged. For
        // example, 10–50 and 100–500 give 10–500, so the dialog also accepts 60, which lies in no
        // item.
        RestrictDictionary range = items.get(0).clone();
        for (RestrictDictionary item : items) {
            range.min = Math.min(range.getMinValue(), item.getMinValue());
            range.max = Math.max(range.getMaxValue(), item.getMaxValue());
        }
        range.step = items.get(0).getStepValue();
        final RestrictDictionary bounds = range;
        NumWidgetDialogV2 dialog = new NumWidgetDialogV2(context);
        dialog.bindDictionary(bounds);
        dialog.setValueListener(new NumWidgetDialogV2.IntValueCallback() {
            @Override
            public void onIntValueSelect(int value) {
                if (listener == null) return;
                // When no item holds the value, the combined range is sent instead.
                RestrictDictionary picked = bounds;
                for (RestrictDictionary item : items) {
                    if (item.isContainSelected(String.valueOf(value))) {
                        picked = item;
                        break;
                    }
                }
                picked = picked.clone();
                picked.value = String.valueOf(value);
                // With min and max both set to the value, the dictionary sent describes that
                // single value.
                picked.min = value;
                picked.max = value;
                picked.type = (byte) 1;
                listener.onValueChanged(picked);
            }
        });
        dialog.show();
    }
}
