/*
 * Shows the signed-in user's favorites, which can be products or projects, in a pull-to-refresh
 * list, and lets the user open a product or delete a favorite. onResume builds the adapter and
 * list settings only while isPass and isInitData are both set, then calls autoRefresh.
 * requestNetData fetches page mCurrentPage for the user in UserSession and switches between the
 * list layout and the empty-state view. A tap checks the first product item's ids, isAndroidApp
 * flag and status before opening ACT_ProDetailV2. A long press opens a confirm dialog whose
 * callback calls submitCollect with isCollect false, and success triggers a reload.
 */
package com.dradera.mobile.IKjkbx.act;

import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.StatusListFragment;
import com.dradera.mobile.IKjkbx.c.MarkedView;
import com.dradera.mobile.IKjkbx.dialog.DeleteCollectZujiDialog;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.request.CommonListRqs;
import com.dradera.mobile.IKjkbx.request.PageInfo;
import com.dradera.mobile.IKjkbx.response.CollectOrZujiItemGroupBean;
import com.dradera.mobile.IKjkbx.response.Pagination;
import com.dradera.mobile.IKjkbx.response.ProductItemBean;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.Custom_View;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.StringUtil;

/**
 * 我的收藏界面改版
 */
public class ACT_MyCollectV2 extends StatusListFragment implements AdapterView.OnItemClickListener, AdapterView
        .OnItemLongClickListener, MarkedView, Custom_View.ButtonListener {

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_collect_v2;
    }

    @Override
    public int getPullListViewId() {
        return R.id.pulllist;
    }

    /**
     * Shows the total count once a non-empty page arrives; it is made visible only then.
     */
    @ViewInject(R.id.tv_title)
    TextView tv_title;

    /**
     * Empty-state view, shown in place of ll_collect_data when there is nothing to list.
     */
    @ViewInject(R.id.ll_no_collect)
    Custom_View ll_no_collect;

    @ViewInject(R.id.ll_collect_data)
    LinearLayout ll_collect_data;

    @Override
    public void initView() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.collect_text, null);
    }

    /**
     * Stays null until onResume builds it, so the click handlers depend on that first resume
     * having passed its guard.
     */
    CommonAdapter<CollectOrZujiItemGroupBean> mAdapter;

    /**
     * Overwritten with the adapter's row count on every tap and long press.
     */
    int countTotal;

    /**
     * The collect_count string is formatted with total and run through Html.fromHtml, so the
     * resource can carry markup around the number.
     */
    private void setTitleCount(int total) {
        tv_title.setText(Html.fromHtml(getString(R.string.collect_count,
                total)));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clearing isInitData makes later resumes skip the rebuild and the automatic reload, so
        // returning from detail keeps the loaded rows.
        if (isPass && isInitData) {
            isInitData = false;
            mAdapter = new CommonAdapter<CollectOrZujiItemGroupBean>(this,
                    R.layout.adapter_item_collect_or_zuji_v2) {
                @Override
                protected void convert(
                        ViewHolder viewHolder, final CollectOrZujiItemGroupBean item) {

                    // Product rows show only the first entry of productItems; a product row with a
                    // null or empty list is left unfilled.
                    if (item.product) { //产品
                        if (item.productItems != null && item.productItems.size() > 0) {
                            final ProductItemBean items = item.productItems.get(0);
                            viewHolder.setText(R.id.tv_product_name, (CharSequence) (items.productName + items.planName));
                            //公司logo
                            viewHolder.setImageUrl(R.id.iv_company_logo,
                                    items.companyLogoUrl, R.drawable.ins_non2x,
                                    R.drawable.ins_non2x);

                            //价格
                            String listPrice = StringUtil.formatTwoDecimals(items.preferentialPrice / 100.0);
                            if (!TextUtils.isEmpty(listPrice)) {

                                // The formatted price is split at the dot, so "123.45" becomes
                                // "123" for the first text view and ".45", dot included, for the
                                // second.
                                int dotPosition = listPrice.indexOf(".");
                                String listPrice1 = getString(R.string.collect_Zuji_list_price_1,
                                        listPrice.substring(0, dotPosition));
                                String listPrice2 = getString(R.string.pro_list_price_2,
                                        listPrice.substring(dotPosition));
                                viewHolder.setText(R.id.tv_pro_list_price_1, (CharSequence) listPrice1);
                                viewHolder.setText(R.id.tv_pro_list_price_2, (CharSequence) listPrice2);
                            }
                            // Status 0 or 2 shows the removed-from-shelves label. Both branches
                            // set visibility so that a reused row cannot keep the label from an
                            // earlier item.
                            if (items.status == 0 || items.status == 2) {
                                viewHolder.setVisible(R.id.tv_remove_from_shelves, true);
                            } else {
                                viewHolder.setVisible(R.id.tv_remove_from_shelves, false);
                            }
                        }
                    } else {
                        // Non-product rows use projectItem; when it is null the row is left
                        // unfilled.
                        if (item.projectItem != null) {
                            viewHolder.setText(R.id.tv_product_name, (CharSequence) (item.projectItem.projectName
                                    + item.projectItem.projectPlanName));
                            //公司logo
                            viewHolder.setImageResource(R.id.iv_company_logo, R.drawable.collect_logo);

                            //价格
                            String listPrice = StringUtil.formatTwoDecimals(Math.round(item.projectItem.planPrice /
                                    100 * 100.0F) / 100.0F);
                            if (!TextUtils.isEmpty(listPrice)) {

                                int dotPosition = listPrice.indexOf(".");
                                String listPrice1 = getString(R.string.collect_Zuji_list_price_1,
                                        listPrice.substring(0, dotPosition));
                                String listPrice2 = getString(R.string.pro_list_price_2,
                                        listPrice.substring(dotPosition));
                                viewHolder.setText(R.id.tv_pro_list_price_1, (CharSequence) listPrice1);
                                viewHolder.setText(R.id.tv_pro_list_price_2, (CharSequence) listPrice2);
                            }
                            //收藏的专题
                            viewHolder.setVisible(R.id.tv_remove_from_shelves, false);
                        }

                    }

                }

            };
            setAdapter(mAdapter);
            setOnItemClickListener(this);
            // Transparent dividers of zero height and a transparent selector leave all row
            // separation and pressed styling to the item layout.
            getListView().setDivider(new ColorDrawable(getResources()
                    .getColor(android.R.color.transparent)));
            getListView().setDividerHeight(0);
            getListView().setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            // The long-click listener is attached directly to the list view, while item clicks go
            // through the base class's setOnItemClickListener.
            getListView().setOnItemLongClickListener(this);
            autoRefresh();
        }
    }

    /**
     * Runs the base refresh, then starts a new load through autoRefresh.
     */
    @Override
    protected void refresh() {
        super.refresh();
        autoRefresh();
    }

    @Override
    public void requestNetData() {
        // The request carries only the page index and user id; no page size is set here.
        CommonListRqs rqs = new CommonListRqs(mContext);
        PageInfo page = new PageInfo();
        page.pageIndex = mCurrentPage;
        rqs.userId = UserSession.getInstance(mContext).getUserId();
        rqs.page = page;
        UserApi.getInstance(mContext).getMyCollectList(new ApiCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                Pagination<CollectOrZujiItemGroupBean> collectPagination = JsonUtil.fromJson2(responseBean.getData(),
                        new TypeToken<Pagination<CollectOrZujiItemGroupBean>>() {
                        });
                // A null parse or a total of zero or less shows the empty view. Otherwise the list
                // is shown and the title gets the count.
                if (collectPagination == null || collectPagination.getTotal() <= 0) {
                    showNoDataView();
                } else {
                    hideNoDataView();
                    setTitleCount(collectPagination.getTotal());
                    tv_title.setVisibility(View.VISIBLE);
                }
                // The list is updated only when parsing produced an object, so a null result
                // leaves the current rows in place.
                if (collectPagination != null) {
                    notifyDataSetChanged(collectPagination.getData(), collectPagination.getTotal());
                }
            }

            @Override
            public void onFailed(ResponseBean errorBean) {
                // On failure, the server message is toasted, the pull state is marked failed and
                // the empty view replaces the list.
                ACT_MyCollectV2.this.showToast(errorBean.getMsg());
                setPullFailed(errorBean);
                showNoDataView();
            }

            @Override
            public void onPreExecute(String requestTag) {
                toShowProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onFinished(ResponseBean responseBean) {

                // Shows the response message as a toast, then closes the progress dialog and ends
                // the pull state.
                ACT_MyCollectV2.this.showToast(responseBean.getMsg());
                toCloseProgressMsg();
                setPullOver();
            }
        }, rqs);
    }

    /**
     * 隐藏缺省图
     */
    @Override
    public void hideNoDataView() {
        // List and empty view are always toggled as a pair, so exactly one of them is visible.
        ll_collect_data.setVisibility(View.VISIBLE);
        ll_no_collect.setVisibility(View.GONE);
    }

    @Override
    public void showNoDataView() {
        // The empty view is fully configured on every call: image and text are shown and the
        // button is hidden.
        ll_collect_data.setVisibility(View.GONE);
        ll_no_collect.setVisibility(View.VISIBLE);
        ll_no_collect.setImageVisible(true);
        ll_no_collect.setTextViewVisible(true);
        ll_no_collect.setButtonVisible(false);
        ll_no_collect.setImage(R.drawable.prompt_img_aberrant_normal_collect2x);
        ll_no_collect.setTextViewText(R.string.no_collect_text);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        countTotal = mAdapter.getCount();
        final CollectOrZujiItemGroupBean item = mAdapter.getItem(position);

        if (item.product) { //产品
            if (item.productItems != null && item.productItems.size() > 0) {
                final ProductItemBean items = item.productItems.get(0);
                // Both productId and planId being 0 counts as delisted, and only a toast is shown.
                if (items.productId == 0 && items.planId == 0) {
                    showToast("该产品已下架");
                } else {
                    // Android purchase support (isAndroidApp == 1) is checked before status;
                    // otherwise the item's own toastMsg is shown.
                    if (items.isAndroidApp == 1) { //支持安卓投保
                        // Statuses 1, 2 and 3 open the detail screen with pro_id and plan_id as
                        // extras. Status 0 gives an under-review toast, and any other status does
                        // nothing.
                        if (items.status == 1 || items.status == 2 || items.status == 3) {
                            //产品已过审可查看
                            putExtra("pro_id", items.productId);
                            putExtra("plan_id", items.planId);
                            startActivity(ACT_ProDetailV2.class, SlideAnim.RIGHT_IN);

                        } else if (items.status == 0) {
                            showToast("该产品正在审核中，无法查看");
                        }

                    } else {
                        showToast(items.toastMsg);
                    }
                }

            }

        } else { //专题 -- 规划
            // Project rows cannot be opened here; a toast says they are only available on PC.
            showToast("该规划仅支持PC浏览及投保");
        }
        // The click event is logged on every tap, including taps that open nothing.
        mobClickEvent("WD_SC_CPXQ");
        DraderaClickEvent("WD_SC_CPXQ");

    }

    /**
     * Replaced on every long press; the field lets the confirm callback dismiss the same dialog it
     * belongs to.
     */
    DeleteCollectZujiDialog mDeleteDialog;

    /**
     * A long press only asks for confirmation, and the deletion runs from the dialog's button
     * callback.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        countTotal = mAdapter.getCount();
        final CollectOrZujiItemGroupBean item = mAdapter.getItem(position);

        mDeleteDialog = new DeleteCollectZujiDialog(this);
        mDeleteDialog.setMessage(getString(R.string.confirm_delete_collect));
        mDeleteDialog.setCallback(new DeleteCollectZujiDialog.ButtonCallback() {
            @Override
            public void onClickButtonCallBack() {
                if (mDeleteDialog.isShowing()) {
                    mDeleteDialog.dismiss();
                }

                // Deletion sends the product's productId and planId, or the project's projectId
                // and projectPlanId, together with the product flag and isCollect false.
                if (item.product) { //产品
                    if (item.productItems != null && item.productItems.size() > 0) {
                        final ProductItemBean items = item.productItems.get(0);
                        submitCollect(items.productId, items.planId, item.product, false);
                    }
                } else { // 专题
                    if (item.projectItem != null) {
                        submitCollect(item.projectItem.projectId, item.projectItem.projectPlanId, item.product, false);
                    }
                }
            }
        });
        if (!mDeleteDialog.isShowing()) {
            mDeleteDialog.show();
        }
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    /**
     * Required by Custom_View.ButtonListener; it does nothing here, and the empty view's button is
     * kept hidden anyway.
     */
    @Override
    public void onClickButtonCallBack() {

    }


    /**
     * 添加或取消收藏
     */
    private void submitCollect(final int productId, final int planId,
                               boolean isProduct, final boolean isCollect) {
        // With isCollect true the request adds a favorite and with false it removes one. Only
        // removal reloads the list afterwards.
        int userId = UserSession.getInstance(mContext).getUserId();
        UserApi.getInstance(mContext).updateFavorite(new ApiCallback() {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                // The data field is parsed with Boolean.parseBoolean, so only the text "true", in
                // any case, counts as success; null or any other text shows the failure toast.
                boolean isSuccess = Boolean.parseBoolean(responseBean.getData());
                if (isSuccess) {
                    if (isCollect) {
                        showToast("添加收藏成功！");
                    } else {
                        showToast("取消收藏成功！");
                        autoRefresh();
                    }

                } else {
                    showToast("操作失败");
                }

            }

            @Override
            public void onFailed(ResponseBean errorBean) {
                // A failure only toasts the message; the list is left unchanged.
                showToast(errorBean.getMsg());
            }

            @Override
            public void onPreExecute(String requestTag) {
                toShowProgressMsg();
            }

            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                toCloseProgressMsg();
            }
        }, userId, productId, planId, isProduct, isCollect);
    }

}
