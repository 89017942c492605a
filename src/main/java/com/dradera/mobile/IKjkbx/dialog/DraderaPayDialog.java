/*
 * Runs a bottom-sheet payment dialog where the user picks Alipay, WeChat or UnionPay and pays
 * either an existing order or an account recharge, as set by the recharge flag at construction.
 * For an order, show() first asks the server which gateways the order allows, reveals only those
 * rows, preselects one, and then displays the dialog; a recharge displays at once. On confirm,
 * UnionPay opens a web transfer page; otherwise an order goes payVerify, then payByGateway, then
 * startPay, while a recharge goes recharge, then startPay. Results come back through payHandler
 * for Alipay or a broadcast for WeChat, and success closes the host activity after opening a
 * result screen.
 */
package com.dradera.mobile.IKjkbx.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.act.ACT_AccountBalance;
import com.dradera.mobile.IKjkbx.act.ACT_PaySuccess;
import com.dradera.mobile.IKjkbx.act.ACT_WebView;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.WeixinPayBean;
import com.dradera.mobile.IKjkbx.bean.pay.Currency;
import com.dradera.mobile.IKjkbx.bean.pay.GatewayPaymentCreate;
import com.dradera.mobile.IKjkbx.bean.pay.GatewayPaymentCreateResult;
import com.dradera.mobile.IKjkbx.bean.pay.GatewayPaymentInfo;
import com.dradera.mobile.IKjkbx.bean.pay.GatewayPaymentWay;
import com.dradera.mobile.IKjkbx.bean.pay.GatewayPaymentWayResult;
import com.dradera.mobile.IKjkbx.bean.pay.OrderCreateResult;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.pay.AlipayHelper;
import com.dradera.mobile.IKjkbx.pay.AlipayResult;
import com.dradera.mobile.IKjkbx.request.AppRechargeCreate;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.core.animation.BaseActivity.SlideAnim;
import com.dradera.mobile.core.utils.AppUtil;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.StringUtil;
import com.dradera.mobile.statistics.HzStatistics;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Every cast of context to BaseActivity or Activity assumes the constructor was given such an
 * activity; any other Context throws ClassCastException at the first toast, progress call or
 * launch.
 */
public class DraderaPayDialog extends Down2UpDialog {

    /**
     * View fields bound in initViews; both constructors run init before returning, so they are set
     * before any public method can be called.
     */
    TextView tvTitle;
    TextView tvLeftTitle;
    TextView tvPayPrice;
    TextView tvSure;
    RelativeLayout alipayLayout;
    RelativeLayout weixinLayout;
    RelativeLayout unionpayLayout;
    TextView tvLimitInstruction;

    Context context;

    /**
     * Order data for the non-recharge flow: orderNum and user.userId feed queryPaymentWays,
     * gatewayId is overwritten in createPayment, and orderNum and paymentType go to the success
     * screen, so it must be set before show() or confirm.
     */
    GatewayPaymentCreate paymentCreate;
    /**
     * Recharge data: its amount drives the price text and the UnionPay URL, and its gatewayId is
     * overwritten in createRecharge just before the request.
     */
    AppRechargeCreate rechargeCreate;
    /**
     * Chooses between the order and recharge flows in show(), the confirm button and onPaySuccess;
     * only the constructors set it.
     */
    Boolean recharge = false;
    public boolean enabled = true;

    /**
     * Keeps recharge false, so this dialog runs the order flow.
     */
    public DraderaPayDialog(Context context) {
        super(context);
        init(context);
    }

    public DraderaPayDialog(Context context, Boolean recharge) {
        super(context);
        this.recharge = recharge;
        init(context);
    }

    /**
     * Makes the three rows a single-choice group by clearing all selections before selecting the
     * clicked row; the selected state is what getGatewayId, startPay and the confirm button read.
     */
    public View.OnClickListener payTypeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            alipayLayout.setSelected(false);
            weixinLayout.setSelected(false);
            unionpayLayout.setSelected(false);
            // A view whose id matches none of the rows leaves nothing selected, and getGatewayId
            // then falls back to UnionPay.
            switch (v.getId()) {
                case R.id.rlayout_pay_alipay:
                    alipayLayout.setSelected(true);
                    break;
                case R.id.rlayout_pay_weixin:
                    weixinLayout.setSelected(true);
                    break;
                case R.id.rlayout_pay_unionpay:
                    unionpayLayout.setSelected(true);
                    break;
            }
        }
    };


    /**
     * Created anew on each WeChat payment in startWeixinPay.
     */
    private IWXAPI wxApi;
    /**
     * 注册微信返回广播监听
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent returns before the unregister call, leaving the receiver registered
            // for a later broadcast.
            if (intent == null) {
                return;
            }
            if (intent.getIntExtra("code", -1) == 0) {
                onPaySuccess();
            } else {
                ((BaseActivity) DraderaPayDialog.this.context).showToast("支付失败");
            }
            ((BaseActivity) DraderaPayDialog.this.context).unregisterReceiver(resultReceiver);
        }
    };

    @SuppressLint("HandlerLeak")
    Handler payHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 支付宝返回此次支付结果
            String nmsg = msg.toString();
            // Messages whose text mentions neither memo nor result are ignored entirely, including
            // the super call.
            if (nmsg.contains("memo") || nmsg.contains("result")) {
                // The code parsed from msg.obj picks the outcome: 9000 calls onPaySuccess, 4000,
                // 6001 and 6002 show the text AlipayResult gives for that code, and any other
                // value shows a generic failure toast.
                int resultCode = AlipayResult.parseResultCode(msg.obj.toString());
                switch (resultCode) {
                    case 9000:
                        onPaySuccess();
                        break;
                    case 4000:
                        ((BaseActivity) DraderaPayDialog.this.context).showToast(AlipayResult.getResultMessage("4000"));
                        break;
                    case 6001:
                        ((BaseActivity) DraderaPayDialog.this.context).showToast(AlipayResult.getResultMessage("6001"));
                        break;
                    case 6002:
                        ((BaseActivity) DraderaPayDialog.this.context).showToast(AlipayResult.getResultMessage("6002"));
                        break;
                    default:
                        ((BaseActivity) DraderaPayDialog.this.context).showToast("支付失败");
                        break;
                }
                super.handleMessage(msg);
            }
        }
    };

    /**
     * 调用微信支付
     */
    private void startWeixinPay(WeixinPayBean data) {
        PayReq request = data.toPayReq();
        // The third argument turns off signature checking in the WeChat SDK; the appid must match
        // the one used in registerApp below.
        wxApi = WXAPIFactory.createWXAPI(context, WeixinPayBean.appid, false);
        if (!wxApi.isWXAppInstalled()) {
            ((BaseActivity) context).showToast("请安装微信客户端");
        } else {
            ((BaseActivity) context).registerReceiver(resultReceiver, new IntentFilter("com.dradera.pay.action_result"));
            wxApi.registerApp(WeixinPayBean.appid);
            wxApi.sendReq(request);
        }
    }

    /**
     * Dispatches the server's appClientData by the selected row; with UnionPay selected nothing is
     * started here, since UnionPay is handled by the web page on confirm.
     */
    private void startPay(GatewayPaymentInfo paymentInfo) {

        String data = paymentInfo.appClientData;
        // Parse or launch errors are only logged with a channel-specific message; no toast is
        // shown and the dialog stays open.
        try {
            if (weixinLayout.isSelected()) {
                WeixinPayBean mWeixinPayBean = WeixinPayBean.parser(data);
                startWeixinPay(mWeixinPayBean);
            } else if (alipayLayout.isSelected()) {
                AlipayHelper.pay(data, (Activity) context, payHandler);
            }
        } catch (Exception e) {
            if (weixinLayout.isSelected()) {
                com.nostra13.universalimageloader.utils.L.d("微信支付解析数据错误");
            } else if (alipayLayout.isSelected()) {
                com.nostra13.universalimageloader.utils.L.d("支付宝支付解析数据错误");
            } else {
                com.nostra13.universalimageloader.utils.L.d("银联支付解析数据错误");
            }
            e.printStackTrace();
        }
    }

    /**
     * Lets the server callbacks reach Dialog.show past this class's override, which for orders
     * would otherwise call queryPaymentWays again and loop.
     */
    private void showDialog() {
        super.show();
    }

    /**
     * Accepts a click only if 500 ms have passed since the last accepted one; rejected clicks do
     * not move the timestamp. Example: accepted at 1000, a click at 1300 is rejected (300 < 500),
     * one at 1600 is accepted and records 1600. The first click always passes because
     * lastClickTime starts at 0.
     */
    private boolean isRepeatClick() {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime < 500) {
            return true;
        } else {
            lastClickTime = curClickTime;
            return false;
        }
    }

    long lastClickTime = 0;

    /**
     * Needs the content view already set, so init calls it right after setContentView.
     */
    void initViews() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvLeftTitle = (TextView) findViewById(R.id.tv_left_title);
        tvPayPrice = (TextView) findViewById(R.id.tv_pay_price);
        tvSure = (TextView) findViewById(R.id.tv_sure);
        alipayLayout = (RelativeLayout) findViewById(R.id.rlayout_pay_alipay);
        weixinLayout = (RelativeLayout) findViewById(R.id.rlayout_pay_weixin);
        unionpayLayout = (RelativeLayout) findViewById(R.id.rlayout_pay_unionpay);
        tvLimitInstruction = (TextView) findViewById(R.id.tv_limt_instruction);

        tvLimitInstruction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the limit-instruction page for the gateway selected now; the page URL and
                // session id are both URL-encoded before substitution into the string resource
                // format.
                int gateId = getGatewayId();
                String url = context.getString(R.string.h5_url_with_session, AppUtil.urlEncode("https://m.payportal.example/orders/about-limit?gateway=" + gateId), AppUtil.urlEncode(UserSession.getInstance(context).getSessionId()));
                ACT_WebView.startHere((BaseActivity) context, null, url, true);
            }
        });

        findViewById(R.id.iv_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close listener runs before dismissal, so it still sees the dialog showing.
                if (closeListener != null)
                    closeListener.onClick(v);
                dismiss();
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics events are recorded on every tap, including ones the debounce below
                // rejects.
                com.umeng.analytics.MobclickAgent.onEvent(context, "ZFFC_LJZF");
                HzStatistics.recordEvent(context, "ZFFC_LJZF", (String) null);
                // UnionPay skips the debounce and all server calls; if the matching create object
                // was never set, url stays null and is still passed to ACT_WebView.
                if (unionpayLayout.isSelected()) {
                    String url = null;
                    if (!recharge) {
                        String orderNum = null;
                        if (paymentCreate != null) {
                            orderNum = paymentCreate.orderNum;
                            // The query carries the order number and the three totals from
                            // paymentCreate as raw values, alongside a fixed clientType.
                            url = "https://m.payportal.example/orders/payment-transfer?orderNum=" + orderNum
                                    + "&clientType=14&totalBuyPrice=" + paymentCreate.getTotalBuyPrice()
                                    + "&totalDiscount=" + paymentCreate.getTotalDiscount()
                                    + "&totalPayable=" + paymentCreate.getTotalPayable();
                        }
                    } else {
                        if (rechargeCreate != null) {
                            url = "https://m.payportal.example/payment/recharge/transfer?amount=" + rechargeCreate.getAmount();
                        }
                    }
                    ACT_WebView.startHere((BaseActivity) context, null, url, true);
                } else {
                    // The debounce guards only the server flows, where a double tap would send two
                    // requests.
                    if (isRepeatClick()) return;
                    if (!recharge) {
                        createOrder();
                    } else {
                        createRecharge();
                    }
                }
            }
        });
        alipayLayout.setOnClickListener(payTypeClickListener);
        weixinLayout.setOnClickListener(payTypeClickListener);
        unionpayLayout.setOnClickListener(payTypeClickListener);
        // Preselects Alipay so a row is always selected, even for recharges, which never run
        // queryPaymentWays.
        alipayLayout.performClick();

    }

    /**
     * Order matters: setContentView must precede initViews, and the window size is applied
     * afterwards to the dialog's window attributes.
     */
    void init(Context context) {
        this.context = context;
        setContentView(R.layout.dradera_pay_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        initViews();
        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        DisplayMetrics d = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框的具体参数地址
        p.width = d.widthPixels; // 宽度为屏幕宽度
        // Full screen width and 70% of the height; on a 1080×1920 screen the dialog is 1080 wide
        // and (int) 1344.0 = 1344 pixels tall.
        p.height = (int) (d.heightPixels * 0.7); // 高度设置为屏幕的0.7
        dialogWindow.setAttributes(p); // 设置生效
    }

    View.OnClickListener closeListener;

    /**
     * Optional; invoked only from the close icon, not on outside-touch or back cancellation.
     */
    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setPaymentCreate(@NonNull GatewayPaymentCreate paymentCreate) {
        this.paymentCreate = paymentCreate;
        // The payable value is divided by 100 before formatting, so 12345 becomes 123.45 followed
        // by 元.
        tvPayPrice.setText(StringUtil.formatTwoDecimals(this.paymentCreate.getTotalPayable() / 100d) + "元");
    }

    public void setRechargeCreate(@NonNull AppRechargeCreate rechargeCreate) {
        this.rechargeCreate = rechargeCreate;
        // longValue() drops any fractional part before the division by 100.
        tvPayPrice.setText(StringUtil.formatTwoDecimals(this.rechargeCreate.getAmount().longValue() / 100d) + "元");
    }


    public void setTitleText(CharSequence text) {
        tvTitle.setText(text);
    }

    /**
     * Maps the selected row to its Currency value, checking Alipay first, then WeChat; with no row
     * selected the result is the UnionPay value.
     */
    int getGatewayId() {
        int gatewayId;
        if (alipayLayout.isSelected()) gatewayId = Currency.ALIPAY.getVaule();
        else if (weixinLayout.isSelected()) gatewayId = Currency.WEIXIN_PAY.getVaule();
        else gatewayId = Currency.UNION_PAY.getVaule();
        return gatewayId;
    }

    void queryPaymentWays() {
        // All rows are hidden first so only gateways the server lists reappear.
        alipayLayout.setVisibility(View.GONE);
        weixinLayout.setVisibility(View.GONE);
        unionpayLayout.setVisibility(View.GONE);
        // paymentCreate and its user must be set before show(), because their fields are read as
        // the request arguments.
        UserApi.getInstance(context).getGateways(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                GatewayPaymentWayResult result = JsonUtil.fromJson3(responseBean.getData(), GatewayPaymentWayResult.class);
                // A missing or empty result leaves every row hidden and the selection made in
                // initViews unchanged; onFinished still shows the dialog.
                if (result == null || result.paymentWays == null) return;
                for (GatewayPaymentWay gp : result.paymentWays) {
                    if (gp.gatewayCode == Currency.WEIXIN_PAY.getVaule()) weixinLayout.setVisibility(View.VISIBLE);
                    else if (gp.gatewayCode == Currency.ALIPAY.getVaule()) alipayLayout.setVisibility(View.VISIBLE);
                    else if (gp.gatewayCode == Currency.UNION_PAY.getVaule()) unionpayLayout.setVisibility(View.VISIBLE);
                }
                // Preference order is Alipay, then WeChat, then UnionPay; performClick goes
                // through payTypeClickListener so the selection moves to that row.
                if (alipayLayout.getVisibility() == View.VISIBLE) {
                    alipayLayout.performClick();
                } else if (weixinLayout.getVisibility() == View.VISIBLE) {
                    weixinLayout.performClick();
                } else if (unionpayLayout.getVisibility() == View.VISIBLE) {
                    unionpayLayout.performClick();
                }
            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                ((BaseActivity) context).showToast(responseBean.getMsg());
            }

            @Override
            public void onPreExecute(String msg) {
                ((BaseActivity) context).toShowProgressMsg();
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                ((BaseActivity) context).toCloseProgressMsg();
                // Runs after success or failure alike, so the dialog always appears once the
                // gateway query ends.
                showDialog();
            }
        }, paymentCreate.orderNum, paymentCreate.user.userId);
    }

    void createPayment() {
        // The current selection is written into paymentCreate before it is sent, so the server
        // builds data for the chosen channel.
        paymentCreate.gatewayId = getGatewayId();
        UserApi.getInstance(context).payByGateway(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                GatewayPaymentCreateResult result = JsonUtil.fromJson3(responseBean.getData(), GatewayPaymentCreateResult.class);
                // Payment data is used only when the result parses, reports success and carries
                // payment info.
                if (result == null || !result.isSuccess() || result.gatewayPaymentInfo == null) {
                    ((BaseActivity) context).showToast("获取支付数据失败");
                } else {
                    startPay(result.gatewayPaymentInfo);
                }
            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                ((BaseActivity) context).showToast(responseBean.getMsg());
            }

            @Override
            public void onPreExecute(String msg) {
                ((BaseActivity) context).toShowProgressMsg();
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                ((BaseActivity) context).toCloseProgressMsg();
            }
        }, paymentCreate);
    }

    public void createRecharge() {
        // Like createPayment, stamps the selected gateway on the request object before sending it.
        rechargeCreate.gatewayId = getGatewayId();
        UserApi.getInstance(context).recharge(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                // The response data here is the payment info itself, not wrapped in a result
                // object as in createPayment.
                GatewayPaymentInfo result = JsonUtil.fromJson3(responseBean.getData(), GatewayPaymentInfo.class);
                if (result == null || result == null) {
                    ((BaseActivity) context).showToast("获取支付数据失败");
                } else {
                    startPay(result);
                }
            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                ((BaseActivity) context).showToast(responseBean.getMsg());
            }

            @Override
            public void onPreExecute(String msg) {
                ((BaseActivity) context).toShowProgressMsg();
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
                ((BaseActivity) context).toCloseProgressMsg();
            }
        }, rechargeCreate);
    }

    void createOrder() {
        // First step of the order flow: on success it chains to createPayment. The progress
        // indicator is closed only on the failure paths, not in onFinished, so it stays up across
        // the chained createPayment call, whose onFinished closes it.
        UserApi.getInstance(context).payVerify(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean responseBean) {

            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                OrderCreateResult result = JsonUtil.fromJson3(responseBean.getData(), OrderCreateResult.class);
                if (result == null || !result.isSuccess()) {
                    String msg = result != null ? result.getErrorMsg() : "提交失败";
                    ((BaseActivity) context).showToast(msg);
                    ((BaseActivity) context).toCloseProgressMsg();
                    return;
                }
                createPayment();
            }

            @Override
            public void onFailed(ResponseBean responseBean) {
                ((BaseActivity) context).showToast(responseBean.getMsg());
                ((BaseActivity) context).toCloseProgressMsg();
            }

            @Override
            public void onPreExecute(String msg) {
                ((BaseActivity) context).toShowProgressMsg();
            }

            @Override
            public void onFinished(ResponseBean responseBean) {
            }
        }, paymentCreate);
    }

    /**
     * Dismisses first, then starts the result screen and finishes the host activity, so the user
     * lands on the order success page or the account balance page.
     */
    void onPaySuccess() {
        dismiss();
        if (!recharge) {
            ((BaseActivity) context).putExtra("intent_data", paymentCreate.orderNum);
            ((BaseActivity) context).putExtra("intent_data2", paymentCreate.paymentType);
            ((BaseActivity) context).startActivity(ACT_PaySuccess.class, SlideAnim.RIGHT_IN);
        } else {
            ((BaseActivity) context).startActivity(ACT_AccountBalance.class, SlideAnim.RIGHT_IN);
        }
        ((BaseActivity) context).finish();
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void show() {
        if (!recharge) {
            queryPaymentWays();
        } else {
            super.show();
        }
    }

}
