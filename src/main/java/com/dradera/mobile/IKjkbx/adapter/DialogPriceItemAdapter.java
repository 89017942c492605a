/*
 * Lists price options in a checkable dialog list. setOptions drops options whose state is HIDE,
 * remembers the selected one, and hands the rest to the base adapter. Each bound row shows the
 * option's text with its selected state.
 */
package com.dradera.mobile.IKjkbx.adapter;

import android.content.Context;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.response.prodetail.PriceItemOptions;
import com.dradera.mobile.IKjkbx.widget.CheckDialogListText;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.utils.SelectionFilter;

import java.util.ArrayList;
import java.util.List;

public class DialogPriceItemAdapter extends CommonAdapter {

    /**
     * Set only by setOptions and never cleared there, so a list with no selected option leaves the
     * value from an earlier call; with several selected options the last one wins.
     */
    private PriceItemOptions selectedOption;

    public DialogPriceItemAdapter(Context context) {
        super(context, R.layout.item_dialog_list_check);
    }

    protected void convertOption(ViewHolder holder, PriceItemOptions protectItemOption) {
        CheckDialogListText checkDialogListText = (CheckDialogListText) holder.getView(R.id.cft_view);
        checkDialogListText.setText(protectItemOption.Text);
        // Both branches set the state because rows are reused and would otherwise keep the
        // previous option's selected look.
        if (protectItemOption.state == SelectionFilter.State.SELECED) {
            checkDialogListText.setSelected(true);
        } else {
            checkDialogListText.setSelected(false);
        }
    }

    @Override
    protected void convert(ViewHolder holder, Object item) {
        final PriceItemOptions option = (PriceItemOptions) item;
        convertOption(holder, option);
    }

    public PriceItemOptions getSelectedOption() {
        return selectedOption;
    }

    public void setOptions(List<PriceItemOptions> options) {
        List<PriceItemOptions> visibleOption = new ArrayList<>();
        if (options != null) {
            for (PriceItemOptions option : options) {
                if (option.state != SelectionFilter.State.HIDE) {
                    visibleOption.add(option);
                    if (option.state == SelectionFilter.State.SELECED) {
                        selectedOption = option;
                    }
                }
            }
        }
        super.set(visibleOption);
    }
}
