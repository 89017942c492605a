/*
 * Binds job entries in a pinned-section list whose row layouts are chosen by the
 * MultiItemTypeSupport passed to the constructor. convertJob fills the item_job_1 layout with the
 * job name, and the item_job_2 layout with the name plus its Level followed by a suffix. Rows with
 * any other layout get no text. Newlines are removed from names for display only, leaving the bean
 * unchanged.
 */
package com.dradera.mobile.IKjkbx.adapter;

import android.content.Context;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.response.prodetail.JobBaseBean;
import com.dradera.mobile.IKjkbx.widget.PinnedSectionListView;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.MultiItemTypeSupport;
import com.dradera.mobile.core.adapter.ViewHolder;

import java.util.ArrayList;

public class JobListAdapter extends CommonAdapter implements PinnedSectionListView.PinnedSectionAdapter {

    public JobListAdapter(Context context, ArrayList list, MultiItemTypeSupport multiItemTypeSupport) {
        super(context, list, multiItemTypeSupport);
    }

    protected void convertJob(ViewHolder holder, JobBaseBean jobBaseBean) {

        switch (holder.layoutId) {
            case R.layout.item_job_1:
                holder.setText(R.id.tv_job_1_name, jobBaseBean.Name.replace("\n", ""));
                break;
            case R.layout.item_job_2:
                holder.setText(R.id.tv_job_2_name, jobBaseBean.Name.replace("\n", ""));
                holder.setText(R.id.tv_job_2_value, jobBaseBean.Level + "类");
                break;
        }
    }
    
    @Override
    protected void convert(ViewHolder holder, Object item) {
        final JobBaseBean jobBaseBean = (JobBaseBean) item;
        convertJob(holder, jobBaseBean);
    }

    @Override
    public boolean isItemViewTypePinned(int i) {
        // View type 1 is the pinned one.
        return i == 1;
    }
}
