/*
 * Shows the clauses of each product handed in through the "intent_data" extra, building one titled
 * section per product at runtime and opening a tapped clause's full text in a web view. init reads
 * the list and, for each product that has clauses, adds a title TextView, a divider and its own
 * AbsListView to llayout_project_clause. Every clause list shares one click listener, which passes
 * the tapped clause's Id to toDetail. toDetail fetches that clause through HomeApi and, on
 * success, starts ACT_WebView with the clause's title and text as extras.
 */
package com.dradera.mobile.IKjkbx.act;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.net.HomeApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.prodetail.ProClauseBean;
import com.dradera.mobile.IKjkbx.response.projectDetail.ProjectClause;
import com.dradera.mobile.IKjkbx.widget.AbsListView;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.ArrayList;

/**
 * 产品条款
 */
public class ACT_ProjectClauseList extends BaseActivity {

    @ViewInject(id = R.id.llayout_project_clause)
    LinearLayout llayout_project_clause;

    /**
     * Stays null when the launching Intent carries no list, and then the screen is left without
     * sections.
     */
    private ArrayList<ProjectClause> mProjectClauseList = null;


    @Override
    protected int getLayoutId() {
        return R.layout.act_project_clause_list;
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.pro_detail_clause, null);

        // Unchecked cast: any Serializable that is not an ArrayList throws ClassCastException
        // here, and the element type is not checked until the loop reads it.
        mProjectClauseList = (ArrayList<ProjectClause>) getIntent().getSerializableExtra("intent_data");
        if (mProjectClauseList != null) {
            for (ProjectClause mClause : mProjectClauseList) {
                // A product whose ClauseList is null or empty gets no title or divider, so no
                // section appears without rows under it.
                if (mClause.ClauseList != null && mClause.ClauseList.size() > 0) {
                    TextView mTextView = (TextView) mInflater.inflate(R.layout.tv_28_black, null);
                    mTextView.setText(mClause.ProductName);
                    llayout_project_clause.addView(mTextView);
                    // The divider is forced to a height of one pixel at full width, whatever size
                    // the inflated layout declares.
                    llayout_project_clause.addView(mInflater.inflate(R.layout.line_common_hor, null),
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

                    // Each product gets a separate list view and adapter bound to its own
                    // ClauseList, so row positions are counted per product.
                    AbsListView mListView = new AbsListView(mContext);
                    mListView.setDivider(null);
                    mListView.setAdapter(new CommonAdapter<ProClauseBean>(mContext, R.layout.item_project_clause,
                            mClause.ClauseList) {
                        @Override
                        protected void convert(ViewHolder helper, ProClauseBean item) {
                            helper.setText(R.id.tv_title, item.Title);
                        }
                    });
                    mListView.setOnItemClickListener(onItemClickListener);
                    llayout_project_clause.addView(mListView);
                }
            }
        }
    }

    /**
     * One listener serves every product's list; the parent argument is the list that was tapped,
     * so getItemAtPosition returns a clause from that product.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ProClauseBean mClauseBean = (ProClauseBean) parent.getItemAtPosition(position);
            toDetail(mClauseBean.Id);
        }
    };

    /**
     * Progress is shown in onPreExecute and closed in onFinished.
     */
    public void toDetail(int id) {
        HomeApi.getInstance(mContext).getClauseDetail(new ApiCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                ProClauseBean mBean = JsonUtil.fromJson3(responseBean.getData(), ProClauseBean.class);
                // The extras are set before startActivity so that they go with this launch.
                putExtra("wb_title", mBean.Title);
                putExtra("intent_data", mBean.Text);
                startActivity(ACT_WebView.class);
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {
            }

            @Override
            public void onPreExecute(String requestTag) {
                toShowProgressMsg();
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                toCloseProgressMsg();
            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                // On failure only the server message is shown and no screen is opened.
                showToast(responseBean.getMsg());
            }
        }, id);
    }

}
