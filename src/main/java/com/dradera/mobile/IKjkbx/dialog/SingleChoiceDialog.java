/*
 * Choice dialog whose tab row starts with a single "please select" tab, taken from a string
 * resource.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.content.Context;

import com.dradera.mobile.IKjkbx.R;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceDialog<T> extends ChoiceBaseDialog<T> {

    public SingleChoiceDialog(Context context) {
        super(context);
        addDefaultItem();
    }

    /**
     * Each call replaces the tabs with a fresh one-item list.
     */
    void addDefaultItem(){
        List<String> tabsList = new ArrayList<>();
        tabsList.add(context.getString(R.string.please_select));
        setTabs(tabsList);
    }

}
