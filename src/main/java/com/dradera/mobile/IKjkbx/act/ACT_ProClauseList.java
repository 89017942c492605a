/*
 * Shows the clause list of one product and opens a chosen clause's text in a web page. init reads
 * the product id from the "intent_data" extra, binds an adapter that shows each clause's Title,
 * and then calls refresh. refresh requests the list for that id and appends the main clauses
 * before the additional ones. A tap hands the clicked clause's Id to toDetail, which requests that
 * clause and starts ACT_WebView with its title and text as extras. Each request shows a progress
 * message before it runs and closes it when it finishes.
 */
package com.dradera.mobile.IKjkbx.act;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.HomeApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.prodetail.ProClauseBean;
import com.dradera.mobile.IKjkbx.response.prodetail.ProClauseList;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.JsonUtil;

/**
 * @description：产品条款列表
 */
public class ACT_ProClauseList extends BaseActivity {

    @ViewInject(value = R.id.listview_clause)
    ListView listview_clause;
    @ViewInject(value = R.id.llayout_no_data)
    LinearLayout llayout_no_data;

    CommonAdapter<ProClauseBean> mAdapter;
    int proId;

    @Override
    protected int getLayoutId() {
        return R.layout.act_pro_clause_list;
    }

    @Override
    public void init() {
        // A missing extra gives 0, and 0 is still sent as the product id in the list request.
        proId = getIntent().getIntExtra("intent_data", 0);

        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.pro_detail_clause, null);

        // Each row shows only the clause title. The Id is read from the same bean when the row is
        // tapped.
        mAdapter = new CommonAdapter<ProClauseBean>(this, R.layout.item_pro_clause) {
            @Override
            protected void convert(ViewHolder holder, ProClauseBean item) {
                holder.setText(R.id.tv_pro_clause_title, item.Title);
            }
        };
        listview_clause.setAdapter(mAdapter);

        // refresh is called after setAdapter, so its callback always has a non-null mAdapter to
        // fill.
        refresh();

        listview_clause.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the list's adapter. The instanceof check covers a
                // position that does not yield a ProClauseBean, and in that case a toast is shown
                // instead of opening the detail.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof ProClauseBean) {
                    toDetail(((ProClauseBean) item).Id);
                } else {
                    showToast("数据错误");
                }
            }
        });
    }

    @Override
    protected void refresh() {
        super.refresh();
        HomeApi.getInstance(mContext).getClauseList(new ApiCallback() {

            @Override
            public void onPreExecute(String taskName) {
                toShowProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean resp) {

            }

            @Override
            public void onSuccess(ResponseBean resp) {
                // Main clauses are added first, so they sit above the additional ones. A null
                // parse result leaves the list as it was.
                ProClauseList list = JsonUtil.fromJson3(resp.getData(), ProClauseList.class);
                if (list != null) {
                    mAdapter.addAll(list.MainClause);
                    mAdapter.addAll(list.AdditionalClause);
                }
            }

            @Override
            public void onFailed(ResponseBean resp) {
                showToast(resp.getMsg());
            }

            @Override
            public void onFinished(ResponseBean resp) {
                toCloseProgressMsg();
            }
        }, proId);
    }

    /**
     * Fetches the clause again by id instead of reusing the list row, then passes its Title and
     * Text to ACT_WebView under "wb_title" and "intent_data".
     */
    public void toDetail(int id) {
        HomeApi.getInstance(mContext).getClauseDetail(new ApiCallback() {
            @Override
            public void onPreExecute(String taskName) {
                toShowProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean resp) {

            }

            @Override
            public void onSuccess(ResponseBean resp) {
                ProClauseBean bean = JsonUtil.fromJson3(resp.getData(), ProClauseBean.class);
                putExtra("wb_title", bean.Title);
                putExtra("intent_data", bean.Text);
                startActivity(ACT_WebView.class);
            }

            @Override
            public void onFailed(ResponseBean resp) {
                showToast(resp.getMsg());
            }

            @Override
            public void onFinished(ResponseBean resp) {
                toCloseProgressMsg();
            }
        }, id);
    }
}
