/*
 * More chip for the options that have no chip of their own. refresh shows the text of the first
 * item whose value with unit, raw value or containment check matches the label, and falls back to
 * moreText. showDialog builds one GeneCommonListDialog on first use and reuses it; a confirmed
 * pick is passed to the listener as a clone.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.bean.detail.RestrictDictionary;
import com.dradera.mobile.IKjkbx.dialog.GeneBaseDialog;
import com.dradera.mobile.IKjkbx.dialog.GeneCommonListDialog;

/**
 * "More" chip holding the options that are not shown as chips; a tap opens a wheel list of them.
 * While the gene's value is one of them the chip shows that option, selected, else the more text.
 */
public class ItemGene4SelecedWidget extends TextItemGeneWidget {

    private String moreText;
    /**
     * Created on the first tap and kept, so its OK listener is bound only once.
     */
    private GeneCommonListDialog dialog;

    public ItemGene4SelecedWidget(Context context) {
        super(context);
        setDrawableRes(R.drawable.ic_pro_detail_gene_selected_arrow);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    public void setMoreText(String moreText) {
        this.moreText = moreText;
        refresh();
    }

    @Override
    public void setLabel(String label) {
        super.setLabel(label);
        refresh();
    }

    private void refresh() {
        String text = moreText;
        for (RestrictDictionary item : items) {
            // An empty label never matches, so the chip then shows moreText.
            if (!TextUtils.isEmpty(label) && (TextUtils.equals(label, item.getValueWithUnit())
                    || TextUtils.equals(label, item.value) || item.isContainSelected(label))) {
                text = item.getShowText(true);
                break;
            }
        }
        setText(text);
        setSelectable(isChecked());
    }

    private void showDialog() {
        // With no options there is nothing to list, so no dialog opens.
        if (items.isEmpty()) return;
        if (dialog == null) {
            dialog = new GeneCommonListDialog(context);
            dialog.setListener(new GeneBaseDialog.OkClickListener<RestrictDictionary>() {
                @Override
                public void onOkClickListener(RestrictDictionary item) {
                    if (listener != null && item != null) {
                        listener.onValueChanged(item.clone());
                    }
                }
            });
        }
        // The isShowing check stops a second tap from refilling an open dialog. Items and the
        // current label are passed again on each show, so the list reflects changes made since the
        // dialog was built.
        if (!dialog.isShowing()) {
            dialog.setItems(items, label);
            dialog.show();
        }
    }
}
