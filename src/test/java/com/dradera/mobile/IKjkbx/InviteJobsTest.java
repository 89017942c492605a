/*
 * Robolectric tests of the invite-code, referrer-code, help and feedback screens, each run against
 * a fresh MockBackend with the session logged in as the same test user before the test starts.
 * Screens are launched by class name or class, driven through WalletJobsTest's click helpers and
 * AppHost, and results are read from toasts, dialogs, the recorded WeChat share requests, and the
 * backend views InvitePushEndpoints and WalletContactEndpoints. After the main path of each
 * feature, further tests check its rules: empty, unknown, own and repeated referrer codes, the
 * logged-out retry view, and feedback contact and length limits.
 */
package com.dradera.mobile.IKjkbx;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.act.ACT_MyFeedBack;
import com.dradera.mobile.IKjkbx.act.ACT_MyHelpOrFAQ;
import com.dradera.mobile.IKjkbx.act.ACT_MyHzRedPackage;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.IKjkbx.widget.ShareDialog;
import com.dradera.mobile.server.AppHost;
import com.dradera.mobile.server.InvitePushEndpoints;
import com.dradera.mobile.server.MockBackend;
import com.dradera.mobile.server.WalletContactEndpoints;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J51 invite code and referrer code (logged in as lisi, 1002, who has no referrer and no red envelope yet),
 * J52 help and feedback, against MockBackend; then the rules they rest on.
 * The invite screens are started by class name, as the activity manager starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteJobsTest {

    /**
     * Package prefix for start(); the simple names appended to it must match activity classes in
     * that package.
     */
    private static final String ACT = "com.dradera.mobile.IKjkbx.act.";

    private MockBackend backend;
    private InvitePushEndpoints area;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        // A view over the same backend, used to read the stored referrers and feedback entries.
        area = InvitePushEndpoints.of(backend);
        app = RuntimeEnvironment.getApplication();
        UserSession.getInstance(app).setFirstLaunch(false);
        AppHost.loginAs(backend, "lisi");
        // sentRequests is static and outlives a test, so it is cleared here; otherwise get(0)
        // could return a request from an earlier test.
        WXAPIFactory.sentRequests.clear();
    }

    @After
    public void tearDown() {
        // Resets the static installed flag that the share test sets to true, so later tests start
        // without it.
        WXAPIFactory.setWXAppInstalled(false);
        backend.stop();
    }

    private Activity start(String name) throws Exception {
        return AppHost.start(new Intent().setClassName(app, ACT + name));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only for EditTextWithDel fields; the plain et_content box is set through EditText.setText
     * instead.
     */
    private static void type(Activity a, int id, String text) {
        ((EditTextWithDel) a.findViewById(id)).setContentText(text);
    }

    private static boolean shown(Activity a, String text) {
        // Matches a whole text value, because the dump's "id: text" lines end with a newline.
        return AppHost.screen(a).contains(": " + text + "\n");
    }

    @Test
    public void j51InviteCodeIsSharedAndAFriendsCodeGivesARedPacket() throws Exception {
        Activity rebate = start("ACT_MyInviteRebate");
        assertEquals("HZ1002", text(rebate, R.id.tv_invite_code));

        // The installed flag is set before sharing so the share request is recorded in
        // sentRequests.
        WXAPIFactory.setWXAppInstalled(true);
        WalletJobsTest.click(rebate, R.id.btn_share_code);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        share.findViewById(R.id.tv_share_wx).performClick();
        // Lets queued share work run before the recorded request is read.
        AppHost.settle(200);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
        assertTrue(req.message.description.contains("HZ1002"));
        assertTrue(req.message.thumbData != null && req.message.thumbData.length > 0);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("register?code=HZ1002"));

        WalletJobsTest.clickText(rebate, app.getString(R.string.replacement_package));
        Activity exchange = AppHost.next(rebate);
        assertEquals("ACT_ReplacementPackage", exchange.getClass().getSimpleName());
        // A friend's code for user 1001; success binds 1001 as the referrer and finishes this
        // screen.
        type(exchange, R.id.etwd_invite_code, "ZS1001");
        WalletJobsTest.click(exchange, R.id.btn_replacement);
        assertTrue(exchange.isFinishing());
        assertEquals(Integer.valueOf(1001), area.referrer(1002));

        Activity success = AppHost.next(exchange);
        assertEquals("ACT_ReplacementSuccess", success.getClass().getSimpleName());
        WalletJobsTest.click(success, R.id.tv_see_my_package);
        ACT_MyHzRedPackage red = (ACT_MyHzRedPackage) AppHost.next(success);
        ListView list = red.getListView();
        // Counts data rows only, by subtracting header and footer views from the list count;
        // exactly one envelope is expected.
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(AppHost.screen(red).contains("满100.00可用"));
        WalletContactEndpoints.Envelope env = WalletContactEndpoints.of(backend).envelopes(1002).get(0);
        // The stored envelope has source 2 and is still UNUSED.
        assertEquals(2, env.source);
        assertEquals(WalletContactEndpoints.UNUSED, env.state);
    }

    @Test
    public void j51ReferrerCodeIsCheckedAndBoundOnlyOnce() throws Exception {
        Activity exchange = start("ACT_ReplacementPackage");
        WalletJobsTest.click(exchange, R.id.btn_replacement);
        // The empty-input check happens in the app: an error text appears and no bind call reaches
        // the backend.
        assertEquals("请输入邀请码", text(exchange, R.id.tv_error));
        assertFalse(backend.calls.contains("mysafe/bindreferrerinvitecode"));

        // Each pair is an input code and the toast expected for it; an unknown code and the user's
        // own code are both refused.
        String[][] cases = {{"NOSUCH", "邀请码不存在"}, {"HZ1002", "不能填写自己的邀请码"}};
        for (String[] c : cases) {
            type(exchange, R.id.etwd_invite_code, c[0]);
            WalletJobsTest.click(exchange, R.id.btn_replacement);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // The lower-case form of user 1001's code is accepted and binds.
        type(exchange, R.id.etwd_invite_code, "zs1001");
        WalletJobsTest.click(exchange, R.id.btn_replacement);
        assertTrue(exchange.isFinishing());

        // Once a referrer is bound, another valid code is refused on a new screen; the referrer
        // and the envelope count stay as they were.
        Activity again = start("ACT_ReplacementPackage");
        type(again, R.id.etwd_invite_code, "WW1003");
        WalletJobsTest.click(again, R.id.btn_replacement);
        assertEquals("您已兑换过邀请红包，不能重复兑换", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertEquals(Integer.valueOf(1001), area.referrer(1002));
        assertEquals(1, WalletContactEndpoints.of(backend).envelopes(1002).size());

        Activity rebate = start("ACT_MyInviteRebate");
        assertEquals("HZ1002", text(rebate, R.id.tv_invite_code));
        // After binding, the rebate screen no longer shows the exchange entry.
        assertFalse(shown(rebate, app.getString(R.string.replacement_package)));
    }

    @Test
    public void j51LoggedOutInviteScreenShowsTheRetryView() throws Exception {
        // Logging out before the screen starts makes it show the login toast and the no-data retry
        // view.
        UserSession.getInstance(app).setSession(UserSession.LOGGED_OUT);
        Activity rebate = start("ACT_MyInviteRebate");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, rebate.findViewById(R.id.ll_no_data).getVisibility());
        // Logging in while the screen stays open, then tapping the retry view, reloads it in
        // place.
        AppHost.loginAs(backend, "lisi");
        WalletJobsTest.click(rebate, R.id.ll_no_data);
        assertEquals(View.GONE, rebate.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals("HZ1002", text(rebate, R.id.tv_invite_code));
    }

    @Test
    public void j52HelpLeadsToFeedbackWhichIsStored() throws Exception {
        Activity help = AppHost.start(new Intent(app, ACT_MyHelpOrFAQ.class));
        WalletJobsTest.click(help, R.id.ll_feedback);
        Activity feedback = AppHost.next(help);
        assertTrue(feedback instanceof ACT_MyFeedBack);

        ((EditText) feedback.findViewById(R.id.et_content)).setText("app crashes");
        // The counter shows typed length over the 300-character limit; "app crashes" is 11
        // characters.
        assertEquals("11/300", text(feedback, R.id.et_content_count));
        type(feedback, R.id.etwd_contact_method, "13800000001");
        WalletJobsTest.click(feedback, R.id.btn_submit);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        InvitePushEndpoints.Feedback f = area.feedbacks().get(0);
        assertEquals(1002, f.userId);
        assertEquals("app crashes", f.suggest);
        assertEquals("13800000001", f.contact);
        // The app fills in the OS version, prefixed with "Android ".
        assertTrue(f.osVersion.startsWith("Android "));
    }

    @Test
    public void j52FeedbackNeedsTextAndAMobileOrEmailAndTheServerLimitsLength() throws Exception {
        Activity feedback = AppHost.start(new Intent(app, ACT_MyFeedBack.class));
        // Empty content is refused in the app before the contact is looked at.
        WalletJobsTest.click(feedback, R.id.btn_submit);
        assertEquals(app.getString(R.string.feedback_content_is_not_null), ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.et_content)).setText("app crashes");
        // "abc" is neither a mobile number nor an email, so submit is refused and no feedback call
        // is made.
        type(feedback, R.id.etwd_contact_method, "abc");
        WalletJobsTest.click(feedback, R.id.btn_submit);
        assertEquals("请输入正确的手机号码或者邮箱！", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.calls.contains("myfeedback/addfeedback"));

        // 301 characters is one over the limit: setting the text raises a toast at once, and a
        // submit still reaches the server, whose reply refuses it, so nothing is stored.
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 301; i++) {
            longText.append('x');
        }
        ((EditText) feedback.findViewById(R.id.et_content)).setText(longText);
        assertEquals(app.getString(R.string.feedback_outmax_length), ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.etwd_contact_method, "lisi@example.org");
        WalletJobsTest.click(feedback, R.id.btn_submit);
        assertEquals("反馈内容不能超过300字", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertTrue(area.feedbacks().isEmpty());

        ((EditText) feedback.findViewById(R.id.et_content)).setText("slow");
        WalletJobsTest.click(feedback, R.id.btn_submit);
        assertEquals("lisi@example.org", area.feedbacks().get(0).contact);
    }
}
