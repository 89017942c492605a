/*
 * Lists each of the user's contacts with their evaluation status, fetched from the server, and
 * lets the user start a new evaluation, resume an unfinished one or open a report. initView sets
 * up the title bar and a right-side "evaluate" button that stays hidden until a response carries
 * an evaluation URL. onResume builds a two-layout adapter once and calls autoRefresh, while
 * requestNetData fetches the data and fills the list or shows the empty-state view. The fetched
 * EvaluateUrl is kept in mEvaluationUrl and is shared by the header button and the rows of
 * contacts with no report. Opening an evaluation page sets isInitData, so the list reloads on the
 * next onResume.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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
import com.dradera.mobile.IKjkbx.widget.Custom_View;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.MultiItemTypeSupport;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.JsonUtil;

public class ACT_MyEvaluation extends StatusListFragment implements MarkedView, Custom_View.ButtonListener {

    /**
     * Empty-state view. showNoDataView and hideNoDataView switch between it and the pull list, so
     * only one of the two is visible at a time.
     */
    @ViewInject(id = R.id.ll_no_Evalution)
    Custom_View ll_no_Evalution;

    /**
     * Starts GONE in initView and is made visible only when a response carries a non-empty
     * EvaluateUrl; this class never hides it again.
     */
    TextView toEvaluationTV;
    CommonAdapter<EvaluationItemOption> mAdapter;

    /**
     * Stays null until the first successful response. Both click paths check that it is non-empty,
     * so taps made before loading finishes do nothing.
     */
    String mEvaluationUrl = null;

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_evaluation;
    }

    @Override
    public int getPullListViewId() {
        return R.id.pulllist;
    }

    @Override
    public void hideNoDataView() {
        // INVISIBLE rather than GONE keeps the empty-state view's layout space while the list is
        // shown.
        getPullListView().setVisibility(View.VISIBLE);
        ll_no_Evalution.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initView() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.evaluation, null);
        toEvaluationTV = addRightTextView(R.string.pingce, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(mEvaluationUrl)) {
                    // The header button passes id 0, while rows without a report pass the
                    // contact's Id to the same URL format.
                    toEvaluationPage(0, getString(R.string.guarantee_test), mEvaluationUrl);
                }
            }
        });
        toEvaluationTV.setVisibility(View.GONE);
    }

    /**
     * Left empty; showNoDataView hides this view's button, so the callback has no visible trigger.
     */
    @Override
    public void onClickButtonCallBack() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only when both inherited flags are true. Clearing isInitData makes later resumes
        // skip the reload until it is set again, and this class sets it only in toEvaluationPage.
        // So returning from an evaluation page reloads the list, while returning from a report
        // opened directly does not.
        if (isPass && isInitData) {
            isInitData = false;
            // The adapter is created only once and starts with no data. Later loads push rows
            // through notifyDataSetChanged instead of rebuilding it.
            if (mAdapter == null) {
                mAdapter = new CommonAdapter<EvaluationItemOption>(this, null, multiItemTypeSupport) {

                    @Override
                    protected void convert(ViewHolder holder, final EvaluationItemOption item) {
                        // The layout was chosen by multiItemTypeSupport from HasRpt, so each
                        // branch binds only the views its own layout contains.
                        switch (holder.layoutId) {
                            // Contact without a report: tapping the row starts a new evaluation
                            // for that contact's Id, but only once the evaluation URL has loaded.
                            case R.layout.adatper_item_no_evaluaion:
                                holder.setText(R.id.tv_eva_name, item.CName);
                                holder.getView(R.id.llayout_no_evaluation).setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(mEvaluationUrl))
                                        toEvaluationPage(item.Id, getString(R.string.guarantee_test), mEvaluationUrl);
                                    }
                                });
                                break;
                            // Contact with at least one report: shows the last report time and
                            // whether the most recent evaluation was completed.
                            case R.layout.adatper_item_evaluation:
                                holder.setText(R.id.tv_eva_name, item.CName);
                                holder.setText(R.id.tv_eva_time, DateUtils.formatDate(item.LastRptTime));
                                // The "read more" entry is shown only when the server reports
                                // further reports (HasMoreRpt).
                                holder.setVisible(R.id.llayout_eva_read_more, item.HasMoreRpt);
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
                                // A completed evaluation opens its report directly, with
                                // LastRptViewUrl and the URL-encoded user name filled into
                                // guarantee_report_url. An unfinished one resumes through
                                // toEvaluationPage, which uses the same URL format but also flags
                                // the list for reload and sends the refresh broadcast.
                                holder.getView(R.id.rlayout_eva_to_report).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (item.IsLastCompleted) {
                                            String reportUrl = getString(R.string.guarantee_report_url, item.LastRptViewUrl, AppUtil.urlEncode(UserSession.getInstance(ACT_MyEvaluation.this.mContext).getUserName()));
                                            ACT_EvaluateWebView.startHere(ACT_MyEvaluation.this, getString(R.string.whoes_test_report, item.CName), reportUrl, true);
                                        } else {
                                            if (!TextUtils.isEmpty(item.LastRptViewUrl)) {
                                                toEvaluationPage(getString(R.string.guarantee_test), item.LastRptViewUrl);
                                            }
                                        }
                                    }
                                });
                                holder.getView(R.id.llayout_eva_read_more).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The contact name is passed as "intent_data".
                                        // ACT_MyEvaluationResult reads it for its title and its
                                        // request, and closes itself if it is absent.
                                        putExtra("intent_data", item.CName);
                                        startActivity(ACT_MyEvaluationResult.class);
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    }

                };
                setAdapter(mAdapter);
            }
            autoRefresh();
        }
    }

    /**
     * Maps HasRpt to both a layout and a view type, and the two must stay paired. HasRpt true
     * gives type 1 with the evaluation layout, and false gives type 2 with the no-evaluation
     * layout. getViewTypeCount returns 2 to match.
     */
    MultiItemTypeSupport<EvaluationItemOption> multiItemTypeSupport = new MultiItemTypeSupport<EvaluationItemOption>() {
        @Override
        public int getLayoutId(int position, EvaluationItemOption data) {
            int item_layout = data.HasRpt ? R.layout.adatper_item_evaluation : R.layout.adatper_item_no_evaluaion;
            return item_layout;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position, EvaluationItemOption data) {
            int viewType = data.HasRpt ? 1 : 2;
            return viewType;
        }

    };

    @Override
    protected void refresh() {
        // A user-triggered refresh runs the base behaviour first and then the same autoRefresh
        // call that onResume uses.
        super.refresh();
        autoRefresh();
    }

    @Override
    public void requestNetData() {
        ApiCallback callback = new ApiCallback() {

            @Override
            public void onSuccess(ResponseBean responseBean) {
                // When the data does not parse to an EvaluationItem, nothing is changed on screen
                // apart from ending the pull in onFinished.
                EvaluationItem item = JsonUtil.fromJson3(responseBean.getData(), EvaluationItem.class);
                if (item != null) {
                    mEvaluationUrl = item.EvaluateUrl;
                    if (!TextUtils.isEmpty(mEvaluationUrl)) {
                        toEvaluationTV.setVisibility(View.VISIBLE);
                    }
                    // Only a null Contacts list shows the empty-state view. An empty but non-null
                    // list hides it and passes a count of 0, leaving the list blank.
                    if (item.Contacts != null) {
                        hideNoDataView();
                        notifyDataSetChanged(item.Contacts, item.Contacts != null ? item.Contacts.size() : 0);
                    } else {
                        showNoDataView();
                    }
                }
            }

            @Override
            public void onPreExecute(String tag) {

            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                // Called after both success and failure, so the pull-to-refresh indicator is
                // always ended here.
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
        // Passes null where ACT_MyEvaluationResult passes a contact name to the same call.
        UserApi2.getInstance(mContext).getContactEvaluationStatus(callback, null);
    }

    @Override
    public void showNoDataView() {
        getPullListView().setVisibility(View.INVISIBLE);
        ll_no_Evalution.setVisibility(View.VISIBLE);
        ll_no_Evalution.setImageVisible(true);
        ll_no_Evalution.setTextViewVisible(true);
        ll_no_Evalution.setButtonVisible(false);
        ll_no_Evalution.setImage(R.drawable.prompt_img_aberrant_normal_no_evalution2x);
        ll_no_Evalution.setTextViewText(R.string.text_evalution);
    }

    //    唤醒测评
    public void toEvaluationPage(int id, String title, String url) {
        // Marks the list for reload on the next onResume and sends the local
        // "action_contact_refresh" broadcast. It then opens the web view with guarantee_test_url
        // filled with the evaluation URL, the URL-encoded user name and the contact id (0 from the
        // header button).
        isInitData = true;
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("action_contact_refresh"));
        ACT_EvaluateWebView.startHere(this, title, getString(R.string.guarantee_test_url, url, AppUtil.urlEncode(UserSession.getInstance(mContext).getUserName()), id), true);
    }

    public void toEvaluationPage(String title, String url) {
        // Used to resume an unfinished evaluation. It works like the three-argument version but
        // builds the URL from guarantee_report_url, which takes no contact id.
        isInitData = true;
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("action_contact_refresh"));
        ACT_EvaluateWebView.startHere(this, title, getString(R.string.guarantee_report_url, url, AppUtil.urlEncode(UserSession.getInstance(mContext).getUserName())), true);
    }

}
