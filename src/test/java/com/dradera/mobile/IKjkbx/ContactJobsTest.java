/*
 * Robolectric tests that drive the contact list, add, detail and edit screens, and then the
 * evaluation list, against an in-process mock backend. Each test checks both the widgets and what
 * the backend stored. Every test starts its own backend and logs in before it runs, and stops that
 * backend afterwards. The helpers find views by id, type into fields and tap list rows by their
 * shown text. AppHost.settle(0) follows each tap so that pending work finishes before the
 * assertions run. The account starts with two contacts, so a newly saved contact is read back at
 * index 2.
 */
package com.dradera.mobile.IKjkbx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.act.ACT_EvaluateWebView;
import com.dradera.mobile.IKjkbx.act.ACT_MyContacts;
import com.dradera.mobile.IKjkbx.act.ACT_MyContactsA;
import com.dradera.mobile.IKjkbx.act.ACT_MyContactsDetail;
import com.dradera.mobile.IKjkbx.act.ACT_MyContactsU;
import com.dradera.mobile.IKjkbx.act.ACT_MyEvaluation;
import com.dradera.mobile.IKjkbx.act.ACT_MyEvaluationResult;
import com.dradera.mobile.IKjkbx.response.ContactDetailRpsV2;
import com.dradera.mobile.server.AppHost;
import com.dradera.mobile.server.MockBackend;
import com.dradera.mobile.server.WalletContactEndpoints;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J36 contacts (insured persons), J37 risk-evaluation reports, logged in as zhangsan (1001). */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    /**
     * Records the endpoint paths it receives in calls, which the tests check to prove that a
     * request was or was not sent.
     */
    private MockBackend backend;
    /**
     * Reads the backend's stored contacts by account id 1001, so a save can be checked apart from
     * what the screen shows.
     */
    private WalletContactEndpoints area;

    /**
     * The backend must exist before loginAs, which takes it as an argument.
     */
    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        area = WalletContactEndpoints.of(backend);
        AppHost.loginAs(backend, "zhangsan");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The boolean "intent_data" extra picks the mode: true makes a row tap finish the screen and
     * return that contact as the result, and false opens the detail screen as in the
     * add-edit-remove test.
     */
    private static ACT_MyContacts contacts(boolean select) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ACT_MyContacts.class).putExtra("intent_data", select);
        return (ACT_MyContacts) AppHost.start(intent);
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is absent from the activity.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the list row showing that text. */
    private static void tapRow(ACT_MyContacts a, String text) {
        // Only children that currently exist are searched, so a row that is scrolled out of view
        // is reported as missing.
        ListView lv = a.getListView();
        // The return value of this call is ignored here; it is called before the children are
        // read, and its text is used only in the failure message below.
        AppHost.screen(a);
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            TextView content = row.findViewById(R.id.tv_content);
            if (content != null && content.getText().toString().equals(text)) {
                // Child index i counts from the first visible row, so the adapter position adds
                // that offset; for example, first visible 3 and i 1 give position 4, passed with
                // that position's item id.
                int position = lv.getFirstVisiblePosition() + i;
                lv.performItemClick(row, position, lv.getItemIdAtPosition(position));
                // Lets the click's result, the finishing screen or a new activity, settle before
                // the caller asserts on it.
                AppHost.settle(0);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in\n" + AppHost.screen(a));
    }

    /**
     * Reads the "cName" member of the stored contact at index i; a missing member makes this
     * throw.
     */
    private static String name(List<JsonObject> contacts, int i) {
        return contacts.get(i).get("cName").getAsString();
    }

    /**
     * The title counts two contacts; tapping the spouse row must finish with RESULT_OK and return
     * that contact.
     */
    @Test
    public void selectModeReturnsTheTappedContact() throws Exception {
        ACT_MyContacts select = contacts(true);
        assertEquals("共2位联系人", text(select, R.id.tv_title));
        tapRow(select, "李梅（配偶）");
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The same "intent_data" key carries the select flag in and the chosen contact out.
        ContactDetailRpsV2 chosen = (ContactDetailRpsV2) shadowOf(select).getResultIntent().getSerializableExtra("intent_data");
        assertEquals("110101198506120020", chosen.cardNumber);
    }

    @Test
    public void addEditAndRemoveAContact() throws Exception {
        // A new contact is added through the form, checked in the backend and in the list title,
        // then opened, edited and finally removed by long press.
        ACT_MyContacts list = contacts(false);
        WalletJobsTest.clickText(list, "添加");
        Activity add = AppHost.next(list);
        assertTrue(add instanceof ACT_MyContactsA);
        type(add, R.id.et_name, "王芳");
        type(add, R.id.et_id_card_number, "110101199003074514");
        // Typing the ID number fills the birthday by itself; its digits 19900307 show as 1990-3-7,
        // without leading zeros.
        assertEquals("1990-3-7", text(add, R.id.tv_birthday));
        assertTrue(((RadioButton) add.findViewById(R.id.rbtn_man)).isChecked());
        add.findViewById(R.id.tv_relation).performClick();
        AppHost.settle(0);
        ListView relations = ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
        // Picks the third entry of the relation dialog, which the next line expects to read 父母.
        relations.performItemClick(null, 2, 2);
        assertEquals("父母", text(add, R.id.tv_relation));
        type(add, R.id.et_mobile, "13800000022");
        add.findViewById(R.id.tv_address).performClick();
        AppHost.settle(0);
        // Accepts the picker's default area: the screen joins the parts with a space, while the
        // stored provCityText joins them with a hyphen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_area_picker_ok).performClick();
        assertEquals("北京 朝阳区", text(add, R.id.tv_address));
        add.findViewById(R.id.btn_save).performClick();
        AppHost.settle(0);
        assertTrue(add.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> saved = area.contacts(1001);
        // The two existing contacts come first, so the new one is at index 2.
        assertEquals("王芳", name(saved, 2));
        assertEquals("1990-3-7", saved.get(2).get("birthdate").getAsString());
        assertEquals("北京-朝阳区", saved.get(2).get("provCityText").getAsString());
        // The list title is already updated while the add screen is finishing, before the test
        // navigates back.
        assertEquals("共3位联系人", text(list, R.id.tv_title));

        WalletJobsTest.back(add, list);
        tapRow(list, "王芳（父母）");
        Activity detail = AppHost.next(list);
        assertTrue(detail instanceof ACT_MyContactsDetail);
        assertEquals("13800000022", text(detail, R.id.tv_mobile));
        WalletJobsTest.clickText(detail, "编辑");
        Activity edit = AppHost.next(detail);
        assertTrue(edit instanceof ACT_MyContactsU);
        assertEquals("王芳", text(edit, R.id.et_name));
        type(edit, R.id.et_mobile, "13900000033");
        edit.findViewById(R.id.btn_save).performClick();
        AppHost.settle(0);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000033", area.contacts(1001).get(2).get("mobile").getAsString());
        // The detail screen shows the edited number without being reopened, so it refreshes after
        // the edit screen saves.
        assertEquals("13900000033", text(detail, R.id.tv_mobile));

        WalletJobsTest.back(detail, list);
        // remove: long press → name dialog → confirm dialog → right button
        ListView lv = list.getListView();
        AppHost.screen(list);
        // The last child row holds the new contact, which is the one at position 2.
        View row = lv.getChildAt(lv.getChildCount() - 1);
        // The long-click listener is called directly, with position 2 and id 0.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row, 2, 0);
        // Each call reads the latest dialog at that moment: first the name dialog, then the
        // confirm dialog it opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_only_one).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        AppHost.settle(0);
        // The backend is back to the two original contacts, and the title below agrees.
        assertEquals(2, area.contacts(1001).size());
        assertEquals("共2位联系人", text(list, R.id.tv_title));
    }

    @Test
    public void aTakenNameAndAnInvalidIdNumberShowTheirErrorsOnTheirRows() throws Exception {
        // Starts the add screen directly with the "add_person" extra, not from the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ACT_MyContactsA.class).putExtra("add_person", "add_person");
        Activity add = AppHost.start(intent);
        add.findViewById(R.id.et_name).requestFocus();
        type(add, R.id.et_name, "李梅");
        // The taken-name error is checked only after focus moves to the ID field, so the order of
        // these focus calls matters.
        add.findViewById(R.id.et_id_card_number).requestFocus();
        AppHost.settle(0);
        assertTrue(rowShows(add, R.id.llwe_name, "此联系人已存在！"));

        // Differs from the valid number used below only in its last character.
        type(add, R.id.et_id_card_number, "110101199003074515");
        add.findViewById(R.id.btn_save).performClick();
        AppHost.settle(0);
        assertTrue(AppHost.screen(add), rowShows(add, R.id.llwe_id_card, "不是有效的身份证号码"));
        // Proves the invalid number stopped the request on the client side.
        assertTrue(!backend.calls.contains("api/my/contact/save"));

        // a valid number: the server still refuses the taken name
        type(add, R.id.et_id_card_number, "110101199003074514");
        add.findViewById(R.id.btn_save).performClick();
        AppHost.settle(0);
        assertEquals("此联系人已存在！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, area.contacts(1001).size());
        // A refused save leaves the form open with its input, and adds nothing to the backend.
        assertTrue(!add.isFinishing());
    }

    /** The error row (LinearLayoutWithError) shows a message containing that text. */
    private static boolean rowShows(Activity a, int rowId, String text) {
        // Its return value is ignored; it is called before the row's children are read.
        AppHost.screen(a);
        ViewGroup row = a.findViewById(rowId);
        // Searches direct children only, so a message nested deeper inside the row is not found.
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            // isShown requires the view and all its ancestors to be visible, so a hidden error
            // label does not count.
            if (child instanceof TextView && child.isShown() && ((TextView) child).getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void evaluationListShowsReportStatesOpensAReportAndTheContactsOtherReports() throws Exception {
        Activity list = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ACT_MyEvaluation.class));
        String screen = AppHost.screen(list);
        assertTrue(screen, screen.contains("tv_eva_name: 李梅") && screen.contains("tv_eva_time: 2024-03-05"));
        assertTrue(screen.contains("tv_eva_name: 张小明") && screen.contains("开始评测"));

        list.findViewById(R.id.rlayout_eva_to_report).performClick();
        // The web view intent is checked here and then started explicitly below, so that back
        // navigation can return to the list.
        Intent report = shadowOf(list).getNextStartedActivity();
        assertEquals(ACT_EvaluateWebView.class.getName(), report.getComponent().getClassName());
        // The URL is the backend base URL plus the report path, with a token equal to the
        // logged-in account name.
        assertEquals(backend.baseUrl() + "h5/evaluation/report/R9002?token=zhangsan", report.getStringExtra("intent_data"));
        assertEquals("李梅的评测报告", report.getStringExtra(ACT_EvaluateWebView.INTENT_TITLE));

        WalletJobsTest.back(AppHost.start(report), list);
        list.findViewById(R.id.llayout_eva_read_more).performClick();
        Activity more = AppHost.next(list);
        assertTrue(more instanceof ACT_MyEvaluationResult);
        screen = AppHost.screen(more);
        assertTrue(screen, screen.contains("tv_eva_time: 2024-03-05") && screen.contains("tv_eva_time: 2024-01-10"));
    }
}
