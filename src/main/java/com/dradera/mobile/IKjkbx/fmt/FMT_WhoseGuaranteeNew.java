/*
 * Shows a paged, pull-to-refresh list of the signed-in user's insurance policies for one of two
 * tabs, and lets the user act on each entry. onResume fills the shared AppInsuranceQuery with the
 * user id, search keyword and key type, then calls autoRefresh. requestNetData picks the tab's
 * query and copies the inherited page number, and getInsuranceList feeds the parsed page into the
 * adapter, whose convert step builds each card. Button taps come back through one listener that
 * switches on the numeric code stored as the view id. The renewal path runs toRenewal, then opens
 * product detail, shows a platform toast, a replacement-product dialog or a counselor-booking
 * dialog.
 */
package com.dradera.mobile.IKjkbx.fmt;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.act.ACT_Comment;
import com.dradera.mobile.IKjkbx.act.ACT_MyInsDetail;
import com.dradera.mobile.IKjkbx.act.ACT_OrderDetail;
import com.dradera.mobile.IKjkbx.act.ACT_ProDetailV2;
import com.dradera.mobile.IKjkbx.base.RefreshListFragment;
import com.dradera.mobile.IKjkbx.bean.AppInsuranceInfo;
import com.dradera.mobile.IKjkbx.bean.AppOrderInfo;
import com.dradera.mobile.IKjkbx.bean.InsuranceInfoState;
import com.dradera.mobile.IKjkbx.bean.OrderStatus;
import com.dradera.mobile.IKjkbx.dialog.HzBaseDialog;
import com.dradera.mobile.IKjkbx.dialog.SimpleDialog;
import com.dradera.mobile.IKjkbx.dialog.RenewalRefereeDialog;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.request.AppInsuranceQuery;
import com.dradera.mobile.IKjkbx.request.PageInfo;
import com.dradera.mobile.IKjkbx.response.InsureRenewal;
import com.dradera.mobile.IKjkbx.response.Pagination;
import com.dradera.mobile.IKjkbx.response.RenewalProduct;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.Custom_View;
import com.dradera.mobile.core.animation.BaseActivity;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.image.ImageLoader;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FMT_WhoseGuaranteeNew extends RefreshListFragment {
    CommonAdapter mAllAdapter;
    AppInsuranceQuery mAppInsuranceQuery = new AppInsuranceQuery();
    @ViewInject(id = R.id.layout_no_data)
    Custom_View layout_no_data;
    /**
     * Re-read from UserSession on every onResume and copied into mAppInsuranceQuery, so a user
     * switch shows after returning to the screen.
     */
    long userId;
    /**
     * Shared by every list request; its pageIndex is overwritten from mCurrentPage just before
     * each request, and the same object goes to the failure callback.
     */
    PageInfo mCurPageInfo = new PageInfo();
    String searchKeyword;
    /**
     * Taken from the "intent_data" argument: 0 selects the guaranteeing query and 1 the paid
     * query. Any other value makes requestNetData send nothing.
     */
    int curTabIndex = 0;
    /**
     * mRenewalDialog is rebuilt on each showRenewalCounselor call. receiptDialog is built once and
     * then reused with new content.
     */
    SimpleDialog mRenewalDialog, receiptDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fmt_order_manager;
    }

    @Override
    public void initTitle() {
    }

    @Override
    public boolean isCopyParentTitle() {
        return false;
    }

    @Override
    public void initView() {
        // getArguments() must be non-null here. Without an "intent_data" entry the tab falls back
        // to 0, and without "name_search_order" the keyword stays null.
        this.curTabIndex = getArguments().getInt("intent_data", 0);
        this.searchKeyword = getArguments().getString("name_search_order");
        // Rows are AppInsuranceInfo items, so updateOrderWidget takes its AppInsuranceInfo branch,
        // and updateOrderBtnLayout reads showButtons for the row's button bar.
        mAllAdapter = new CommonAdapter<AppInsuranceInfo>(mContext,
                R.layout.item_act_order_manager) {

            @Override
            protected void convert(ViewHolder holder, AppInsuranceInfo mInfo) {
                updateOrderWidget(holder, mInfo);
                LinearLayout layout_insures = (LinearLayout) holder.getView(R.id.llayout_order_manage_insure);
                // List rows are recycled, so the policy container is emptied before the one policy
                // card is added; otherwise cards from earlier rows would pile up.
                layout_insures.removeAllViews();
                addInsuranceWidget(layout_insures, mInfo);
                // The argument is unused by updateAllPriceLayout, which only hides the total-price
                // block.
                updateAllPriceLayout(holder.getConvertView(), null);
                updateOrderBtnLayout(holder.getConvertView(), mInfo);
            }
        };
        setAdapter(mAllAdapter);
        // A fully transparent divider with a fixed height leaves an empty gap between cards
        // instead of a drawn line.
        getListView().setDivider(new ColorDrawable(Color.parseColor("#00000000")));
        getListView().setDividerHeight(
                getResources().getDimensionPixelSize(R.dimen.space_30_px));
    }

    /**
     * Inflates one policy card (name, logo, insured people, period, policy number, price, status
     * badge) and appends it to the container. A null item adds nothing.
     */
    void addInsuranceWidget(final LinearLayout mInsuresContainer, final AppInsuranceInfo item) {
        if (item == null) {
            return;
        }
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_insure_list_for_order, null);
        // The tag lets the click listener check that the card is bound to an AppInsuranceInfo
        // before it opens the policy detail.
        convertView.setTag(item);
        TextView tv_product_name = (TextView) convertView.findViewById(R.id.tv_name);
        tv_product_name.setText(item.productName + " " + item.planName);

        ImageView iv_company_logo = (ImageView) convertView.findViewById(R.id.iv_company_logo);
        ImageLoader.getInstance().displayImage(iv_company_logo, item.companyLogoUrl, R.drawable.ins_non2x, R.drawable.ins_non2x);

        TextView tv_insurance_person = (TextView) convertView.findViewById(R.id.tv_insurance_person);
        TextView tv_insurance_period = (TextView) convertView.findViewById(R.id.tv_insurance_period);
        TextView tv_insurance_slip = (TextView) convertView.findViewById(R.id.tv_insurance_slip);
        TextView tv_insurance_price = (TextView) convertView.findViewById(R.id.tv_insurance_price);

        ImageView iv_insurace_status = (ImageView) convertView.findViewById(R.id.iv_insurace_status);

        // Shows the first insured name. If there are more, it appends the total count between two
        // fixed characters, so three names give the first name plus the number 3. A null or empty
        // list leaves the text as inflated.
        if (item.insuredPersonNameList != null && item.insuredPersonNameList.size() > 0) {
            String person = item.insuredPersonNameList.get(0);
            int personCount = item.insuredPersonNameList.size();
            if (personCount > 1) {
                person += "等" + personCount + "人";
            }
            tv_insurance_person.setText(person);
        }
        tv_insurance_period.setText(item.deallineText);
        tv_insurance_slip.setText(item.getInsureNum() + "");
        // The pay amount is divided by 100 before formatting: 12345 becomes 123.45, which is then
        // shown after the currency sign.
        tv_insurance_price.setText("￥" + StringUtil.formatTwoDecimals(item.getPayAmount() / 100d));

        int statusResId = InsuranceInfoState.getPicIdByValue(item.state);
        // 0 means the state has no status picture
        if (statusResId == 0) {
            iv_insurace_status.setVisibility(View.GONE);
        } else {
            iv_insurace_status.setVisibility(View.VISIBLE);
            iv_insurace_status.setImageResource(statusResId);
        }
        updateInsuranceBtnLayout(convertView, item);
        // Opens the policy detail screen and passes the policy number as a String under
        // "intent_data".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof AppInsuranceInfo) {
                    putExtra("intent_data", String.valueOf(item.insureNum));
                    startActivity(ACT_MyInsDetail.class, BaseActivity.SlideAnim.RIGHT_IN);
                }
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only cards after the first get a top margin, so the first card sits flush with the top
        // of the container.
        if (mInsuresContainer.getChildCount() > 0) {
            layoutParams.setMargins(0, mContext.getResources().getDimensionPixelOffset(R.dimen.space_10_px), 0, 0);
        }
        mInsuresContainer.addView(convertView, layoutParams);
    }

    /**
     * Fills the row header (creation date, order status name, project name) from either an
     * AppOrderInfo or an AppInsuranceInfo. For any other object it falls back to an empty date and
     * status 0.
     */
    private void updateOrderWidget(ViewHolder holder, Object mInfo) {
        String createTime = "";
        int status = 0;
        String tv_project_name = "";
        if (mInfo instanceof AppOrderInfo) {
            createTime = ((AppOrderInfo) mInfo).createTime;
            status = ((AppOrderInfo) mInfo).orderStatus;
            tv_project_name = ((AppOrderInfo) mInfo).fullProjectPlanName;
        } else if (mInfo instanceof AppInsuranceInfo) {
            createTime = ((AppInsuranceInfo) mInfo).orderCreateTime;
            status = ((AppInsuranceInfo) mInfo).orderStatus;
        }

        holder.setText(R.id.tv_order_manager_date, (CharSequence) getString(R.string.order_manager_create_date, createTime));
        holder.setText(R.id.tv_order_manager_status, (CharSequence) OrderStatus.getNameByValue(status));
        // Only the AppOrderInfo branch sets a project name, so for insurance rows the project-name
        // view is always hidden.
        if (!TextUtils.isEmpty(tv_project_name) && !TextUtils.equals(tv_project_name, "")) {
            holder.setVisible(R.id.tv_project_name, true);
            holder.setText(R.id.tv_project_name, (CharSequence) tv_project_name);
        } else {
            holder.setVisible(R.id.tv_project_name, false);
        }
    }

    /**
     * Hides the bottom button bar of a policy card whatever showButtons holds, so policy cards
     * never show their own buttons.
     */
    void updateInsuranceBtnLayout(View mContainer, final AppInsuranceInfo mInfo) {

        List<String> btns = mInfo.showButtons;
        LinearLayout layout_btns_in_bottom = (LinearLayout) mContainer
                .findViewById(R.id.llayout_tv_order_manager_btn_1);

        layout_btns_in_bottom.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the row's button bar from the button codes of an AppOrderInfo or AppInsuranceInfo.
     * A null list, or any other object type, hides the bar.
     */
    void updateOrderBtnLayout(View mContainer, final Object mInfo) {


        LinearLayout layout_btns = (LinearLayout) mContainer
                .findViewById(R.id.llayout_tv_order_manager_btn);

        List<String> btns;
        if (mInfo instanceof AppOrderInfo) {
            btns = ((AppOrderInfo) mInfo).orderButtons;
        } else if (mInfo instanceof AppInsuranceInfo) {
            btns = ((AppInsuranceInfo) mInfo).showButtons;
        } else {
            btns = null;
        }

        // A non-null but empty list still makes the bar visible, but the loop then adds no
        // buttons.
        if (btns != null) {
            layout_btns.setVisibility(View.VISIBLE);
        } else {
            layout_btns.setVisibility(View.GONE);
            return;
        }
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.setMargins(0, 0, mContext.getResources()
                .getDimensionPixelSize(R.dimen.pro_detail_hor_space), 0);
        // Clears the old buttons first, because the row view may be a recycled one that still
        // holds another entry's buttons.
        layout_btns.removeAllViews();

        int count = btns.size();
        int index = 0;
        // Only the last button is marked selected. With codes ["201","203","202"], index reaches 3
        // == count on "202", so only that button is selected.
        for (String btn : btns) {
            TextView mTextView = getOrderBtn(btn, mInfo);
            layout_btns.addView(mTextView, mLayoutParams);
            index++;
            if (index == count) {
                mTextView.setSelected(true);
            } else {
                mTextView.setSelected(false);
            }
        }
    }

    void updateAllPriceLayout(View mContainer, final AppOrderInfo mInfo) {
        LinearLayout layout_all_price = (LinearLayout) mContainer
                .findViewById(R.id.llayout_order_manager_all_price);

        layout_all_price.setVisibility(View.GONE);
    }

    /**
     * Builds a button from the insurance-button layout. The same id, tag and listener wiring as
     * getOrderBtn lets mBtnOnClickListener handle it.
     */
    TextView getInsuranceBtn(String btnValue, final Object mInfo) {
        TextView mInsuranceBtn = (TextView) mInflater
                .inflate(R.layout.item_order_manager_for_insure_btn, null);
        mInsuranceBtn.setText(AppInsuranceInfo.getBtnText(mContext, btnValue));
        mInsuranceBtn.setId(Integer.parseInt(btnValue));
        mInsuranceBtn.setTag(mInfo);
        mInsuranceBtn.setOnClickListener(mBtnOnClickListener);
        return mInsuranceBtn;
    }

    /**
     * btnValue must be a decimal integer string, or parseInt throws NumberFormatException. Its
     * value becomes the view id, and the listener turns that id back into a code string.
     */
    TextView getOrderBtn(String btnValue, final Object mInfo) {
        TextView mTextView = (TextView) mInflater
                .inflate(R.layout.item_order_manager_for_order_btn, null);
        mTextView.setId(Integer.parseInt(btnValue));
        mTextView.setTag(mInfo);
        mTextView.setText(AppInsuranceInfo.getBtnText(mContext, btnValue));
        mTextView.setOnClickListener(mBtnOnClickListener);
        return mTextView;
    }

    /**
     * Dispatches on the button's id, read as a code string. Codes 201, 202 and 203 cast the tag to
     * AppOrderInfo, and 105, 107, 103 and 111 cast it to AppInsuranceInfo. An unknown code does
     * nothing.
     */
    private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Converts the int id back to text, for example id 105 becomes "105", so it can be
            // compared with the code strings below.
            String btnCode = v.getId() + "";
            if (TextUtils.equals(btnCode, "201")) {
                //订单详情
                AppOrderInfo mInfo = (AppOrderInfo) v.getTag();
                putExtra("order_num", mInfo.orderNum);
                startActivity(ACT_OrderDetail.class, BaseActivity.SlideAnim.RIGHT_IN);
            } else if (TextUtils.equals(btnCode, "105")) {
                //续保
                AppInsuranceInfo mInfo = (AppInsuranceInfo) v.getTag();
                toRenewal(String.valueOf(mInfo.insureNum), mInfo.productId, mInfo.planId);
            } else if (TextUtils.equals(btnCode, "107")) {
                //产品详情
                AppInsuranceInfo mInfo = (AppInsuranceInfo) v.getTag();
                // When both productId and planId are 0, a fixed toast is shown and nothing opens.
                // A product id of 0 with a non-zero plan id still continues.
                if (mInfo.productId == 0 && mInfo.planId == 0) {
                    showToast("该产品已下架");
                    return;
                }
                // With no insuranceProduct nothing happens. If isAndroidApp equals 1, status 1, 2
                // or 3 opens the product detail and status 0 shows a toast, while any other status
                // does nothing. Any other isAndroidApp shows the server-supplied toastMsg.
                if (mInfo.insuranceProduct != null) {
                    if (mInfo.insuranceProduct.isAndroidApp.equals(1)) {
                        if (mInfo.insuranceProduct.status == 1 ||
                                mInfo.insuranceProduct.status == 2 ||
                                mInfo.insuranceProduct.status == 3) {
                            putExtra("pro_id", mInfo.productId);
                            putExtra("plan_id", mInfo.planId);
                            startActivity(ACT_ProDetailV2.class, BaseActivity.SlideAnim.RIGHT_IN);
                        } else if (mInfo.insuranceProduct.status == 0) {
                            showToast("该产品正在审核中，无法查看");
                        }
                    } else {
                        showToast(mInfo.insuranceProduct.toastMsg);
                    }
                }

            } else if (TextUtils.equals(btnCode, "103")) {
                //评价
                AppInsuranceInfo mInfo = (AppInsuranceInfo) v.getTag();
                putExtra("type", 1);
                putExtra("InsureNum", mInfo.insureNum);
                startActivity(ACT_Comment.class, BaseActivity.SlideAnim.RIGHT_IN);
            } else if (TextUtils.equals(btnCode, "203")) {
                //删除订单
                AppOrderInfo mInfo = (AppOrderInfo) v.getTag();
                // Deletion only happens after the user chooses in the dialog.
                showDelDialog(mInfo.orderNum);
            } else if (TextUtils.equals(btnCode, "202")) {
                //订单详情
                AppOrderInfo mInfo = (AppOrderInfo) v.getTag();
                putExtra("order_num", mInfo.orderNum);
                startActivity(ACT_OrderDetail.class, BaseActivity.SlideAnim.RIGHT_IN);
            } else if (TextUtils.equals(btnCode, "111")) {
                //电子签收单
                AppInsuranceInfo mInfo = (AppInsuranceInfo) v.getTag();
                // Sends the receipt URL; the server's reply text is then shown in showReceipt.
                conformReceipt(mInfo.receiptUrl);
            }
        }
    };

    /**
     * mCurPageInfo.pageIndex is copied from the inherited mCurrentPage first, so the request asks
     * for the page the base class is on.
     */
    @Override
    public void requestNetData() {
        mCurPageInfo.pageIndex = mCurrentPage;
        // Tab 0 uses getGuarantingData and tab 1 uses getPaidData, each called on the shared query
        // with a null argument.
        switch (curTabIndex) {
            case 0:
                getInsuranceList(mAppInsuranceQuery.getGuarantingData(null), mCurPageInfo);
                break;
            case 1:
                getInsuranceList(mAppInsuranceQuery.getPaidData(null), mCurPageInfo);
                break;
        }
    }

    /**
     * Fetches one page of policies for the query and page. Every callback checks curTabIndex
     * against the query's tab index, and a response for a different tab is ignored.
     */
    void getInsuranceList(final AppInsuranceQuery mInfo, final PageInfo mPageInfo) {
        UserApi.getInstance(mContext).getInsuranceListByUser(new ApiCallback() {
            @Override
            public void onPreExecute(String tag) {

            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                Pagination<AppInsuranceInfo> pagination = JsonUtil.fromJson2(
                        responseBean.getData(), new TypeToken<Pagination<AppInsuranceInfo>>() {
                        });
                // A null parse result or a tab mismatch leaves the adapter as it was. Otherwise
                // the page data and total count go to notifyDataSetChanged.
                if (pagination != null && curTabIndex == mInfo.getGuaranteeTabIndex()) {
                    // 刷新数据
                    notifyDataSetChanged(pagination.getData(),
                            pagination.getTotal());
                }
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {
            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                // setPullFailed gets the response, and the page object is told the current page
                // failed.
                if (curTabIndex == mInfo.getGuaranteeTabIndex()) {
                    setPullFailed(responseBean);
                    mPageInfo.getCurPageFailure();
                }
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                // The pull state is ended in onFinished rather than onSuccess, so it is ended
                // after failures too, as long as the tab still matches.
                if (curTabIndex == mInfo.getGuaranteeTabIndex()) {
                    setPullOver();
                }
            }
        }, mInfo, mPageInfo);
    }

    /**
     * The query is refilled on every resume with the current user id, the insured-person-name key
     * type, the search keyword and invoke type 1. autoRefresh is called only after these fields
     * are set.
     */
    @Override
    public void onResume() {
        super.onResume();
        userId = UserSession.getInstance(mContext).getUserId();
        mAppInsuranceQuery.setUserId(userId);
        mAppInsuranceQuery.keyType = AppInsuranceQuery.KEY_TYPE_INSUREDPERSONNAME;
        mAppInsuranceQuery.keyWord = this.searchKeyword;
        mAppInsuranceQuery.invokeFunctionType = (byte) 1;
        autoRefresh();
    }

    @Override
    public int getPullListViewId() {
        return R.id.ptrlv_pro_list;
    }

    /**
     * Shows the empty-state view with its image and text, and keeps its button hidden.
     */
    @Override
    public void showNoDataView() {
        layout_no_data.setVisibility(View.VISIBLE);
        layout_no_data.setImageVisible(true);
        layout_no_data.setTextViewVisible(true);
        layout_no_data.setButtonVisible(false);
        layout_no_data.setImage(R.drawable.prompt_img_aberrant_normal_no_prodetail2x);
        layout_no_data.setTextViewText(R.string.no_data_product);
    }

    /**
     * Hides the empty-state view and each of its image, text and button parts.
     */
    @Override
    public void hideNoDataView() {
        layout_no_data.setVisibility(View.GONE);
        layout_no_data.setImageVisible(false);
        layout_no_data.setTextViewVisible(false);
        layout_no_data.setButtonVisible(false);

    }

    SimpleDialog mDeleteDialog;

    /**
     * A new dialog is created on each call, so its listener captures the orderNum of this tap, not
     * one from an earlier tap.
     */
    void showDelDialog(final String orderNum) {
        // rebuilt each time so the listener deletes the current order
        mDeleteDialog = SimpleDialog.create(mContext, getString(R.string.instrution),
                getString(R.string.order_namager_detail_content),
                getString(R.string.confirm), getString(R.string.cancel),
                new HzBaseDialog.TwoButtonListener() {
                    @Override
                    public void onClick(HzBaseDialog dialog, HzBaseDialog.ButtonSide side) {
                        // Both sides dismiss the dialog. Only the LEFT side goes on to
                        // submitDeleteOrder.
                        if (side == HzBaseDialog.ButtonSide.LEFT) {
                            mDeleteDialog.dismiss();
                            submitDeleteOrder(orderNum);
                        } else {
                            mDeleteDialog.dismiss();
                        }
                    }
                });
        // The dialog was just created, so this check only guards against showing it twice.
        if (!mDeleteDialog.isShowing()) {
            mDeleteDialog.show();
        }
    }

    /**
     * Deletes the order on the server. A progress message is shown in onPreExecute and closed in
     * onFinished, and a success reloads the list.
     */
    public void submitDeleteOrder(String orderNumber) {
        UserApi.getInstance(mContext).removePayment(new ApiCallback() {
            @Override
            public void onPreExecute(String s) {
                toShowProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                autoRefresh();
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                showToast(responseBean.getMsg());
                // Besides the message toast, a failure with state 10225 also reloads the list.
                if (responseBean.getState() == 10225) {
                    autoRefresh();
                }
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                toCloseProgressMsg();
            }
        }, orderNumber);
    }

    RenewalRefereeDialog mDialogRenewalReferee;

    /**
     * Requests the e-receipt for the given URL, with a progress message shown until the call
     * finishes. Failures only toast the server message.
     */
    void conformReceipt(String url) {
        UserApi.getInstance(mContext).sendReceipt(new ApiCallback() {
            @Override
            public void onPreExecute(String s) {
                toShowProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                showReceipt(responseBean.getData());
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                showToast(responseBean.getMsg());
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                toCloseProgressMsg();
            }
        }, url);
    }

    /**
     * The dialog is created on the first call only. Its listener just dismisses it, so it does not
     * depend on msg and can be reused.
     */
    void showReceipt(String msg) {
        if (receiptDialog == null) {
            receiptDialog = SimpleDialog.create(mContext, getString(R.string.instrution),
                    msg,
                    getString(R.string.i_know),
                    new HzBaseDialog.OnlyButtonListener() {
                        @Override
                        public void onClick(HzBaseDialog dialog) {
                            receiptDialog.dismiss();
                        }
                    });
        }
        // Runs on every call, including the first, so a reused dialog shows this reply and not the
        // one it was created with.
        receiptDialog.setContentText(msg);
        if (!receiptDialog.isShowing()) {
            receiptDialog.show();
        }
    }

    /**
     * Offers a replacement product. The dialog is rebuilt on each call, so its click listener uses
     * this renewalProduct and insureNum.
     */
    void showRenewalRefereeDialog(final RenewalProduct renewalProduct, final String insureNum) {
        // rebuilt each time so the listener uses the current product and policy
        mDialogRenewalReferee = new RenewalRefereeDialog(mContext, renewalProduct,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialogRenewalReferee.dismiss();
                        // If isAndroidApp equals 1, it opens the replacement product's own
                        // productId and planId. Otherwise it shows the supported-platform toast,
                        // and only when that text is non-empty.
                        if (renewalProduct.isAndroidApp.equals(1)) {
                            toProDetail(insureNum, renewalProduct.productId, renewalProduct.planId);
                        } else {
                            if (!TextUtils.isEmpty(getInstructionMsg(renewalProduct))) {
                                showToast(getInstructionMsg(renewalProduct));
                            }
                        }
                    }
                });
        // The product is bound again after it was passed to the constructor, before the dialog is
        // shown.
        mDialogRenewalReferee.bindProduct(renewalProduct);
        if (!mDialogRenewalReferee.isShowing()) {
            mDialogRenewalReferee.show();
        }
    }

    /**
     * Builds the list of platforms that equal 1, in the order PC, H5, IOS, with a separator
     * between entries. For example, isPc=1, isH5=0 and isIosApp=1 give "PC", the separator, then
     * "IOS".
     */
    public String getInstructionMsg(RenewalProduct renewalProduct) {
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

        // A non-empty list is wrapped in a fixed prefix and suffix. When no flag equals 1 the
        // result is empty, and callers then show no toast.
        if (!TextUtils.isEmpty(msg)) {
            msg = "该产品仅支持" + msg + "浏览及投保";
        } else {
            msg = "";
        }
        return msg;
    }


    /**
     * Shows the server's notifyMessage with cancel and counselor buttons. Both buttons dismiss it,
     * and only the RIGHT button books a counselor.
     */
    public void showRenewalCounselor(final String insureNum, String msg) {
        mRenewalDialog = SimpleDialog.create(mContext, getString(R.string.instrution), msg,
                getString(R.string.cancel), getString(R.string.order_counselor), new HzBaseDialog.TwoButtonListener() {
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
     * Sends a raw request to a URL built from a string resource and insureNum, then reads the
     * IsSuccess flag from the reply. Empty data, a JSON error or a false flag all show the same
     * failure toast.
     */
    void submitRenewalData(String insureNum) {
        UserApi.getInstance(mContext).getRaw(new ApiCallback() {
            @Override
            public void onPreExecute(String s) {
                toShowProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                if (!TextUtils.isEmpty(responseBean.getData())) {
                    try {
                        // The first and last characters of the data are dropped before JSON
                        // parsing. For data of length 20, characters 1 to 18 are parsed.
                        String result = responseBean.getData().substring(1, responseBean.getData().length() - 1);
                        JSONObject jsonObject = new JSONObject(result);
                        // optBoolean returns false when IsSuccess is absent, so a reply without
                        // the key counts as a failure.
                        if (jsonObject.optBoolean("IsSuccess")) {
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
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                showToast(responseBean.getMsg());
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                toCloseProgressMsg();
            }
        }, getString(R.string.renewal_to_order_counselor_ulr, insureNum));
    }

    /**
     * Asks the server whether this policy can be renewed, then picks one of four outcomes. A null
     * parse result does nothing beyond closing the progress message.
     */
    void toRenewal(final String insureNum, final int productId, final int productPlanId) {
        UserApi.getInstance(mContext).getRenewalData(new ApiCallback() {
            @Override
            public void onPreExecute(String s) {
                toShowProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                InsureRenewal insureRenewal = JsonUtil.fromJson3(responseBean.getData(), InsureRenewal.class);
                if (insureRenewal != null) {
                    // When renewal is allowed and the renewal product supports Android, the detail
                    // screen opens with the policy's own productId and planId, not the renewal
                    // product's ids. Otherwise the platform toast is shown if its text is
                    // non-empty.
                    if (insureRenewal.isCanRenewal()) {
                        if (insureRenewal.renewalProduct.isAndroidApp.equals(1)) {
                            toProDetail(insureNum, productId, productPlanId);
                        } else {
                            if (!TextUtils.isEmpty(getInstructionMsg(insureRenewal.renewalProduct))) {
                                showToast(getInstructionMsg(insureRenewal.renewalProduct));
                            }
                        }
                    } else {
                        // When renewal is not allowed, a replacement product opens the referee
                        // dialog. A missing replacement, or no replace flag, opens the counselor
                        // dialog with notifyMessage.
                        if (insureRenewal.toReplaceProduce()) {
                            if (insureRenewal.replaceProduct == null) {
                                showRenewalCounselor(insureNum, insureRenewal.notifyMessage);
                            } else {
                                showRenewalRefereeDialog(insureRenewal.replaceProduct, insureNum);
                            }
                        } else {
                            showRenewalCounselor(insureNum, insureRenewal.notifyMessage);
                        }

                    }
                }
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                showToast(responseBean.getMsg());
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                toCloseProgressMsg();
            }
        }, insureNum, UserSession.getInstance(mContext).getUserId());
    }

    /**
     * Opens the product detail screen with the product id, plan id and the policy number as
     * extras.
     */
    void toProDetail(String insureNum, int productId, int productPlanId) {
        putExtra("pro_id", productId);
        putExtra("plan_id", productPlanId);
        putExtra("insure_num", insureNum);
        startActivity(ACT_ProDetailV2.class, BaseActivity.SlideAnim.RIGHT_IN);
    }
}
