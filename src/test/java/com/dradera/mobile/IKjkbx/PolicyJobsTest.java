/*
 * Drives the policy detail, cashier, paper-policy delivery, pay-result and order-detail screens
 * against a MockBackend whose policy, order, wallet and red-envelope records are read through
 * PolicyEndpoints. setUp logs the user in before each test. Most tests begin at openCashier, which
 * goes from an unpaid policy's quick-pay button to ACT_InsurePay. Robolectric records started
 * activities without running them, so started reads the recorded intent, AppHost.start launches it
 * and returnResult hands a finished child's result back to its parent. Every press goes through
 * tap; views are found by their text through texts and withText.
 */
package com.dradera.mobile.IKjkbx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dradera.mobile.IKjkbx.act.ACT_DraderaMainTabNew;
import com.dradera.mobile.IKjkbx.act.ACT_InsurePay;
import com.dradera.mobile.IKjkbx.act.ACT_MyContacts;
import com.dradera.mobile.IKjkbx.act.ACT_MyInsDetail;
import com.dradera.mobile.IKjkbx.act.ACT_OrderDetail;
import com.dradera.mobile.IKjkbx.act.ACT_PayByRedEnvelope;
import com.dradera.mobile.IKjkbx.act.ACT_PayOrderDetail;
import com.dradera.mobile.IKjkbx.act.ACT_PaySuccess;
import com.dradera.mobile.IKjkbx.act.ACT_SendPolicy;
import com.dradera.mobile.IKjkbx.act.ACT_WebView;
import com.dradera.mobile.IKjkbx.bean.insure.InsurePayBean;
import com.dradera.mobile.IKjkbx.bean.insure.RedEnvelopeBean;
import com.dradera.mobile.IKjkbx.response.ContactDetailRps;
import com.dradera.mobile.core.pull.PullToRefreshListView;
import com.dradera.mobile.server.AppHost;
import com.dradera.mobile.server.MockBackend;
import com.dradera.mobile.server.PolicyEndpoints;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29-J33 (logged in as zhangsan): policy detail and PDF, the cashier, paper-policy delivery, pay result, order detail. */
@RunWith(RobolectricTestRunner.class)
public class PolicyJobsTest {

    private MockBackend backend;
    /**
     * Money, bean and status checks after each payment read the backend through this view, not the
     * screens.
     */
    private PolicyEndpoints state;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        state = PolicyEndpoints.of(backend);
        // The logged-in user's wallet and envelopes are the ones checked as state.wallet(1001)
        // below.
        AppHost.loginAs(backend, "zhangsan");
    }

    @After
    public void tearDown() {
        // A null result is the default the cancel cases rely on.
        PayTask.setResult(null);
        WXAPIFactory.setWXAppInstalled(false);
        backend.stop();
    }

    private static Activity start(Class<? extends Activity> cls, String key, String value) throws Exception {
        return AppHost.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), cls.getName()).putExtra(key, value));
    }

    /** Screens ignore a second tap within 500 ms of real time. */
    private static void tap(View view) throws InterruptedException {
        // 550 ms leaves a margin over the 500 ms window; the sleep runs before every tap, so each
        // tap costs at least this long.
        Thread.sleep(550);
        assertTrue(view.performClick());
        AppHost.settle(0);
    }

    /** Every shown text under the view, one per line. */
    private static String texts(View view) {
        // Hidden views and their whole subtree add nothing, so assertions see only what a user
        // could see.
        if (!view.isShown()) {
            return "";
        }
        // TextView subclasses such as Button and EditText are read as text and not searched
        // further.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * Depth-first search for the first TextView whose text equals the string exactly; unlike texts
     * it ignores visibility, and it returns null when nothing matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String summary(Activity a, int rowId) {
        return ((TextView) a.findViewById(rowId).findViewById(R.id.tv_summary)).getText().toString();
    }

    private static Intent started(Activity from, Class<?> expected) {
        // Each call takes the next recorded start off the queue; if nothing was started the intent
        // is null and the assertion fails on it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Hands the finished child's result to the screen that started it. */
    private static void returnResult(Activity parent, Intent startedIntent, Activity child) {
        // Delivers the result code and intent the child set; call only after the child has set
        // them and finished.
        shadowOf(parent).receiveResult(startedIntent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppHost.settle(0);
    }

    /** J29 → J30: the unpaid policy P1001's quick pay opens the cashier for its order. */
    private Activity openCashier() throws Exception {
        Activity detail = start(ACT_MyInsDetail.class, "intent_data", "P1001");
        tap(detail.findViewById(R.id.tv_quick_pay));
        Intent intent = started(detail, ACT_InsurePay.class);
        InsurePayBean bean = (InsurePayBean) intent.getSerializableExtra("intent_data");
        assertEquals("O1001", bean.OrderNum);
        // Premium 100.0 is the amount the cashier checks below show as ¥100.00.
        assertEquals(100.0, bean.Premium, 0.001);
        assertEquals("P1001", intent.getStringExtra("PayinsureNum"));
        // The detail screen only recorded the start; the cashier is launched here from that same
        // intent.
        return AppHost.start(intent);
    }

    @Test
    public void j29PolicyDetailShowsProductStateAndDetailsAndQuickPayOpensTheCashier() throws Exception {
        Activity detail = start(ACT_MyInsDetail.class, "intent_data", "P1001");
        // The root shows only once the policy has loaded; P1004 below keeps it gone.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.fl_root).getVisibility());
        assertEquals("畅行意外险标准版", text(detail, R.id.tv_product_name));
        assertTrue(detail.findViewById(R.id.tv_text_1).isSelected());
        assertFalse(detail.findViewById(R.id.tv_text_2).isSelected());
        String body = texts(detail.findViewById(R.id.ll_body));
        // The failure message is the whole body, which holds the coverage line, the policy number
        // and the bean reward.
        assertTrue(body, body.contains("意外身故/伤残\n10万元") && body.contains("P1001") && body.contains("金豆(100)"));
        assertTrue(detail.findViewById(R.id.tv_quick_pay).isShown());
        // An unpaid policy offers quick pay but no download.
        assertFalse(detail.findViewById(R.id.tv_download_ins).isShown());

        Activity pay = openCashier();
        // The cashier title has a space where the detail name has none, so each screen formats the
        // product name its own way.
        assertEquals("畅行意外险 标准版", text(pay, R.id.tv_insure_pay_title));
        assertEquals("￥100.00", summary(pay, R.id.stv_insure_pay_price_all));
        // Balance covers the full ¥100.00 with ¥400.00 left, so the wallet holds ¥500.00 at the
        // start.
        assertEquals("使用余额￥100.00，剩余￥400.00", summary(pay, R.id.stv_insure_pay_balance));
        assertTrue(backend.calls.contains("pay/payinsure"));
    }

    @Test
    public void j29IssuedPolicyPdfIsSavedAndOpenedAPaidOneNotYetIssuedGets1007AndOthersPoliciesAreRefused() throws Exception {
        Activity issued = start(ACT_MyInsDetail.class, "intent_data", "P1002");
        assertTrue(issued.findViewById(R.id.tv_continue_buy).isShown());
        assertFalse(issued.findViewById(R.id.tv_quick_pay).isShown());
        tap(issued.findViewById(R.id.tv_download_ins));
        Dialog saved = ShadowDialog.getLatestDialog();
        String message = texts(saved.getWindow().getDecorView());
        assertTrue(message, message.contains("P1002.pdf"));
        // Cuts the saved path from the dialog text: from the first slash up to ".pdf", with 4
        // added so the extension is kept.
        File pdf = new File(message.substring(message.indexOf('/'), message.indexOf(".pdf") + 4));
        assertTrue(new String(java.nio.file.Files.readAllBytes(pdf.toPath()), "US-ASCII").startsWith("%PDF-"));
        // The dialog's left button opens the saved file in a PDF viewer.
        saved.findViewById(R.id.bt_left).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(pdf.getAbsolutePath(), view.getData().getPath());

        Activity waiting = start(ACT_MyInsDetail.class, "intent_data", "P1003");
        // P1003 is paid but has no electronic policy yet, so download shows a still-generating
        // message.
        tap(waiting.findViewById(R.id.tv_download_ins));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("电子保单正在生成中，请稍后再下载"));

        Activity others = start(ACT_MyInsDetail.class, "intent_data", "P1004");
        // Another user's policy loads nothing: the name stays empty and the root stays hidden.
        assertEquals("", text(others, R.id.tv_product_name));
        assertEquals(View.GONE, others.findViewById(R.id.fl_root).getVisibility());
    }

    @Test
    public void j30GoldBeansRedEnvelopeAndBalancePayTheOrderInFull() throws Exception {
        Activity pay = openCashier();
        // Beans take ¥30.00 off and none are left.
        tap(pay.findViewById(R.id.stv_insure_pay_beans).findViewById(R.id.iv_next));
        assertEquals("金豆抵扣￥30.00，剩余0金豆", summary(pay, R.id.stv_insure_pay_beans));

        tap(pay.findViewById(R.id.stv_insure_pay_packet).findViewById(R.id.tv_summary));
        Intent redIntent = started(pay, ACT_PayByRedEnvelope.class);
        Activity red = AppHost.start(redIntent);
        ListView list = ((PullToRefreshListView) red.findViewById(R.id.ptrlv_pro_list)).getRefreshableView();
        // Row count before activation; a valid code must add exactly one row.
        int rows = list.getAdapter().getCount();
        tap(withText(red.getWindow().getDecorView(), "激活新红包"));
        Dialog activate = ShadowDialog.getLatestDialog();
        ((EditText) activate.findViewById(R.id.et_red_envelope_code)).setText("HB9999");
        tap(activate.findViewById(R.id.btn_red_envelope));
        // An unknown envelope code is refused with a toast and adds no row.
        assertEquals("红包码不存在，请核对后重新输入", ShadowToast.getTextOfLatestToast());
        ((EditText) activate.findViewById(R.id.et_red_envelope_code)).setText("HB2025NEW");
        tap(activate.findViewById(R.id.btn_red_envelope));
        assertEquals(rows + 1, list.getAdapter().getCount());
        // The activated envelope 503 now belongs to the logged-in user.
        assertEquals(Integer.valueOf(1001), state.redEnvelope(503).userId);
        // Finds envelope 501's row; position stays -1 if it is missing, and a later match would
        // replace an earlier one.
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof RedEnvelopeBean && ((RedEnvelopeBean) item).RedEnvelopeId == 501) {
                position = i;
            }
        }
        // The chosen envelope becomes the list screen's result, which returnResult then delivers.
        list.performItemClick(list, position, position);
        returnResult(pay, redIntent, red);
        assertEquals("-10.00", summary(pay, R.id.stv_insure_pay_packet));
        // 100 - 30 in beans - 10 from the envelope = 60 from the balance, leaving 500 - 60 = 440.
        assertEquals("使用余额￥60.00，剩余￥440.00", summary(pay, R.id.stv_insure_pay_balance));

        tap(pay.findViewById(R.id.rlayout_insure_pay));
        assertEquals("O1001", started(pay, ACT_PaySuccess.class).getStringExtra("intent_data"));
        assertEquals(4, state.order("O1001").status);
        // 44000 fen is the ¥440.00 shown; gold rises from 0 to 100 with the payment.
        assertEquals(44000, state.wallet(1001).balanceFen);
        assertEquals(100, state.wallet(1001).gold);
        assertEquals(2, state.redEnvelope(501).state);
        assertEquals(6, state.insurance("P1001").state);
    }

    @Test
    public void j30AlipayAndWeChatStandInsLeaveTheOrderUnpaidWithItsGoldBeansFrozenUntilUnlocked() throws Exception {
        Activity pay = openCashier();
        // Balance off and beans on: 100 - 30 = 70 is left for the gateway, with Alipay
        // preselected.
        tap(pay.findViewById(R.id.stv_insure_pay_balance).findViewById(R.id.iv_next));
        tap(pay.findViewById(R.id.stv_insure_pay_beans).findViewById(R.id.iv_next));
        assertTrue(pay.findViewById(R.id.llayout_insure_pay_alipay).isSelected());
        assertEquals("￥70", text(pay, R.id.tv_insure_pay_price_1));
        tap(pay.findViewById(R.id.rlayout_insure_pay));
        AppHost.settle(300);
        assertEquals("用户中途取消支付操作", ShadowToast.getTextOfLatestToast());
        String order = PayTask.orders.get(PayTask.orders.size() - 1);
        // The order string sent to PayTask carries the 70.00 total.
        assertTrue(order, order.contains("total_fee=\"70.00\""));
        assertEquals(1, state.order("O1001").status);
        // The order stays unpaid, yet the wallet shows 0 gold: the beans are held for this order.
        assertEquals(0, state.wallet(1001).gold);

        WXAPIFactory.setWXAppInstalled(true);
        tap(pay.findViewById(R.id.llayout_insure_pay_wx));
        tap(pay.findViewById(R.id.rlayout_insure_pay));
        PayReq req = (PayReq) WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1);
        assertEquals("wx0000000000000001", req.appId);
        assertTrue(req.prepayId.startsWith("wxPAY1001"));
        // After the WeChat request no screen opens and the order stays unpaid.
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(1, state.order("O1001").status);

        Activity again = openCashier();
        View lock = again.findViewById(R.id.stv_insure_pay_beans).findViewById(R.id.iv_unlockFrozen);
        // Reopening the cashier shows an unlock icon on the held beans.
        assertTrue(lock.isShown());
        tap(lock);
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(texts(unlock.getWindow().getDecorView()).contains("3000"));
        tap(unlock.findViewById(R.id.bt_left));
        // Unlocking returns all 3000 beans to the wallet.
        assertEquals(3000, state.wallet(1001).gold);
        assertEquals("解冻成功", ShadowToast.getTextOfLatestToast());

        // The cashier's title row opens the order's policy details.
        tap(again.findViewById(R.id.llayout_insure_pay_title));
        Activity policy = AppHost.start(started(again, ACT_PayOrderDetail.class));
        assertEquals("畅行意外险标准版", text(policy, R.id.tv_product_name));
        assertTrue(texts(policy.findViewById(R.id.ll_body)).contains("张三"));
    }

    @Test
    public void j31PaperPolicyDeliveryFromAPickedContactIsSentWithThePayment() throws Exception {
        Activity pay = openCashier();
        tap(pay.findViewById(R.id.stv_insure_pay_send_policy));
        Intent sendIntent = started(pay, ACT_SendPolicy.class);
        Activity send = AppHost.start(sendIntent);
        // Turns delivery on before picking a contact.
        tap(send.findViewById(R.id.iv_send_policy_check));
        tap(send.findViewById(R.id.stv_send_policy_name).findViewById(R.id.iv_model_icon));
        Intent pick = started(send, ACT_MyContacts.class);
        assertTrue(pick.getBooleanExtra("intent_data", false));
        ContactDetailRps contact = new ContactDetailRps();
        contact.CName = "王五";
        contact.Mobile = "13700000003";
        contact.ContactAddress = "北京市朝阳区建国路1号";
        // Feeds back a contact as if it had been picked on the contacts screen.
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_data", contact));

        EditText mobile = send.findViewById(R.id.stv_send_policy_mobile).findViewById(R.id.et_model_content);
        // With a seven-digit mobile the screen refuses to finish; with eleven digits finish goes
        // through.
        mobile.setText("1370000");
        send.finish();
        assertFalse(send.isFinishing());
        mobile.setText("13700000003");
        send.finish();
        assertTrue(send.isFinishing());
        returnResult(pay, sendIntent, send);
        // The row summary shows the address, then the name with the mobile in brackets.
        assertEquals("北京市朝阳区建国路1号\n王五(13700000003)", summary(pay, R.id.stv_insure_pay_send_policy));
        assertTrue(pay.findViewById(R.id.stv_insure_pay_freight).isShown());
        // Delivery adds ¥15 freight, so the balance pays 115 and 500 - 115 = 385 remains, stored
        // as 38500 fen.
        assertEquals("使用余额￥115.00，剩余￥385.00", summary(pay, R.id.stv_insure_pay_balance));

        tap(pay.findViewById(R.id.rlayout_insure_pay));
        started(pay, ACT_PaySuccess.class);
        PolicyEndpoints.Order order = state.order("O1001");
        assertEquals("王五", order.expressName);
        assertEquals("北京市朝阳区建国路1号", order.expressAddress);
        assertEquals(15.0, order.expressFee, 0.001);
        assertEquals(38500, state.wallet(1001).balanceFen);
    }

    @Test
    public void j32PayResultShowsTheOrderAndLinksToItsDetailAndTheMainTab() throws Exception {
        // J30 → J32: O1001 paid through the Alipay stand-in, whose server tells the backend
        PayTask.setResult("resultStatus={9000};memo={};result={}");
        Activity pay = openCashier();
        // Balance off, so the whole ¥100 goes to Alipay.
        tap(pay.findViewById(R.id.stv_insure_pay_balance).findViewById(R.id.iv_next));
        tap(pay.findViewById(R.id.rlayout_insure_pay));
        // The backend marks the order paid itself, as the gateway's server would; the result
        // screen follows after settling.
        state.gatewayPaid("O1001");
        AppHost.settle(300);
        assertEquals("+ 100", text(AppHost.start(started(pay, ACT_PaySuccess.class)), R.id.tv_pay_success_gift_value_1));
        // Once the order is paid, the policy no longer offers quick pay.
        assertFalse(start(ACT_MyInsDetail.class, "intent_data", "P1001").findViewById(R.id.tv_quick_pay).isShown());

        Activity done = start(ACT_PaySuccess.class, "intent_data", "O1002");
        // The price view's second shown text is the amount.
        assertEquals("268", texts(done.findViewById(R.id.price_view)).split("\n")[1]);
        assertEquals("金豆", text(done, R.id.tv_pay_success_gift_title_1));
        assertEquals("+ 268", text(done, R.id.tv_pay_success_gift_value_1));
        assertEquals("成长值", text(done, R.id.tv_pay_success_gift_title_2));

        tap(done.findViewById(R.id.tv_read_insure_detail));
        Activity order = AppHost.start(started(done, ACT_OrderDetail.class));
        assertEquals("订单号：O1002", text(order, R.id.tv_order_number));
        assertEquals("已支付", text(order, R.id.tv_order_manager_status));
        assertEquals("-¥68.00", text(order, R.id.tv_order_pay_balance));
        assertFalse(order.findViewById(R.id.tv_pay_now).isShown());
        tap(done.findViewById(R.id.tv_back_to_index));
        // The main-tab intent carries exactly FLAG_ACTIVITY_CLEAR_TOP and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started(done, ACT_DraderaMainTabNew.class).getFlags());

        // The order's first insured row opens that policy's detail.
        tap(((ViewGroup) order.findViewById(R.id.llayout_order_manage_insure)).getChildAt(0));
        Activity policy = AppHost.start(started(order, ACT_MyInsDetail.class));
        assertEquals("安心住院医疗险基础版", text(policy, R.id.tv_product_name));

        start(ACT_PaySuccess.class, "intent_data", "O9999");
        // An unknown order number only shows a toast.
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j33UnpaidOrderPayDialogListsGatewaysAlipayStaysUnpaidUnionPayOpensTheTransferPage() throws Exception {
        // This screen takes its order number under order_num, not intent_data.
        Activity order = start(ACT_OrderDetail.class, "order_num", "O1001");
        assertEquals("待支付", text(order, R.id.tv_order_manager_status));
        assertEquals("¥100.00", text(order, R.id.tv_order_pay_money));
        tap(order.findViewById(R.id.tv_pay_now));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("100.00元", ((TextView) dialog.findViewById(R.id.tv_pay_price)).getText().toString());
        for (int id : new int[]{R.id.rlayout_pay_alipay, R.id.rlayout_pay_weixin, R.id.rlayout_pay_unionpay}) {
            // All three gateway rows are shown.
            assertTrue(dialog.findViewById(id).isShown());
        }
        assertTrue(dialog.findViewById(R.id.rlayout_pay_alipay).isSelected());
        tap(dialog.findViewById(R.id.tv_sure));
        AppHost.settle(300);
        assertEquals("用户中途取消支付操作", ShadowToast.getTextOfLatestToast());
        // The app called both the verify and the gateway endpoints, yet the order stays unpaid.
        assertTrue(backend.calls.contains("api/payment/payverify") && backend.calls.contains("api/payment/paybygateway"));
        assertEquals(1, state.order("O1001").status);

        tap(dialog.findViewById(R.id.rlayout_pay_unionpay));
        tap(dialog.findViewById(R.id.tv_sure));
        String url = started(order, ACT_WebView.class).getStringExtra("intent_data");
        // The third gateway opens a transfer page in ACT_WebView; totalBuyPrice 10000 is ¥100.00
        // in fen.
        assertTrue(url, url.contains("/orders/payment-transfer?orderNum=O1001&clientType=14&totalBuyPrice=10000"));

        PayTask.setResult("resultStatus={9000};memo={};result={}");
        // A fresh detail screen runs the same Alipay path again, now with a PayTask result set.
        Activity second = start(ACT_OrderDetail.class, "order_num", "O1001");
        tap(second.findViewById(R.id.tv_pay_now));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        AppHost.settle(300);
        Intent done = started(second, ACT_PaySuccess.class);
        assertEquals("O1001", done.getStringExtra("intent_data"));
        // The result screen also gets an int under intent_data2.
        assertEquals(2, done.getIntExtra("intent_data2", 0));
    }
}
