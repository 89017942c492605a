/*
 * Shows every evaluation report for one contact, whose name arrives as the "intent_data" extra
 * from ACT_MyEvaluation. initView reads that name and closes the screen with a toast if it is
 * missing. onResume builds a single-layout adapter once and calls autoRefresh when the inherited
 * flags allow it. requestNetData asks the server for that contact's evaluation status and fills
 * the list. Tapping a row opens a completed report or resumes an unfinished evaluation, and
 * resuming marks the list for reload.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.StatusListFragment;
import com.dradera.mobile.IKjkbx.c.MarkedView;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.EvaluationItem;
import com.dradera.mobile.IKjkbx.response.EvaluationItemOption;
import com.dradera.mobile.IKjkbx.utils.DateUtils;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.JsonUtil;

public class ACT_MyEvaluationResult extends StatusListFragment implements MarkedView {

    /**
     * Set once in initView; used for the title and as the filter argument of the status request.
     */
    String cName;
    CommonAdapter<EvaluationItemOption> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_evaluation;
    }

    @Override
    public int getPullListViewId() {
        return R.id.pulllist;
    }

    /**
     * Both no-data hooks are empty here, so an empty result simply leaves the list blank.
     */
    @Override
    public void hideNoDataView() {

    }

    @Override
    public void initView() {
        cName = getIntent().getStringExtra("intent_data");
        // A null extra means the screen was opened without a contact. It shows a "data error"
        // toast and finishes instead of issuing a request with no name.
        if (cName != null) {
            showBackBtn(SlideAnim.RIGHT_OUT);
            addLeftTextView(getString(R.string.whoes_test_report, cName), null);
        } else {
            showToast("数据错误");
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same gate as the main list: one reload per set of isInitData, which this class sets
        // again only in toEvaluationPage.
        if (isPass && isInitData) {
            isInitData = false;
            if (mAdapter == null) {
                // Uses one row layout for every item and has no "read more" link, because this
                // screen already shows the full history.
                mAdapter = new CommonAdapter<EvaluationItemOption>(this, R.layout.adatper_item_evaluation_result) {

                    @Override
                    protected void convert(ViewHolder holder, final EvaluationItemOption item) {
                        holder.setText(R.id.tv_eva_name, item.CName);
                        holder.setText(R.id.tv_eva_time, DateUtils.formatDate(item.LastRptTime));//测评时间
                        //最后一次评测是否完成
                        if (!item.IsLastCompleted) {
                            //继续评测
                            holder.setVisible(R.id.iv_evaluation_ok, false);
                            holder.setVisible(R.id.flayout_continue_evaluation, true);
                        } else {
                            //测评完成查看报告
                            holder.setVisible(R.id.iv_evaluation_ok, true);
                            holder.setVisible(R.id.flayout_continue_evaluation, false);
                        }
                        holder.getView(R.id.rlayout_eva_to_report).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same rule as the main list: a completed evaluation opens its
                                // report, and an unfinished one with a non-empty LastRptViewUrl
                                // resumes through toEvaluationPage.
                                if (item.IsLastCompleted) {
                                    String reportUrl = getString(R.string.guarantee_report_url, item.LastRptViewUrl, AppUtil.urlEncode(UserSession.getInstance(ACT_MyEvaluationResult.this.mContext).getUserName()));
                                    ACT_EvaluateWebView.startHere(ACT_MyEvaluationResult.this, getString(R.string.whoes_test_report, item.CName), reportUrl, true);
                                } else {
                                    if (!TextUtils.isEmpty(item.LastRptViewUrl)) {
                                        toEvaluationPage(getString(R.string.guarantee_test), item.LastRptViewUrl);
                                    }
                                }
                            }
                        });
                    }

                };
                setAdapter(mAdapter);
            }
            autoRefresh();
        }
    }

    @Override
    public void requestNetData() {
        ApiCallback callback = new ApiCallback() {

            @Override
            public void onSuccess(ResponseBean responseBean) {
                EvaluationItem item = JsonUtil.fromJson3(responseBean.getData(), EvaluationItem.class);
                // A parsed item with a null Contacts list is passed on with a count of 0. An
                // unparseable response reaches showNoDataView, which does nothing here.
                if (item != null) {
                    notifyDataSetChanged(item.Contacts, item.Contacts != null ? item.Contacts.size() : 0);
                } else {
                    showNoDataView();
                }
            }

            @Override
            public void onPreExecute(String tag) {

            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                setPullOver();
            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                setPullFailed(responseBean);
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }
        };
        // Sends the contact name so that the request is for that contact's evaluations.
        UserApi2.getInstance(mContext).getContactEvaluationStatus(callback, cName);
    }

    @Override
    public void showNoDataView() {

    }

    public void toEvaluationPage(String title, String url) {
        // Flags a reload for the next onResume and sends the local "action_contact_refresh"
        // broadcast before opening the report-format URL.
        isInitData = true;
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("action_contact_refresh"));
        ACT_EvaluateWebView.startHere(this, title, getString(R.string.guarantee_report_url, url, AppUtil.urlEncode(UserSession.getInstance(mContext).getUserName())), true);
    }


}
