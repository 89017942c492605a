/*
 * Walks logged-in order jobs under Robolectric against a fresh MockBackend: confirming an order
 * with a shipping address and balance, the native insure form with its fill-in screens, and the
 * health notice page. Tests start screens through the start and startHealthHold helpers, move
 * between them with AppHost, and feed results back by hand with receiveResult, since each started
 * screen runs on its own. Backend state is then checked directly through OrderEndpoints: balances
 * and frozen amounts in cents, order numbers, insurance status and saved forms. The helpers near
 * the end find form fields by fieldName, type into either widget kind, and pick the newest showing
 * dialog of a type.
 */
package com.dradera.mobile.IKjkbx;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dradera.mobile.IKjkbx.act.ACT_AddShipAddress;
import com.dradera.mobile.IKjkbx.act.ACT_ConfirmOrder;
import com.dradera.mobile.IKjkbx.act.ACT_HealthHold;
import com.dradera.mobile.IKjkbx.act.ACT_InsureDetail;
import com.dradera.mobile.IKjkbx.act.ACT_InsurePay;
import com.dradera.mobile.IKjkbx.act.ACT_PaySuccess;
import com.dradera.mobile.IKjkbx.act.ACT_Test_Order;
import com.dradera.mobile.IKjkbx.act.ACT_WebView;
import com.dradera.mobile.IKjkbx.bean.insure.InsureDetail;
import com.dradera.mobile.IKjkbx.bean.insure.InsurePayBean;
import com.dradera.mobile.IKjkbx.dialog.AreaChoiceDialog;
import com.dradera.mobile.IKjkbx.dialog.DraderaPayDialog;
import com.dradera.mobile.IKjkbx.dialog.GoldBeanUnlockDialog;
import com.dradera.mobile.IKjkbx.dialog.SimpleDialog;
import com.dradera.mobile.IKjkbx.response.AreaV2;
import com.dradera.mobile.IKjkbx.utils.DateUtils;
import com.dradera.mobile.IKjkbx.utils.InsureFormState;
import com.dradera.mobile.IKjkbx.widget.DatePickerDialog;
import com.dradera.mobile.IKjkbx.widget.ModelItemWidget;
import com.dradera.mobile.server.AppHost;
import com.dradera.mobile.server.MockBackend;
import com.dradera.mobile.server.OrderEndpoints;
import com.dradera.mobile.server.PolicyEndpoints;
import com.dradera.mobile.server.User;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J38 confirm order with shipping address, J39 native insure form, J40 health notice; logged in. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * Insurance numbers of the two fixture policies; order numbers and status are looked up by
     * them.
     */
    private static final long ZHANG_INSURANCE = 17030100101L;
    private static final long LI_INSURANCE = 17030100201L;

    private MockBackend backend;
    private OrderEndpoints orders;

    /**
     * A fresh backend per test keeps balances, frozen amounts and orders from leaking between
     * tests.
     */
    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        orders = OrderEndpoints.of(backend);
    }

    @After
    public void tearDown() {
        // Resetting PayTask's result keeps the success answer set in one test from reaching the
        // next.
        PayTask.setResult(null);
        backend.stop();
    }

    // ---- J38 ----

    @Test
    public void j38TestOrderToConfirmOrderWithNewAddressPaidByWallet() throws Exception {
        // A raw URI clip has no text, so the test order screen starts with an empty box and the
        // order number is typed.
        User user = AppHost.loginAs(backend, "zhangsan");
        // a link on the clipboard, with no text, leaves the order box empty
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newRawUri("", Uri.parse("content://contacts/1")));
        Activity test = start(ACT_Test_Order.class, null);
        ((EditText) test.findViewById(R.id.et_test)).setText("U1");
        test.findViewById(R.id.btn_test).performClick();
        Activity confirm = AppHost.next(test);
        // The express fee line and the envelope deduction cancel out, so the balance covers the
        // 129.00 premium.
        assertShows(confirm, "综合意外险 基础计划", "被保险人：张三", "纸质保单（邮寄费￥10.00）", "-￥10.00", "已使用余额￥129.00");
        // a paper policy needs an address first
        confirm.findViewById(R.id.tv_sure).performClick();
        assertEquals("请添加寄送地址", ShadowToast.getTextOfLatestToast());

        confirm.findViewById(R.id.tv_confirm_order_add_ship_addr).performClick();
        // peek leaves the intent queued for AppHost.next and keeps it for handing the result back
        // later.
        Intent addIntent = shadowOf(confirm).peekNextStartedActivity();
        Activity add = AppHost.next(confirm);
        type(add.findViewById(R.id.attr_widget_name), "张三");
        type(add.findViewById(R.id.attr_widget_mobile), "12345");
        type(add.findViewById(R.id.attr_widget_address), "文三路100号");
        add.findViewById(R.id.attr_widget_city).findViewById(R.id.llayout_content).performClick();
        AppHost.settle(0);
        ListView areas = dialog(AreaChoiceDialog.class).findViewById(R.id.list_view);
        // Province, city and district are found by name in the list as it stands after the
        // previous pick; a missing name is skipped, and the districtCode check below then fails.
        for (String name : new String[]{"浙江省", "杭州市", "西湖区"}) {
            for (int i = 0; i < areas.getAdapter().getCount(); i++) {
                if (name.equals(((AreaV2) areas.getAdapter().getItem(i)).name)) {
                    areas.performItemClick(null, i, i);
                    AppHost.settle(0);
                    break;
                }
            }
        }
        add.findViewById(R.id.btn_submit).performClick();
        // A five-digit number is refused on the field itself and the screen stays open.
        assertEquals("请输入正确的手机号码", text(add.findViewById(R.id.attr_widget_mobile).findViewById(R.id.tv_error)));
        assertFalse(add.isFinishing());
        type(add.findViewById(R.id.attr_widget_mobile), "13800000001");
        // a save the server refuses keeps the screen open, with nothing handed back
        MockBackend.Handler save = backend.handler("api/my/shipping/updateAddress");
        // Throwing MockBackend.Fail makes the save answer with an error code and message instead
        // of saving.
        backend.on("api/my/shipping/updateAddress", MockBackend.Access.LOGIN, call -> {
            throw new MockBackend.Fail(1, "地址保存失败");
        });
        add.findViewById(R.id.btn_submit).performClick();
        AppHost.settle(0);
        assertEquals("地址保存失败", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        backend.on("api/my/shipping/updateAddress", MockBackend.Access.LOGIN, save);
        add.findViewById(R.id.btn_submit).performClick();
        AppHost.settle(0);
        assertTrue(add.isFinishing());
        JsonObject saved = orders.shipAddress(user.id);
        assertEquals("330106", saved.get("districtCode").getAsString());
        assertEquals("13800000001", saved.get("mobileNo").getAsString());

        // Robolectric does not deliver activity results itself, so the add screen's result is
        // handed to the confirm screen here.
        shadowOf(confirm).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertShows(confirm, "浙江省杭州市西湖区文三路100号");
        confirm.findViewById(R.id.tv_sure).performClick();
        AppHost.settle(0);
        Intent paid = shadowOf(confirm).getNextStartedActivity();
        assertEquals(ACT_PaySuccess.class.getName(), paid.getComponent().getClassName());
        // intent_data2 of 1 is what the pay-success screen receives for a balance payment here.
        assertEquals(1, paid.getIntExtra("intent_data2", 0));
        assertEquals(paid.getStringExtra("intent_data"), orders.orderOf(ZHANG_INSURANCE));
        assertEquals("paid", orders.insuranceStatus(ZHANG_INSURANCE));
        // 129 premium + 10 express - 10 envelope, all from the balance of 500
        assertEquals(50000 - 12900, orders.balance(user.id));
        assertShows(AppHost.start(paid), "129");
    }

    @Test
    public void j38PartLeftGoesToPayDialogAndFrozenBalanceUnlocks() throws Exception {
        User user = AppHost.loginAs(backend, "lisi");
        // An electronic policy, so the address block is hidden and only 30.00 of balance applies.
        Activity confirm = start(ACT_ConfirmOrder.class, "U2");
        assertShows(confirm, "被保险人：李四等2人", "电子保单", "已使用余额￥30.00");
        assertEquals(View.GONE, confirm.findViewById(R.id.flayout_confirm_order_ship_addr).getVisibility());
        confirm.findViewById(R.id.tv_sure).performClick();
        AppHost.settle(0);
        assertTrue(dialog(DraderaPayDialog.class).isShowing());
        // Submitting moves the policy to paying and freezes the whole 3000 cent balance against
        // plan 1001.
        assertEquals("paying", orders.insuranceStatus(LI_INSURANCE));
        assertEquals(0, orders.balance(user.id));
        assertEquals(3000, orders.frozen(user.id, 1001));
        // the rest (258.00 - 30.00) reaches the Alipay stand-in, which answers cancelled
        assertTrue(dialog(DraderaPayDialog.class).findViewById(R.id.rlayout_pay_weixin).isShown());
        dialog(DraderaPayDialog.class).findViewById(R.id.tv_sure).performClick();
        // 300 is passed to settle here and after the later pay tap, unlike the 0 used elsewhere.
        AppHost.settle(300);
        assertEquals("用户中途取消支付操作", ShadowToast.getTextOfLatestToast());
        // The latest order string sent to PayTask carries the rest: 258.00 - 30.00 = 228.00.
        assertTrue(PayTask.orders.get(PayTask.orders.size() - 1).contains("total_fee=\"228.00\""));
        // the dialog put away and the order submitted again: closing it opens the new order
        String first = orders.orderOf(LI_INSURANCE);
        dialog(DraderaPayDialog.class).dismiss();
        confirm.findViewById(R.id.tv_sure).performClick();
        AppHost.settle(0);
        // Submitting again gives the policy a new order number.
        assertFalse(first.equals(orders.orderOf(LI_INSURANCE)));
        dialog(DraderaPayDialog.class).findViewById(R.id.iv_close_dialog).performClick();
        // Closing the dialog opens the order screen for the newest order number.
        assertEquals(orders.orderOf(LI_INSURANCE), shadowOf(confirm).getNextStartedActivity().getStringExtra("order_num"));

        Activity again = start(ACT_ConfirmOrder.class, "U3");
        // The frozen 30.00 is not counted as available balance.
        assertShows(again, "可用余额￥0.00");
        again.findViewById(R.id.iv_confirm_order_balance_unlock).performClick();
        AppHost.settle(0);
        ListView frozen = dialog(GoldBeanUnlockDialog.class).findViewById(R.id.list_view);
        View row = frozen.getAdapter().getView(0, null, frozen);
        assertEquals("订单号 " + orders.orderOf(LI_INSURANCE), text(row.findViewById(R.id.tv_order_num)));
        row.findViewById(R.id.tv_unlock).performClick();
        dialog(SimpleDialog.class).findViewById(R.id.bt_right).performClick();
        AppHost.settle(0);
        // Unlocking returns the 3000 cents to the balance and clears what was frozen for the plan.
        assertEquals(3000, orders.balance(user.id));
        assertEquals(0, orders.frozen(user.id, 1001));
        assertShows(again, "可用余额￥30.00");

        // paid again from here, the rest through the Alipay stand-in, whose server then tells the backend
        PayTask.setResult("resultStatus={9000};memo={};result={}");
        again.findViewById(R.id.tv_sure).performClick();
        AppHost.settle(0);
        dialog(DraderaPayDialog.class).findViewById(R.id.tv_sure).performClick();
        AppHost.settle(300);
        Intent done = shadowOf(again).getNextStartedActivity();
        assertEquals(orders.orderOf(LI_INSURANCE), done.getStringExtra("intent_data"));
        // The policy only turns paid once the gateway's paid notice reaches the backend.
        PolicyEndpoints.of(backend).gatewayPaid(done.getStringExtra("intent_data"));
        // The pay-success screen shows the full 258 premium, not just the part paid by Alipay.
        assertShows(AppHost.start(done), "258");
        assertEquals("paid", orders.insuranceStatus(LI_INSURANCE));
        assertEquals(0, orders.frozen(user.id, 1001));
        start(ACT_ConfirmOrder.class, "U4");
        // With the policy paid, another confirm has nothing to pay.
        assertEquals("没有待支付的保单", ShadowToast.getTextOfLatestToast());
    }

    // ---- J39 ----

    @Test
    public void j39InsureFormFilledFromContactsSavesAndOpensPayment() throws Exception {
        AppHost.loginAs(backend, "zhangsan");
        Activity form = start(ACT_InsureDetail.class, insureDetail());
        pickStartDate(form);
        form.findViewById(R.id.miw_insure_relation).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog)).performItemClick(null, 1, 1);
        assertShows(form, "配偶", "被保险人", "指定受益人", "受益人信息");
        // the applicant's birthday may lie up to 100 years back from today
        assertEquals(DateUtils.getStartTime(DateUtils.now()), InsureFormState.timeRange[0], 60000);

        // applicant typed in: a wrong check digit is refused until it is mended
        Activity fill = open(form, R.id.miw_insure_applicant);
        // Differs from the number typed next only in its last character.
        typeApplicant(fill, "110105198503120038");
        fill.findViewById(R.id.tv_insrue_save).performClick();
        assertEquals("不是有效的身份证号码", text(field(fill, "txtInsureIdentifyNumber").findViewById(R.id.tv_model_error)));
        assertFalse(fill.isFinishing());
        typeApplicant(fill, "110105198503120039");
        // Contact 0 saves only what was typed.
        saveFilled(form, fill, 0);
        // the insured from the user's frequent contacts (the user, then the others)
        fill = open(form, R.id.miw_insure_insurant);
        assertShows(fill, "张三", "李梅", "张小明");
        // Takes the second frequent contact as the insured.
        saveFilled(form, fill, R.id.llayout_select_contact_2);
        assertShows(form, "张三", "李梅");

        Activity beneficiaries = open(form, R.id.miw_insure_beneficiary_info);
        // Consumes the intent open peeked, so it can be used to return the beneficiary list's
        // result.
        Intent benIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        ViewGroup first = beneficiaries.findViewById(R.id.fmt_beneficiary_one).findViewById(R.id.llayout_beneficiary_one);
        // Tapping the first row of the first beneficiary block opens the person screen.
        first.getChildAt(0).performClick();
        Intent one = shadowOf(beneficiaries).peekNextStartedActivity();
        Activity person = AppHost.next(beneficiaries);
        person.findViewById(R.id.llayout_select_contact_3).performClick();
        AppHost.settle(0);
        // A single beneficiary takes the whole 100 percent.
        type(field(person, "txtProportion"), "100");
        person.findViewById(R.id.tv_insrue_save).performClick();
        shadowOf(beneficiaries).receiveResult(one, Activity.RESULT_OK, shadowOf(person).getResultIntent());
        assertShows(beneficiaries, "张小明100%");
        // The save button has no id used here, so it is found by its text.
        withText(beneficiaries.getWindow().getDecorView(), "保存").performClick();
        shadowOf(form).receiveResult(benIntent, Activity.RESULT_OK, shadowOf(beneficiaries).getResultIntent());

        form.findViewById(R.id.btn_insure_submit_order).performClick();
        // Submitting without agreeing is refused; the tap on the statement agrees.
        assertEquals("请先同意\"投保申明\"", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tv_read_insure_state).performClick();
        form.findViewById(R.id.btn_insure_submit_order).performClick();
        AppHost.settle(0);
        Intent pay = shadowOf(form).getNextStartedActivity();
        assertEquals(ACT_InsurePay.class.getName(), pay.getComponent().getClassName());
        long insureNum = Long.parseLong(pay.getStringExtra("PayinsureNum"));
        InsurePayBean bean = (InsurePayBean) pay.getSerializableExtra("intent_data");
        assertEquals(orders.orderOf(insureNum), bean.OrderNum);
        // The premium matches the sumPrice extra of 100.0 that start puts on the form's intent.
        assertEquals(100.0, bean.Premium, 0.001);
        Activity cashier = AppHost.start(pay);
        assertTrue(cashier.findViewById(R.id.stv_insure_pay_balance).isShown());
        JsonObject saved = orders.savedInsure(insureNum);
        assertEquals(101, saved.get("ProdId").getAsInt());
        assertEquals("110105198503120039", saved.getAsJsonObject("InsApplicant").get("CardNumber").getAsString());
        assertEquals("李梅", saved.getAsJsonArray("InsInsurants").get(0).getAsJsonObject().get("CName").getAsString());
        assertEquals("110101201509010032", saved.getAsJsonArray("InsBeneficiarys").get(0).getAsJsonObject().get("CardNumber").getAsString());
        assertEquals("100", saved.getAsJsonArray("InsBeneficiarys").get(0).getAsJsonObject().get("Proportion").getAsString());
        assertEquals("unpaid", orders.insuranceStatus(insureNum));

        // the cashier pays the order from the balance at once (screens ignore a second tap within 500 ms)
        assertShows(cashier, "使用余额￥100.00");
        // Waiting over 500 ms lets the tap below count, as the comment above notes.
        Thread.sleep(550);
        // Drains earlier started screens so the next read returns the one this tap starts.
        while (shadowOf(cashier).getNextStartedActivity() != null) {
            // screens the form started before
        }
        cashier.findViewById(R.id.rlayout_insure_pay).performClick();
        AppHost.settle(0);
        assertEquals(ACT_PaySuccess.class.getName(), shadowOf(cashier).getNextStartedActivity().getComponent().getClassName());
        assertEquals("paid", orders.insuranceStatus(insureNum));
    }

    @Test
    public void j39InsuredWhoHoldsThePlanIsAskedThenResubmitted() throws Exception {
        AppHost.loginAs(backend, "zhangsan");
        InsureDetail detail = insureDetail();
        // A beneficiary type of 1 changes the form's labels, as checked by the assertion below.
        detail.BeneficiaryTypeId = 1;
        Activity form = start(ACT_InsureDetail.class, detail);
        pickStartDate(form);
        assertShows(form, "本人", "本人信息", "法定受益人");
        saveFilled(form, open(form, R.id.miw_insure_applicant), R.id.llayout_select_contact_1);
        form.findViewById(R.id.tv_read_insure_state).performClick();
        form.findViewById(R.id.btn_insure_submit_order).performClick();
        AppHost.settle(0);
        // 张三 already holds plan 1001: the server asks (2002), the left button sends it again
        Dialog ask = dialog(SimpleDialog.class);
        withText(ask.getWindow().getDecorView(), "被保险人张三已购买过该产品，是否继续投保？");
        // No payment is requested while the question is open.
        assertFalse(backend.calls.contains("pay/payinsure"));
        ask.findViewById(R.id.bt_left).performClick();
        AppHost.settle(0);
        Intent pay = shadowOf(form).getNextStartedActivity();
        assertEquals(ACT_InsurePay.class.getName(), pay.getComponent().getClassName());
        JsonObject saved = orders.savedInsure(Long.parseLong(pay.getStringExtra("PayinsureNum")));
        // The resend turns off the server's check of how many times the insured has bought the
        // plan.
        assertFalse(saved.get("IsVerifyInsurantBuyCount").getAsBoolean());
        assertEquals("110105198503120039", saved.getAsJsonArray("InsInsurants").get(0).getAsJsonObject().get("CardNumber").getAsString());
    }

    // ---- J40 ----

    @Test
    public void j40NoticePassedReturnsAnswerIdAndFailedOffersAnAdviser() throws Exception {
        AppHost.loginAs(backend, "lisi");
        String url = backend.baseUrl() + "h5/health-notice?planId=1001";
        // The notice page is fetched over HTTP from the backend to show it has the callback the
        // app exposes.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("恶性肿瘤") && page.contains("toast.fitnessNotifyCallBack"));
        }
        Activity hold = startHealthHold(url);
        // the back key steps back through the page's history before it closes the screen
        WebView view = hold.findViewById(R.id.health_hold_webview);
        // Two history entries, so one back press has somewhere to go.
        shadowOf(view).pushEntryToHistory(url);
        shadowOf(view).pushEntryToHistory(url + "&step=2");
        hold.onBackPressed();
        assertFalse(hold.isFinishing());
        assertEquals(url, view.getUrl());
        page(hold, "true", "否", "否", "否");
        assertTrue(hold.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hold).getResultCode());
        // The result carries the id of the answer the backend stored; 0 only if missing.
        int id = shadowOf(hold).getResultIntent().getIntExtra("intent_data", 0);
        // The stored answer is for plan 1001.
        assertEquals(1001, orders.notifyAnswer(id).get("planId").getAsInt());

        // not passed: the adviser bound to the user (online) is offered for a chat
        Activity failed = startHealthHold(url);
        page(failed, "false", "是", "否", "否");
        Dialog offer = dialog(SimpleDialog.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.to_consult), text(offer.findViewById(R.id.bt_only_one)));
        offer.findViewById(R.id.bt_only_one).performClick();
        Intent web = shadowOf(failed).getNextStartedActivity();
        assertEquals(ACT_WebView.class.getName(), web.getComponent().getClassName());
        // The chat url names the adviser bound to this account and the plan.
        assertTrue(web.getStringExtra("intent_data"), web.getStringExtra("intent_data").startsWith(backend.baseUrl() + "h5/adviser/chat?adviserNo=A001&planId=1001"));
        assertTrue(failed.isFinishing());
    }

    @Test
    public void j40OtherHostsCannotAnswerAndServerChecksTheAnswers() throws Exception {
        AppHost.loginAs(backend, "zhangsan");
        String url = backend.baseUrl() + "h5/health-notice?planId=1001";
        Activity hold = startHealthHold(url);
        WebView web = hold.findViewById(R.id.health_hold_webview);
        // On another host the callback must do nothing, so no answer is sent to the backend.
        web.loadUrl("https://elsewhere.example/notice");
        page(hold, "true", "否", "否", "否");
        assertFalse(backend.calls.contains("product/addnotifyanswer"));

        web.loadUrl(url);
        // A yes answer to the second question is turned down by the server, and the screen stays
        // open.
        page(hold, "true", "否", "是", "否");
        assertEquals("健康告知未通过", ShadowToast.getTextOfLatestToast());
        assertFalse(hold.isFinishing());
    }

    // ---- helpers ----

    private static Activity start(Class<? extends Activity> cls, Object data) throws Exception {
        // A String becomes the intent_data extra alone; any other non-null object is put as
        // Serializable with fixed product extras (101, 1001, 1, 100.0); null adds no extras.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), cls.getName());
        if (data instanceof String) {
            intent.putExtra("intent_data", (String) data);
        } else if (data != null) {
            intent.putExtra("intent_data", (java.io.Serializable) data)
                    .putExtra("proId", 101).putExtra("planId", 1001).putExtra("buyCount", 1).putExtra("sumPrice", 100.0);
        }
        return AppHost.start(intent);
    }

    private InsureDetail insureDetail() {
        // Parses the backend's orderInsureForm fixture with the backend's Gson into the form's
        // data.
        return backend.gson.fromJson(backend.data().get("orderInsureForm"), InsureDetail.class);
    }

    private static Activity startHealthHold(String url) throws Exception {
        return AppHost.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), ACT_HealthHold.class.getName())
                .putExtra("intent_data", url).putExtra("proId", 101).putExtra("planId", 1001)
                .putExtra("proName", "综合意外险").putExtra("planName", "基础计划"));
    }

    /** What the notice page's button does: hands the result and the answers to the "toast" object. */
    private static void page(Activity hold, String result, String... answers) throws Exception {
        // Answers "否" and "是" give
        // {"planId":1001,"answers":[{"id":1,"answer":"否"},{"id":2,"answer":"是"}]}, with ids
        // counting from 1.
        StringBuilder json = new StringBuilder("{\"planId\":1001,\"answers\":[");
        for (int i = 0; i < answers.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"id\":").append(i + 1).append(",\"answer\":\"").append(answers[i]).append("\"}");
        }
        // The WebView shadow returns the object the screen registered under the name "toast".
        Object toast = shadowOf((WebView) hold.findViewById(R.id.health_hold_webview)).getJavascriptInterface("toast");
        Method callback = toast.getClass().getMethod("fitnessNotifyCallBack", String.class, String.class);
        // setAccessible lets the reflective invoke work even when the object's class is not
        // public.
        callback.setAccessible(true);
        callback.invoke(toast, result, json.append("]}").toString());
        AppHost.settle(0);
    }

    /** Turns the start-date wheel to the first day it allows and confirms. */
    private static void pickStartDate(Activity form) {
        form.findViewById(R.id.miw_insure_time).performClick();
        Dialog picker = dialog(DatePickerDialog.class);
        // The day wheel is the third child of the picker's first child.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.dp_date_picker)).getChildAt(0);
        NumberPicker day = (NumberPicker) wheels.getChildAt(2);
        // Firing the change listener with the unchanged value makes the dialog take the current
        // day without scrolling.
        shadowOf(day).getOnValueChangeListener().onValueChange(day, day.getValue(), day.getValue());
        picker.findViewById(R.id.btn_date_picker_ok).performClick();
    }

    /** Taps a row of the insure form and starts the screen it opens. */
    private static Activity open(Activity form, int row) throws Exception {
        form.findViewById(row).performClick();
        // peek leaves the intent queued, so saveFilled can take it later for the result.
        return AppHost.start(shadowOf(form).peekNextStartedActivityForResult().intent);
    }

    private static void typeApplicant(Activity fill, String idNumber) {
        type(field(fill, "txtInsureCName"), "张三");
        type(field(fill, "txtInsureIdentifyNumber"), idNumber);
        type(field(fill, "txtInsureMobile"), "13800000001");
    }

    /** Takes a frequent contact (0: none) into the fill-in screen, saves it and hands the result back. */
    private static void saveFilled(Activity form, Activity fill, int contact) {
        // Consumes the intent open peeked; a form row opened without open would hand back the
        // wrong intent.
        Intent started = shadowOf(form).getNextStartedActivityForResult().intent;
        if (contact != 0) {
            fill.findViewById(contact).performClick();
            AppHost.settle(0);
        }
        fill.findViewById(R.id.tv_insrue_save).performClick();
        // The fill-in screen must finish on save; a field error would leave it open and fail here.
        assertTrue(fill.isFinishing());
        shadowOf(form).receiveResult(started, Activity.RESULT_OK, shadowOf(fill).getResultIntent());
    }

    private static ModelItemWidget field(Activity fill, String fieldName) {
        // Only direct children of the attribute list are searched; a field nested deeper is not
        // found.
        ViewGroup rows = fill.findViewById(R.id.llayout_insrue_attr);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i) instanceof ModelItemWidget && fieldName.equals(((ModelItemWidget) rows.getChildAt(i)).fieldName)) {
                return (ModelItemWidget) rows.getChildAt(i);
            }
        }
        throw new AssertionError("no field " + fieldName);
    }

    /** Types into the edit box of an InsureAttrWidget or a ModelItemWidget. */
    private static void type(View widget, String text) {
        // InsureAttrWidget holds et_content; when that is absent, the ModelItemWidget box
        // et_model_content is used.
        EditText edit = widget.findViewById(R.id.et_content);
        ((EditText) (edit != null ? edit : widget.findViewById(R.id.et_model_content))).setText(text);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void assertShows(Activity activity, String... texts) {
        // All texts are checked against one capture of the screen, and the failure message prints
        // it.
        String screen = AppHost.screen(activity);
        for (String t : texts) {
            assertTrue(t + " missing in\n" + screen, screen.contains(t));
        }
    }

    private static View withText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Matches views whose text contains the given text; the first match is returned.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(text + " not shown", found.isEmpty());
        return found.get(0);
    }

    private static <T extends Dialog> T dialog(Class<T> type) {
        // Searched from the newest, so the latest showing dialog of the type wins over closed or
        // older ones.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (type.isInstance(d) && d.isShowing()) {
                return type.cast(d);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }
}
