/*
 * Shows the screen that follows a payment: a title and panel chosen from the payment type passed
 * in the Intent, then the order's total price and up to three gift rows loaded by order number.
 * init picks the panel, starts getOrderDetail and wires every click. When the request succeeds,
 * mOrderInfo is filled and updateView draws the gifts. The order-detail link, the share buttons
 * and the online-chat link all read that shared mOrderInfo, and chat first needs a second request
 * to fetch the adviser's chat URL. Back presses are ignored, so the user leaves through the
 * explicit buttons.
 */
package com.dradera.mobile.IKjkbx.act;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.AppOderDetailBean;
import com.dradera.mobile.IKjkbx.bean.PaymentGiveInfo;
import com.dradera.mobile.IKjkbx.bean.ShareInfo;
import com.dradera.mobile.IKjkbx.bean.pay.Currency;
import com.dradera.mobile.IKjkbx.bean.pay.PaymentType;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.response.MyAdviserSimple;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.PriceView;
import com.dradera.mobile.IKjkbx.widget.ShareDialog;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.JsonUtil;

import java.util.List;

public class ACT_PaySuccess extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.rlayout_pay_success)
    RelativeLayout rlayout_pay_success;
    @ViewInject(R.id.tv_read_insure_detail)
    TextView tv_read_insure_detail;
    @ViewInject(R.id.tv_back_to_index)
    TextView tv_back_to_index;
    @ViewInject(R.id.iv_share_to_weixin)
    ImageView iv_share_to_weixin;
    @ViewInject(R.id.iv_share_to_frient)
    ImageView iv_share_to_frient;
    @ViewInject(R.id.iv_share_to_qq)
    ImageView iv_share_to_qq;
    @ViewInject(R.id.iv_share_to_zone)
    ImageView iv_share_to_zone;
    @ViewInject(R.id.price_view)
    PriceView price_view;
    @ViewInject(R.id.llayout_pay_success_status)
    LinearLayout llayout_pay_success_status;
    @ViewInject(R.id.llayout_pay_success_gift)
    LinearLayout llayout_pay_success_gift;
    @ViewInject(R.id.llayout_pay_success_instrution)
    LinearLayout llayout_pay_success_instrution;
    @ViewInject(R.id.tv_pay_success_instrution)
    TextView tv_pay_success_instrution;
    @ViewInject(R.id.tv_pay_success_instrution_1)
    TextView tv_pay_success_instrution_1;
    @ViewInject(R.id.tv_pay_success_instrution_2)
    TextView tv_pay_success_instrution_2;
    @ViewInject(R.id.line_pay_success_1)
    View line_pay_success_1;
    @ViewInject(R.id.line_pay_success_2)
    View line_pay_success_2;
    @ViewInject(R.id.llayout_pay_success_gift_1)
    LinearLayout llayout_pay_success_gift_1;
    @ViewInject(R.id.llayout_pay_success_gift_2)
    LinearLayout llayout_pay_success_gift_2;
    @ViewInject(R.id.llayout_pay_success_gift_3)
    LinearLayout llayout_pay_success_gift_3;
    @ViewInject(R.id.tv_pay_success_gift_value_1)
    TextView tv_pay_success_gift_value_1;
    @ViewInject(R.id.tv_pay_success_gift_value_2)
    TextView tv_pay_success_gift_value_2;
    @ViewInject(R.id.tv_pay_success_gift_value_3)
    TextView tv_pay_success_gift_value_3;
    @ViewInject(R.id.tv_pay_success_gift_title_1)
    TextView tv_pay_success_gift_title_1;
    @ViewInject(R.id.tv_pay_success_gift_title_2)
    TextView tv_pay_success_gift_title_2;
    @ViewInject(R.id.tv_pay_success_gift_title_3)
    TextView tv_pay_success_gift_title_3;

    @Override
    protected int getLayoutId() {
        return R.layout.act_pay_success_v2;
    }

    /**
     * Built on the first share tap and reused for every later share tap.
     */
    ShareDialog mShareDialog;
    /**
     * Null until the order-detail request succeeds; toOrderDetail checks it, and getShareUtils
     * guards its reads with a try block.
     */
    AppOderDetailBean mOrderInfo;

    /**
     * Builds the share dialog once, from the first entry of insuranceInfos: its title, the content
     * string formatted with the product name, and a click link formatted with the product and plan
     * IDs. Because the result is cached, whatever fields were set on the first call are kept for
     * all later calls.
     */
    public ShareDialog getShareUtils() {
        if (mShareDialog == null) {
            ShareInfo info = new ShareInfo();
            // If the order is not loaded yet or has no insurance entries, the exception is
            // swallowed. The dialog is still created with whatever fields were set before the
            // failure.
            try {
                info.setTitle(mOrderInfo.insuranceInfos.get(0).productPlatformName);
                info.setContent(getString(R.string.pay_success_share_content, mOrderInfo.insuranceInfos.get(0).productPlatformName));
                info.setImageUrl("http://images.shop.example/short/h5/icon/logo1140.png");
                info.setClickLink(getString(R.string.pro_detail_share_to_h5, mOrderInfo.insuranceInfos.get(0).productPlatformId, mOrderInfo.insuranceInfos.get(0).planPlatformId));
            } catch (Exception e) {
            }
            mShareDialog = new ShareDialog(mContext, info);
        }

        return mShareDialog;
    }

    /**
     * Regular-payment layout: the success header and the gift block are shown, and the status
     * block and instructions are hidden.
     */
    void showPaySuccess() {
        rlayout_pay_success.setVisibility(View.VISIBLE);
        llayout_pay_success_status.setVisibility(View.GONE);
        llayout_pay_success_gift.setVisibility(View.VISIBLE);
        llayout_pay_success_instrution.setVisibility(View.GONE);
    }

    /**
     * Bank-withholding layout: the exact inverse of showPaySuccess, so only one of the two layouts
     * is visible at a time.
     */
    void showPaySuccessStatus() {
        rlayout_pay_success.setVisibility(View.GONE);
        llayout_pay_success_status.setVisibility(View.VISIBLE);
        llayout_pay_success_gift.setVisibility(View.GONE);
        llayout_pay_success_instrution.setVisibility(View.VISIBLE);
    }

    @Override
    public void init() {
        // The order number and payment type come from the launching Intent. A missing payment type
        // reads as 0 and takes the regular-payment branch unless BANK_WITHHOLDING's value is also
        // 0.
        String oderNum = getIntent().getStringExtra("intent_data");
        int paymentId = getIntent().getIntExtra("intent_data2", 0);
        if (paymentId == PaymentType.BANK_WITHHOLDING.getValue()) {
            //银行卡代扣
            addLeftTextView("订单已提交", null);
            showPaySuccessStatus();
        } else {
            addLeftTextView("支付成功", null);
            showPaySuccess();
        }
        // The request runs asynchronously, so the click listeners below can fire before mOrderInfo
        // is set.
        getOrderDetail(oderNum);
        tv_read_insure_detail.setOnClickListener(this);
        tv_back_to_index.setOnClickListener(this);
        iv_share_to_weixin.setOnClickListener(this);
        iv_share_to_frient.setOnClickListener(this);
        iv_share_to_qq.setOnClickListener(this);
        iv_share_to_zone.setOnClickListener(this);
        tv_pay_success_instrution_1.setOnClickListener(this);
        tv_pay_success_instrution_2.setOnClickListener(this);

        // The hint strings are HTML resources, rendered with their markup rather than shown as raw
        // text.
        tv_pay_success_instrution.setText(Html.fromHtml(getString(R.string.pay_success_hint)));
        tv_pay_success_instrution_1.setText(Html.fromHtml(getString(R.string.pay_success_hint_mobile)));
        tv_pay_success_instrution_2.setText(Html.fromHtml(getString(R.string.pay_success_hint_online)));
    }

    void getOrderDetail(String orderNum) {
        UserApi.getInstance(mContext).getOrderDetailByOrderNum(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean bean) {

            }

            @Override
            public void onSuccess(ResponseBean bean) {
                // A null parse result leaves the price and gift rows untouched.
                mOrderInfo = JsonUtil.fromJson3(bean.getData(), AppOderDetailBean.class);
                if (mOrderInfo != null) {
                    price_view.setPrice(mOrderInfo.totalBuyPrice);

                    // The gift list comes from the same response, so the gift rows are drawn only
                    // after the price is set.
                    updateView(mOrderInfo.paymentGiveInfos);
                }

            }

            @Override
            public void onPreExecute(String msg) {
                // The progress indicator opens here and is closed in onFinished, which runs for
                // both success and failure.
                toShowProgressMsg();
            }

            @Override
            public void onFailed(ResponseBean bean) {
                showToast(bean.getMsg());
            }

            @Override
            public void onFinished(ResponseBean bean) {
                toCloseProgressMsg();
            }
        }, UserSession.getInstance(mContext).getUserId(), orderNum);
    }

    void updateView(List<PaymentGiveInfo> list) {
        // Every slot and divider is hidden first, so an empty or null list leaves the gift area
        // blank, and a shorter list never keeps rows from earlier data.
        llayout_pay_success_gift_1.setVisibility(View.GONE);
        llayout_pay_success_gift_2.setVisibility(View.GONE);
        llayout_pay_success_gift_3.setVisibility(View.GONE);
        line_pay_success_1.setVisibility(View.GONE);
        line_pay_success_2.setVisibility(View.GONE);



        if (null != list && list.size() > 0) {
            PaymentGiveInfo info = null;
            String name, value;
            // At most three entries are drawn, because there are only three slots; extra list
            // items are ignored.
            for (int i = 0; i < 3 && i < list.size(); i++) {
                info = list.get(i);
                name = Currency.getNameByValue(info.currencyId);
                // The currency ID decides the text. For a currency that isRenEnvelope accepts, the
                // voucher description is shown. Otherwise the amount is prefixed, so an amount of
                // 10 shows "+ 10".
                if (Currency.isRenEnvelope(info.currencyId)) {
                    value = info.voucherDesc;
                } else {
                    value = "+ " + info.getAmount();
                }
                // Divider i sits before slot i+1. With two entries, slots 1 and 2 and divider 1
                // become visible, while slot 3 and divider 2 stay hidden.
                switch (i) {
                    case 0:
                        llayout_pay_success_gift_1.setVisibility(View.VISIBLE);
                        tv_pay_success_gift_title_1.setText(name);
                        tv_pay_success_gift_value_1.setText(value);
                        break;
                    case 1:
                        line_pay_success_1.setVisibility(View.VISIBLE);
                        llayout_pay_success_gift_2.setVisibility(View.VISIBLE);
                        tv_pay_success_gift_title_2.setText(name);
                        tv_pay_success_gift_value_2.setText(value);
                        break;
                    case 2:
                        line_pay_success_2.setVisibility(View.VISIBLE);
                        llayout_pay_success_gift_3.setVisibility(View.VISIBLE);
                        tv_pay_success_gift_title_3.setText(name);
                        tv_pay_success_gift_value_3.setText(value);
                        break;
                }
            }
        }

    }

    /**
     * The empty body swallows the back key, so the screen can only be left through the buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two navigation buttons report the same event key to both analytics calls before
            // navigating.
            case R.id.tv_read_insure_detail:
                mobClickEvent("ZFCG_CKDDXQ");
                DraderaClickEvent("ZFCG_CKDDXQ");
                toOrderDetail();
                break;
            case R.id.tv_back_to_index:
                mobClickEvent("ZFCG_FHSY");
                DraderaClickEvent("ZFCG_FHSY");
                toMain();
                break;
            case R.id.tv_pay_success_instrution_1:
                // Dials the service number taken from string resources.
                AppUtil.callPhone(mContext, getString(R.string.service_tel));
                break;
            case R.id.tv_pay_success_instrution_2:
                requestCounselorData();
                break;
            case R.id.iv_share_to_weixin:
                // Each share target goes through the same cached dialog, so its content is fixed
                // by the first tap.
                getShareUtils().clickWx();
                break;
            case R.id.iv_share_to_frient:
                getShareUtils().clickWxFriend();
                break;
            case R.id.iv_share_to_qq:
                getShareUtils().clickQq();
                break;
            case R.id.iv_share_to_zone:
                getShareUtils().clickQzone();
                break;
        }
    }

    private void toOrderDetail() {
        // Does nothing until the order detail has loaded.
        if (null != mOrderInfo) {
            putExtra("order_num", mOrderInfo.orderNum);
            startActivity(ACT_OrderDetail.class);
        }
    }

    void toMain() {
        Intent intent = new Intent(mContext, ACT_DraderaMainTabNew.class);
        // CLEAR_TOP pops activities above an existing main-tab instance in the task, instead of
        // stacking a new one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void requestCounselorData() {
        // A separate request fetches the adviser's chat URL; the page opens only if the response
        // parses and the URL is non-empty.
        UserApi2.getInstance(mContext)
                .getMyAdviserSimple(new ApiCallback() {
                    @Override
                    public void onPreExecute(String msg) {
                        toShowProgressMsg();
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
                    public void onSuccess(ResponseBean bean) {
                        MyAdviserSimple mas = JsonUtil.fromJson3(bean.getData(), MyAdviserSimple.class);
                        if (mas != null) {
                            // Exceptions thrown while building the chat URL from order data are
                            // caught here and turned into a toast.
                            try {
                                toChat(mas.ChartUrl, getString(R.string.pro_detail_chat_online));
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("数据异常");
                            }
                        }
                    }

                    @Override
                    public void onAsyncParse(ResponseBean bean) {

                    }
                });
    }

    public void toChat(String url, String title) {
        // An empty URL means no page is opened and nothing is shown.
        if (!TextUtils.isEmpty(url)) {
            String referreUrl = getString(R.string.pro_detail_share_url, mOrderInfo.insuranceInfos.get(0).productPlatformId,
                    mOrderInfo.insuranceInfos.get(0).planPlatformId);
            // The parameters start with "&" and are appended directly, so they extend whatever
            // query the adviser URL already has. The title is the product name followed by the
            // plan name, URL-encoded.
            String chatParam = "&planId=" + mOrderInfo.insuranceInfos.get(0).planPlatformId
                    + "&title=" + AppUtil.urlEncode(mOrderInfo.insuranceInfos.get(0).productPlatformName + mOrderInfo.insuranceInfos.get(0).planPlatformName)
                    + "&referrer=" + AppUtil.urlEncode(referreUrl);
            ACT_WebView.startHere(ACT_PaySuccess.this, title,
                    url + chatParam, true);
        }
    }
}
