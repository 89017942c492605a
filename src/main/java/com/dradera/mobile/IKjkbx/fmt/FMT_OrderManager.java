/*
 * Shows a paged list of the signed-in user's orders or insurance policies, choosing the row type
 * from the tab index passed in the fragment arguments: tabs 0 and 1 list orders, tabs 2 to 4 list
 * policies. requestNetData builds the query for the current tab, and the two list loaders hand
 * each parsed page to notifyDataSetChanged, ignoring responses whose query tab does not match
 * curTabIndex. Each row is filled by the adapter's convert method with a header, nested policy
 * cards, a total price and a bar of action buttons whose numeric codes become view ids. One shared
 * click listener reads those ids back to pay, view, delete, review, renew, show a receipt or open
 * a claim page. onResume stores the current user id on both query objects before it reloads.
 */
package com.dradera.mobile.IKjkbx.fmt;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.act.ACT_Comment;
import com.dradera.mobile.IKjkbx.act.ACT_MyInsDetail;
import com.dradera.mobile.IKjkbx.act.ACT_OrderDetail;
import com.dradera.mobile.IKjkbx.act.ACT_ProDetailV2;
import com.dradera.mobile.IKjkbx.act.ACT_WebView;
import com.dradera.mobile.IKjkbx.base.RefreshListFragment;
import com.dradera.mobile.IKjkbx.bean.AppInsuranceInfo;
import com.dradera.mobile.IKjkbx.bean.AppOrderInfo;
import com.dradera.mobile.IKjkbx.bean.InsuranceInfoState;
import com.dradera.mobile.IKjkbx.bean.OrderStatus;
import com.dradera.mobile.IKjkbx.dialog.HzBaseDialog;
import com.dradera.mobile.IKjkbx.dialog.RenewalRefereeDialog;
import com.dradera.mobile.IKjkbx.dialog.SimpleDialog;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.request.AppInsuranceQuery;
import com.dradera.mobile.IKjkbx.request.AppOrderQuery;
import com.dradera.mobile.IKjkbx.request.PageInfo;
import com.dradera.mobile.IKjkbx.response.InsureRenewal;
import com.dradera.mobile.IKjkbx.response.Pagination;
import com.dradera.mobile.IKjkbx.response.RenewalProduct;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.Custom_View;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.image.ImageLoader;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.StringUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FMT_OrderManager extends RefreshListFragment {
    /**
     * Empty-state widget, shown by showNoDataView and hidden by hideNoDataView.
     */
    @ViewInject(R.id.layout_no_data)
    Custom_View layout_no_data;
    /**
     * Holds AppOrderInfo rows on tabs 0 and 1 and AppInsuranceInfo rows on tabs 2 to 4, so every
     * cast in the row-binding code depends on which branch of initView built it.
     */
    CommonAdapter mAllAdapter;
    /**
     * The delete dialog is created once and then reused; the renewal dialog is created again on
     * every showRenewalCounselor call.
     */
    SimpleDialog mDeleteDialog, mRenewalDialog;
    RenewalRefereeDialog mDialogRenewalReferee;
    /**
     * Tab index read once in initView. It picks the adapter type, the query in requestNetData,
     * which price and button bars are shown, and which analytics event is sent, and it is compared
     * with each response's query tab before that response is applied.
     */
    int curTabIndex = 0;
    /**
     * Refreshed on every onResume so both queries carry the current session's user id.
     */
    long userId;
    /**
     * One PageInfo object is reused for every request; requestNetData overwrites its pageIndex
     * before each call.
     */
    PageInfo mCurPageInfo = new PageInfo();
    /**
     * Query objects are reused across requests, and onResume sets their user id before any load.
     */
    AppInsuranceQuery mAppInsuranceQuery = new AppInsuranceQuery();
    AppOrderQuery mAppOrderQuery = new AppOrderQuery();

    /**
     * Built on the first receipt response only; later calls replace its text.
     */
    SimpleDialog receiptDialog;

    // 删除对话框与推荐续保对话框会复用，点击时使用最近一次传入的数据
    String mDeleteOrderNum;
    /**
     * Read by the referee dialog's click listener, which is created once, so it must be refreshed
     * before each show.
     */
    RenewalProduct mRefereeProduct;
    String mRefereeInsureNum;

    /**
     * Fills the row header from either row type. Any other type leaves the defaults: an empty
     * date, status value 0 and a hidden project name.
     */
    private void updateOrderWidget(ViewHolder viewHolder, Object data) {
        String createTime = "";
        int orderState = 0;
        String name = "";
        if (data instanceof AppOrderInfo) {
            createTime = ((AppOrderInfo) data).createTime;
            orderState = ((AppOrderInfo) data).orderStatus;
            name = ((AppOrderInfo) data).fullProjectPlanName;
        } else if (data instanceof AppInsuranceInfo) {
            createTime = ((AppInsuranceInfo) data).orderCreateTime;
            orderState = ((AppInsuranceInfo) data).orderStatus;
            // Policy rows never carry a project name, so on tabs 2 to 4 the project-name view is
            // always hidden.
            name = "";
        }
        // The date is placed into a formatted string resource, so an empty createTime still yields
        // the resource's fixed text.
        viewHolder.setText(R.id.tv_order_manager_date, getString(R.string.order_manager_create_date, createTime));
        viewHolder.setText(R.id.tv_order_manager_status, OrderStatus.getNameByValue(orderState));
        if (TextUtils.isEmpty(name) || TextUtils.equals(name, "")) {
            viewHolder.setVisible(R.id.tv_project_name, false);
        } else {
            viewHolder.setVisible(R.id.tv_project_name, true);
            viewHolder.setText(R.id.tv_project_name, name);
        }
    }

    /**
     * Inflates one policy card, fills it and appends it to the given container. A null policy adds
     * nothing.
     */
    void addInsuranceWidget(LinearLayout layout, AppInsuranceInfo insuranceInfo) {
        if (insuranceInfo == null) {
            return;
        }
        AppInsuranceInfo item = insuranceInfo;
        View itemView = LayoutInflater.from(mContext).inflate(
                R.layout.item_insure_list_for_order, null);
        itemView.setTag(insuranceInfo);
        TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        // Product and plan names are joined with a single space.
        tv_name.setText(insuranceInfo.productName + " "
                + insuranceInfo.planName);
        ImageView iv_company_logo = (ImageView) itemView
                .findViewById(R.id.iv_company_logo);
        ImageLoader.getInstance().displayImage(iv_company_logo, insuranceInfo.companyLogoUrl,
                R.drawable.ins_non2x, R.drawable.ins_non2x);
        TextView tv_insurance_person = (TextView) itemView
                .findViewById(R.id.tv_insurance_person);
        TextView tv_insurance_period = (TextView) itemView
                .findViewById(R.id.tv_insurance_period);
        TextView tv_insurance_slip = (TextView) itemView
                .findViewById(R.id.tv_insurance_slip);
        TextView tv_insurance_price = (TextView) itemView
                .findViewById(R.id.tv_insurance_price);
        ImageView iv_insurace_status = (ImageView) itemView
                .findViewById(R.id.iv_insurace_status);
        // Several insured people are shown as the first name plus a count: for ["A","B","C"] the
        // text is "A等3人", and for a single name only that name. When the list is null or empty the
        // view is left as it is.
        if (insuranceInfo.insuredPersonNameList != null
                && insuranceInfo.insuredPersonNameList.size() > 0) {
            String person = insuranceInfo.insuredPersonNameList.get(0);
            int length = insuranceInfo.insuredPersonNameList.size();
            tv_insurance_person.setText(length > 1 ? person + "等" + length + "人"
                    : person);
        }
        tv_insurance_period.setText(insuranceInfo.deallineText);
        tv_insurance_slip.setText(insuranceInfo.getInsureNum() + "");
        // The pay amount is divided by 100 before two-decimal formatting, so a payAmount of 12345
        // is shown as "￥" followed by the formatted value of 123.45.
        tv_insurance_price.setText("￥"
                + StringUtil.formatTwoDecimals(insuranceInfo.getPayAmount() * 1.0 / 100));
        // A resource id of 0 means the state has no badge, so the image view is hidden rather than
        // left showing the badge of an earlier bind.
        int imageResId = InsuranceInfoState.getPicIdByValue(insuranceInfo.state);
        if (imageResId == 0) {
            iv_insurace_status.setVisibility(View.GONE);
        } else {
            iv_insurace_status.setVisibility(View.VISIBLE);
            iv_insurace_status.setImageResource(imageResId);
        }
        // Adds the in-card review, renew and view-product buttons; updateInsuranceBtnLayout keeps
        // these hidden on tabs 2 and above.
        updateInsuranceBtnLayout(itemView, insuranceInfo);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag only confirms this is a policy card; the insure number sent to the
                // detail screen comes from the captured item, which is the same object.
                Object obj = v.getTag();
                if (obj instanceof AppInsuranceInfo) {
                    putExtra("intent_data", String.valueOf(item.insureNum));
                    startActivity(ACT_MyInsDetail.class,
                            SlideAnim.RIGHT_IN);
                }
            }
        });
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT constants, so the card fills the
        // container's width and wraps its height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                -1, -2);
        // Only cards after the first get a top margin, so the first card sits flush with the top
        // of the container while later ones are spaced apart.
        if (layout.getChildCount() > 0) {
            int topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.space_10_px);
            layoutParams.setMargins(0, topMargin, 0, 0);
        }
        layout.addView(itemView, layoutParams);
    }

    /**
     * Adds one card for each policy in the order. An order with no list adds nothing, and an empty
     * list leaves the container empty.
     */
    void addInsuranceWidgetList(LinearLayout layout, AppOrderInfo orderInfo) {
        if (orderInfo == null || orderInfo.appInsuranceInfoList == null) {
            return;
        }
        for (AppInsuranceInfo info : orderInfo.appInsuranceInfoList) {
            addInsuranceWidget(layout, info);
        }
    }

    /**
     * Opens the claim URL in the in-app web view. An empty or null URL does nothing.
     */
    public void claims(String data) {
        if (!TextUtils.isEmpty(data)) {
            ACT_WebView.startHere(mActivity,
                    getString(R.string.insure_detail_claim), data, true);
        }
    }

    /**
     * Sends the given value to the receipt endpoint, shows the returned text in the receipt
     * dialog, and shows a toast with the server message on failure. The progress indicator is
     * opened before the request and closed in onFinished.
     */
    void conformReceipt(String orderNumber) {
        UserApi.getInstance(mContext).sendReceipt(new ApiCallback() {

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onPreExecute(String tips) {
                toShowProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean respBean) {
                showReceipt(respBean.getData());
            }

            @Override
            public void onFailed(ResponseBean respBean) {
                showToast(respBean.getMsg());
            }

            @Override
            public void onFinished(ResponseBean respBean) {
                toCloseProgressMsg();
            }
        }, orderNumber);
    }

    /**
     * 获取提示信息
     */
    public String getInstructionMsg(RenewalProduct renewalProduct) {
        // Builds a list of the platforms flagged 1, in the fixed order PC, H5, IOS, joined with
        // "、". For example, isPc=1, isH5=0 and isIosApp=1 give "该产品仅支持PC、IOS浏览及投保". When no flag
        // is 1 the result stays empty, and callers then show no toast.
        String msg = "";
        if (renewalProduct.isPc.equals(1)) {
            msg += "PC";
        }
        if (renewalProduct.isH5.equals(1)) {
            if (!TextUtils.isEmpty(msg)) {
                msg += "、";
            }
            msg += "H5";
        }
        if (renewalProduct.isIosApp.equals(1)) {
            if (!TextUtils.isEmpty(msg)) {
                msg += "、";
            }
            msg += "IOS";
        }
        if (!TextUtils.isEmpty(msg)) {
            msg = "该产品仅支持" + msg + "浏览及投保";
        }
        return msg;
    }

    /**
     * Creates one in-card policy button. The numeric code becomes the view id, which the shared
     * listener turns back into a string, so the code must parse as an int or parseInt throws. The
     * policy is stored as the tag for the listener to read.
     */
    TextView getInsuranceBtn(String tag, Object data) {
        TextView textView = (TextView) mInflater.inflate(
                R.layout.item_order_manager_for_insure_btn, null);
        String btnText = AppInsuranceInfo.getBtnText(mContext, tag);
        textView.setText(btnText);
        textView.setId(Integer.parseInt(tag));
        textView.setTag(data);
        textView.setOnClickListener(mBtnOnClickListener);
        return textView;
    }


    /**
     * 获取保单列表
     */
    void getInsuranceList(final AppInsuranceQuery insuranceQuery, final PageInfo pageInfo) {
        UserApi.getInstance(mContext).getInsuranceListByUser(
                new ApiCallback() {

                    @Override
                    public void onAsyncParse(ResponseBean responseBean) {

                    }

                    @Override
                    public void onPreExecute(String tips) {
                    }

                    @Override
                    public void onSuccess(ResponseBean respBean) {
                        // Parses the data as a page of policies; a null result is ignored, so a
                        // parse failure leaves the list unchanged.
                        Pagination<AppInsuranceInfo> pagination = JsonUtil
                                .fromJson2(
                                        respBean.getData(),
                                        new TypeToken<Pagination<AppInsuranceInfo>>() {
                                        });
                        // Responses are applied only while curTabIndex still equals the tab index
                        // carried by the query, so a response for another tab cannot fill this
                        // list.
                        if (pagination != null && curTabIndex == insuranceQuery.getTabIndex()) {
                            notifyDataSetChanged(pagination.getData(), pagination.getTotal());
                        }
                    }

                    @Override
                    public void onFailed(ResponseBean respBean) {
                        if (curTabIndex == insuranceQuery.getTabIndex()) {
                            setPullFailed(respBean);
                            // Reports the failure back on the same PageInfo that was sent with the
                            // request.
                            pageInfo.getCurPageFailure();
                        }
                    }

                    @Override
                    public void onFinished(ResponseBean respBean) {
                        if (curTabIndex == insuranceQuery.getTabIndex()) {
                            // The pull-to-refresh state is ended only for matching responses,
                            // mirroring the checks in onSuccess and onFailed.
                            setPullOver();
                        }
                    }
                }, insuranceQuery, pageInfo);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fmt_order_manager;
    }

    /**
     * Same construction as getInsuranceBtn but with the order-bar layout; the id/tag pairing is
     * what mBtnOnClickListener depends on.
     */
    TextView getOrderBtn(String tag, Object data) {
        TextView textView = (TextView) mInflater.inflate(
                R.layout.item_order_manager_for_order_btn, null);
        textView.setId(Integer.parseInt(tag));
        textView.setTag(data);
        String btnText = AppInsuranceInfo.getBtnText(mContext, tag);
        textView.setText(btnText);
        textView.setOnClickListener(mBtnOnClickListener);
        return textView;
    }


    /**
     * 获取订单列表
     */
    void getOrderList(final AppOrderQuery orderQuery, final PageInfo pageInfo) {
        UserApi.getInstance(mContext).getOrderListByUser(
                new ApiCallback() {

                    @Override
                    public void onAsyncParse(ResponseBean responseBean) {

                    }

                    @Override
                    public void onPreExecute(String tips) {
                    }

                    @Override
                    public void onSuccess(ResponseBean respBean) {
                        // Same flow as getInsuranceList but parsed as a page of AppOrderInfo, with
                        // the same tab check before results or failures are applied.
                        Pagination<AppOrderInfo> pagination = JsonUtil
                                .fromJson2(
                                        respBean.getData(),
                                        new TypeToken<Pagination<AppOrderInfo>>() {
                                        });
                        if (pagination != null && curTabIndex == orderQuery.getTabIndex()) {
                            notifyDataSetChanged(pagination.getData(), pagination.getTotal());
                        }
                    }

                    @Override
                    public void onFailed(ResponseBean respBean) {
                        if (curTabIndex == orderQuery.getTabIndex()) {
                            setPullFailed(respBean);
                            pageInfo.getCurPageFailure();
                        }
                    }

                    @Override
                    public void onFinished(ResponseBean respBean) {
                        if (curTabIndex == orderQuery.getTabIndex()) {
                            setPullOver();
                        }
                    }
                }, orderQuery, pageInfo);
    }

    @Override
    public int getPullListViewId() {
        return R.id.ptrlv_pro_list;
    }

    @Override
    public void hideNoDataView() {
        // Hides the container and each of its parts, so that a later showNoDataView must turn on
        // the image and text again, which it does.
        layout_no_data.setVisibility(View.GONE);
        layout_no_data.setImageVisible(false);
        layout_no_data.setTextViewVisible(false);
        layout_no_data.setButtonVisible(false);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        // A missing argument key defaults to tab 0, the full order list. getArguments() must not
        // return null here.
        curTabIndex = getArguments().getInt("intent_data", 0);
        if (curTabIndex < 2) {
            // Order tabs: each row shows the order header, one card per contained policy, the
            // total price and the order's button bar.
            mAllAdapter = new CommonAdapter<AppOrderInfo>(mContext, R.layout.item_act_order_manager) {
                @Override
                protected void convert(ViewHolder viewHolder, AppOrderInfo orderInfo) {
                    updateOrderWidget(viewHolder, orderInfo);
                    LinearLayout llayout_order_manage_insure = (LinearLayout) viewHolder.getView(R.id.llayout_order_manage_insure);
                    // Cards from an earlier bind of the same row view are removed first; without
                    // this, cards would pile up each time the row is bound again.
                    llayout_order_manage_insure.removeAllViews();
                    addInsuranceWidgetList(llayout_order_manage_insure, orderInfo);
                    updateAllPriceLayout(viewHolder.getConvertView(), orderInfo);
                    updateOrderBtnLayout(viewHolder.getConvertView(), orderInfo);
                }
            };
        } else {
            // Policy tabs: each row holds exactly one card. A null order is passed to the price
            // update, which is safe only because that method hides the price bar when curTabIndex
            // is 2 or more.
            mAllAdapter = new CommonAdapter<AppInsuranceInfo>(mContext, R.layout.item_act_order_manager) {
                @Override
                protected void convert(ViewHolder viewHolder, AppInsuranceInfo insuranceInfo) {
                    updateOrderWidget(viewHolder, insuranceInfo);
                    LinearLayout llayout_order_manage_insure = (LinearLayout) viewHolder.getView(R.id.llayout_order_manage_insure);
                    llayout_order_manage_insure.removeAllViews();
                    addInsuranceWidget(llayout_order_manage_insure, insuranceInfo);
                    updateAllPriceLayout(viewHolder.getConvertView(), null);
                    updateOrderBtnLayout(viewHolder.getConvertView(), insuranceInfo);
                }
            };
        }
        setAdapter(mAllAdapter);
        // A fully transparent divider whose height is set from space_30_px turns the list divider
        // into plain spacing between rows.
        getListView().setDivider(new ColorDrawable(Color.parseColor("#00000000")));
        getListView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.space_30_px));
    }

    @Override
    public boolean isCopyParentTitle() {
        return false;
    }

    /**
     * Dispatches every order and policy button by its view id, the numeric code given in
     * getInsuranceBtn or getOrderBtn. The tag's expected type depends on the code: 201, 202 and
     * 203 need an AppOrderInfo, while 103, 105, 107, 109 and 111 need an AppInsuranceInfo. Any
     * other code is ignored.
     */
    private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String aId = (v.getId()) + "";
            if (TextUtils.equals(aId, "201")) {// 立即支付
                AppOrderInfo data = (AppOrderInfo) v.getTag();
                putExtra("order_num", data.orderNum);
                startActivity(ACT_OrderDetail.class, SlideAnim.RIGHT_IN);
                // Analytics event names depend on the tab; on other tabs the detail screen still
                // opens but no event is sent.
                if (curTabIndex == 0) {
                    DraderaClickEvent("DDLB_LBZF");
                    mobClickEvent("DDLB_LBZF");
                } else if (curTabIndex == 1) {
                    DraderaClickEvent("DDLB_DZFLBZF");
                    mobClickEvent("DDLB_DZFLBZF");
                }
            } else if (TextUtils.equals(aId, "105")) {// 续保
                AppInsuranceInfo insuranceInfo = (AppInsuranceInfo) v.getTag();
                HashMap<String, String> mHashMap;
                // Tabs 0 and 2 share one event name and tab 3 has its own, both with product and
                // plan ids; the renewal check below runs on every tab.
                if (curTabIndex == 0 || curTabIndex == 2) {
                    mHashMap = new HashMap<>();
                    mHashMap.put("productId", insuranceInfo.productId + "");
                    mHashMap.put("planId", insuranceInfo.planId + "");
                    DraderaClickEvent("DDLB_LBXB", mHashMap);
                    mobClickEvent("DDLB_LBXB", mHashMap);
                } else if (curTabIndex == 3) {
                    mHashMap = new HashMap<>();
                    mHashMap.put("productId", insuranceInfo.productId + "");
                    mHashMap.put("planId", insuranceInfo.planId + "");
                    DraderaClickEvent("DDLB_DXBLBXB", mHashMap);
                    mobClickEvent("DDLB_DXBLBXB", mHashMap);
                }
                toRenewal(String.valueOf(insuranceInfo.insureNum),
                        insuranceInfo.productId, insuranceInfo.planId);
            } else if (TextUtils.equals(aId, "107")) {// 查看产品
                AppInsuranceInfo insuranceInfo = (AppInsuranceInfo) v.getTag();
                HashMap<String, String> mHashMap = new HashMap<>();
                mHashMap.put("productId", insuranceInfo.productId + "");
                mHashMap.put("planId", insuranceInfo.planId + "");
                DraderaClickEvent("DDLB_LBHYM", mHashMap);
                mobClickEvent("DDLB_LBHYM", mHashMap);
                // Both ids being 0 is treated as a delisted product, checked before any product
                // data is read.
                if (insuranceInfo.productId == 0 && insuranceInfo.planId == 0) {
                    showToast("该产品已下架");
                } else {
                    // With no product data, or when the status is none of 0 to 3, the tap does
                    // nothing. Status 1, 2 or 3 opens the detail page and 0 shows the under-review
                    // toast.
                    if (insuranceInfo.insuranceProduct != null) {
                        if (insuranceInfo.insuranceProduct.isAndroidApp.equals(1)) {
                            if (insuranceInfo.insuranceProduct.status == 1
                                    || insuranceInfo.insuranceProduct.status == 2
                                    || insuranceInfo.insuranceProduct.status == 3) {
                                putExtra("pro_id", insuranceInfo.productId);
                                putExtra("plan_id", insuranceInfo.planId);
                                startActivity(ACT_ProDetailV2.class, SlideAnim.RIGHT_IN);
                            } else if (insuranceInfo.insuranceProduct.status == 0) {
                                showToast("该产品正在审核中，无法查看");
                            }
                        } else {
                            showToast(insuranceInfo.insuranceProduct.toastMsg);
                        }
                    }
                }
            } else if (TextUtils.equals(aId, "103")) {// 评价
                AppInsuranceInfo data = (AppInsuranceInfo) v.getTag();
                putExtra("type", 1);
                putExtra("InsureNum", data.insureNum);
                startActivity(ACT_Comment.class, SlideAnim.RIGHT_IN);
            } else if (TextUtils.equals(aId, "203")) {// 删除订单
                AppOrderInfo orderInfo = (AppOrderInfo) v.getTag();
                // Only stores the order number and asks for confirmation; the delete request is
                // sent from the dialog's listener.
                showDelDialog(orderInfo.orderNum);
            } else if (TextUtils.equals(aId, "202")) { //查看订单
                AppOrderInfo orderInfo = (AppOrderInfo) v.getTag();
                putExtra("order_num", orderInfo.orderNum);
                startActivity(ACT_OrderDetail.class, SlideAnim.RIGHT_IN);
            } else if (TextUtils.equals(aId, "111")) {
                // 显示回执单
                AppInsuranceInfo appInsuranceInfo = (AppInsuranceInfo) v
                        .getTag();
                // The receipt request is given the policy's receiptUrl field as its argument.
                conformReceipt(appInsuranceInfo.receiptUrl);
            } else if (TextUtils.equals(aId, "109")) {
                // 理赔
                AppInsuranceInfo appInsuranceInfo = (AppInsuranceInfo) v
                        .getTag();
                claims(appInsuranceInfo.applyClaimUrl);
            }
        }
    };

    /**
     * Stores the order number first, so that the single reused dialog always deletes the order
     * most recently tapped.
     */
    void showDelDialog(final String OrderNum) {
        mDeleteOrderNum = OrderNum;
        if (mDeleteDialog == null) {
            mDeleteDialog = SimpleDialog.create(mContext,
                    getString(R.string.instrution),
                    getString(R.string.order_namager_detail_content),
                    getString(R.string.confirm), getString(R.string.cancel),
                    new HzBaseDialog.TwoButtonListener() {
                        @Override
                        public void onClick(HzBaseDialog dialog, HzBaseDialog.ButtonSide side) {
                            // Confirm is passed as the first button text, so LEFT means confirm
                            // here. Both sides close the dialog, and only LEFT sends the delete.
                            if (side == HzBaseDialog.ButtonSide.LEFT) {
                                mDeleteDialog.dismiss();
                                submitDeleteOrder(mDeleteOrderNum);
                            } else {
                                mDeleteDialog.dismiss();
                            }
                        }
                    });
        }
        // The isShowing check prevents showing the dialog twice after repeated taps.
        if (!mDeleteDialog.isShowing()) {
            mDeleteDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading the user id here rather than once at creation keeps the queries in line with the
        // current session each time the fragment is resumed.
        userId = UserSession.getInstance(mContext).getUserId();
        mAppInsuranceQuery.setUserId(userId);
        mAppOrderQuery.setUserId(userId);
        // Reloads on every resume, so returning from the detail, payment or review screens shows
        // fresh data.
        autoRefresh();
    }

    @Override
    public void requestNetData() {
        // Copies the base class's current page into the shared PageInfo before the request that
        // uses it.
        mCurPageInfo.pageIndex = mCurrentPage;
        // A tab index outside 0 to 4 sends no request.
        switch (curTabIndex) {
            case 0://所有
                getOrderList(mAppOrderQuery.getAllData(null), mCurPageInfo);
                break;
            case 1://未付款
                getOrderList(mAppOrderQuery.getNoPayData(null), mCurPageInfo);
                break;
            case 2://已付款
                getInsuranceList(mAppInsuranceQuery.getPaidData(null), mCurPageInfo);
                break;
            case 3://保障中
                getInsuranceList(mAppInsuranceQuery.getGuarantingData(null), mCurPageInfo);
                break;
            case 4://续保中
                getInsuranceList(mAppInsuranceQuery.getUnRenewalData(null), mCurPageInfo);
                break;
        }
    }

    @Override
    public void showNoDataView() {
        layout_no_data.setVisibility(View.VISIBLE);
        layout_no_data.setImageVisible(true);
        layout_no_data.setTextViewVisible(true);
        layout_no_data.setButtonVisible(false);
        layout_no_data.setImage(R.drawable.prompt_img_aberrant_normal_no_prodetail2x);
        layout_no_data.setTextViewText(R.string.no_data_product);
    }

    void showReceipt(String data) {
        // The dialog is created lazily with the first text; setContentText below keeps later calls
        // from showing old content.
        if (receiptDialog == null) {
            receiptDialog = SimpleDialog
                    .create(mContext,
                            getString(R.string.instrution),
                            data,
                            getString(R.string.i_know),
                            new HzBaseDialog.OnlyButtonListener() {
                                @Override
                                public void onClick(HzBaseDialog dialog) {
                                    receiptDialog.dismiss();
                                }
                            });
        }
        receiptDialog.setContentText(data);
        if (!receiptDialog.isShowing()) {
            receiptDialog.show();
        }
    }

    /**
     * Shows a two-button prompt with the server's message. Cancel is the first text, so RIGHT is
     * the booking button, and only RIGHT sends the booking request.
     */
    public void showRenewalCounselor(final String insureNum, String message) {
        mRenewalDialog = SimpleDialog.create(mContext,
                getString(R.string.instrution), message,
                getString(R.string.cancel),
                getString(R.string.order_counselor), new HzBaseDialog.TwoButtonListener() {
                    @Override
                    public void onClick(HzBaseDialog dialog, HzBaseDialog.ButtonSide side) {
                        mRenewalDialog.dismiss();
                        if (side == HzBaseDialog.ButtonSide.RIGHT) {
                            submitRenewalData(insureNum);
                        }
                    }
                });
        mRenewalDialog.show();
    }

    /**
     * The product and insure number are stored in fields before the show, because the click
     * listener is created only once and reads those fields instead of the arguments from the first
     * call.
     */
    void showRenewalRefereeDialog(final RenewalProduct renewalProduct, final String insureNum) {
        mRefereeProduct = renewalProduct;
        mRefereeInsureNum = insureNum;
        if (mDialogRenewalReferee == null) {
            mDialogRenewalReferee = new RenewalRefereeDialog(mContext,
                    renewalProduct, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    mDialogRenewalReferee.dismiss();
                    // Android-enabled products open their detail page carrying the original insure
                    // number; others show the platform hint from getInstructionMsg, and show
                    // nothing when that hint is empty.
                    if (mRefereeProduct.isAndroidApp.equals(1)) {
                        toProDetail(mRefereeInsureNum, mRefereeProduct.productId, mRefereeProduct.planId);
                    } else {
                        if (!TextUtils.isEmpty(getInstructionMsg(mRefereeProduct))) {
                            showToast(getInstructionMsg(mRefereeProduct));
                        }
                    }
                }
            });
        }
        // bindProduct refreshes the shared dialog's content, since the product passed to the
        // constructor is the one from the first call.
        mDialogRenewalReferee.bindProduct(renewalProduct);
        if (!mDialogRenewalReferee.isShowing()) {
            mDialogRenewalReferee.show();
        }
    }

    public void submitDeleteOrder(String OrderNum) {
        // The progress indicator brackets the request; on success the list reloads so the deleted
        // order disappears.
        UserApi.getInstance(mContext).removePayment(new ApiCallback() {

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onPreExecute(String tips) {
                toShowProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean respBean) {
                autoRefresh();
            }

            @Override
            public void onFailed(ResponseBean respBean) {
                showToast(respBean.getMsg());
                // For this one failure state the list also reloads after the toast, so it reflects
                // the server's current orders.
                if (respBean.getState() == 10225) {
                    autoRefresh();
                }
            }

            @Override
            public void onFinished(ResponseBean respBean) {
                toCloseProgressMsg();
            }
        }, OrderNum);
    }

    void submitRenewalData(String insureNum) {
        // Fetches a URL formatted from a string resource with the insure number, and reports the
        // booking result only through toasts.
        UserApi.getInstance(mContext).getRaw(new ApiCallback() {

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onPreExecute(String tips) {
                toShowProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean respBean) {
                if (!TextUtils.isEmpty(respBean.getData())) {
                    try {
                        // The first and last characters of the data are dropped and the rest is
                        // parsed as a JSON object, so the payload must be one object with one
                        // extra character on each side. A parse error, empty data or IsSuccess
                        // false or missing all show the failure toast.
                        JSONObject json = new JSONObject(respBean.getData()
                                .substring(1, respBean.getData().length() - 1));
                        if (json.optBoolean("IsSuccess")) {
                            showToast("预约成功");
                        } else {
                            showToast("预约失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("预约失败");
                    }
                } else {
                    showToast("预约失败");
                }
            }

            @Override
            public void onFailed(ResponseBean respBean) {
                showToast(respBean.getMsg());
            }

            @Override
            public void onFinished(ResponseBean respBean) {
                toCloseProgressMsg();
            }
        }, getString(R.string.renewal_to_order_counselor_ulr, insureNum));
    }

    /**
     * Opens product detail with the policy number attached, unlike the 107 path, which sends only
     * the product and plan ids.
     */
    void toProDetail(String insureNum, int productId, int planId) {
        putExtra("pro_id", productId);
        putExtra("plan_id", planId);
        putExtra("insure_num", insureNum);
        startActivity(ACT_ProDetailV2.class, SlideAnim.RIGHT_IN);
    }


    /**
     * 获取续保数据
     *
     * @param insureNum 保单号
     * @param productId 产品Id
     * @param planId    方案Id
     */
    void toRenewal(final String insureNum, final int productId,
                   final int planId) {
        // Asks the server whether this policy can be renewed and picks the next step from the
        // reply. A reply that fails to parse does nothing.
        UserApi.getInstance(mContext).getRenewalData(new ApiCallback() {

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onPreExecute(String tips) {
                toShowProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean respBean) {
                InsureRenewal insureRenewal = JsonUtil.fromJson3(
                        respBean.getData(), InsureRenewal.class);
                if (insureRenewal != null) {
                    // A renewable policy whose product is available on Android goes to product
                    // detail; otherwise only the platform hint is shown, and nothing appears when
                    // the hint is empty.
                    if (insureRenewal.isCanRenewal()) {
                        if (insureRenewal.renewalProduct.isAndroidApp.equals(1)) {
                            toProDetail(insureNum, productId, planId);
                        } else {
                            if (!TextUtils.isEmpty(getInstructionMsg(insureRenewal.renewalProduct))) {
                                showToast(getInstructionMsg(insureRenewal.renewalProduct));
                            }
                        }
                    } else {
                        // Not renewable: a replacement product is recommended only when
                        // toReplaceProduce() is true and replaceProduct is present. Every other
                        // case falls back to the counselor prompt with the server's notifyMessage.
                        if (insureRenewal.toReplaceProduce()) {
                            if (insureRenewal.replaceProduct == null) {
                                showRenewalCounselor(insureNum,
                                        insureRenewal.notifyMessage);
                            } else {
                                showRenewalRefereeDialog(
                                        insureRenewal.replaceProduct, insureNum);
                            }
                        } else {
                            showRenewalCounselor(insureNum,
                                    insureRenewal.notifyMessage);
                        }
                    }
                }
            }

            @Override
            public void onFailed(ResponseBean respBean) {
                showToast(respBean.getMsg());
            }

            @Override
            public void onFinished(ResponseBean respBean) {
                toCloseProgressMsg();
            }
        }, insureNum, UserSession.getInstance(mContext).getUserId());
    }

    /**
     * The price bar exists only on order tabs; there orderInfo must be non-null, and on policy
     * tabs it may be null because it is never read.
     */
    void updateAllPriceLayout(View itemView, AppOrderInfo orderInfo) {
        LinearLayout llayout_order_manager_all_price = (LinearLayout) itemView
                .findViewById(R.id.llayout_order_manager_all_price);
        if (curTabIndex < 2) {
            llayout_order_manager_all_price.setVisibility(View.VISIBLE);
            TextView tv_order_manager_all_price_1 = (TextView) itemView
                    .findViewById(R.id.tv_order_manager_all_price_1);
            TextView tv_order_manager_all_price_2 = (TextView) itemView
                    .findViewById(R.id.tv_order_manager_all_price_2);
            tv_order_manager_all_price_1
                    .setText(getString(R.string.confirm_order_all_price_text, orderInfo.insureCount));
            tv_order_manager_all_price_2.setText(getString(R.string.pro_list_price_1,
                    StringUtil.formatTwoDecimals(orderInfo.totalPremium * 1.0 / 100)));
        } else {
            llayout_order_manager_all_price.setVisibility(View.GONE);
        }
    }

    /**
     * In-card buttons appear only on order tabs and only when the list has at least one of the
     * codes 107, 103 or 105. Otherwise the bar is hidden, and on policy tabs those actions come
     * from updateOrderBtnLayout instead.
     */
    void updateInsuranceBtnLayout(View itemView,
                                  AppInsuranceInfo insuranceInfo) {
        List<String> btnList = insuranceInfo.showButtons;
        LinearLayout llayout_tv_order_manager_btn_1 = (LinearLayout) itemView
                .findViewById(R.id.llayout_tv_order_manager_btn_1);
        if (curTabIndex < 2
                && (btnList.contains("107")
                || btnList.contains("103")
                || btnList.contains("105"))) {
            llayout_tv_order_manager_btn_1.setVisibility(View.VISIBLE);
            //分割线
            LinearLayout.LayoutParams lineLayoutParams
                    = new LinearLayout.LayoutParams(2, mContext.getResources()
                    .getDimensionPixelSize(R.dimen.space_30_px));
            lineLayoutParams.setMargins(mContext.getResources()
                    .getDimensionPixelSize(R.dimen.space_30_px), 0, 0, 0);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    -2, -2);
            // Old buttons are removed first because the card may be bound again.
            llayout_tv_order_manager_btn_1.removeAllViews();

            int count = 0;
            // Codes that fail isNeedShowInOrderList are skipped and do not increase count, so a
            // separator is placed only between buttons that are actually shown. For three shown
            // buttons the order is button, line, button, line, button.
            for (String btnInfo : btnList) {
                if (AppInsuranceInfo.isNeedShowInOrderList(btnInfo)) {
                    if (count != 0) {
                        View partLineView = new View(mContext);
                        partLineView.setBackgroundColor(0xff979797);
                        llayout_tv_order_manager_btn_1.addView(partLineView, lineLayoutParams);
                    }
                    llayout_tv_order_manager_btn_1.addView(getInsuranceBtn(btnInfo, insuranceInfo), layoutParams);
                    count++;
                }
            }
        } else {
            llayout_tv_order_manager_btn_1.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the bottom action bar from orderButtons for orders or showButtons for policies. A null
     * list hides the bar, while an empty list leaves it visible but empty.
     */
    void updateOrderBtnLayout(View itemView, Object data) {
        LinearLayout llayout_tv_order_manager_btn = (LinearLayout) itemView
                .findViewById(R.id.llayout_tv_order_manager_btn);

        List<String> btnList = null;
        if (data instanceof AppOrderInfo) {
            btnList = ((AppOrderInfo) data).orderButtons;
        } else if (data instanceof AppInsuranceInfo) {
            btnList = ((AppInsuranceInfo) data).showButtons;
        }
        if (btnList != null) {
            llayout_tv_order_manager_btn.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            // Every button gets the same right margin, including the last one.
            int rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.pro_detail_hor_space);
            layoutParams.setMargins(0, 0, rightMargin, 0);
            llayout_tv_order_manager_btn.removeAllViews();
            int index = 0;
            int size = btnList.size();
            for (String btnInfo : btnList) {
                TextView textView = getOrderBtn(btnInfo, data);
                llayout_tv_order_manager_btn.addView(textView, layoutParams);
                index++;
                // Only the last button is selected, so its appearance can differ from the others.
                // For three buttons the first two are unselected and the third is selected, and
                // setting the state explicitly on each button keeps it correct for a view that is
                // bound again.
                if (index == size) {
                    textView.setSelected(true);
                } else {
                    textView.setSelected(false);
                }
            }
        } else {
            llayout_tv_order_manager_btn.setVisibility(View.GONE);
        }
    }

}
