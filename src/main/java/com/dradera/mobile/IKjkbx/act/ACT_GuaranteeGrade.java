/*
 * Shows the latest protection evaluation report for one family member, passed in through the
 * intent as a FamilyMemberBean under "intent_data". init() validates that member and wires the
 * title bar and buttons, and every onResume() calls refresh(), which requests the report detail.
 * The first returned report is stored in eveDetail, and updateView() then fills the score ring,
 * the time labels and a grid of per-category coverage cards. The share button, report link, time
 * hint and re-evaluate button all read eveDetail, so they do nothing, or show a loading toast,
 * until a request has succeeded.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.ShareInfo;
import com.dradera.mobile.IKjkbx.dialog.HzBaseDialog;
import com.dradera.mobile.IKjkbx.dialog.SimpleDialog;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.response.EvaluationRptDetail;
import com.dradera.mobile.IKjkbx.response.FamilyMemberBean;
import com.dradera.mobile.IKjkbx.response.InsureProposals;
import com.dradera.mobile.IKjkbx.utils.DateUtils;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.FullGridView;
import com.dradera.mobile.IKjkbx.widget.HoloCircularProgressBar;
import com.dradera.mobile.IKjkbx.widget.ShareDialog;
import com.dradera.mobile.IKjkbx.widget.wave.WaveView;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.List;

public class ACT_GuaranteeGrade extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.hcprogress_grade)
    HoloCircularProgressBar hcprogress_grade;
    @ViewInject(R.id.tv_grade_circular)
    TextView tv_grade_circular;
    @ViewInject(R.id.tv_grade_circular_text)
    TextView tv_grade_circular_text;
    @ViewInject(R.id.fgv_grade)
    FullGridView fgv_grade;
    @ViewInject(R.id.llayout_grade_report)
    LinearLayout llayout_grade_report;
    @ViewInject(R.id.llayout_grade_read_more_result)
    LinearLayout llayout_grade_read_more_result;
    @ViewInject(R.id.btn_evaluate_again)
    Button btn_evaluate_again;
    @ViewInject(R.id.tv_grade_time)
    TextView tv_grade_time;
    @ViewInject(R.id.iv_grade_time_toast)
    ImageView iv_grade_time_toast;
    @ViewInject(R.id.tv_grade_test_time)
    TextView tv_grade_test_time;

    private ShareDialog mShareDialog;
    /**
     * Null until the first successful refresh(), and replaced on every later one; the click
     * handlers use this null check to tell whether data has arrived.
     */
    private EvaluationRptDetail eveDetail; // 评测报告详情内容

    @ViewInject(R.id.tv_grade_name)
    TextView tv_grade_name;
    /**
     * Sent with the member's name in refresh() to pick the report; it stays null unless something
     * outside this class sets it.
     */
    public String rptIndentity = null; //评测报告唯一标识符
    /**
     * Set from the intent in init(); when it is missing, init() finishes the activity before any
     * UI is wired.
     */
    public FamilyMemberBean mPersonRps = null;


    /**
     * 更新View
     */
    private void updateView() {
        // Called only after a successful refresh, so this guard just protects against a cleared
        // report.
        if (eveDetail != null) {
            String testTime = getString(R.string.test_time, DateUtils.formatDate(eveDetail.CreateTime));
            tv_grade_time.setText(testTime);
            tv_grade_test_time.setText(testTime);
            iv_grade_time_toast.setVisibility(View.VISIBLE);
            // The progress bar is handed the text view so the number in the centre follows the
            // animated ring.
            hcprogress_grade.setProgressTextView(tv_grade_circular);
            // Scores are on a 0–100 scale while the ring takes a 0–1 fraction, so for example a
            // score of 75 animates to 0.75.
            hcprogress_grade.setProgressWithAnimate(eveDetail.AntiRiskAbilityScores / 100f);
            tv_grade_circular_text.setText(Html.fromHtml(getString(R.string.beat_the_ratio, (int) eveDetail.BeatTheRatio)));
            tv_grade_name.setText(mPersonRps.CName);
            // These two listeners are attached only once report data exists, so tapping these rows
            // before loading does nothing.
            llayout_grade_report.setOnClickListener(this);
            llayout_grade_read_more_result.setOnClickListener(this);
            // A new adapter is built on each update, so a refresh on resume redraws the grid from
            // the latest InsureProposals list.
            fgv_grade.setAdapter(new CommonAdapter<InsureProposals>(mContext, R.layout.item_guarantee_wave_widget, eveDetail.InsureProposals) {

                @Override
                protected void convert(ViewHolder holder, final InsureProposals item) {
                    ((WaveView) holder.getView(R.id.wave_test_recommend)).setProgress((int) (item.HaveCoverage / item.DemandCoverage * 100.0));
                    holder.setText(R.id.tv_test_recommend_content, getString(R.string.test_result_recommend, (int) item.HaveCoverage, (int) item.NeedCoverage));
                    holder.setRating(R.id.rating_bar_test_recommend, (float) item.DegreeOfDemand);
                    holder.setText(R.id.tv_test_recommend_name, item.CategoryTypeName);
                    holder.setOnClickListener(R.id.flayout_test_recommend, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Each card opens its own proposal page using that item's ViewUrl.
                            ACT_WebView.startHere(ACT_GuaranteeGrade.this, getString(R.string.guarantee_recommend), item.ViewUrl, true);
                        }
                    });
                }
            });
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.act_guarantee_grade;
    }

    @Override
    public void init() {
        // The member must have been put into the intent as a Serializable under "intent_data"; any
        // other type fails this cast.
        mPersonRps = (FamilyMemberBean) getIntent().getSerializableExtra("intent_data");
        showBackBtn(SlideAnim.RIGHT_OUT);

        if (mPersonRps == null) {
            showToast("数据错误");
            finish();
            return;
        }
        addLeftTextView(getString(R.string.whoes_evaluation, mPersonRps.CName), null);
        // Sharing needs both a loaded report and its ShareUrl; otherwise a loading toast is shown
        // instead.
        addRightImageView(R.drawable.ic_share, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (eveDetail != null && eveDetail.ShareUrl != null) {
                    // The dialog is built once from the first loaded report and reused, so later
                    // refreshes do not change its link or text.
                    if (mShareDialog==null) {
                        ShareInfo shareInfo = new ShareInfo();
                        shareInfo.setTitle(getString(R.string.guarantee_test));
                        // The share text uses the score carried in the intent bean, not the
                        // freshly loaded report.
                        shareInfo.setContent(getString(R.string.share_guarantee_grade_content, mPersonRps.EvaluateScore));
                        shareInfo.setImageUrl(getString(R.string.evaluate_share_image_url));
                        shareInfo.setClickLink(eveDetail.ShareUrl);
                        mShareDialog = new ShareDialog(mContext, shareInfo);
                    }
                    if (!mShareDialog.isShowing()) {
                        mShareDialog.show();
                    }
                } else {
                    showToast("数据加载中，请稍后……");
                }
            }
        });
        iv_grade_time_toast.setOnClickListener(this);
        btn_evaluate_again.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_grade_time_toast:
                if (eveDetail != null) {
                    // The hint quotes the raw CreateTime, not the formatted value shown in the
                    // labels.
                    SimpleDialog.create(mContext, "本结果基于" + eveDetail.CreateTime + "时的评测，若保障发生变化，请您重新评测", getString(R.string.i_know), R.color.app_yellow_new, new HzBaseDialog.OnlyButtonListener() {

                        @Override
                        public void onClick(HzBaseDialog mDialog) {
                            mDialog.dismiss();
                        }
                    }).show();
                }
                break;
            /* 评测报告 */
            case R.id.llayout_grade_report:
                if (eveDetail != null) {
                    // The report URL template is filled with the report's ViewUrl and the
                    // URL-encoded access token of the current session.
                    String reportUrl = getString(R.string.guarantee_report_url, eveDetail.ViewUrl,
                        AppUtil.urlEncode(UserSession.getInstance(mContext).getAccessToken()));
                    ACT_EvaluateWebView.startHere(this, getString(R.string.whoes_test_report, mPersonRps.CName), reportUrl,
                        true);
                }
                break;
            /* 历史评测结果 */
            case R.id.llayout_grade_read_more_result:
                // Hands the member's name to the history screen under the same "intent_data" key.
                putExtra("intent_data", mPersonRps.CName);
                startActivity(ACT_MyEvaluationResult.class);
                break;
            /* 重新评测 */
            case R.id.btn_evaluate_again:
                if (eveDetail != null) {
                    toEvaluationPage(mPersonRps.Id, getString(R.string.guarantee_test));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Refreshing on every resume reloads the report after the user comes back from
        // re-evaluating.
        super.onResume();
        /* 请求数据 */
        refresh();
    }

    @Override
    protected void refresh() {
        super.refresh();
        /* 请求数据 */
        UserApi2.getInstance(mContext).getEvaluationReportDetail(new ApiCallback() {

            @Override
            public void onSuccess(ResponseBean responseBean) {
                // Only the first report in the returned list is used; an empty or unparseable list
                // closes the screen.
                List<EvaluationRptDetail> list = JsonUtil.fromJson2(responseBean.getData(), new TypeToken<List<EvaluationRptDetail>>() {});
                if (list != null && list.size() > 0) {
                    eveDetail = list.get(0);
                    updateView();
                } else {
                    showToast("数据错误");
                    finish();
                }
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                // Closes the progress dialog opened in onPreExecute, whether the request succeeded
                // or failed.
                toCloseProgressMsg();
            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                showToast(responseBean.getMsg());
                // A failed request closes the screen after showing the server's message.
                finish();
            }

            @Override
            public void onPreExecute(String responseBean) {
                toShowProgressMsg();
            }
        }, mPersonRps.CName, rptIndentity);
    }

    /**
     * Needs eveDetail to be non-null for its EvaluateUrl; the only caller here checks that first.
     */
    public void toEvaluationPage(int id, String title) {
        // A local broadcast on "action_contact_refresh" is sent before the evaluation page opens,
        // so receivers in the app can reload their data.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(
            new Intent("action_contact_refresh"));
        String evaluationUrl;
        evaluationUrl = getString(R.string.guarantee_test_url, eveDetail.EvaluateUrl,
            AppUtil.urlEncode(UserSession.getInstance(mContext).getAccessToken()), id);
        ACT_EvaluateWebView.startHere(this, title, evaluationUrl, true);
    }

}
