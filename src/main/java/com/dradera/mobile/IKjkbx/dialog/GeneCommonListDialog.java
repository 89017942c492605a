/*
 * Shows a scrolling wheel of RestrictDictionary entries and reports the chosen entry when OK is
 * pressed. The constructor finds the wheel and hooks its selection callback. setItems installs the
 * list and works out which entry to preselect. While the dialog is open, scrolling updates only
 * tempIndex and selectedItem; onOkClick commits tempIndex to confirmedIndex, and show rewinds the
 * wheel to confirmedIndex. setItems must run before show for a preselection, and before the user
 * scrolls.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.bean.detail.RestrictDictionary;
import com.dradera.mobile.core.widget.pickerview.adapter.ArrayWheelAdapter;
import com.dradera.mobile.core.widget.pickerview.listener.OnItemSelectedListener;
import com.dradera.mobile.core.widget.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.List;

public class GeneCommonListDialog extends GeneBaseDialog<RestrictDictionary> {

    private WheelView wheelView;
    private List<RestrictDictionary> items;

    private OnItemSelectedListener itemSelectedListener;
    /**
     * Index last accepted with OK, or preselected by setItems. Because show rewinds to it,
     * scrolling and then closing without OK leaves the next opening unchanged.
     */
    private int confirmedIndex = 0;
    /**
     * Wheel position while the dialog is open; it becomes confirmedIndex only through onOkClick.
     */
    private int tempIndex = 0;
    private RestrictDictionary selectedItem;

    public GeneCommonListDialog(Context context) {
        super(context);
        initView2(context);
    }

    private void initContent() {

        wheelView = (WheelView) findViewById(R.id.options1);
        wheelView.setCyclic(false);
        itemSelectedListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                tempIndex = index;
                // Reads from items, so setItems must have run before the wheel can report a
                // selection.
                selectedItem = items.get(index);
            }
        };

        wheelView.setOnItemSelectedListener(itemSelectedListener);
    }

    private void initView2(Context context) {
        initContent();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_gene_list_view;
    }

    @Override
    protected void onOkClick(View v) {
        if (listener != null) {
            // The commit happens only when a listener is set; without one the dialog closes and
            // confirmedIndex keeps its old value.
            confirmedIndex = tempIndex;
            listener.onOkClickListener(selectedItem);
        }
        dismiss();
    }

    public void setItems(List<RestrictDictionary> restrictList, String selectedName) {
        int index = 0;
        this.items = restrictList;
        // The cast requires the caller's list to really be an ArrayList; any other List type
        // throws ClassCastException here.
        wheelView.setAdapter(new ArrayWheelAdapter<RestrictDictionary>((ArrayList<RestrictDictionary>) restrictList));

        // preselect the entry matching selectedName, otherwise the first one
        confirmedIndex = 0;
        // For entries named "A", "B", "C" and selectedName "B", the loop stops at index 1. With no
        // match it stays 0, and TextUtils.equals also matches a null name against a null
        // selectedName.
        for (RestrictDictionary item : restrictList) {
            if (TextUtils.equals(item.getPickerViewText(), selectedName)) {
                confirmedIndex = index;
                break;
            }
            index++;
        }
        tempIndex = confirmedIndex;
    }

    @Override
    public void show() {
        if (wheelView != null) {
            tempIndex = confirmedIndex;
            // Rewinds both the wheel and tempIndex, so a scroll the user abandoned earlier is
            // discarded.
            wheelView.setCurrentItem(confirmedIndex);
            // With an empty list, or before setItems was called, there is no entry to preselect.
            selectedItem = (items != null && confirmedIndex < items.size()) ? items.get(confirmedIndex) : null;
        }

        super.show();
    }
}
