/*
 * Lists protection options in a checkable dialog list. setOptions keeps every option whose state
 * is not HIDE, records the selected one, and passes the visible list to the base adapter. Binding
 * writes the option's text and marks the row selected only for SELECED options.
 */
package com.dradera.mobile.IKjkbx.adapter;

import android.content.Context;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.response.prodetail.ProtectItemOption;
import com.dradera.mobile.IKjkbx.widget.CheckDialogListText;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.utils.SelectionFilter;

import java.util.ArrayList;
import java.util.List;

public class DialogProtectItemAdapter extends CommonAdapter {

    /**
     * Assigned only inside setOptions and never reset there, so it keeps an earlier option when
     * the new list has none selected; if several are selected, the last in list order is kept.
     */
    private ProtectItemOption selectedOption;

    public DialogProtectItemAdapter(Context context) {
        super(context, R.layout.item_dialog_list_check);
    }

    protected void convertOption(ViewHolder holder, ProtectItemOption protectItemOption) {
        CheckDialogListText checkDialogListText = (CheckDialogListText) holder.getView(R.id.cft_view);
        checkDialogListText.setText(protectItemOption.text);
        // Selection is set in both branches, since a reused row view would otherwise carry the
        // previous option's state.
        if (protectItemOption.state == SelectionFilter.State.SELECED) {
            checkDialogListText.setSelected(true);
        } else {
            checkDialogListText.setSelected(false);
        }
    }

    @Override
    protected void convert(ViewHolder holder, Object item) {
        final ProtectItemOption option = (ProtectItemOption) item;
        convertOption(holder, option);
    }

    public ProtectItemOption getSelectedOption() {
        return selectedOption;
    }

    public void setOptions(List<ProtectItemOption> options) {
        List<ProtectItemOption> visibleOption = new ArrayList<>();
        if (options != null) {
            for (ProtectItemOption option : options) {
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
