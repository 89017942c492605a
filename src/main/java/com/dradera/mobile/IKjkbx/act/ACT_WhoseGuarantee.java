/*
 * Shows the insurance orders of one family member, who is passed in through the intent extra
 * "intent_data" as a FamilyMemberBean. init adds two headers to the list: a member card and a tab
 * strip. It also sets up a row adapter and then fetches the member's orders by CName. mAllList
 * keeps every fetched order and mGuaranteeList keeps only those whose first policy has state 3;
 * the tab position decides which list feeds the adapter. A local broadcast receiver, and also the
 * evaluation shortcut, set isNeedRefreshData, and onResume then reloads the member and, for the
 * same member, the orders. The pay, share, buy-again, delete and download buttons on each row all
 * go through one shared listener that dispatches by view id.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.base.DraderaApplication;
import com.dradera.mobile.IKjkbx.bean.OrderList;
import com.dradera.mobile.IKjkbx.bean.PolicyList;
import com.dradera.mobile.IKjkbx.bean.ShareInfo;
import com.dradera.mobile.IKjkbx.bean.insure.InsurePayBean;
import com.dradera.mobile.IKjkbx.dialog.HzBaseDialog;
import com.dradera.mobile.IKjkbx.dialog.SimpleDialog;
import com.dradera.mobile.IKjkbx.net.HomeApi;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.net.base.VolleyHelper;
import com.dradera.mobile.IKjkbx.response.BaoZhangInsRps;
import com.dradera.mobile.IKjkbx.response.FamilyMemberBean;
import com.dradera.mobile.IKjkbx.utils.DateUtils;
import com.dradera.mobile.IKjkbx.utils.DateUtils;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.Custom_View;
import com.dradera.mobile.IKjkbx.widget.PagerSlidingTabStrip;
import com.dradera.mobile.IKjkbx.widget.ShareDialog;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.BackPressListener;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.LogUtil;
import com.dradera.mobile.core.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ACT_WhoseGuarantee extends BaseActivity implements OnClickListener, PagerSlidingTabStrip.OnPagerChangeListener {

    /**
     * Selected tab, shared by both strips through getCurrentPosition; 0 shows mGuaranteeList and 1
     * shows mAllList.
     */
    int currentIndex = 0;

    /**
     * Sticky copy of tab_strip_1, injected from the activity layout; the scroll listener shows it
     * only once the first list header has scrolled away.
     */
    @ViewInject(id = R.id.tab_strip_2)
    PagerSlidingTabStrip tab_strip_2;

    /**
     * Lives inside the second list header, so it scrolls with the list; init looks it up from
     * head_whose_guarantee_2.
     */
    PagerSlidingTabStrip tab_strip_1;

    CommonAdapter<OrderList> mQuickAdapter;

    /**
     * Read from the intent in init; getFamilyMemberList replaces it with a fresh copy when the
     * server returns the same Id first.
     */
    FamilyMemberBean familyBean;
    /**
     * Set by the receiver and by toEvaluatePage, and read in onResume to decide whether to reload.
     */
    boolean isNeedRefreshData = false;

    /**
     * Every order from the last successful fetch; it stays null until then, and delInsure removes
     * entries from it.
     */
    List<OrderList> mAllList;
    /**
     * Orders whose first policy has PolicyState 3, rebuilt by initGuaranteeList after each fetch.
     */
    List<OrderList> mGuaranteeList;
    /**
     * Empty or error view, created lazily by showErrorView and added as the last list header; the
     * loaders remove it again before new data arrives.
     */
    Custom_View layout_no_data;

    @ViewInject(id = R.id.list_view)
    ListView list_view;

    /**
     * The four text views and two layouts below come from head_whose_guarantee in init and are
     * filled by initHeadView.
     */
    TextView tv_head_whose_guarantee_name;
    TextView tv_head_whose_guarantee_count;
    TextView tv_head_whose_guarantee_grade;
    TextView tv_head_whose_guarantee_to_test;

    LinearLayout llayout_head_whose_guarantee_name;
    LinearLayout llayout_head_whose_guarantee_grade;
    /**
     * Spacer header inflated in init, always added just before layout_no_data and removed together
     * with it.
     */
    View Blankview;
    /**
     * Insure number of the last tapped pay button; toPayInsure's success callback sends this
     * field, not its argument, to the payment screen.
     */
    private String mInsureNum = null;

    /**
     * Registered in init for login success, contact refresh and contact add; it only raises the
     * flag, so the actual reload waits until the activity resumes.
     */
    BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                LogUtil.logDebug(this, "保障刷新联系人数据");
                isNeedRefreshData = true;
            }
        }
    };

    /**
     * Each action button's tag is its row's OrderList, set in convert, so one listener serves
     * every row. The row layout also gets this listener at first, but convert later replaces it
     * with the detail-page listener.
     */
    private View.OnClickListener mOnItemActionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            if (object instanceof OrderList) {
                OrderList curOrderList = (OrderList) object;

                // Every action works only on the first policy of the order.
                PolicyList curPolicyList = curOrderList.PolicyList.get(0);
                if (curPolicyList != null) {
                    switch (v.getId()) {

                        // 下载保单
                        case R.id.tv_item_whose_guarantee_download:// 下载保单
                            downPolicyFile(curPolicyList.InsureNum);// 根据保单号下载
                            break;

                        // 删除记录
                        case R.id.tv_item_whose_guarantee_del:// 删除保单
                            delInsure(curOrderList);
                            break;

                        // 继续购买
                        case R.id.tv_item_whose_guarantee_buy_continue:
                            // Opens the product detail page for the same product and plan so the
                            // user can buy again.
                            putExtra("pro_id", curPolicyList.ProductId);
                            putExtra("plan_id", curPolicyList.PlanId);
                            startActivity(ACT_ProDetailV2.class, SlideAnim.RIGHT_IN);
                            break;

                        // 分享产品
                        case R.id.tv_item_whose_guarantee_share:// 分享产品
                            toSharePro(curPolicyList);
                            break;

                        // 马上支付
                        case R.id.tv_item_whose_guarantee_pay:// 马上支付
                            // Stored before the request because the payment callback reads
                            // mInsureNum when it builds the next screen.
                            mInsureNum = curPolicyList.InsureNum;
                            toPayInsure(curPolicyList.InsureNum);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    /**
     * Deletes the order on the server using its first policy's InsureNum and PolicyType. On
     * success it drops the order from the adapter and both lists, so the view stays in step
     * without a reload. An order with an empty PolicyList is ignored.
     */
    private void delInsure(final OrderList curOrderList) {
        if (curOrderList != null) {
            if (curOrderList.PolicyList.size() != 0) {
                final PolicyList curPolicyList = curOrderList.PolicyList.get(0);
                if (curPolicyList != null) {
                    UserApi2.getInstance(mContext).deleteInsure(new ApiCallback() {
                        @Override
                        public void onPreExecute(String method) {
                            toShowProgressMsg();
                        }

                        @Override
                        public void onAsyncParse(ResponseBean responseBean) {

                        }

                        @Override
                        public void onSuccess(ResponseBean responseBean) {
                            showToast(responseBean.getMsg());

                            if (mQuickAdapter != null) {
                                mQuickAdapter.remove(curOrderList);
                            }
                            // List.remove(Object) does nothing when the order is absent, so
                            // removing from both lists covers an order from either tab.
                            mGuaranteeList.remove(curOrderList);
                            mAllList.remove(curOrderList);

                            //刷新头部
                            updataTab(mGuaranteeList.size(), mAllList.size());
                            // Once the last row is gone, the empty header replaces the list.
                            if (mQuickAdapter.getCount() == 0) {
                                showErrorView("暂无保单", false);
                            }
                        }

                        @Override
                        public void onFailed(ResponseBean responseBean) {
                            showToast(responseBean.getMsg());
                        }

                        @Override
                        public void onFinished(ResponseBean responseBean) {
                            toCloseProgressMsg();
                        }


                    }, curPolicyList.InsureNum, curPolicyList.PolicyType);
                }
            }
        }

    }

    /**
     * Created on the first successful download and reused afterwards; each later download only
     * replaces its text.
     */
    SimpleDialog mDownloadDialog;
    /**
     * The reused dialog's button opens whatever this field holds, so it always points at the
     * latest download rather than the file present when the dialog was created.
     */
    private File mDownloadedFile;

    /**
     * Downloads the policy document for one insure number. onAsyncParse writes the returned bytes
     * to a file and keeps it in the callback field file; onSuccess then offers to open it. While
     * the request runs, the progress dialog can be closed, and a back press cancels the request by
     * its method tag.
     */
    private void downPolicyFile(String insureNum) {
        UserApi2.getInstance(mContext).downloadPolicyFile(new ApiCallback() {
            File file = null;

            @Override
            public void onPreExecute(final String method) {
                toShowProgressMsg("在为您下载保单，请稍后（可以取消下载）");
                setProgressCloseVisible(true);
                setProgressDialogCancelable(true);
                setOnBackPressedListener(new BackPressListener() {
                    @Override
                    public void onBackPressedListener() {
                        // Cancels every queued request tagged with this method name, which stops
                        // the download.
                        VolleyHelper.cancelAll(method);
                    }
                });

                // Cleared at the start so onSuccess only sees a file written during this request.
                file = null;
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {
                if (responseBean.getMultiData() != null) {
                    String fileName = responseBean.getMultiFileName();
                    if (fileName == null) {
                        // When the response gives no file name, the name is a fixed prefix, the
                        // formatted current time and ".pdf".
                        fileName = "acme" + DateUtils.formatTime(System.currentTimeMillis()) + ".pdf";
                    }
                    // The file goes into the "/AcmeDownload/" folder; a null result from saving
                    // leaves file null, and onSuccess then shows nothing.
                    file = AppUtil.saveBytesToFile(responseBean.getMultiData(), "/AcmeDownload/", fileName);
                }
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                if (responseBean.getMultiData() != null) {
                    if (file != null) {
                        final String msg = "您的保单下载完成，保存地址为：" + file.getAbsolutePath() + "\n您可以：";
                        mDownloadedFile = file;
                        if (mDownloadDialog == null) {
                            mDownloadDialog = SimpleDialog.create(mContext, msg, "立即查看保单", "留在当前页面", new HzBaseDialog.TwoButtonListener() {
                                @Override
                                public void onClick(HzBaseDialog baseDialog, HzBaseDialog.ButtonSide buttonSide) {
                                    // Only the left button opens the PDF; both buttons dismiss the
                                    // dialog.
                                    if (buttonSide == HzBaseDialog.ButtonSide.LEFT) {
                                        AppUtil.openPdf(mContext, mDownloadedFile.getAbsolutePath());
                                    }
                                    mDownloadDialog.dismiss();
                                }
                            });
                            // Not cancelable, so the user has to pick one of the two buttons.
                            mDownloadDialog.setCancelable(false);
                        }

                        mDownloadDialog.setContentText(msg);
                        if (!mDownloadDialog.isShowing()) {
                            mDownloadDialog.show();
                        }

                    }
                }
            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                // State 1007 shows the server message in a dialog with a confirm button; every
                // other failure only shows a toast.
                if (responseBean.getState() == 1007) {
                    SimpleDialog.create(mContext,
                            "",
                            responseBean.getMsg(),
                            getString(R.string.confirm),
                            (HzBaseDialog.OnlyButtonListener) null).show();
                } else {
                    showToast(responseBean.getMsg());
                }
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                // Runs after success and failure alike, putting the progress dialog back to its
                // non-closable, non-cancelable form.
                toCloseProgressMsg();
                setProgressCloseVisible(false);
                setProgressDialogCancelable(false);
            }


        }, insureNum);
    }

    /**
     * 初始化保障列表
     */
    private void initGuaranteeList() {
        // When mAllList is null the previous mGuaranteeList stays unchanged. For example, orders
        // whose first policies have states 1, 3, 4 and 3 give a guarantee list of the two state-3
        // orders.
        if (mAllList != null) {
            mGuaranteeList = new ArrayList<>();
            for (OrderList orderList : mAllList) {
                // Orders with no policies are skipped, because their state cannot be read.
                if (orderList.PolicyList != null && !orderList.PolicyList.isEmpty()) {
                    if (orderList.PolicyList.get(0).PolicyState == 3) {
                        mGuaranteeList.add(orderList);
                    }
                }
            }
        }
    }

    /**
     * Fills the member card. The grade shows only when the member is both evaluated and done;
     * otherwise the test button shows, with "continue" text when an evaluation was started but not
     * finished. It needs familyBean and the header views to be set, which init does before calling
     * it.
     */
    private void initHeadView() {
        if (familyBean.IsEvaluate && familyBean.IsEvaluateCompleted) {
            //已经测过，显示测试结果等级
            llayout_head_whose_guarantee_grade.setVisibility(View.VISIBLE);
            tv_head_whose_guarantee_to_test.setVisibility(View.GONE);

            //测试结果等级点击
            tv_head_whose_guarantee_grade.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    putExtra("intent_data", familyBean);
                    startActivity(ACT_GuaranteeGrade.class, SlideAnim.RIGHT_IN);
                }
            });
        } else {
            //显示测试按钮
            llayout_head_whose_guarantee_grade.setVisibility(View.GONE);
            tv_head_whose_guarantee_to_test.setVisibility(View.VISIBLE);

            //测试按钮文字
            if (familyBean.IsEvaluate && !familyBean.IsEvaluateCompleted) {
                tv_head_whose_guarantee_to_test.setText(R.string.continue_evaluation);
            }

            //测试按钮点击事件
            tv_head_whose_guarantee_to_test.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toEvaluatePage(getString(R.string.guarantee_test), familyBean.EvaluateUrl, familyBean.Id);
                }
            });
        }


        tv_head_whose_guarantee_name.setText(familyBean.CName);
        tv_head_whose_guarantee_count.setText(getString(R.string.complete_info));
        // Concatenating with "" turns the score into a string, so setText shows it as text.
        tv_head_whose_guarantee_grade.setText("" + familyBean.EvaluateScore);

        llayout_head_whose_guarantee_name.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                putExtra("intent_data", familyBean);
                startActivity(ACT_MyContactsDetail.class, SlideAnim.RIGHT_IN);
            }
        });
    }

    /**
     * 跳转去评测
     *
     * @param title
     * @param EvaluateUrl
     * @param familyId
     */
    private void toEvaluatePage(String title, String EvaluateUrl, int familyId) {
        // Raised so that onResume reloads the member and policies after the user comes back from
        // the evaluation page.
        isNeedRefreshData = true;
        // This activity's own receiver also listens for this action, and other listeners can too.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("action_contact_refresh"));
        // The evaluation URL is built from a string resource with the member's EvaluateUrl, the
        // URL-encoded current user id and the family member id.
        ACT_EvaluateWebView.startHere(this, title, getString(R.string.guarantee_test_url, EvaluateUrl, AppUtil.urlEncode(String.valueOf(UserSession.getInstance(mContext).getUserId())), familyId), true);
    }

    private ShareDialog mShareDialog;

    /**
     * A new dialog is built only when none is showing, so repeated taps while it is open do
     * nothing.
     */
    private void toSharePro(PolicyList bean) {
        // The share dialog is built from the policy tapped whenever it is not already showing.
        if (mShareDialog == null || !mShareDialog.isShowing()) {
            if (bean != null) {
                ShareInfo shareInfo = new ShareInfo();
                // The title joins product and plan with a space; the link is the product URL and
                // the image is a fixed address.
                shareInfo.setTitle(bean.ProductName + " " + bean.PlanName);
                shareInfo.setContent(getString(R.string.pro_detail_share_content));
                shareInfo.setImageUrl("https://images.vendor.example/share/share-logo.jpg");
                shareInfo.setClickLink(bean.ProductUrl);

                mShareDialog = new ShareDialog(mContext, shareInfo);
            }
        }

        // Shows the dialog only when it is not already on screen.
        if (!mShareDialog.isShowing()) {
            mShareDialog.show();
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.act_whose_guarantee;
    }

    @Override
    public void init() {
        // Sets the title bar colour and a back button that slides the page out to the right.
        getTitleView().setTitleBackgroundColor(getResources().getColor(R.color.app_blue_new));
        showBackBtn(SlideAnim.RIGHT_OUT).setImageResource(R.drawable.ic_title_back2);
        Blankview = mInflater.inflate(R.layout.blank_view, null);
        familyBean = (FamilyMemberBean) getIntent().getSerializableExtra("intent_data");
        // Without a member bean nothing else is set up: no headers, adapter, request or receiver.
        if (familyBean != null) {
            addLeftTextView(getString(R.string.whose_guarantee, familyBean.CName), null).setTextColor(getResources().getColor(R.color.app_white));

            View view = mInflater.inflate(R.layout.head_whose_guarantee, null);
            tv_head_whose_guarantee_name = (TextView) view.findViewById(R.id.tv_head_whose_guarantee_name);
            tv_head_whose_guarantee_count = (TextView) view.findViewById(R.id.tv_head_whose_guarantee_count);
            tv_head_whose_guarantee_grade = (TextView) view.findViewById(R.id.tv_head_whose_guarantee_grade);

            llayout_head_whose_guarantee_name = (LinearLayout) view.findViewById(R.id.llayout_head_whose_guarantee_name);
            llayout_head_whose_guarantee_grade = (LinearLayout) view.findViewById(R.id.llayout_head_whose_guarantee_grade);

            tv_head_whose_guarantee_to_test = (TextView) view.findViewById(R.id.tv_head_whose_guarantee_to_test);
            initHeadView();
            // Both headers are added before setAdapter; on older Android versions ListView rejects
            // addHeaderView once an adapter is set.
            list_view.addHeaderView(view);


            View view2 = mInflater.inflate(R.layout.head_whose_guarantee_2, null);
            tab_strip_1 = (PagerSlidingTabStrip) view2.findViewById(R.id.tab_strip_1);
            list_view.addHeaderView(view2);


            list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Position 0 is the member card. Once it has scrolled off, tab_strip_1 in
                    // header 1 is near the top, so the sticky strip takes over.
                    if (firstVisibleItem >= 1) {
                        tab_strip_2.setVisibility(View.VISIBLE);
                    } else {
                        tab_strip_2.setVisibility(View.GONE);
                    }
                }
            });

            // Binds one order per row. Rows whose order has a null or empty PolicyList are not
            // bound at all.
            mQuickAdapter = new CommonAdapter<OrderList>(mContext, R.layout.item_whose_guarantee) {
                @Override
                protected void convert(ViewHolder viewHolder, OrderList orderList) {
                    if (orderList.PolicyList != null && orderList.PolicyList.size() > 0) {
                        final PolicyList curPolicyList = orderList.PolicyList.get(0);
                        // Project orders show the project name; the rest show the product name
                        // joined to the plan name with no separator.
                        if (orderList.IsProject) {
                            viewHolder.setText(R.id.tv_item_whose_guarantee_name, orderList.Project.Name);
                        } else {
                            viewHolder.setText(R.id.tv_item_whose_guarantee_name, curPolicyList.ProductName + curPolicyList.PlanName);
                        }
                        viewHolder.setImageUrl(R.id.iv_item_whose_guarantee_logo, curPolicyList.CompanyLogo, R.drawable.ic_company_default, R.drawable.ic_company_default);
                        viewHolder.setTag(R.id.rlayout_item_whose_guarantee, orderList);
                        viewHolder.setOnClickListener(R.id.rlayout_item_whose_guarantee, mOnItemActionClickListener);
                        TextView label = (TextView) viewHolder.findView(R.id.tv_item_whose_guarantee_label);
                        viewHolder.setText(R.id.tv_item_whose_guarantee_status, curPolicyList.PolicyStateText);// 插入中文状态值

                        //按钮去掉
                        viewHolder.setVisible(R.id.tv_item_whose_guarantee_pay, false);
                        viewHolder.setVisible(R.id.tv_item_whose_guarantee_share, false);
                        viewHolder.setVisible(R.id.tv_item_whose_guarantee_buy_continue, false);
                        viewHolder.setVisible(R.id.tv_item_whose_guarantee_del, false);
                        viewHolder.setVisible(R.id.tv_item_whose_guarantee_download, false);

                        // Each button carries its order as a tag so the shared listener can find
                        // it.
                        viewHolder.setTag(R.id.tv_item_whose_guarantee_pay, orderList);
                        viewHolder.setTag(R.id.tv_item_whose_guarantee_share, orderList);
                        viewHolder.setTag(R.id.tv_item_whose_guarantee_buy_continue, orderList);
                        viewHolder.setTag(R.id.tv_item_whose_guarantee_del, orderList);
                        viewHolder.setTag(R.id.tv_item_whose_guarantee_download, orderList);


                        viewHolder.setOnClickListener(R.id.tv_item_whose_guarantee_pay, mOnItemActionClickListener);
                        viewHolder.setOnClickListener(R.id.tv_item_whose_guarantee_share, mOnItemActionClickListener);
                        viewHolder.setOnClickListener(R.id.tv_item_whose_guarantee_buy_continue, mOnItemActionClickListener);
                        viewHolder.setOnClickListener(R.id.tv_item_whose_guarantee_del, mOnItemActionClickListener);
                        viewHolder.setOnClickListener(R.id.tv_item_whose_guarantee_download, mOnItemActionClickListener);

                        //显示
                        switch (curPolicyList.PolicyState) {
                            case 1://未支付
                                viewHolder.setVisible(R.id.tv_item_whose_guarantee_pay, true);//马上支付
                                viewHolder.setVisible(R.id.tv_item_whose_guarantee_share, true);//分享保单
                                viewHolder.setBackgroundRes(R.id.tv_item_whose_guarantee_status, R.drawable.bg_guarantee_not_paid);
                                // The deadline is LastPayTime formatted by DateUtils.formatDate.
                                label.setText("请" + DateUtils.formatDate(curPolicyList.LastPayTime) + "内完成支付，过期失效哦");
                                break;
                            case 2://已支付，未生产保单

                                viewHolder.setBackgroundRes(R.id.tv_item_whose_guarantee_status, R.drawable.bg_guarantee_paid);//已保，显示保单生效时间

                                if (curPolicyList.IsCanDownLoadPolicy) {//是否允许下载，true允许，false 不允许
                                    viewHolder.setVisible(R.id.tv_item_whose_guarantee_download, true);
                                }

                                if (curPolicyList.CanVisitDetail) {
                                    viewHolder.setVisible(R.id.tv_item_whose_guarantee_buy_continue, true);
                                } else {
                                    viewHolder.setVisible(R.id.tv_item_whose_guarantee_buy_continue, false);
                                }

                                viewHolder.setVisible(R.id.tv_item_whose_guarantee_share, true);

                                // Paid but not yet started, so the label gives the StartDate from
                                // which cover begins.
                                label.setText("您的保单已支付成功，将于" + DateUtils.formatDate(curPolicyList.StartDate) + "起保");
                                break;
                            case 3://已保，显示保单到期时间


                                viewHolder.setBackgroundRes(R.id.tv_item_whose_guarantee_status, R.drawable.bg_guarantee_in);

                                if (curPolicyList.IsCanDownLoadPolicy) {//是否允许下载，true允许，false 不允许
                                    viewHolder.setVisible(R.id.tv_item_whose_guarantee_download, true);
                                }

                                if (curPolicyList.CanVisitDetail) {
                                    viewHolder.setVisible(R.id.tv_item_whose_guarantee_buy_continue, true);
                                } else {
                                    viewHolder.setVisible(R.id.tv_item_whose_guarantee_buy_continue, false);
                                }

                                viewHolder.setVisible(R.id.tv_item_whose_guarantee_share, true);

                                // In force, so the label gives the EndDate.
                                label.setText("您的保单正在保障中，将于" + DateUtils.formatDate(curPolicyList.EndDate) + "到期");
                                break;
                            case 4://过期，退保


                                if (curPolicyList.IsCanDownLoadPolicy) {//是否允许下载，true允许，false 不允许
                                    viewHolder.setVisible(R.id.tv_item_whose_guarantee_download, true);
                                }


                                viewHolder.setVisible(R.id.tv_item_whose_guarantee_buy_continue, true);//继续购买

                                viewHolder.setVisible(R.id.tv_item_whose_guarantee_del, true);//删除记录
                                viewHolder.setBackgroundRes(R.id.tv_item_whose_guarantee_status, R.drawable.bg_guarantee_invalid);

                                // This check runs after the line that shows buy-again, so
                                // CanVisitDetail decides its final visibility.
                                if (curPolicyList.CanVisitDetail) {
                                    viewHolder.setVisible(R.id.tv_item_whose_guarantee_buy_continue, true);
                                } else {
                                    viewHolder.setVisible(R.id.tv_item_whose_guarantee_buy_continue, false);
                                }

                                label.setText("您的保单因到期或退保失效");
                                break;

                            default:
                                label.setText("未知情况！");
                                break;

                        }

                        //价格
                        String priceStr = StringUtil.formatTwoDecimals(curPolicyList.TotalPrice);
                        if (!TextUtils.isEmpty(priceStr)) {
                            int index = priceStr.indexOf(".");
                            viewHolder.setText(R.id.tv_item_whose_guarantee_price_1, mContext.getString(R.string.pro_list_price_1,
                                    priceStr.substring(0, index)));
                            viewHolder.setText(R.id.tv_item_whose_guarantee_price_2, mContext.getString(R.string.pro_list_price_4,
                                    priceStr.substring(index)));
                        }

                        // Replaces the shared listener set earlier for the row body, so tapping a
                        // row opens the policy detail page for its InsureNum.
                        viewHolder.setOnClickListener(R.id.rlayout_item_whose_guarantee, new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                putExtra("intent_data", curPolicyList.InsureNum);

                                startActivity(ACT_MyInsDetail.class, SlideAnim.RIGHT_IN);//跳转到保单详情页面

                            }
                        });
                    }
                }
            };

            // Gives both strips a tab label, formatted with 0, before the first fetch returns.
            updataTab(0, 0);
            // Both strips report tab changes to this activity, which keeps them in step in
            // onPagerChange.
            tab_strip_1.setOnPagerChange(this);
            tab_strip_2.setOnPagerChange(this);

            list_view.setAdapter(mQuickAdapter);

            getPolicyListByCName();

            // Matches the actions the receiver reacts to; onDestroy unregisters it.
            IntentFilter intentFilter = new IntentFilter("action_login_is_success");
            intentFilter.addAction("action_contact_refresh");
            intentFilter.addAction("action_contact_add");
            DraderaApplication.registerLocalReceiver(loginSuccessReceiver, intentFilter);
        }
    }

    /**
     * 获取保单列表
     */
    public void getPolicyListByCName() {
        // Loads the member's orders by name. On success it rebuilds both lists, always shows the
        // guarantee list whatever currentIndex is, and updates the tab label; on failure it shows
        // the error header, whose image retries this call.
        UserApi2.getInstance(mContext).getPolicyListByName(new ApiCallback() {

            @Override
            public void onPreExecute(String method) {
                toShowProgressMsg();
                // Removes any empty-state headers so they are not left above fresh data.
                if (layout_no_data != null && Blankview != null) {
                    list_view.removeHeaderView(layout_no_data);
                    list_view.removeHeaderView(Blankview);
                }
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                BaoZhangInsRps rps = JsonUtil.fromJson3(responseBean.getData(), BaoZhangInsRps.class);
                if (rps != null) {
                    // A new list each time, so orders from an earlier fetch never pile up.
                    mAllList = new ArrayList<>();
                    mAllList.addAll(rps.OrderList);
                    initGuaranteeList();
                    updataAdapter(mGuaranteeList);
                    //刷新头部
                    int guaranteeCount = mGuaranteeList != null ? mGuaranteeList.size() : 0;
                    int allCount = mAllList != null ? mAllList.size() : 0;
                    updataTab(guaranteeCount, allCount);
                }

            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                showErrorView(getString(R.string.load_error_and_refresh), true);
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                toCloseProgressMsg();
            }


        }, familyBean.CName);
    }

    /**
     * Required by the implemented OnClickListener interface; every click here goes through the
     * dedicated listeners instead.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * A non-empty list replaces the empty headers with rows; a null or empty list clears the
     * adapter and shows "暂无数据".
     */
    private void updataAdapter(List<OrderList> data) {

        if (data != null && data.size() > 0) {
            if (layout_no_data != null && Blankview != null) {
                list_view.removeHeaderView(layout_no_data);
                list_view.removeHeaderView(Blankview);
            }

            mQuickAdapter.set(data);
        } else {
            mQuickAdapter.set(null);
            showErrorView("暂无数据", false);


        }


    }

    private void updataTab(int gCount, int allCount) {
        // Both strips get the same one-entry label list formatted with gCount; allCount does not
        // appear in the label.
        CharSequence[] strings = {getString(R.string.guarantee_tab_1, gCount)};
        tab_strip_1.setListData(Arrays.asList(strings));
        tab_strip_2.setListData(Arrays.asList(strings));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in init.
        if (loginSuccessReceiver != null) {
            DraderaApplication.unregisterLocalReceiver(loginSuccessReceiver);
        }

    }

    @Override
    public int getCurrentPosition() {
        // Lets the strips ask which tab is selected.
        return currentIndex;
    }

    @Override
    public void onPagerChange(int position) {
        // Tapping the selected tab again does nothing, so the adapter is not reset for no reason.
        if (currentIndex != position) {//判断是否是当前页面
            currentIndex = position;//赋值当前页面
            tab_strip_1.setCurrentIndex(currentIndex);
            tab_strip_2.setCurrentIndex(currentIndex);

            // Tab 0 shows in-force orders and tab 1 shows all orders; both come from the last
            // fetch, with no new request.
            if (currentIndex == 0) {
                updataAdapter(mGuaranteeList);
            } else if (currentIndex == 1) {
                updataAdapter(mAllList);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs when a broadcast or toEvaluatePage raised the flag.
        if (isNeedRefreshData) {
            getFamilyMemberList();
        }

    }

    /**
     * Reloads the member list for familyBean.Id. Only the first entry is compared: if its Id
     * matches, the card is redrawn and the orders are fetched again, and otherwise nothing
     * changes.
     */
    public void getFamilyMemberList() {
        UserApi2.getInstance(mContext).getFamilyMemberList(new ApiCallback() {
            @Override
            public void onPreExecute(String method) {
                toShowProgressMsg();
                if (layout_no_data != null && Blankview != null) {
                    list_view.removeHeaderView(layout_no_data);
                    list_view.removeHeaderView(Blankview);
                }
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onSuccess(ResponseBean responseBean) {


                List<FamilyMemberBean> data = JsonUtil.fromJson2(responseBean.getData(), new TypeToken<List<FamilyMemberBean>>() {
                });


                if (data != null && data.size() > 0) {
                    if (familyBean.Id == data.get(0).Id) {//如果是同一成员
                        familyBean = data.get(0);
                        initHeadView();

                        getPolicyListByCName();
                    }

                }


            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                showErrorView(getString(R.string.load_error_and_refresh), true);
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                toCloseProgressMsg();
            }


        }, familyBean.Id);
    }

    /**
     * Puts a spacer and the empty view at the end of the list headers and clears the rows. With
     * isFresh true the image retries the policy fetch when tapped; otherwise a static image is
     * used.
     */
    public void showErrorView(String error, boolean isFresh) {
        if (layout_no_data == null) {
            layout_no_data = new Custom_View(mContext);
            layout_no_data.setImageVisible(true);
            layout_no_data.setTextViewVisible(true);
            layout_no_data.setButtonVisible(false);
        }
        if (isFresh) {
            layout_no_data.setImage(R.drawable.ic_no_data).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getPolicyListByCName();
                }
            });
        } else {
            layout_no_data.setImage(R.drawable.prompt_img_aberrant_normal_no_prodetail2x);
        }

        layout_no_data.setTextViewText(error);

        mQuickAdapter.set(null);

        // Removing both headers before adding them back keeps them from being added twice and
        // keeps the spacer directly above the empty view.
        list_view.removeHeaderView(layout_no_data);
        list_view.removeHeaderView(Blankview);

        list_view.addHeaderView(Blankview);
        list_view.addHeaderView(layout_no_data);
    }

    /**
     * 马上支付
     *
     * @param InsureNum 保单号
     */
    public void toPayInsure(String InsureNum) {
        // Asks the server to prepare payment for the policy; on success the parsed InsurePayBean
        // and mInsureNum are passed to the payment screen.
        HomeApi.getInstance(mContext).payInsure(new ApiCallback() {
            @Override
            public void onPreExecute(String method) {
                toShowProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                InsurePayBean bean = JsonUtil.fromJson3(responseBean.getData(), InsurePayBean.class);
                putExtra("intent_data", bean);
                putExtra("PayinsureNum", mInsureNum); // 上送保单编号
                startActivity(ACT_InsurePay.class);
            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                showToast(responseBean.getMsg());
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                toCloseProgressMsg();
            }
        }, InsureNum);
    }

}
