/*
 * Shows each ModelLite's Name in a dialog list row; convert casts every item to ModelLite, so the
 * list must hold only that type.
 */
package com.dradera.mobile.IKjkbx.adapter;

import android.content.Context;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.bean.insure.ModelLite;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;

public class DialogInsureAttrAdapter extends CommonAdapter {

    public DialogInsureAttrAdapter(Context context) {
        super(context, R.layout.item_dialog_listview);
    }

    /**
     * Protected, so a subclass can replace the displayed text by overriding it.
     */
    protected void convertModel(ViewHolder holder, ModelLite modelLite) {
        holder.setText(R.id.tv_dialog_list, modelLite.Name);
    }

    @Override
    protected void convert(ViewHolder holder, Object item) {
        final ModelLite model = (ModelLite) item;
        convertModel(holder, model);
    }
}
