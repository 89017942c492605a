/*
 * Drives the wallet, balance, recharge and red-packet screens against a backend started for each
 * test. Results are read both from the views and from WalletContactEndpoints, where amounts are
 * kept in fen. setUp logs the account in before any screen starts. tearDown clears the PayTask
 * result so a preset answer cannot reach the next test. The helpers act and then settle, search
 * the view tree for title-bar text that has no id, and read popup and list rows.
 */
package com.dradera.mobile.IKjkbx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dradera.mobile.IKjkbx.act.ACT_AccountBalance;
import com.dradera.mobile.IKjkbx.act.ACT_MyActRedPackage;
import com.dradera.mobile.IKjkbx.act.ACT_MyHzBalance;
import com.dradera.mobile.IKjkbx.act.ACT_MyHzGolden;
import com.dradera.mobile.IKjkbx.act.ACT_MyHzMoney;
import com.dradera.mobile.IKjkbx.act.ACT_MyHzRedPackage;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.server.AppHost;
import com.dradera.mobile.server.MockBackend;
import com.dradera.mobile.server.WalletContactEndpoints;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J34 wallet and recharge, J35 red packets, logged in as zhangsan (1001). */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    private MockBackend backend;
    /**
     * Reads the backend's wallets, recharge orders and envelopes.
     */
    private WalletContactEndpoints area;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        area = WalletContactEndpoints.of(backend);
        AppHost.loginAs(backend, "zhangsan");
    }

    @After
    public void tearDown() {
        PayTask.setResult(null);
        backend.stop();
    }

    private static Activity start(Class<? extends Activity> cls) throws Exception {
        // An explicit intent from the application context, with no extras.
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The user leaves the top screen: it finishes and the one below resumes. */
    static void back(Activity top, Activity below) {
        top.finish();
        // Finishing the top screen does not by itself resume the one below here, so pause and
        // resume are driven by hand before settling.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(below);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(below);
        AppHost.settle(0);
    }

    static void click(Activity a, int id) {
        // Unlike the counselor tests' click, the result of performClick is not checked.
        a.findViewById(id).performClick();
        AppHost.settle(0);
    }

    @Test
    public void walletShowsTotalsAndOpensBalanceAndGoldBeans() throws Exception {
        Activity money = start(ACT_MyHzMoney.class);
        assertEquals("2", text(money, R.id.tv_wallet_count));
        assertEquals("3000", text(money, R.id.tv_golden_count));
        // The balance is shown with two decimals: the wallet's 50000 fen reads as 500.00.
        assertEquals("500.00", text(money, R.id.tv_blance_count));

        click(money, R.id.ll_blance);
        Activity balance = AppHost.next(money);
        assertTrue(balance instanceof ACT_MyHzBalance);
        assertEquals("500.00元", text(balance, R.id.tv_blance));
        back(balance, money);

        click(money, R.id.ll_golden);
        Activity golden = AppHost.next(money);
        assertTrue(golden instanceof ACT_MyHzGolden);
        assertEquals("3000", text(golden, R.id.tv_userable_golden_count));
        assertEquals("50", text(golden, R.id.tv_frost_count));
        // The total is usable plus frozen: 3000 + 50 = 3050.
        assertEquals("3050", text(golden, R.id.tv_golden_sum_count));
    }

    @Test
    public void rechargeOpensPayDialogWhoseAlipayAnswersUnpaid() throws Exception {
        Activity account = start(ACT_AccountBalance.class);
        assertEquals("500.00", text(account, R.id.tv_account_free_balance));
        assertEquals("20.00", text(account, R.id.tv_account_frozen_balance));

        ((EditText) account.findViewById(R.id.et_recharge_balance)).setText("100");
        click(account, R.id.tv_button_recharge);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        // The 100 entered is shown in the dialog with two decimals.
        assertEquals("100.00元", ((TextView) pay.findViewById(R.id.tv_pay_price)).getText().toString());
        pay.findViewById(R.id.tv_sure).performClick();
        AppHost.settle(200);

        assertEquals(1, area.recharges().size());
        // The order is stored in fen: 100 yuan becomes 10000.
        assertEquals(10000, area.recharges().get(0).amountFen);
        // The pay answer is a cancellation, so the order stays unpaid and the balance keeps its
        // 50000 fen.
        assertTrue(!area.recharges().get(0).paid);
        // The order string handed to PayTask carries the amount in yuan with two decimals.
        assertTrue(PayTask.orders.get(PayTask.orders.size() - 1).contains("total_fee=\"100.00\""));
        assertEquals("用户中途取消支付操作", ShadowToast.getTextOfLatestToast());
        assertEquals(50000, area.wallet(1001).balanceFen);
    }

    @Test
    public void redPacketsShowStatsFilterByTypeAndSourceActivateACodeAndUnfreeze() throws Exception {
        ACT_MyHzRedPackage red = (ACT_MyHzRedPackage) start(ACT_MyHzRedPackage.class);
        assertEquals(5, rows(red));

        click(red, R.id.ll_red_package_type);
        ListView types = popupList();
        assertEquals("全部红包5", item(types, 0));
        assertEquals("未使用3", item(types, 1));
        assertEquals("已使用1", item(types, 2));
        // The type counts add up to the total: 3 + 1 + 1 = 5.
        assertEquals("已失效1", item(types, 3));
        // Position 1 filters the list down to the 3 unused envelopes.
        pick(types, 1);
        assertEquals("未使用3", text(red, R.id.tv_red_package_type));
        assertEquals(3, rows(red));

        click(red, R.id.ll_source_type);
        ListView sources = popupList();
        assertEquals("邀请返利", item(sources, 2));
        // Source position 2 narrows the unused list to a single row.
        pick(sources, 2);
        assertEquals(1, rows(red));
        assertTrue(AppHost.screen(red).contains("满100.00可用"));

        clickText(red, "激活红包");
        // Activation is started for a result, and that result is handed back to the list screen by
        // hand with receiveResult.
        Intent actIntent = shadowOf(red).getNextStartedActivityForResult().intent;
        Activity act = AppHost.start(actIntent);
        ((EditTextWithDel) act.findViewById(R.id.etwd_code)).setContentText("RP2024");
        click(act, R.id.btn_act);
        assertTrue(act.isFinishing());
        shadowOf(red).receiveResult(actIntent, shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
        AppHost.settle(0);
        // The activated envelope is appended last, with id 506.
        assertEquals(506, area.envelopes(1001).get(area.envelopes(1001).size() - 1).id);

        click(red, R.id.ll_source_type);
        pick(popupList(), 0);
        // All sources again while still filtered to unused: the 3 from before plus the new one
        // make 4.
        assertEquals(4, rows(red));

        // Called only for its effect on the view tree before the list's children are searched.
        AppHost.screen(red);
        View unlock = null;
        for (int i = 0; i < red.getListView().getChildCount(); i++) {
            View b = red.getListView().getChildAt(i).findViewById(R.id.bt_unlock);
            // The loop keeps the last unlock button that is shown; the test expects at least one.
            if (b != null && b.isShown()) {
                unlock = b;
            }
        }
        unlock.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(red.getString(R.string.unlock_frozen_red_envelope_instruction),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // The left button confirms the unlock, after which no envelope of the user may remain
        // FROZEN.
        dialog.findViewById(R.id.bt_left).performClick();
        AppHost.settle(0);
        assertEquals("解冻成功", ShadowToast.getTextOfLatestToast());
        for (WalletContactEndpoints.Envelope e : area.envelopes(1001)) {
            assertTrue(e.state != WalletContactEndpoints.FROZEN);
        }
    }

    @Test
    public void rechargeInputIsTrimmedAndAnAmountOutOfRangeIsRefused() throws Exception {
        Activity account = start(ACT_AccountBalance.class);
        EditText amount = account.findViewById(R.id.et_recharge_balance);
        amount.setText("0");
        // A lone 0 is cleared from the input, and the instruction block stays visible.
        assertEquals("", amount.getText().toString());
        assertEquals(View.VISIBLE, account.findViewById(R.id.ll_instruction).getVisibility());
        amount.setText("12.345");
        // Only two decimals are kept: 12.345 becomes 12.34.
        assertEquals("12.34", amount.getText().toString());
        amount.setText("100001");
        click(account, R.id.tv_button_recharge);
        // 100001 is one above the upper bound, so it is refused before any order exists.
        assertEquals("充值范围为1-100000", ShadowToast.getTextOfLatestToast());
        assertTrue(area.recharges().isEmpty());

        amount.setText("1.15");   // 1.15 * 100 is 114.99999999999999 as a double
        click(account, R.id.tv_button_recharge);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        AppHost.settle(200);
        // 115 rather than 114 shows the fen conversion does not simply cut off the double's
        // fraction.
        assertEquals(115, area.recharges().get(0).amountFen);
    }

    @Test
    public void activationRefusesUnknownTakenAndExpiredCodes() throws Exception {
        Activity act = start(ACT_MyActRedPackage.class);
        EditTextWithDel code = act.findViewById(R.id.etwd_code);
        // Each code fails with its own message, so the screen stays open and the user keeps 5
        // envelopes.
        String[][] cases = {{"NOPE", "红包码不存在或密码错误"}, {"RPREG01", "该红包已被激活"}, {"RP2019", "该红包已过期"}};
        for (String[] c : cases) {
            code.setContentText(c[0]);
            click(act, R.id.btn_act);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(!act.isFinishing());
        assertEquals(5, area.envelopes(1001).size());
    }

    private static int rows(ACT_MyHzRedPackage a) {
        ListView lv = a.getListView();
        // Header and footer views are subtracted so only envelope rows count.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static ListView popupList() {
        // The filter click is expected to have opened this as the application's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.listview);
    }

    private static String item(ListView lv, int position) {
        return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.cft_view)).getText().toString();
    }

    private static void pick(ListView lv, int position) {
        // The click goes through the adapter's own row view, with the position used as the id, so
        // the screen's item listener runs as it would on a tap.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        AppHost.settle(0);
    }

    /** Clicks the shown TextView with that text (title-bar entries have no id). */
    static void clickText(Activity a, String text) {
        View v = findText(a.getWindow().getDecorView(), text);
        assertTrue("no view " + text, v != null);
        v.performClick();
        AppHost.settle(0);
    }

    private static View findText(View v, String text) {
        // Depth-first, in child order; the first view whose text matches exactly wins, or null if
        // none does.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
