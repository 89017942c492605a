/*
 * Finds three wheel widgets inside a given view and reads their selected positions back as one
 * array; getCurrentItems relies on setView having found all three.
 */
package com.dradera.mobile.core.widget.pickerview.view;

import android.view.View;

import com.dradera.mobile.core.R;
import com.dradera.mobile.core.widget.pickerview.lib.WheelView;

public class WheelPicker<T> {
    private View view;
    private WheelView firstWheel;
    private WheelView secondWheel;
    private WheelView thirdWheel;
    private boolean linked = false;

    public WheelPicker(View view) {
        this.view = view;
        setView(view);

    }

    /**
     * Swaps in a new view and looks all three wheels up again by id.
     */
    public void setView(View view) {
        this.view = view;
        firstWheel = (WheelView) view.findViewById(R.id.options1);
        secondWheel = (WheelView) view.findViewById(R.id.options2);
        thirdWheel = (WheelView) view.findViewById(R.id.options3);

    }

    /**
     * Index 0 holds the first wheel's position, index 2 the third's.
     */
    public int[] getCurrentItems() {
        int[] currentItems = new int[3];
        currentItems[0] = firstWheel.getCurrentItem();
        currentItems[1] = secondWheel.getCurrentItem();
        currentItems[2] = thirdWheel.getCurrentItem();
        return currentItems;
    }
}
