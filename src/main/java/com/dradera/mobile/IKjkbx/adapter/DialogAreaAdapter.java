/*
 * Shows each RegionBaseBean's text in a dialog list row; convert casts every item to
 * RegionBaseBean, so any other item type throws ClassCastException.
 */
package com.dradera.mobile.IKjkbx.adapter;

import android.content.Context;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.bean.insure.RegionBaseBean;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;

public class DialogAreaAdapter extends CommonAdapter {

    public DialogAreaAdapter(Context context) {
        super(context, R.layout.item_dialog_listview);
    }

    /**
     * Protected, so a subclass can change how a region is displayed.
     */
    protected void convertRegion(ViewHolder holder, RegionBaseBean region) {
        holder.setText(R.id.tv_dialog_list, region.text);
    }

    @Override
    protected void convert(ViewHolder holder, Object item) {
        final RegionBaseBean region = (RegionBaseBean) item;
        convertRegion(holder, region);
    }
}
