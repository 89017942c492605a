/*
 * Shows the signed-in user's footprint records as a paged pull-to-refresh list built on
 * StatusListFragment. The first onResume that sees isPass and isInitData both true builds the
 * adapter, wires the list and calls autoRefresh; that leads to requestNetData, whose callback
 * either passes the parsed page to notifyDataSetChanged or shows the empty view. A tap opens a
 * product detail screen or shows a toast. A long press opens a confirm dialog whose button sends a
 * removal through submitZuji, which reloads the list on success. The empty view's button opens
 * ACT_DraderaMainTabNew after a short delay.
 */
package com.dradera.mobile.IKjkbx.act;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.StatusListFragment;
import com.dradera.mobile.IKjkbx.dialog.DeleteCollectZujiDialog;
import com.dradera.mobile.IKjkbx.c.MarkedView;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.request.CommonListRqs;
import com.dradera.mobile.IKjkbx.request.PageInfo;
import com.dradera.mobile.IKjkbx.response.CollectOrZujiItemGroupBean;
import com.dradera.mobile.IKjkbx.response.Pagination;
import com.dradera.mobile.IKjkbx.response.ProductItemBean;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.Custom_View;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.StringUtil;

/**
 *  我的足迹
 */
public class ACT_MyZujiV2 extends StatusListFragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,MarkedView,Custom_View.ButtonListener{
    /**
     * Empty-state view configured by showNoDataView; its button reports to onClickButtonCallBack
     * once onResume registers this screen as its listener.
     */
    @ViewInject(R.id.ll_no_zuji)
    Custom_View ll_no_zuji;
    /**
     * Container that hideNoDataView makes visible when the request reports a total above zero.
     */
    @ViewInject(R.id.ll_zuji_data)
    LinearLayout ll_zuji_data;
    /**
     * Built once in onResume; both click handlers read rows from it.
     */
    CommonAdapter<CollectOrZujiItemGroupBean> mAdapter;
    /**
     * Replaced by a new dialog on every long press; the dialog callback reads this field, so it
     * dismisses the most recent dialog.
     */
    DeleteCollectZujiDialog mDeleteDialog;
    /**
     * 提交足迹
     */
    private void submitZuji(int productId,int planId, boolean isProduct,int zuJiId,boolean status) {
        int userId = UserSession.getInstance(mContext).getUserId();
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onPreExecute(String requestTag) {
               toShowProgressMsg();
            }

            @Override
            public void onFinished(ResponseBean response){
                toCloseProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean response) {
                // Boolean.parseBoolean returns true only for "true" in any letter case, so any
                // other data, null included, shows the failure toast.
                boolean isSuc = Boolean.parseBoolean(response.getData());
                if (isSuc) {
                    if(!status){
                        showToast("取消足迹成功！");
                        // Reloads the list so the removed entry disappears.
                        autoRefresh();
                    }
                } else {
                    showToast("操作失败");
                }
            }

            @Override
            public void onFailed(ResponseBean response) {
                showToast(response.getMsg());
            }

            @Override
            public void onAsyncParse(ResponseBean response) {
            }
        };
        UserApi.getInstance(mContext).updateFootprint(callback, userId, productId,planId,isProduct, zuJiId, status);
    }

    int countTotal;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        countTotal = mAdapter.getCount();
        CollectOrZujiItemGroupBean temp = mAdapter.getItem(position);
        // Only the first element of productItems is used; entries that are not products never open
        // a screen and only show a toast.
        if(temp.product){
            if(temp.productItems!= null){
                if(temp.productItems.size()>0){
                    ProductItemBean productItemBean = temp.productItems.get(0);
                    // A product item whose productId and planId are both 0 is treated as taken
                    // down.
                    if (productItemBean.productId==0&&productItemBean.planId==0){
                        showToast("该产品已下架");
                    }else if(productItemBean.isAndroidApp==1){
                        // Status 1, 2 or 3 opens ACT_ProDetailV2 with pro_id and plan_id extras,
                        // status 0 shows the under-review toast, and any other status does
                        // nothing.
                        if(productItemBean.status==1||productItemBean.status==2||productItemBean.status==3){
                            putExtra("pro_id",productItemBean.productId);
                            putExtra("plan_id",productItemBean.planId);
                            startActivity(ACT_ProDetailV2.class, SlideAnim.RIGHT_IN);
                        }else if(productItemBean.status==0){
                            showToast("该产品正在审核中，无法查看");
                        }
                    }else{
                        // When isAndroidApp is not 1, the toastMsg text carried by the item is
                        // shown instead.
                        showToast(productItemBean.toastMsg);
                    }
                }
            }
        }else{
            showToast("该规划仅支持PC浏览及投保");
        }
        // Both analytics events fire on every tap, whichever branch ran.
        mobClickEvent("WD_ZJ_CPXQ");
        DraderaClickEvent("WD_ZJ_CPXQ");
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        countTotal = mAdapter.getCount();
        // Declared final so the dialog callback can capture the pressed row.
        final CollectOrZujiItemGroupBean temp = mAdapter.getItem(position);
        mDeleteDialog =  new DeleteCollectZujiDialog(this);
        mDeleteDialog.setMessage(getString(R.string.confirm_delete_zuji));
        mDeleteDialog.setCallback(new DeleteCollectZujiDialog.ButtonCallback() {
            @Override
            public void onClickButtonCallBack() {
                if(mDeleteDialog.isShowing()){
                    mDeleteDialog.dismiss();
                }
                // 取消足迹
                if(temp.product){
                    if(temp.productItems!= null){
                        if(temp.productItems.size()>0){
                            ProductItemBean productItemBean = temp.productItems.get(0);
                            // Product rows send the ids of their first product item and project
                            // rows send projectItem's ids. Both send footStepId and status false,
                            // which marks the record for removal.
                            submitZuji(productItemBean.productId,productItemBean.planId,temp.product,temp.footStepId, false);
                        }
                    }
                }else{
                    if(temp.projectItem!= null){
                        submitZuji(temp.projectItem.projectId,temp.projectItem.projectPlanId,temp.product,temp.footStepId, false);
                    }
                }
            }

        });
        if (!mDeleteDialog.isShowing()) {
            mDeleteDialog.show();
        }
        // Returning true consumes the long press, so onItemClick does not also run for it.
        return true;
    }


    @Override
    public int getPullListViewId() {
        return R.id.pulllist;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_my_zuji_v2;
    }

    @Override
    public void initView() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView(R.string.zuji,null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isPass and isInitData come from the base class; clearing isInitData keeps later resumes
        // from rebuilding the adapter or reloading.
        if(isPass&&isInitData){
            isInitData = false;
            mAdapter = new CommonAdapter<CollectOrZujiItemGroupBean>(this, R.layout.adapter_item_collect_or_zuji_v2) {
                @Override
                protected void convert(ViewHolder holder, CollectOrZujiItemGroupBean item) {
                    // A row shows the date header only when it is the first row or when its
                    // updateTime differs from the row above. For times A, A, B, rows 0 and 2 get
                    // headers. TextUtils.equals also treats two nulls as equal.
                    int position = holder.getPosition();
                    if(position == 0){
                        holder.setVisible(R.id.tv_data, true);
                        holder.setText(R.id.tv_data, (CharSequence) mAdapter.getItem(position).updateTime);
                    }else if(position>=1){
                        String item1 = mAdapter.getItem(position - 1).updateTime;
                        String item2 = mAdapter.getItem(position).updateTime;
                        boolean equals = TextUtils.equals(item1, item2);
                        if(!equals){
                            holder.setVisible(R.id.tv_data, true);
                            holder.setText(R.id.tv_data, (CharSequence) item2);
                        }else{
                            holder.setVisible(R.id.tv_data,false);
                        }
                    }
                    if(item.product){
                        if(item.productItems!= null){
                            if(item.productItems.size()>0){
                                ProductItemBean productItemBean = item.productItems.get(0);
                                holder.setText(R.id.tv_product_name,(CharSequence)(productItemBean.productName+productItemBean.planName));
                                holder.setImageUrl(R.id.iv_company_logo,productItemBean.companyLogoUrl, R.drawable.ins_non2x,R.drawable.ins_non2x);
                                // The price is in cents: intValue drops any fraction, the value is
                                // divided by 100 and formatted to two decimals. It is then split
                                // at the dot, so if the formatter yields "123.45" the two labels
                                // get "123" and ".45", the second part keeping the dot.
                                String price = StringUtil.formatTwoDecimals(productItemBean.preferentialPrice.intValue()/100.0);
                                if(!TextUtils.isEmpty(price)){
                                    int index = price.indexOf(".");
                                    String s1 = getString(R.string.collect_Zuji_list_price_1,price.substring(0, index));
                                    String s2 = getString(R.string.pro_list_price_2,price.substring(index));
                                    holder.setText(R.id.tv_pro_list_price_1,(CharSequence)s1);
                                    holder.setText(R.id.tv_pro_list_price_2,(CharSequence)s2);
                                }
                                // The label is shown for status 0 or 2 and hidden otherwise, which
                                // also resets recycled rows.
                                holder.setVisible(R.id.tv_remove_from_shelves, productItemBean.status == 0|| productItemBean.status == 2);

                            }
                        }
                    }else{
                        if(item.projectItem!= null){
                            holder.setText(R.id.tv_product_name,(CharSequence)(item.projectItem.projectName+item.projectItem.projectPlanName));
                            // Project rows always use the fixed logo and never show the label.
                            holder.setImageResource(R.id.iv_company_logo, R.drawable.collect_logo);
                            String price = StringUtil.formatTwoDecimals(item.projectItem.planPrice/100.0);
                            if(!TextUtils.isEmpty(price)){
                                int index = price.indexOf(".");
                                String s1 = getString(R.string.collect_Zuji_list_price_1,price.substring(0, index));
                                String s2 = getString(R.string.pro_list_price_2,price.substring(index));
                                holder.setText(R.id.tv_pro_list_price_1,(CharSequence)s1);
                                holder.setText(R.id.tv_pro_list_price_2,(CharSequence)s2);
                            }
                            holder.setVisible(R.id.tv_remove_from_shelves,false);

                        }
                    }
                }
            };
            setAdapter(mAdapter);
            setOnItemClickListener(this);
            // Transparent divider and selector remove the row separators and the press highlight.
            getListView().setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            getListView().setDividerHeight(0);
            getListView().setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            getListView().setOnItemLongClickListener(this);
            // First load; the empty-view listener is registered only after the adapter and list
            // are in place.
            autoRefresh();
            ll_no_zuji.setCurrentListener(this);
        }
    }

    @Override
    protected void refresh() {
        // A pull-to-refresh goes through the base refresh and then the same autoRefresh path as
        // the first load.
        super.refresh();
        autoRefresh();
    }

    @Override
    public void requestNetData() {
        // Requests the page at mCurrentPage, maintained by the base class, for the current user
        // id.
        CommonListRqs listRqs = new CommonListRqs(mContext);
        PageInfo pageInfo = new PageInfo();
        pageInfo.pageIndex = mCurrentPage;
        int userId = UserSession.getInstance(mContext).getUserId();
        listRqs.userId = userId;
        listRqs.page = pageInfo;
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onPreExecute(String requestTag) {
              toShowProgressMsg();
            }

            @Override
            public void onFinished(ResponseBean response) {
                // The response message is toasted on every finish, then the progress dialog closes
                // and the pull state ends.
                showToast(response.getMsg());
                toCloseProgressMsg();
                setPullOver();
            }

            @Override
            public void onSuccess(ResponseBean response) {
                Pagination<CollectOrZujiItemGroupBean> info = JsonUtil.fromJson2(response.getData(), new TypeToken<Pagination<CollectOrZujiItemGroupBean>>() {
                });
                // A null parse result or a total of 0 shows the empty view. The adapter is only
                // updated when the result is non-null, so after a null parse the previous rows
                // stay in the adapter.
                if (info != null) {
                    if(info.getTotal()>0){
                        hideNoDataView();
                    }else{
                        showNoDataView();
                    }
                }else{
                    showNoDataView();
                }
                if (info != null) {
                    notifyDataSetChanged(info.getData(), info.getTotal());
                }
            }

            @Override
            public void onFailed(ResponseBean response) {
                showToast(response.getMsg());
                setPullFailed(response);
                // On failure the base class records the failed pull and the empty view is shown.
                showNoDataView();
            }

            @Override
            public void onAsyncParse(ResponseBean response) {

            }
        };
        UserApi.getInstance(mContext).getFootprintList(callback, listRqs);
    }

    @Override
    public void hideNoDataView() {
        // Shows the data container and hides the empty view.
        ll_zuji_data.setVisibility(View.VISIBLE);
        ll_no_zuji.setVisibility(View.GONE);
    }

    @Override
    public void showNoDataView() {
        // Image, text and button are reconfigured on every call, so the empty view looks the same
        // whichever path showed it.
        ll_no_zuji.setVisibility(View.VISIBLE);
        ll_no_zuji.setImageVisible(true);
        ll_no_zuji.setTextViewVisible(true);
        ll_no_zuji.setButtonVisible(true);

        ll_no_zuji.setImage(R.drawable.prompt_img_aberrant_normal2x);
        ll_no_zuji.setTextViewText(R.string.show_text);
        ll_no_zuji.setButtonVisible(true);
        ll_no_zuji.setButtonText(R.string.lock_product);
    }

    @Override
    public void onClickButtonCallBack() {
        // The Handler binds to the calling thread's Looper, and the navigation runs 250 ms later
        // on that thread.
        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Module index 0 selects which tab ACT_DraderaMainTabNew opens on.
                putExtra(ACT_DraderaMainTabNew.RL_MODULE,0);
                //启动目标Activity页面
                startActivity(ACT_DraderaMainTabNew.class,SlideAnim.RIGHT_IN);
            }
        },250);
    }
}
