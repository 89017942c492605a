/*
 * Lists the red envelopes (coupons) usable for one order and returns the user's pick to the
 * calling screen as the activity result. The order number, payable price and currently selected id
 * come from the launching intent in initView. requestNetData fetches the list for that order, and
 * redNetListener either fills the adapter or shows the empty view. Each row compares the price
 * with the envelope's CostLessPrice threshold to mark it locked or usable, ticks the selected one,
 * and shows an unfreeze arrow for State 5. A top-right action opens a dialog that activates a new
 * envelope and appends it, and the arrow opens a confirm dialog that unfreezes the envelope and
 * reloads the list.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.StatusListFragment;
import com.dradera.mobile.IKjkbx.bean.insure.RedEnvelopeBean;
import com.dradera.mobile.IKjkbx.dialog.RedEnvelopeInputDialog;
import com.dradera.mobile.IKjkbx.dialog.UnlockFrozenDialog;
import com.dradera.mobile.IKjkbx.net.HomeApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.request.ActiveRedPackageRqs;
import com.dradera.mobile.IKjkbx.utils.DateUtils;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.adapter.CommonAdapter;
import com.dradera.mobile.core.adapter.ViewHolder;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.List;

/**
 * 红包选择页面
 */
public class ACT_PayByRedEnvelope extends StatusListFragment<RedEnvelopeBean>{
    @ViewInject(id = R.id.layout_no_data)
    LinearLayout layout_no_data;

    /**
     * Order number from the "intent_data" extra; it is sent with the list request and written into
     * every activation request.
     */
    String mOrderNum;
    /**
     * Payable amount from the "price" extra, defaulting to 0; an envelope is usable only when this
     * is at least its CostLessPrice, so with the default every envelope with a positive threshold
     * shows as locked.
     */
    double price;
    int curRedEnvelopeId = 0;//当前选中的id
    RedEnvelopeInputDialog mActiveRedEnvelopeDialog = null;//激活红包
    UnlockFrozenDialog mUnlockFrozenRedEnvelope = null;//是否解冻该红包
    String UnlockOrderNum = null;//当前点击解冻红包的订单号
    int  UnlockRedEnvelopeId = 0;//当前点击解冻红包ID
    /**
     * Kept as a field so the activation callback can append the newly activated envelope to the
     * list shown.
     */
    CommonAdapter redPackageAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.act_pay_by_red_envelope;
    }

    @Override
    public int getPullListViewId() {
        return R.id.ptrlv_pro_list;
    }

    @Override
    public void initView() {
        showBackBtn(SlideAnim.RIGHT_OUT);
        addLeftTextView("请选择红包", null);
        // The activation dialog is built on the first tap and reused afterwards, and the isShowing
        // check stops a second tap from showing it twice.
        addRightTextView("激活新红包", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActiveRedEnvelopeDialog == null) {
                    mActiveRedEnvelopeDialog = new RedEnvelopeInputDialog(mContext, null);
                    mActiveRedEnvelopeDialog.setSubmitListener(mActiveRedEnvelopeListener);
                }
                if (!mActiveRedEnvelopeDialog.isShowing()) {
                    mActiveRedEnvelopeDialog.show();
                }
            }
        });
        // Created here rather than on demand, because the row arrow's listener does nothing while
        // this is null; confirming unfreezes with channel 3 and the order number stored by the
        // last arrow tap.
        mUnlockFrozenRedEnvelope = new UnlockFrozenDialog(this);
        mUnlockFrozenRedEnvelope.setCallback(new UnlockFrozenDialog.ButtonCallback() {
            @Override
            public void onClickButtonCallBack() {
                UnlockFrozenGoldBean(3, UnlockOrderNum);
                mUnlockFrozenRedEnvelope.dismiss();
            }
        });

        // These extras are read before the adapter is set and the list is loaded, since row
        // binding reads price and curRedEnvelopeId and the request reads mOrderNum.
        mOrderNum = getIntent().getStringExtra("intent_data");
        price = getIntent().getDoubleExtra("price", 0);
        curRedEnvelopeId = getIntent().getIntExtra("id",0);

        redPackageAdapter = new CommonAdapter<RedEnvelopeBean>(this, R.layout.adatper_item_red_package) {
            @Override
            protected void convert(final ViewHolder holder, final RedEnvelopeBean item) {
                String passTime = DateUtils.formatDate(item.PassTime);
                holder.setText(R.id.tv_red_package_price, AppUtil.formatTwoDecimals(item.Price));
                holder.setVisible(R.id.tv_syfw, false);  // 隐藏这两项
                holder.setVisible(R.id.tv_lable, false);
                holder.setText(R.id.tv_sytj, "满" + AppUtil.formatTwoDecimals(item.CostLessPrice) + "可用");//使用条件
                holder.setText(R.id.tv_past_time, "有效至：" + passTime);
                View llLock = holder.getView(R.id.ll_lock);//满足使用条件时隐藏
                ImageView imageView = (ImageView) holder.getView(R.id.iv_red_package_state_image);
                ImageView iv_red_package = (ImageView) holder.getView(R.id.iv_red_package);

                // When the price falls short, llLock is shown again, since a recycled row that
                // once met the threshold may have it hidden.
                if (price < item.CostLessPrice) {
                    llLock.setVisibility(View.VISIBLE);
                    iv_red_package.setSelected(false);
                } else {
                    llLock.setVisibility(View.GONE);
                    iv_red_package.setSelected(true);
                }

                // Frozen envelopes (State 5) never get the selection tick; any other envelope
                // shows ic_select only when its RedEnvelopeId equals curRedEnvelopeId.
                if(item.State != 5){
                    if(curRedEnvelopeId == item.RedEnvelopeId){
                        //当前选中
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageResource(R.drawable.ic_select);
                    }else{
                        imageView.setVisibility(View.GONE);
                    }
                }

                // 添加解冻红包的箭头
                if (item.State == 5) {//被冻结的红包 status == 5
                    holder.setVisible(R.id.iv_frozen_redEnvelope, true);
                } else {
                    holder.setVisible(R.id.iv_frozen_redEnvelope, false);
                }

                // The bound envelope is stored as the arrow's tag and the listener is set again on
                // every bind, so a tap on a recycled row reads the item that row currently shows.
                final ImageView ivFrozen = (ImageView) holder.getView(R.id.iv_frozen_redEnvelope);
                ivFrozen.setTag(item);
                ivFrozen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is shown first and the tapped envelope's order number and id
                        // are stored next; both happen before the user can press confirm, which
                        // reads UnlockOrderNum.
                        if (mUnlockFrozenRedEnvelope != null && !mUnlockFrozenRedEnvelope.isShowing()) {
                            mUnlockFrozenRedEnvelope.setMessageText(getString(R.string.unlock_frozen_red_envelope_instruction));
                            mUnlockFrozenRedEnvelope.show();
                            RedEnvelopeBean redEnvelopeBean = (RedEnvelopeBean) v.getTag();
                            UnlockOrderNum = redEnvelopeBean.OrderNum;
                            UnlockRedEnvelopeId = redEnvelopeBean.RedEnvelopeId;
                        }
                    }
                });
            }
        };
        setAdapter(redPackageAdapter);

        // Taps on frozen envelopes are ignored. A tap under the threshold only toasts, for example
        // price 80 against CostLessPrice 100, while price 120 selects the envelope and closes the
        // page.
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    RedEnvelopeBean redEnvelopeBean = (RedEnvelopeBean) parent.getAdapter().getItem(position);
                    if(redEnvelopeBean.State != 5){
                        if(price < redEnvelopeBean.CostLessPrice){
                            showToast("应付价格没有达到当前红包的满减额");
                        }else{
                            // Choosing a different envelope returns it in "intent_data"; tapping
                            // the one already selected returns RESULT_OK with no data, so the
                            // caller can tell that nothing changed.
                            if(curRedEnvelopeId !=  redEnvelopeBean.RedEnvelopeId){
                                Intent intent = new Intent();
                                intent.putExtra("intent_data",redEnvelopeBean);
                                setResult(RESULT_OK,intent);
                            }else{
                                setResult(RESULT_OK);
                            }
                            finish();
                        }
                    }

            }
        });

        // Called last, once the adapter, click listeners and intent extras are in place, because
        // both row binding and the request depend on them.
        autoRefresh();
    }


    /**
     * Submit handler for the activation dialog. It expects the clicked view's tag to hold an
     * ActiveRedPackageRqs and does nothing when the tag is null. A progress indicator is shown
     * before the call and closed when it finishes. On success the returned envelope is parsed,
     * appended and the dialog dismissed; on failure only the message is shown and the dialog stays
     * open.
     */
    View.OnClickListener mActiveRedEnvelopeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ActiveRedPackageRqs param = (ActiveRedPackageRqs) v.getTag();
            if (param != null) {
                param.orderNum = mOrderNum;
                HomeApi.getInstance(mContext).checkUsableAndActivateRedEnvelope(new ApiCallback() {
                    @Override
                    public void onSuccess(ResponseBean bean) {
                        //查询到详情
                        RedEnvelopeBean info = JsonUtil.fromJson3(bean.getData(), RedEnvelopeBean.class);
                        redPackageAdapter.add(info);
                        mActiveRedEnvelopeDialog.dismiss();
                    }
                    @Override
                    public void onFailed(ResponseBean bean) {
                        showToast(bean.getMsg());
                    }

                    @Override
                    public void onFinished(ResponseBean bean) {
                        toCloseProgressMsg();
                    }
                    @Override
                    public void onAsyncParse(ResponseBean bean) {
                    }

                    @Override
                    public void onPreExecute(String message) {
                        toShowProgressMsg();
                    }

                }, param);
            }
        }
    };


    /**
     * 解冻红包
     * @param channel 渠道
     * @param orderNum 订单号
     */
    public void UnlockFrozenGoldBean(int channel, String orderNum) {
        // On success the list is reloaded so the envelope's new state replaces its frozen row; on
        // failure only the message is shown. No progress indicator is used here.
        HomeApi.getInstance(mContext).unfreezeFrozenWealth(new ApiCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                showToast(bean.getMsg());
                autoRefresh();
            }

            @Override
            public void onAsyncParse(ResponseBean bean) {

            }

            @Override
            public void onFailed(ResponseBean bean) {
                showToast(bean.getMsg());
            }

            @Override
            public void onFinished(ResponseBean bean) {

            }

            @Override
            public void onPreExecute(String message) {

            }
        }, channel, orderNum);
    }

    @Override
    public void requestNetData() {
        // Loads the envelopes for this order; all outcomes go to redNetListener.
        HomeApi.getInstance(mContext).getRedEnvelopeList(redNetListener, mOrderNum);
    }

    ApiCallback redNetListener = new ApiCallback() {

        @Override
        public void onPreExecute(String message) {
        }

        @Override
        public void onFinished(ResponseBean bean) {
            // Runs whether the call succeeded or failed, so the pull-to-refresh state always ends.
            setPullOver();
        }

        @Override
        public void onAsyncParse(ResponseBean bean) {
        }

        @Override
        public void onFailed(ResponseBean bean) {
            setPullFailed(bean);
        }

        @Override
        public void onSuccess(ResponseBean bean) {
            List<RedEnvelopeBean> data = JsonUtil.fromJson2(bean.getData(), new TypeToken<List<RedEnvelopeBean>>() {
            });

            // A non-null list, even an empty one, goes to the base class with its size; only a
            // null parse result shows the no-data view directly.
            if (data != null) {
                notifyDataSetChanged(data, data.size());
            }else{
                showNoDataView();
            }
        }
    };

    @Override
    public void showNoDataView() {
        // INVISIBLE rather than GONE keeps the list's layout space while the no-data layout is
        // shown; hideNoDataView reverses both views.
        getPullListView().setVisibility(View.INVISIBLE);
        layout_no_data.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoDataView() {
        layout_no_data.setVisibility(View.INVISIBLE);
        getPullListView().setVisibility(View.VISIBLE);
    }
}
