/*
 * Shows each JobBaseBean's Name in a dialog list row, casting every item to JobBaseBean.
 */
package com.dradera.mobile.IKjkbx.adapter;

import android.content.Context;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.response.prodetail.JobBaseBean;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;

public class DialogJobAdapter extends CommonAdapter {

    public DialogJobAdapter(Context context) {
        super(context, R.layout.item_dialog_listview);
    }

    protected void convertJob(ViewHolder holder, JobBaseBean jobBaseBean) {
        // Newlines are stripped and the result is written back into the bean, so the bean keeps
        // the cleaned name after binding; a null Name throws here.
        jobBaseBean.Name = jobBaseBean.Name.replace("\n", "");
        holder.setText(R.id.tv_dialog_list, jobBaseBean.Name);
    }

    @Override
    protected void convert(ViewHolder holder, Object item) {
        final JobBaseBean jobBaseBean = (JobBaseBean) item;
        convertJob(holder, jobBaseBean);
    }
}
