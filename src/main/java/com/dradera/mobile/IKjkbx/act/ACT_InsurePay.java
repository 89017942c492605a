/*
 * Runs the checkout screen for an insurance order. It reads an InsurePayBean from the launching
 * intent and shows the product, gifts, delivery and the payment methods listed in its PayWay
 * string. Whenever a choice changes, updatePrice runs a fixed chain of steps that share the
 * running total price_to_pay and fill fields of mSubmitPayRqs; the pay button then sends that
 * request through submitPay. The reply either starts Alipay or WeChat with its GatewayData, whose
 * results come back through aliPayHandler or mPayResultBR, or goes straight to fetching success
 * data. Unlocking frozen funds or activating a red envelope reloads the order through payInsure,
 * which redraws everything through updateView.
 */
package com.dradera.mobile.IKjkbx.act;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.R;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.bean.WeixinPayBean;
import com.dradera.mobile.IKjkbx.bean.insure.InsurePayBean;
import com.dradera.mobile.IKjkbx.bean.insure.PayOverBean;
import com.dradera.mobile.IKjkbx.bean.insure.PaySuccessBean;
import com.dradera.mobile.IKjkbx.bean.insure.RedEnvelopeBean;
import com.dradera.mobile.IKjkbx.dialog.HzBaseDialog;
import com.dradera.mobile.IKjkbx.dialog.RedEnvelopeInputDialog;
import com.dradera.mobile.IKjkbx.dialog.SimpleDialog;
import com.dradera.mobile.IKjkbx.dialog.UnlockFrozenDialog;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.net.base.ResponseBean;
import com.dradera.mobile.IKjkbx.net.base.ApiCallback;
import com.dradera.mobile.IKjkbx.net.HomeApi;
import com.dradera.mobile.IKjkbx.pay.AlipayHelper;
import com.dradera.mobile.IKjkbx.pay.AlipayResult;
import com.dradera.mobile.IKjkbx.request.ActiveRedPackageRqs;
import com.dradera.mobile.IKjkbx.request.SubmitPayRqs;
import com.dradera.mobile.IKjkbx.response.insDetail.UserInsDetailRps;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.core.annotation.ViewInject;
import com.dradera.mobile.core.utils.JsonUtil;
import com.dradera.mobile.core.utils.StringUtil;
import com.dradera.mobile.core.widget.SummaryTextView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Registered as the click listener for most controls, so onClick dispatches on view id. For the
 * icons shared by the bean and balance rows, it also compares the clicked view's tag with
 * "GoldBean" or "Balance".
 */
public class ACT_InsurePay extends BaseActivity implements View.OnClickListener {


    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to tell a
     * delivery result from a red envelope pick.
     */
    public static final int CODE_SEND_POLICY = 1;
    public static final int CODE_RED_ENVELOPE = 2;
    /**
     * Set to true by showPayWay for the Alipay or WeChat codes; updateThirdPayPrice shows the
     * third-party section only while this is true and money is still left to pay.
     */
    boolean isHasThridPayWay = false;
    /**
     * Running total rebuilt by each updatePrice: it starts at Premium, adds freight, then
     * subtracts the reduction and the beans used. Red envelope and balance are not taken out of
     * it; they are subtracted only when thirdPrice is worked out.
     */
    double price_to_pay = 0;
    /**
     * Amount left for Alipay or WeChat after the red envelope and the balance, or 0 when serial
     * payment is shown.
     */
    double thirdPrice = 0.0;
    /**
     * Red envelope the user picked or activated, or null when none. It is cleared when the left
     * button of the can't-use dialog in updatePacket is pressed.
     */
    RedEnvelopeBean curSelectRedEnvelope = null;
    @ViewInject(id = R.id.llayout_insure_pay_title)
    LinearLayout llayout_insure_pay_title;
    @ViewInject(id = R.id.tv_insure_pay_title)
    TextView tv_insure_pay_title;
    @ViewInject(id = R.id.tv_insure_pay_insurant)
    TextView tv_insure_pay_insurant;
    @ViewInject(id = R.id.tv_insure_pay_time)
    TextView tv_insure_pay_time;
    @ViewInject(id = R.id.llayout_insure_pay_zengpin)
    LinearLayout llayout_insure_pay_zengpin;
    @ViewInject(id = R.id.llayout_insure_pay_gift)
    LinearLayout llayout_insure_pay_gift;
    @ViewInject(id = R.id.tv_insure_pay_gift_beans)
    TextView tv_insure_pay_gift_beans;
    @ViewInject(id = R.id.tv_insure_pay_gift_packet)
    TextView tv_insure_pay_gift_packet;
    @ViewInject(id = R.id.stv_insure_pay_send_policy)
    SummaryTextView stv_insure_pay_send_policy;
    @ViewInject(id = R.id.line_insure_pay_send_policy)
    View line_insure_pay_send_policy;
    @ViewInject(id = R.id.llayout_insure_pay_send_policy)
    LinearLayout llayout_insure_pay_send_policy;
    @ViewInject(id = R.id.stv_insure_pay_freight)
    SummaryTextView stv_insure_pay_freight;
    @ViewInject(id = R.id.line_insure_pay_freight)
    View line_insure_pay_freight;
    @ViewInject(id = R.id.stv_insure_pay_free)
    SummaryTextView stv_insure_pay_free;
    @ViewInject(id = R.id.line_insure_pay_free)
    View line_insure_pay_free;
    @ViewInject(id = R.id.stv_insure_pay_beans)
    SummaryTextView stv_insure_pay_beans;
    @ViewInject(id = R.id.line_insure_pay_beans)
    View line_insure_pay_beans;
    @ViewInject(id = R.id.stv_insure_pay_packet)
    SummaryTextView stv_insure_pay_packet;
    @ViewInject(id = R.id.line_insure_pay_packet)
    View line_insure_pay_packet;
    @ViewInject(id = R.id.stv_insure_pay_balance)
    SummaryTextView stv_insure_pay_balance;
    @ViewInject(id = R.id.line_insure_pay_balance)
    View line_insure_pay_balance;
    @ViewInject(id = R.id.stv_insure_pay_ele_invoice)
    SummaryTextView stv_insure_pay_ele_invoice;
    @ViewInject(id = R.id.stv_insure_pay_price_all)
    SummaryTextView stv_insure_pay_price_all;
    @ViewInject(id = R.id.llayout_insure_pay_third)
    LinearLayout llayout_insure_pay_third;
    @ViewInject(id = R.id.llayout_insure_pay_alipay)
    LinearLayout llayout_insure_pay_alipay;
    @ViewInject(id = R.id.line_payway)
    View line_payway;
    @ViewInject(id = R.id.llayout_insure_pay_wx)
    LinearLayout llayout_insure_pay_wx;
    @ViewInject(id = R.id.llayout_serial_pay)
    LinearLayout llayout_serial_pay;
    @ViewInject(id = R.id.llayout_price)
    LinearLayout llayout_price;
    @ViewInject(id = R.id.rlayout_insure_pay)
    RelativeLayout rlayout_insure_pay;

    /**
     * These views live inside SummaryTextView rows and are looked up by hand in
     * initGoldBeans_Balance and initRedEnvelope, which must run before updatePrice or showPayWay
     * read them.
     */
    ImageView iv_insure_pay_beans_frozen;
    ImageView iv_insure_pay_beans_choose;
    ImageView iv_insure_balance_frozen;
    ImageView iv_insure_balance_choose;
    TextView tv_active_RedEnvelope;
    TextView tv_summary;
    @ViewInject(id = R.id.tv_insure_pay_price_1)
    TextView tv_insure_pay_price_1;
    @ViewInject(id = R.id.tv_insure_pay_price_1_all)
    TextView tv_insure_pay_price_1_all;
    @ViewInject(id = R.id.tv_insure_pay_price_2)
    TextView tv_insure_pay_price_2;
    @ViewInject(id = R.id.tv_insure_pay_price_2_all)
    TextView tv_insure_pay_price_2_all;
    /**
     * Created in initRedEnvelope; its submit action is mActiveRedEnvelopeListener.
     */
    RedEnvelopeInputDialog Dialog_RedEnvelope;
    UnlockFrozenDialog Dialog_UnlockFrozenPayBeans;
    UnlockFrozenDialog Dialog_UnlockFrozenBalances;
    @ViewInject(id = R.id.et_serial_pay)
    EditText et_serial_pay;
    /**
     * Request body built up across the screen. updateBeans, updatePacket and updateBalance fill
     * Gold, RedPacketId and Balance; packSendPolicy fills the delivery fields; onClick sets
     * OnlinePaymentId and SerialNum just before submitting.
     */
    SubmitPayRqs mSubmitPayRqs;
    InsurePayBean insurePayBean;
    /**
     * Built lazily on the first failed threshold check in updatePacket and reused after that.
     */
    SimpleDialog mCanotUseDialog;
    /**
     * Read from the "PayinsureNum" intent extra and passed to payInsure whenever the order is
     * reloaded.
     */
    private String mInsureNum = null;//投保单号
    /**
     * Copied from the bean in init and attached to each red envelope activation request.
     */
    private String mOrderNum = null;
    /**
     * The dialog's submit view is expected to carry an ActiveRedPackageRqs as its tag; if there is
     * none, nothing happens. The request gets the order number, and the server checks and
     * activates the envelope. On success the returned envelope becomes the selection, and
     * payInsure reloads the order, which reprices the screen through updateView.
     */
    View.OnClickListener mActiveRedEnvelopeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final ActiveRedPackageRqs tag = (ActiveRedPackageRqs) v.getTag();
            if (tag != null) {
                tag.orderNum = mOrderNum;
                HomeApi.getInstance(mContext).checkUsableAndActivateRedEnvelope(new ApiCallback() {
                    @Override
                    public void onAsyncParse(ResponseBean result) {

                    }

                    @Override
                    public void onFailed(ResponseBean result) {
                        showToast(result.getMsg());
                    }

                    @Override
                    public void onFinished(ResponseBean result) {
                        toCloseProgressMsg();
                    }

                    @Override
                    public void onPreExecute(String msg) {
                        toShowProgressMsg();
                    }

                    @Override
                    public void onSuccess(ResponseBean result) {
                        showToast(result.getMsg());
                        RedEnvelopeBean redEnvelopeBean = JsonUtil.fromJson3(result.getData(), RedEnvelopeBean.class);
                        // Dismissed before the reload so the repriced screen is visible.
                        Dialog_RedEnvelope.dismiss();
                        curSelectRedEnvelope = redEnvelopeBean;
                        payInsure(mInsureNum);
                    }
                }, tag);
            }
        }
    };
    /**
     * Reply to submitPay; getPaySuccessInfo reads its BsId, so the success lookup can only follow
     * a successful submit.
     */
    PayOverBean mPayOverBean;
    /**
     * Re-applied to the pay button in onResume. It stays true until a submit succeeds with no
     * gateway data; after that it is false, so the button stays disabled when the user comes back
     * to this screen.
     */
    public boolean tagLockScreen = true;
    /**
     * Time in milliseconds of the last click that isClickQuick accepted.
     */
    long curClickTime = 0;
    /**
     * Callbacks for submitPay. The pay button was disabled before the call, and onFailed enables
     * it again so the user can retry.
     */
    ApiCallback payNetListener = new ApiCallback() {
        @Override
        public void onAsyncParse(ResponseBean result) {

        }

        @Override
        public void onFailed(ResponseBean result) {
            showToast(result.getMsg());
            setLockScreen(true);

        }

        @Override
        public void onFinished(ResponseBean result) {

            toCloseProgressMsg();
        }

        @Override
        public void onPreExecute(String msg) {
            toShowProgressMsg();
        }

        @Override
        public void onSuccess(ResponseBean result) {
            mPayOverBean = JsonUtil.fromJson3(result.getData(), PayOverBean.class);
            if (mPayOverBean != null) {
                //提交成功之后如果gatewaydata有数据则第三方支付 如果没有则直接去结果页面
                if (!TextUtils.isEmpty(mPayOverBean.GatewayData)) {
                    // The button stays disabled here; aliPayHandler or mPayResultBR enables it
                    // again when the payment result arrives.
                    toThirdPay(mPayOverBean.GatewayData);
                } else {
                    // With no gateway data, nothing is left for a third party, so the success data
                    // is fetched at once. tagLockScreen is set to false so the button stays
                    // disabled when this screen resumes.
                    getPaySuccessInfo();
                    tagLockScreen = false;
                }
            }
        }
    };

    /**
     * Cache filled by getOrderDetail, so the order detail is fetched at most once while it
     * succeeds.
     */
    UserInsDetailRps insOrderDetail = null;

    @Override
    protected int getLayoutId() {
        return R.layout.act_insure_pay;
    }

    /**
     * Asks for confirmation before leaving. Either button dismisses the dialog; only the right one
     * finishes the screen with the slide-out animation. Used by the title back button and the
     * hardware back key.
     */
    public void close() {
        SimpleDialog.create(mContext, "是否退出支付？", "取消", "确定", new HzBaseDialog.TwoButtonListener() {
            @Override
            public void onClick(HzBaseDialog dialog, HzBaseDialog.ButtonSide side) {
                dialog.dismiss();
                if (side == HzBaseDialog.ButtonSide.RIGHT) {

                    finish(SlideAnim.RIGHT_OUT);
                }
            }
        }).show();
    }

    @Override
    public void init() {
        showBackBtn(SlideAnim.RIGHT_OUT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        addLeftTextView(R.string.confirm_and_pay, null);
        mSubmitPayRqs = new SubmitPayRqs(mContext);
        // Without the "intent_data" bean the screen shows an error toast and finishes; updateView
        // is only reached with a bean.
        insurePayBean = (InsurePayBean) getIntent().getSerializableExtra("intent_data");
        mInsureNum = getIntent().getStringExtra("PayinsureNum");
        if (insurePayBean != null) {
            mOrderNum = insurePayBean.OrderNum;
            updateView();
        } else {
            showToast("数据错误");
            finish();
        }

    }

    /**
     * Both rows contain child views with the same ids, iv_unlockFrozen and iv_next, so onClick
     * cannot tell them apart by id alone. This runs on every updateView, so after each reload the
     * icons are enabled again and the unlock dialogs are rebuilt; showPayWay may disable the
     * choose icons afterwards.
     */
    public void initGoldBeans_Balance() {
        stv_insure_pay_beans.setTag("GoldBean");
        iv_insure_pay_beans_frozen = (ImageView) stv_insure_pay_beans.findViewById(R.id.iv_unlockFrozen);
        iv_insure_pay_beans_choose = (ImageView) stv_insure_pay_beans.findViewById(R.id.iv_next);
        iv_insure_pay_beans_frozen.setEnabled(true);
        iv_insure_pay_beans_choose.setEnabled(true);
        iv_insure_pay_beans_frozen.setOnClickListener(this);
        iv_insure_pay_beans_choose.setOnClickListener(this);


        stv_insure_pay_balance.setTag("Balance");
        iv_insure_balance_frozen = (ImageView) stv_insure_pay_balance.findViewById(R.id.iv_unlockFrozen);
        iv_insure_balance_choose = (ImageView) stv_insure_pay_balance.findViewById(R.id.iv_next);
        iv_insure_balance_frozen.setEnabled(true);
        iv_insure_balance_choose.setEnabled(true);
        iv_insure_balance_frozen.setOnClickListener(this);
        iv_insure_balance_choose.setOnClickListener(this);

        // The lock icon is shown only when some amount is frozen, which is what makes the unlock
        // dialog reachable.
        if (insurePayBean.FrozenGoldBean > 0) {
            stv_insure_pay_beans.showLockIcon();
        } else {
            stv_insure_pay_beans.hideLockIcon();
        }
        if (insurePayBean.FrozenBalance > 0) {
            stv_insure_pay_balance.showLockIcon();
        } else {
            stv_insure_pay_balance.hideLockIcon();
        }
        Dialog_UnlockFrozenPayBeans = new UnlockFrozenDialog(this);
        Dialog_UnlockFrozenPayBeans.setCallback(new UnlockFrozenDialog.ButtonCallback() {
            @Override
            public void onClickButtonCallBack() {
                // The beans dialog passes type 2 and the balance dialog passes type 1, both with a
                // null password.
                UnlockFrozenGoldBean(2, null);
                Dialog_UnlockFrozenPayBeans.dismiss();
            }
        });
        Dialog_UnlockFrozenBalances = new UnlockFrozenDialog(this);
        Dialog_UnlockFrozenBalances.setCallback(new UnlockFrozenDialog.ButtonCallback() {
            @Override
            public void onClickButtonCallBack() {
                UnlockFrozenGoldBean(1, null);
                Dialog_UnlockFrozenBalances.dismiss();
            }
        });
    }

    /**
     * Asks the server to unfreeze funds without showing progress. On success it reloads the order
     * with payInsure, so the new GoldCount, Balance and frozen amounts are redrawn and repriced.
     */
    public void UnlockFrozenGoldBean(int type, String password) {
        HomeApi.getInstance(mContext).unfreezeFrozenWealth(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean result) {

            }

            @Override
            public void onFailed(ResponseBean result) {
                showToast(result.getMsg());
            }

            @Override
            public void onFinished(ResponseBean result) {

            }

            @Override
            public void onPreExecute(String msg) {

            }

            @Override
            public void onSuccess(ResponseBean result) {
                showToast(result.getMsg());
                payInsure(mInsureNum);

            }
        }, type, password);
    }

    @Override
    public void onClick(View v) {
        // Any click within 500 ms of the last accepted one is dropped, whatever view it came from;
        // this includes performClick calls made by showPayWay.
        if (isClickQuick())
            return;
        switch (v.getId()) {
            case R.id.llayout_insure_pay_title:
                getOrderDetail();
                break;
            case R.id.stv_insure_pay_send_policy:
                // Passes the current bean so ACT_SendPolicy can edit delivery details; the result
                // comes back under CODE_SEND_POLICY.
                putExtra("intent_data", insurePayBean);
                startActivityForResult(ACT_SendPolicy.class, CODE_SEND_POLICY);
                break;

            case R.id.iv_unlockFrozen:
                if (TextUtils.equals((String) v.getTag(), "GoldBean")) {
                    if (Dialog_UnlockFrozenPayBeans != null && !Dialog_UnlockFrozenPayBeans.isShowing()) {
                        // The dialog message is filled with the frozen amount at the moment of the
                        // click, since that amount can change after a reload.
                        Dialog_UnlockFrozenPayBeans.setMessageText(getString(R.string.unlock_frozen_beans_instruction, insurePayBean.FrozenGoldBean));
                        Dialog_UnlockFrozenPayBeans.show();
                    }
                } else if (TextUtils.equals((String) v.getTag(), "Balance")) {
                    if (Dialog_UnlockFrozenBalances != null && !Dialog_UnlockFrozenBalances.isShowing()) {
                        Dialog_UnlockFrozenBalances.setMessageText(getString(R.string.unlock_frozen_balance_instruction, Float.toString(insurePayBean.FrozenBalance)));
                        Dialog_UnlockFrozenBalances.show();
                    }
                }
                break;
            case R.id.iv_next:
                if (TextUtils.equals((String) v.getTag(), "GoldBean")) {
                    // Toggles the row's choice; updatePrice then recomputes, and deselecting sets
                    // Gold or Balance back to 0.
                    iv_insure_pay_beans_choose.setSelected(!iv_insure_pay_beans_choose.isSelected());
                } else if (TextUtils.equals((String) v.getTag(), "Balance")) {
                    iv_insure_balance_choose.setSelected(!iv_insure_balance_choose.isSelected());
                }
                updatePrice();
                break;
            case R.id.llayout_insure_pay_alipay:
                //支付宝支付
                llayout_insure_pay_alipay.setSelected(true);
                llayout_insure_pay_wx.setSelected(false);
                // 1 for Alipay and 12 for WeChat, the same codes showPayWay reads from PayWay.
                mSubmitPayRqs.OnlinePaymentId = 1;
                break;
            case R.id.llayout_insure_pay_wx:
                //微信支付
                llayout_insure_pay_alipay.setSelected(false);
                llayout_insure_pay_wx.setSelected(true);
                mSubmitPayRqs.OnlinePaymentId = 12;
                break;

            case R.id.rlayout_insure_pay: {
                // The serial section takes priority over the third-party one. The third-party
                // section is visible only while thirdPrice is above zero, so hiding it leads to
                // the final branch.
                if (llayout_serial_pay.isShown()) {    //序列号支付
                    String serialNum = et_serial_pay.getText().toString();
                    // An empty serial number stops here, before the button is locked.
                    if (TextUtils.isEmpty(serialNum)) {
                        showToast("请输入序列号");
                        break;
                    }
                    mSubmitPayRqs.OnlinePaymentId = 8;
                    mSubmitPayRqs.SerialNum = serialNum;
                } else if (llayout_insure_pay_third.isShown()) {  //第三方支付
                    // If neither row is selected, OnlinePaymentId keeps whatever value it had
                    // before.
                    if (llayout_insure_pay_wx.isSelected()) {
                        mSubmitPayRqs.OnlinePaymentId = 12;
                    } else if (llayout_insure_pay_alipay.isSelected()) {
                        mSubmitPayRqs.OnlinePaymentId = 1;
                    }
                } else {
                    mSubmitPayRqs.OnlinePaymentId = 0;//不需要走第三方支付了
                }
                // When delivery is chosen, a missing address, name or phone blocks the submit.
                if (mSubmitPayRqs.IsExpressSend && (!sendPolicyInfoIsOver())) {
                    showToast("请输入寄送信息");
                    break;
                }
                // Balance comes from double subtraction in updateBalance, so it is normalized
                // before sending.
                mSubmitPayRqs.Balance = StringUtil.roundTwoDecimals(mSubmitPayRqs.Balance);
                // Disabled for the duration of the payment. payNetListener, getPaySuccessInfo and
                // both third-party result handlers enable it again on failure or on a result.
                setLockScreen(false);
                HomeApi.getInstance(mContext).submitPay(payNetListener, mSubmitPayRqs);
                break;
            }
            case R.id.tv_summary:
                // Sends the order number, the current price_to_pay and, if there is one, the id of
                // the selected envelope to the picker.
                putExtra("intent_data", insurePayBean.OrderNum);
                putExtra("price", price_to_pay);
                if (curSelectRedEnvelope != null) {
                    putExtra("id", curSelectRedEnvelope.RedEnvelopeId);
                }
                startActivityForResult(ACT_PayByRedEnvelope.class, CODE_RED_ENVELOPE);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled child screen leaves all state as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_SEND_POLICY:
                    // Only the delivery fields are copied back, so the rest of the bean, which
                    // payInsure may have replaced, is kept.
                    InsurePayBean bean = (InsurePayBean) data.getSerializableExtra("intent_data");
                    if (bean != null) {
                        insurePayBean.ExpreAddress = bean.ExpreAddress;
                        insurePayBean.ExpreName = bean.ExpreName;
                        insurePayBean.ExpreTelephone = bean.ExpreTelephone;
                        insurePayBean.isSelectSendPolicy = bean.isSelectSendPolicy;
                        if (insurePayBean.isSelectSendPolicy) {
                            stv_insure_pay_send_policy.setSummaryText(insurePayBean.ExpreAddress + "\n" + insurePayBean.ExpreName + "(" + bean.ExpreTelephone + ")");
                        } else {
                            stv_insure_pay_send_policy.setSummaryText("不寄送");
                        }
                        // The request is updated first, and updatePrice follows because freight
                        // depends on isSelectSendPolicy.
                        packSendPolicy();
                        updatePrice();
                    }
                    break;
                case CODE_RED_ENVELOPE:
                    // RESULT_OK with no data clears the selection.
                    if (data != null) {
                        curSelectRedEnvelope = (RedEnvelopeBean) data.getSerializableExtra("intent_data");
                    } else {
                        curSelectRedEnvelope = null;
                    }
                    updatePrice();
                    break;
            }
        }
    }

    /**
     * Example: a click at 1000 ms is accepted; one at 1300 ms is rejected because 300 < 500; one
     * at 1600 ms is accepted because it is 600 ms after the last accepted click. Rejected clicks
     * do not move curClickTime.
     */
    private boolean isClickQuick() {
        if (System.currentTimeMillis() - curClickTime < 500) {
            return true;
        } else {
            curClickTime = System.currentTimeMillis();
            return false;
        }
    }

    /**
     * Copies delivery data from the bean into the request; it must run after any change to those
     * bean fields, as updateView and onActivityResult do.
     */
    private void packSendPolicy() {
        mSubmitPayRqs.IsExpressSend = insurePayBean.isSelectSendPolicy;
        mSubmitPayRqs.ExpressAddress = insurePayBean.ExpreAddress;
        mSubmitPayRqs.ExpressMobile = insurePayBean.ExpreTelephone;
        mSubmitPayRqs.ExpressName = insurePayBean.ExpreName;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the pay button, for example when returning from Alipay, WeChat or the success
        // screen.
        setLockScreen(tagLockScreen);
    }

    /**
     * Reloads the pay data for the given insure number and replaces insurePayBean with the reply,
     * so local changes to it, such as delivery fields from onActivityResult, give way to the
     * server's values. A reply that can't be parsed closes the screen.
     */
    public void payInsure(String insureNum) {
        HomeApi.getInstance(mContext).payInsure(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean result) {

            }

            @Override
            public void onFailed(ResponseBean result) {
                showToast(result.getMsg());
            }

            @Override
            public void onFinished(ResponseBean result) {
                toCloseProgressMsg();
            }

            @Override
            public void onPreExecute(String msg) {
                toShowProgressMsg();
            }

            @Override
            public void onSuccess(ResponseBean result) {
                insurePayBean = JsonUtil.fromJson3(result.getData(), InsurePayBean.class);
                if (insurePayBean != null) {
                    updateView();
                } else {
                    showToast("数据错误");
                    finish();
                }

            }
        }, insureNum);
    }

    /**
     * True only when address, name and phone are all non-empty; the initial true is overwritten at
     * once.
     */
    public boolean sendPolicyInfoIsOver() {
        boolean sign = true;
        sign = !TextUtils.isEmpty(insurePayBean.ExpreAddress);
        sign = sign && (!TextUtils.isEmpty(insurePayBean.ExpreName));
        sign = sign && (!TextUtils.isEmpty(insurePayBean.ExpreTelephone));
        return sign;
    }

    public void updateView() {
        if (insurePayBean != null) {
            tv_insure_pay_title.setText(insurePayBean.ProdName + " " + insurePayBean.PlanName);
            tv_insure_pay_insurant.setText(getString(R.string.by_ins, insurePayBean.Insurant));
            tv_insure_pay_time.setText(getString(R.string.deadline, insurePayBean.DeadLineText));
            // The gift block is hidden only when FreeGold and FreeRedEnvelopePrice are both 0;
            // otherwise each line shows only if its own amount is positive.
            if ((insurePayBean.FreeGold == 0) && (insurePayBean.FreeRedEnvelopePrice == 0)) {
                llayout_insure_pay_zengpin.setVisibility(View.GONE);
            } else {
                llayout_insure_pay_zengpin.setVisibility(View.VISIBLE);
                if (insurePayBean.FreeGold > 0) {
                    tv_insure_pay_gift_beans.setVisibility(View.VISIBLE);
                    tv_insure_pay_gift_beans.setText(Html.fromHtml(getString(R.string.text_black_and_gray, "金豆", "(" + insurePayBean.FreeGold + ")")));
                } else {
                    tv_insure_pay_gift_beans.setVisibility(View.GONE);
                }

                if (insurePayBean.FreeRedEnvelopePrice > 0) {
                    tv_insure_pay_gift_packet.setVisibility(View.VISIBLE);
                    tv_insure_pay_gift_packet.setText(Html.fromHtml(getString(R.string.text_black_and_gray, "红包", "(x" + insurePayBean.FreeRedEnvelopePrice + ")")));
                } else {
                    tv_insure_pay_gift_packet.setVisibility(View.GONE);
                }
            }
            // Delivery is offered when posting is required or supported. When it is required,
            // sending is forced on. When it is only supported, the summary starts as not sending
            // and isSelectSendPolicy stays as the bean has it.
            if (insurePayBean.NeedPost || insurePayBean.SupportPost) {
                stv_insure_pay_send_policy.setOnClickListener(this);
                if (!insurePayBean.NeedPost) {
                    stv_insure_pay_send_policy.setSummaryText("不寄送");
                } else {
                    insurePayBean.isSelectSendPolicy = true;
                    if (sendPolicyInfoIsOver()) {
                        stv_insure_pay_send_policy.setSummaryText(insurePayBean.ExpreAddress + "\n" + insurePayBean.ExpreName + "(" + insurePayBean.ExpreTelephone + ")");
                    } else {
                        stv_insure_pay_send_policy.setSummaryText("请输入寄送信息");
                    }
                }
                packSendPolicy();
            } else {
                stv_insure_pay_send_policy.setVisibility(View.GONE);
                line_insure_pay_send_policy.setVisibility(View.GONE);
                llayout_insure_pay_send_policy.setVisibility(View.GONE);
            }
        }

        // Order matters here: the rows' views and dialogs are set up first, then initPayWayView
        // hides every method, so only the methods listed in PayWay reappear through showPayWay.
        initGoldBeans_Balance();
        initRedEnvelope();
        llayout_insure_pay_alipay.setOnClickListener(this);
        llayout_insure_pay_wx.setOnClickListener(this);
        initPayWayView();
        // PayWay is a comma-separated list of integer codes. For example, "6,9,1,12" shows
        // balance, red envelope, Alipay and WeChat with Alipay preselected. An entry that is not a
        // plain integer, such as " 1" with a space, makes Integer.parseInt throw.
        String[] payWayArr = insurePayBean.PayWay.split(",");
        if (payWayArr != null) {
            int lenth = payWayArr.length;
            for (int i = 0; i < lenth; i++) {
                showPayWay(Integer.parseInt(payWayArr[i]));
            }
        }
        llayout_insure_pay_title.setOnClickListener(this);
        rlayout_insure_pay.setOnClickListener(this);
        // Order identifiers are copied into the request on every refresh, so a reload updates
        // them.
        mSubmitPayRqs.InsureNum = insurePayBean.InsureNums;
        mSubmitPayRqs.OrderNum = insurePayBean.OrderNum;
        // Runs last, once every section's visibility and enabled state is settled.
        updatePrice();
    }

    /**
     * A restricted session hides the balance, envelope and bean options. Third-party and serial
     * payment are not affected by that check.
     */
    public void showPayWay(int payWay) {
        switch (payWay) {
            case 6://余额支付
                if (!UserSession.getInstance(mContext).isRestricted()) {
                    stv_insure_pay_balance.setVisibility(View.VISIBLE);
                    line_insure_pay_balance.setVisibility(View.VISIBLE);
                    // A positive balance is preselected; a zero or negative one disables its
                    // choose icon.
                    if (insurePayBean.Balance > 0) {
                        iv_insure_balance_choose.setSelected(true);
                    } else {
                        iv_insure_balance_choose.setEnabled(false);
                    }
                }
                break;
            case 9://红包支付
                if (!UserSession.getInstance(mContext).isRestricted()) {
                    stv_insure_pay_packet.setVisibility(View.VISIBLE);
                    line_insure_pay_packet.setVisibility(View.VISIBLE);
                    // With no envelopes, the row shows a message, hides its arrow, disables the
                    // picker and reveals the activation entry so a code can be entered.
                    if (!insurePayBean.HasRedEnvelope) {
                        stv_insure_pay_packet.setSummaryText("没有可用红包");
                        stv_insure_pay_packet.setNextImageVisibility(View.INVISIBLE);
                        tv_summary.setEnabled(false);
                        stv_insure_pay_packet.showActiveRedEnvelope();
                    }
                }
                break;
            case 1://第三方支付之支付宝支付
                llayout_insure_pay_third.setVisibility(View.VISIBLE);
                isHasThridPayWay = true;
                llayout_insure_pay_alipay.setVisibility(View.VISIBLE);
                // performClick runs onClick, which selects Alipay and sets OnlinePaymentId to 1,
                // subject to the isClickQuick check.
                llayout_insure_pay_alipay.performClick();
                // The divider between the two options is hidden when only Alipay is present; the
                // WeChat case shows it.
                line_payway.setVisibility(View.INVISIBLE);
                break;
            case 12://微信支付
                llayout_insure_pay_third.setVisibility(View.VISIBLE);
                isHasThridPayWay = true;
                line_payway.setVisibility(View.VISIBLE);
                llayout_insure_pay_wx.setVisibility(View.VISIBLE);
                //如果有两种支付的时候 默认使用第一种
                if (llayout_insure_pay_alipay.getVisibility() != View.VISIBLE) {
                    llayout_insure_pay_wx.performClick();
                }
                break;
            case 8://序列号支付
                // Serial mode hides the price block, and updateThirdPayPrice then forces
                // thirdPrice to 0.
                llayout_serial_pay.setVisibility(View.VISIBLE);
                llayout_price.setVisibility(View.GONE);
                break;
            case 10://金豆支付
                if (!UserSession.getInstance(mContext).isRestricted()) {
                    stv_insure_pay_beans.setVisibility(View.VISIBLE);
                    line_insure_pay_beans.setVisibility(View.VISIBLE);
                    // No beans means the choose icon can't be toggled, so Gold stays 0.
                    if (insurePayBean.GoldCount <= 0) {
                        iv_insure_pay_beans_choose.setEnabled(false);
                    }
                }
                break;
        }
    }

    /**
     * Needs mPayOverBean from submitPay, because it sends that BsId. It is called after a submit
     * with no gateway data or after a successful third-party result. On success it opens
     * ACT_PaySuccess with the returned order number; this screen is not finished here.
     */
    public void getPaySuccessInfo() {
        HomeApi.getInstance(mContext).getPaySuccessData(new ApiCallback() {
            @Override
            public void onAsyncParse(ResponseBean result) {

            }

            @Override
            public void onFailed(ResponseBean result) {
                showToast(result.getMsg());
                setLockScreen(true);
            }

            @Override
            public void onFinished(ResponseBean result) {
                toCloseProgressMsg();
            }

            @Override
            public void onPreExecute(String msg) {

            }

            @Override
            public void onSuccess(ResponseBean result) {
                PaySuccessBean psb = JsonUtil.fromJson3(result.getData(), PaySuccessBean.class);
                if (psb != null) {
                    putExtra("intent_data", psb.OrderNum);
                    startActivity(ACT_PaySuccess.class);
                }
            }
        }, mPayOverBean.BsId);
    }

    /**
     * Hides every method section so that showPayWay reveals only those listed.
     */
    private void initPayWayView() {
        llayout_insure_pay_alipay.setVisibility(View.GONE);
        stv_insure_pay_packet.setVisibility(View.GONE);
        line_insure_pay_packet.setVisibility(View.GONE);
        stv_insure_pay_beans.setVisibility(View.GONE);
        line_insure_pay_beans.setVisibility(View.GONE);
        stv_insure_pay_balance.setVisibility(View.GONE);
        line_insure_pay_balance.setVisibility(View.GONE);
        llayout_insure_pay_wx.setVisibility(View.GONE);
        llayout_insure_pay_third.setVisibility(View.GONE);
        llayout_serial_pay.setVisibility(View.GONE);
    }

    /**
     * Sets up the red envelope row. The activation entry starts hidden, and showPayWay reveals it
     * when there are no envelopes. A new input dialog is created on each call, replacing any
     * earlier one; the click handler creates one only if the field is null.
     */
    public void initRedEnvelope() {
        stv_insure_pay_packet.setTag("RedEnvelope");
        tv_active_RedEnvelope = (TextView) stv_insure_pay_packet.findViewById(R.id.tv_active_RedEnvelope);
        tv_summary = (TextView) stv_insure_pay_packet.findViewById(R.id.tv_summary);
        tv_active_RedEnvelope.setEnabled(true);
        tv_summary.setEnabled(true);
        tv_summary.setOnClickListener(this);
        tv_active_RedEnvelope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Dialog_RedEnvelope == null) {
                    Dialog_RedEnvelope = new RedEnvelopeInputDialog(mContext, null);
                    Dialog_RedEnvelope.setSubmitListener(mActiveRedEnvelopeListener);
                }
                if (!Dialog_RedEnvelope.isShowing()) {
                    Dialog_RedEnvelope.show();
                }
            }
        });
        stv_insure_pay_packet.hideActiveRedEnvelope();
        Dialog_RedEnvelope = new RedEnvelopeInputDialog(this, null);
        Dialog_RedEnvelope.setSubmitListener(mActiveRedEnvelopeListener);
    }

    /**
     * Worked example. Premium 200 with delivery gives 215; a reduction of 10 gives 205; using 500
     * beans gives 200. An envelope of Price 20 with CostLessPrice 100 applies, leaving 180. A
     * selected Balance of 50 leaves thirdPrice at 130, shown as "130" and ".00".
     */
    private void updateThirdPayPrice() {
        thirdPrice = price_to_pay;
        // Uses the same threshold check as updatePacket and updateBalance, so the envelope is
        // subtracted only where it is actually applied.
        if ((curSelectRedEnvelope != null) && (price_to_pay >= curSelectRedEnvelope.CostLessPrice)) {
            thirdPrice = thirdPrice - curSelectRedEnvelope.Price;
        }
        thirdPrice = thirdPrice - mSubmitPayRqs.Balance;
        if (llayout_serial_pay.getVisibility() == View.VISIBLE) {
            thirdPrice = 0;
        }

        // The text is split at its first '.', so "130.00" becomes "130" and ".00"; a string
        // without '.' would make substring throw.
        String thirdStr = StringUtil.formatTwoDecimals(thirdPrice);
        if (!TextUtils.isEmpty(thirdStr)) {
            int pointIndex = thirdStr.indexOf(".");
            tv_insure_pay_price_1.setText(getString(R.string.pro_list_price_1, thirdStr.substring(0, pointIndex)));
            tv_insure_pay_price_2.setText(getString(R.string.pro_list_price_4, thirdStr.substring(pointIndex)));

            tv_insure_pay_price_1_all.setText(getString(R.string.pro_list_price_1, thirdStr.substring(0, pointIndex)));
            tv_insure_pay_price_2_all.setText(getString(R.string.pro_list_price_4, thirdStr.substring(pointIndex)));
        }

        // A zero or negative remainder hides the third-party section, and onClick then sends
        // OnlinePaymentId 0.
        if ((thirdPrice > 0) && isHasThridPayWay) {
            llayout_insure_pay_third.setVisibility(View.VISIBLE);
        } else {
            llayout_insure_pay_third.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: each step reads price_to_pay as the step before left it. The bean cap uses
     * the total after freight and reduction, and the balance uses the total after beans.
     */
    private void updatePrice() {
        updateAllPrice();
        updateFreight();
        updateFree();
        updateBeans();
        updatePacket();
        updateBalance();
        updateThirdPayPrice();
    }

    private void updateAllPrice() {
        stv_insure_pay_price_all.setSummaryText(getString(R.string.pro_list_price_1, StringUtil.formatTwoDecimals(insurePayBean.Premium)));
        // Resetting to Premium here keeps repeated updatePrice calls from piling up freight or
        // discounts.
        price_to_pay = insurePayBean.Premium;
    }

    private void updateFreight() {
        // A freight of 15 is added when delivery is chosen and Premium is below 300: 299.99 gets
        // it, 300 does not.
        if (insurePayBean.isSelectSendPolicy && (insurePayBean.Premium < 300)) {
            stv_insure_pay_freight.setVisibility(View.VISIBLE);
            line_insure_pay_freight.setVisibility(View.VISIBLE);
            price_to_pay += 15;
        } else {
            stv_insure_pay_freight.setVisibility(View.GONE);
            line_insure_pay_freight.setVisibility(View.GONE);
        }
    }

    private void updateFree() {
        if (insurePayBean.FullReductionPrice > 0) {
            stv_insure_pay_free.setVisibility(View.VISIBLE);
            line_insure_pay_free.setVisibility(View.VISIBLE);
            stv_insure_pay_free.setSummaryText("-" + StringUtil.formatTwoDecimals(insurePayBean.FullReductionPrice));
            // The full reduction is subtracted even if it exceeds the current total.
            price_to_pay -= insurePayBean.FullReductionPrice;
        } else {
            stv_insure_pay_free.setVisibility(View.GONE);
            line_insure_pay_free.setVisibility(View.GONE);
        }
    }

    /**
     * 100 beans count as one unit of money, and freight can't be paid with beans. Example:
     * price_to_pay 215 with freight shown gives allowUse (215 - 15) * 100 = 20000. With GoldCount
     * 30000, Gold becomes 20000 and 15 is left. The int cast truncates, so 12.345 becomes 1234
     * beans.
     */
    private void updateBeans() {
        if (iv_insure_pay_beans_choose.isSelected()) {
            int allowUse = (int) (price_to_pay * 100);
            if (stv_insure_pay_freight.getVisibility() == View.VISIBLE) {
                allowUse = (int) ((price_to_pay - 15) * 100);
            }
            mSubmitPayRqs.Gold = insurePayBean.GoldCount;
            if (insurePayBean.GoldCount > allowUse) {
                mSubmitPayRqs.Gold = allowUse;
            }
            price_to_pay -= (mSubmitPayRqs.Gold / 100.0);
            if (insurePayBean.FrozenGoldBean > 0) {
                // The summary shows the money value of the beans used and the beans left,
                // GoldCount minus Gold.
                stv_insure_pay_beans.setSummaryText(Html.fromHtml(getString(R.string.pay_by_beans_frozen, StringUtil.formatTwoDecimals(mSubmitPayRqs.Gold / 100.0), (insurePayBean.GoldCount - mSubmitPayRqs.Gold))));
            } else {
                stv_insure_pay_beans.setSummaryText(Html.fromHtml(getString(R.string.pay_by_beans, StringUtil.formatTwoDecimals(mSubmitPayRqs.Gold / 100.0), (insurePayBean.GoldCount - mSubmitPayRqs.Gold))));
            }
        } else {
            // Unselected beans send 0 and show the full GoldCount as left.
            mSubmitPayRqs.Gold = 0;
            if (insurePayBean.FrozenGoldBean > 0) {
                stv_insure_pay_beans.setSummaryText(Html.fromHtml(getString(R.string.pay_by_beans_frozen, StringUtil.formatTwoDecimals(0.0), insurePayBean.GoldCount)));
            } else {
                stv_insure_pay_beans.setSummaryText(Html.fromHtml(getString(R.string.pay_by_beans, StringUtil.formatTwoDecimals(0.0), insurePayBean.GoldCount)));
            }
        }
    }

    /**
     * The envelope applies only when price_to_pay has reached CostLessPrice. Otherwise a dialog
     * that can't be cancelled offers two choices: the left button drops the envelope, and the
     * right one deselects beans, which raises price_to_pay. Both then reprice, and if the total is
     * still below the threshold the dialog shows again. The envelope's Price is not subtracted
     * here.
     */
    private void updatePacket() {
        if (curSelectRedEnvelope != null) {
            if (price_to_pay < curSelectRedEnvelope.CostLessPrice) {
                if (mCanotUseDialog == null) {
                    mCanotUseDialog = SimpleDialog.create(mContext, getString(R.string.can_not_use_red_recommend), getString(R.string.continue_use_beat), getString(R.string.cancel2), new HzBaseDialog.TwoButtonListener() {
                        @Override
                        public void onClick(HzBaseDialog dialog, HzBaseDialog.ButtonSide side) {
                            if (side == HzBaseDialog.ButtonSide.LEFT) {
                                mSubmitPayRqs.RedPacketId = null;
                                stv_insure_pay_packet.setSummaryText("未使用");
                                curSelectRedEnvelope = null;
                                tv_summary.setEnabled(true);
                            } else {
                                iv_insure_pay_beans_choose.setSelected(false);
                            }
                            updatePrice();
                            dialog.dismiss();
                        }
                    });
                }
                mCanotUseDialog.setCancelable(false);
                mCanotUseDialog.show();
            } else {
                // The request carries the envelope id only while the envelope applies.
                mSubmitPayRqs.RedPacketId = curSelectRedEnvelope.RedEnvelopeId;
                stv_insure_pay_packet.setSummaryText("-" + StringUtil.formatTwoDecimals(curSelectRedEnvelope.Price));
                tv_summary.setEnabled(true);
                stv_insure_pay_packet.setNextImageVisibility(View.VISIBLE);
            }
        } else {
            // With no envelope the id is cleared; the summary changes only if envelopes exist,
            // otherwise the message from showPayWay stays.
            mSubmitPayRqs.RedPacketId = null;
            if (insurePayBean.HasRedEnvelope) {
                stv_insure_pay_packet.setSummaryText("未使用");
                tv_summary.setEnabled(true);
            }

        }
    }

    /**
     * Balance covers price_to_pay minus any envelope that applies, capped at the available
     * Balance. Example: 200 - 20 = 180 with Balance 50 uses 50 and shows 0 left. One of four
     * summary templates is chosen by whether Balance is 0 and whether any amount is frozen.
     */
    private void updateBalance() {
        if (iv_insure_balance_choose.isSelected()) {
            mSubmitPayRqs.Balance = price_to_pay;
            if ((curSelectRedEnvelope != null) && (price_to_pay >= curSelectRedEnvelope.CostLessPrice)) {
                mSubmitPayRqs.Balance = price_to_pay - curSelectRedEnvelope.Price;
            }
            if (insurePayBean.Balance < mSubmitPayRqs.Balance) {
                mSubmitPayRqs.Balance = insurePayBean.Balance;
            }
            if (insurePayBean.Balance == 0) {
                if (insurePayBean.FrozenBalance > 0) {
                    stv_insure_pay_balance.setSummaryText(Html.fromHtml(getString(R.string.pay_by_balance_nobalance_frozen, StringUtil.formatTwoDecimals(mSubmitPayRqs.Balance), StringUtil.formatTwoDecimals(insurePayBean.Balance - mSubmitPayRqs.Balance))));
                } else {
                    stv_insure_pay_balance.setSummaryText(Html.fromHtml(getString(R.string.pay_by_balance_nobalance, StringUtil.formatTwoDecimals(mSubmitPayRqs.Balance), StringUtil.formatTwoDecimals(insurePayBean.Balance - mSubmitPayRqs.Balance))));
                }
            } else {
                if (insurePayBean.FrozenBalance > 0) {
                    stv_insure_pay_balance.setSummaryText(Html.fromHtml(getString(R.string.pay_by_balance_forzen, StringUtil.formatTwoDecimals(mSubmitPayRqs.Balance), StringUtil.formatTwoDecimals(insurePayBean.Balance - mSubmitPayRqs.Balance))));
                } else {
                    stv_insure_pay_balance.setSummaryText(Html.fromHtml(getString(R.string.pay_by_balance, StringUtil.formatTwoDecimals(mSubmitPayRqs.Balance), StringUtil.formatTwoDecimals(insurePayBean.Balance - mSubmitPayRqs.Balance))));
                }
            }
        } else {
            // Unselected balance sends 0 and shows the whole Balance as available.
            mSubmitPayRqs.Balance = 0.0;
            if (insurePayBean.Balance == 0) {
                if (insurePayBean.FrozenBalance > 0) {
                    stv_insure_pay_balance.setSummaryText(Html.fromHtml(getString(R.string.pay_by_balance_nobalance_frozen, StringUtil.formatTwoDecimals(0.0), StringUtil.formatTwoDecimals(insurePayBean.Balance))));
                } else {
                    stv_insure_pay_balance.setSummaryText(Html.fromHtml(getString(R.string.pay_by_balance_nobalance, StringUtil.formatTwoDecimals(0.0), StringUtil.formatTwoDecimals(insurePayBean.Balance))));
                }
            } else {
                if (insurePayBean.FrozenBalance > 0) {
                    stv_insure_pay_balance.setSummaryText(Html.fromHtml(getString(R.string.pay_by_balance_forzen, StringUtil.formatTwoDecimals(0.0), StringUtil.formatTwoDecimals(insurePayBean.Balance))));
                } else {
                    stv_insure_pay_balance.setSummaryText(Html.fromHtml(getString(R.string.pay_by_balance, StringUtil.formatTwoDecimals(0.0), StringUtil.formatTwoDecimals(insurePayBean.Balance))));
                }
            }

        }


    }


    /**
     * 第三方支付回调
     */
    private BroadcastReceiver mPayResultBR = new BroadcastReceiver() {
        // Registered in sendPayReq for the WeChat result action. A "code" extra of 0 counts as
        // success; any other value, including the default -1 when the extra is missing, shows
        // failure. The pay button is enabled again either way.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getIntExtra("code", -1) == 0) {
                    getPaySuccessInfo();
                } else {
                    showToast("支付失败");
                }
                setLockScreen(true);
            }
        }
    };


    /**
     * 设置支付按钮是否可点击
     *
     * @param enabled
     */
    private void setLockScreen(boolean enabled) {
        // true enables the pay button and false disables it; onResume re-applies tagLockScreen
        // through this.
        rlayout_insure_pay.setEnabled(enabled);
    }


    /**
     * Fetched by InsureNums and the session user id, then cached. A failed fetch leaves the cache
     * null, so the next tap tries again.
     */
    private void getOrderDetail() {
        if (insOrderDetail == null) {
            UserApi.getInstance(mContext).getInsureDetail(new ApiCallback() {
                @Override
                public void onAsyncParse(ResponseBean result) {

                }

                @Override
                public void onFailed(ResponseBean result) {
                    showToast(result.getMsg());
                }

                @Override
                public void onFinished(ResponseBean result) {
                    toCloseProgressMsg();
                }

                @Override
                public void onPreExecute(String msg) {
                    toShowProgressMsg();
                }

                @Override
                public void onSuccess(ResponseBean result) {
                    insOrderDetail = JsonUtil.fromJson3(result.getData(), UserInsDetailRps.class);
                    toOrderDetail();
                }
            }, insurePayBean.InsureNums, UserSession.getInstance(mContext).getUserId());

        } else {
            toOrderDetail();
        }
    }

    private void toOrderDetail() {
        if (insOrderDetail != null) {
            putExtra("intent_data", insOrderDetail);
            startActivity(ACT_PayOrderDetail.class);
        }
    }


    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;
    /**
     * Uses WeChat if its row is selected and Alipay otherwise. Exceptions from parsing GatewayData
     * or starting either SDK are caught and logged with a message naming the method.
     */
    private void toThirdPay(String gatewaydata) {
        try {

            if (llayout_insure_pay_wx.isSelected()) {
                WeixinPayBean weixinPayBean = WeixinPayBean.parser(gatewaydata);
                sendPayReq(weixinPayBean);
            } else {
                AlipayHelper.pay(gatewaydata, this, aliPayHandler);
            }

        } catch (Exception e) {
            if (llayout_insure_pay_wx.isSelected()) {
                com.nostra13.universalimageloader.utils.L.d("微信支付解析数据错误");
            } else {
                com.nostra13.universalimageloader.utils.L.d("支付宝支付解析数据错误");
            }
            e.printStackTrace();
        }

    }
    /**
     * If the WeChat app is missing, it shows a toast and returns before the receiver is
     * registered. Otherwise the receiver is registered before the request is sent, so the result
     * broadcast is caught.
     */
    private void sendPayReq(WeixinPayBean weixinPayBean) {
        PayReq req = weixinPayBean.toPayReq();

        api = WXAPIFactory.createWXAPI(this, WeixinPayBean.appid, false);
        if (!api.isWXAppInstalled()) {
            showToast("请安装微信客户端");
            return;
        }
        registerReceiver(mPayResultBR, new IntentFilter("com.dradera.pay.action_result"));
        api.registerApp(WeixinPayBean.appid);
        api.sendReq(req);
    }

    /**
     * Receives Alipay results from AlipayHelper. It acts only when the message text contains
     * "memo" or "result"; 9000 leads to the success lookup, 4000, 6001 and 6002 show
     * AlipayResult's messages, and any other code shows a generic failure.
     */
    @SuppressLint("HandlerLeak")
    Handler aliPayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // mのStr is the text of the whole Message, used for the filter, while the result code
            // is parsed from msg.obj.
            String mのStr = msg.toString();

            if (mのStr.contains("memo") || mのStr.contains("result")) {
                switch (AlipayResult.parseResultCode(msg.obj.toString())) {
                    case 9000:
                        getPaySuccessInfo();
                        break;
                    case 4000:
                        showToast(AlipayResult.getResultMessage("4000"));
                        break;
                    case 6001:
                        showToast(AlipayResult.getResultMessage("6001"));
                        break;
                    case 6002:
                        showToast(AlipayResult.getResultMessage("6002"));
                        break;
                    default:
                        showToast("支付失败");
                        break;
                }
                super.handleMessage(msg);
                // The button is enabled again only for messages that pass the filter.
                setLockScreen(true);
            }


        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key asks for confirmation only when no dialog is showing; otherwise the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isDialogShowing()) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
