/*
 * Date chip that shows the chosen date or a placeholder and opens GeneDatePickerDialog on tap.
 * showPicker takes the picker's bounds from DateUtils by default. With a referenceDate and items,
 * it instead uses the union of every item's window, from the day after getFarthestTimeValue to
 * getNearestTimeValue. On confirm, the listener gets a clone of the first item whose window holds
 * the date, falling back to the first item or to a new RestrictDictionary, with value set to the
 * date string.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.bean.detail.RestrictDictionary;
import com.dradera.mobile.IKjkbx.dialog.GeneBaseDialog;
import com.dradera.mobile.IKjkbx.dialog.GeneDatePickerDialog;
import com.dradera.mobile.IKjkbx.utils.DateUtils;

/**
 * Chip holding a date gene (e.g. the insured person's birth date); a tap opens a date picker.
 * With a reference date the picker is limited to the dates the items' age ranges allow on that
 * day, otherwise it is open.
 */
public class ItemGene4CalendarWidget extends TextItemGeneWidget {

    private String referenceDate;

    public ItemGene4CalendarWidget(Context context) {
        super(context);
        setDrawableRes(R.drawable.ic_pro_detail_gene_selected_arrow);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker();
            }
        });
    }

    public void setReferenceDate(String referenceDate) {
        this.referenceDate = referenceDate;
    }

    @Override
    public void setLabel(String label) {
        super.setLabel(label);
        // An empty label shows the placeholder and leaves the chip unselected, because isChecked
        // is then false.
        setText(TextUtils.isEmpty(label) ? "请选择" : label);
        setSelectable(isChecked());
    }

    @Override
    public boolean isChecked() {
        return !TextUtils.isEmpty(label);
    }

    /**
     * An age range [min, max] allows birth dates after the farthest date and up to the nearest.
     */
    private boolean allows(RestrictDictionary item, long time) {
        return time > item.getFarthestTimeValue(referenceDate) && time <= item.getNearestTimeValue(referenceDate);
    }

    private void showPicker() {
        long min = DateUtils.minDate();
        long max = DateUtils.maxDate();
        if (referenceDate != null && !items.isEmpty()) {
            // The bounds start inverted (MAX, MIN) so that the first item sets both.
            min = Long.MAX_VALUE;
            max = Long.MIN_VALUE;
            for (RestrictDictionary item : items) {
                // One day is added because allows() excludes the farthest time itself, which keeps
                // the picker's lower bound in line with that check.
                min = Math.min(min, DateUtils.addDays(item.getFarthestTimeValue(referenceDate), 1));
                max = Math.max(max, item.getNearestTimeValue(referenceDate));
            }
        }
        // With no label the picker opens on the latest allowed date; a stored date outside the
        // range is clamped into [min, max] on the next line.
        long selected = TextUtils.isEmpty(label) ? max : DateUtils.parseDate(label);
        selected = Math.max(min, Math.min(selected, max));
        GeneDatePickerDialog picker = new GeneDatePickerDialog(context);
        picker.setup(selected, new GeneBaseDialog.OkClickListener<String>() {
            @Override
            public void onOkClickListener(String date) {
                if (listener == null || TextUtils.isEmpty(date)) return;
                RestrictDictionary picked = items.isEmpty() ? new RestrictDictionary() : items.get(0);
                long time = DateUtils.parseDate(date);
                for (RestrictDictionary item : items) {
                    // Without a referenceDate no item is matched, so the fallback chosen above is
                    // reported.
                    if (referenceDate != null && allows(item, time)) {
                        picked = item;
                        break;
                    }
                }
                // value is set on the object that clone() returns, not on the entry held in items.
                picked = picked.clone();
                picked.value = date;
                listener.onValueChanged(picked);
            }
        }, min, max);
        picker.show();
    }
}
