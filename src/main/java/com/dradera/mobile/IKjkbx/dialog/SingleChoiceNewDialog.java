/*
 * Wheel picker for one string from a list, returning the chosen index through GeneBaseDialog's OK
 * listener. setItems loads the list and preselects the entry equal to the current value. Scrolling
 * moves only positionIndicator; onOkClick copies it into selectedIndex before reporting. show
 * resets the wheel to selectedIndex, so an unconfirmed scroll is undone on the next show. setItems
 * must run before show, because show reads items.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.core.widget.pickerview.adapter.ArrayWheelAdapter;
import com.dradera.mobile.core.widget.pickerview.listener.OnItemSelectedListener;
import com.dradera.mobile.core.widget.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceNewDialog  extends GeneBaseDialog<Integer> {
    public SingleChoiceNewDialog(Context context) {
        super(context);
        initView4(context);
    }
    private WheelView wheelView;
    /**
     * The committed choice. It changes only through setItems, setSelectedIndex or a confirmed OK.
     */
    private int selectedIndex = 0;
    /**
     * Live wheel position as the user scrolls, not yet confirmed.
     */
    private int positionIndicator = 0;

    private String selectedItem;
    private List<String> items;
    private OnItemSelectedListener itemSelectListener;

    private void initContent() {
        wheelView = (WheelView) findViewById(R.id.options1);
        wheelView.setCyclic(false);
        itemSelectListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                positionIndicator = i;
                selectedItem = items.get(i);
            }
        };
        wheelView.setOnItemSelectedListener(itemSelectListener);
    }

    private void initView4(Context context) {
        initContent();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_gene_list_view;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    protected void onOkClick(View view) {
        if (listener != null) {
            // With no listener the pick is not committed, though the dialog still closes.
            selectedIndex = positionIndicator;
            listener.onOkClickListener(selectedIndex);
        }
        dismiss();
    }

    public void setItems(List<String> items, String curValue) {
        this.items = items;
        // The cast requires callers to pass an ArrayList.
        wheelView.setAdapter(new ArrayWheelAdapter<String>((ArrayList<String>) items));

        selectedIndex = 0;
        // For items [A, B, C] and curValue B the index becomes 1. When nothing matches, the index
        // stays 0.
        for (int i = 0, len = items.size(); i < len; i++) {
            if (TextUtils.equals(items.get(i), curValue)) {
                selectedIndex = i;
                break;
            }
        }
        positionIndicator = selectedIndex;
    }

    @Override
    public void show() {
        if (wheelView != null) {
            positionIndicator = selectedIndex;
            wheelView.setCurrentItem(selectedIndex);
            selectedItem = items.get(selectedIndex);
        }
        super.show();
    }

}
