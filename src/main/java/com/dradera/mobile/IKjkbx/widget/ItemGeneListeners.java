package com.dradera.mobile.IKjkbx.widget;

/**
 * Listener types of the gene item widgets.
 */
public class ItemGeneListeners {

    /**
     * Told the value the user picked in an item widget.
     */
    public interface ValueChangeListener<T> extends ItemWidget.Callback<T> {
    }
}
