/*
 * Holds a list of RestrictDictionary entries for an item widget, plus a selected entry that is
 * made lazily, a selectable flag and one listener slot; subclasses supply the rest of ItemWidget.
 * setItems and setItem replace the list's contents, and the first getItem call builds the
 * selection from that list.
 */
package com.dradera.mobile.IKjkbx.widget;

import android.content.Context;

import com.dradera.mobile.IKjkbx.bean.detail.RestrictDictionary;

import java.util.ArrayList;
import java.util.List;

public abstract class DraderaItemGeneWidget implements ItemWidget<RestrictDictionary> {

    Context context;

    List<RestrictDictionary> items;

    boolean selectable = false;

    RestrictDictionary selectedItem;
    ItemWidget.Callback<RestrictDictionary> listener;

    public DraderaItemGeneWidget(Context context) {
        super();
        this.context = context;
        items = new ArrayList<RestrictDictionary>();
    }

    public void setItems(List<RestrictDictionary> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public RestrictDictionary getItem(int index) {
        // An index of -1 is treated as the first entry. Once selectedItem is set, later calls
        // return it whatever index is passed. For example, getItem(2) followed by getItem(0) both
        // return the clone of entry 2, and an index past the end yields a new empty
        // RestrictDictionary.
        index = index == -1 ? 0 : index;
        if (selectedItem == null) {
            if (items != null && items.size() > index) {
                selectedItem = items.get(index).clone();
            } else {
                selectedItem = new RestrictDictionary();
            }
        }
        return selectedItem;
    }

    public void setItem(RestrictDictionary item) {
        this.items.clear();
        this.items.add(item);
    }

    public void setListener(ItemWidget.Callback<RestrictDictionary> listener) {
        this.listener = listener;
    }

    public void setOnValueChangeListener(ItemGeneListeners.ValueChangeListener<RestrictDictionary> listener) {
        this.listener = listener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return this.selectable;
    }

}
