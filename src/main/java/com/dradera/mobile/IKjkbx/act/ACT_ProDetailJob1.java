/*
 * Lists the top-level job categories for a product and opens the chosen category's sub-list. init
 * binds an adapter that shows each category's Name with line breaks removed, reads the product id
 * from "intent_data" and calls refresh. refresh requests the job data for that id and gives the
 * parsed list to the adapter. On a null result or a failure it shows the no-data view instead.
 * refresh also sets the row click handler, which passes the tapped JobBaseBean to
 * ACT_ProDetailJob2 as "intent_data".
 */
package com.dradera.mobile.IKjkbx.act;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.HomeApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.prodetail.JobBaseBean;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.List;

/**
 * @description：选择职业大类
 */
public class ACT_ProDetailJob1 extends BaseActivity {

    @ViewInject(value = R.id.listview_clause)
    ListView mListView;
    @ViewInject(value = R.id.llayout_no_data)
    LinearLayout llayout_no_data;

    int proId;
    CommonAdapter<JobBaseBean> mAdapter;

    @Override
    protected int getLayoutId() {
        // Reuses the clause list layout and row layout, so views with clause names hold job rows
        // here.
        return R.layout.act_pro_clause_list;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.major_group, null);

        mAdapter = new CommonAdapter<JobBaseBean>(mContext, R.layout.item_pro_clause) {
            @Override
            protected void convert(ViewHolder holder, JobBaseBean item) {
                holder.setText(R.id.tv_pro_clause_title, item.Name.replace("\n", ""));
            }
        };
        mListView.setAdapter(mAdapter);
        proId = getIntent().getIntExtra("intent_data", 0);

        refresh();
    }

    @Override
    protected void refresh() {
        super.refresh();

        HomeApi.getInstance(mContext).getJobDetail(new ApiCallback() {
            @Override
            public void onPreExecute(String taskName) {
                toShowProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean resp) {

            }

            @Override
            public void onSuccess(ResponseBean resp) {
                List<JobBaseBean> list = JsonUtil.fromJson2(resp.getData(),
                        new TypeToken<List<JobBaseBean>>() {
                        });
                if (list != null) {
                    // Only a null parse result shows the no-data view. An empty list is handed to
                    // the adapter as it is.
                    mAdapter.set(list);
                } else {
                    llayout_no_data.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinished(ResponseBean resp) {
                toCloseProgressMsg();
            }

            @Override
            public void onFailed(ResponseBean resp) {
                showToast(resp.getMsg());
                llayout_no_data.setVisibility(View.VISIBLE);
            }
        }, proId);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole bean, including its Childs, is passed on, so ACT_ProDetailJob2 builds
                // its list without a request of its own.
                putExtra("intent_data", mAdapter.getItem(position));
                startActivity(ACT_ProDetailJob2.class);
            }
        });
    }
}
