/*
 * Row that opens an area picker dialog for a restricted gene and reports the chosen area's gene
 * parameters. setGene rebuilds the picker on every call and gives it the listener and rule
 * parameters stored so far. setListener and setRuleParam store their value and also pass it to any
 * existing picker, so they can be called before or after setGene. Until setGene runs, clicks do
 * nothing and getGeneParams returns null.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;
import android.view.View;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.bean.detail.RestrictGene;
import com.dradera.mobile.IKjkbx.dialog.GeneAreaPickerDialog;
import com.dradera.mobile.IKjkbx.request.GeneParam;
import com.dradera.mobile.IKjkbx.request.RuleParam;

import java.util.List;

public class ItemGene4AreaWidget extends TextItemGeneWidget {

    GeneAreaPickerDialog picker;
    GeneAreaPickerDialog.AreaChangeListener pickerListener;
    RestrictGene restrictGene;
    RuleParam ruleParam;

    public ItemGene4AreaWidget(Context context) {
        super(context);
        setDrawableRes(R.drawable.ic_pro_detail_gene_selected_arrow);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each opening passes the stored gene to the dialog again. The isShowing check
                // ignores taps while the dialog is open.
                if (picker != null && !picker.isShowing()) {

                    picker.showGene(restrictGene, null);
                    picker.show();
                }
            }
        });
        setSelectable(true);
    }

    private void initPicker(RestrictGene defaultRestrictGene) {
        // A new dialog replaces any earlier one, so nothing held by the old dialog carries over.
        picker = new GeneAreaPickerDialog(context);
        picker.showGene(defaultRestrictGene, null);
        picker.setRuleParam(ruleParam);
        picker.setAreaChangeListener(pickerListener);
    }

    public void setGene(RestrictGene gene, boolean isUpdatePickerText) {
        this.restrictGene = gene;
        initPicker(gene);
        if (isUpdatePickerText) {
            // The row text comes from the new picker's selection for this gene.
            setText(picker.getSelectedText());
        }
    }

    public void setListener(GeneAreaPickerDialog.AreaChangeListener listener) {
        this.pickerListener = listener;
        if (picker != null) {
            picker.setAreaChangeListener(listener);
        }
    }

    public void setRuleParam(RuleParam ruleParam) {
        this.ruleParam = ruleParam;
        if (picker != null) {
            picker.setRuleParam(ruleParam);
        }
    }

    @Override
    public void setText(CharSequence text) {
        super.setText(text);
    }

    @Override
    public void setLabel(String label) {
        super.setLabel(label);
    }

    public List<GeneParam> getGeneParams() {
        return picker != null ? picker.getGeneParams() : null;
    }
}
