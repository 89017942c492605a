/*
 * Shows the jobs of one category, received as "intent_data", in a single list where group rows and
 * job rows share one adapter. init titles the page with the category Name and flattens each group,
 * followed by its children, into one list. It hands that list to JobListAdapter together with
 * multiItemTypeSupport, which picks the layout and view type by whether Level is empty. Without
 * the extra the activity finishes at once.
 */
package com.dradera.mobile.IKjkbx.act;

import android.text.TextUtils;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.response.prodetail.JobBaseBean;
import com.dradera.mobile.IKjkbx.widget.PinnedSectionListView;
import com.dradera.mobile.IKjkbx.adapter.JobListAdapter;
import com.dradera.mobile.core.adapter.MultiItemTypeSupport;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;

import java.util.ArrayList;

/**
 * @description：职业列表
 */
public class ACT_ProDetailJob2 extends BaseActivity {

    @ViewInject(value = R.id.listview_job)
    PinnedSectionListView listview_job;

    JobBaseBean mJobBaseBean;

    @Override
    protected int getLayoutId() {
        return R.layout.act_pro_detail_job_2;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);

        mJobBaseBean = (JobBaseBean) getIntent().getSerializableExtra("intent_data");
        if (mJobBaseBean != null) {
            addLeftTextView(mJobBaseBean.Name, null);
            // Flatten the groups and their children into one sectioned list
            ArrayList<JobBaseBean> list = new ArrayList<>();
            // For example, groups A (children a1, a2) and B (child b1) give the order A, a1, a2,
            // B, b1.
            for (JobBaseBean bean : mJobBaseBean.Childs) {
                list.add(bean);
                for (JobBaseBean child : bean.Childs) {
                    list.add(child);
                }
            }
            listview_job.setAdapter(new JobListAdapter(mContext, list, multiItemTypeSupport));
        } else {
            // With no category passed there is nothing to show, so the screen closes.
            finish();
        }
    }

    /**
     * Rows whose Level is null or empty get item_job_1 and view type 1. All others get item_job_2
     * and view type 2. getViewTypeCount reports those 2 types.
     */
    MultiItemTypeSupport<JobBaseBean> multiItemTypeSupport = new MultiItemTypeSupport<JobBaseBean>() {
        @Override
        public int getLayoutId(int position, JobBaseBean item) {
            return TextUtils.isEmpty(item.Level) ? R.layout.item_job_1 : R.layout.item_job_2;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position, JobBaseBean item) {
            return TextUtils.isEmpty(item.Level) ? 1 : 2;
        }
    };
}
