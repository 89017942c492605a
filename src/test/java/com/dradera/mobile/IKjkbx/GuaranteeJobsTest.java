/*
 * Robolectric tests for the family guarantee assistant, one member's policy lists, the order
 * manager tabs with delete, comment, receipt and renewal, and the server-side refusals behind
 * them. Each test starts its own mock backend and logs in; some tests log in to a second account
 * partway through. Host places the guarantee tab fragment in a bare FrameLayout, and page() then
 * reads whichever fragment currently fills R.id.guarantee_fragment_root, because the tab swaps its
 * intro, open and main pages there. The list helpers bind adapter rows to fresh views and count
 * rows without headers or footers; the tab helpers read the labels in a strip's first child.
 * Several row actions are reached through numeric view ids, and only the assertions show where
 * each one leads.
 */
package com.dradera.mobile.IKjkbx;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.act.ACT_ChoseRelationship;
import com.dradera.mobile.IKjkbx.act.ACT_Comment;
import com.dradera.mobile.IKjkbx.act.ACT_GuaranteeGrade;
import com.dradera.mobile.IKjkbx.act.ACT_MyInsDetail;
import com.dradera.mobile.IKjkbx.act.ACT_OrderManager;
import com.dradera.mobile.IKjkbx.act.ACT_ProDetailV2;
import com.dradera.mobile.IKjkbx.act.ACT_WhoseGuarantee;
import com.dradera.mobile.IKjkbx.act.ACT_WhoseGuaranteeNew;
import com.dradera.mobile.IKjkbx.fmt.FMT_FamilyGuaranteeAssistant;
import com.dradera.mobile.IKjkbx.fmt.FMT_GuaranteeHelpIntro;
import com.dradera.mobile.IKjkbx.fmt.FMT_GuaranteeHelpMain;
import com.dradera.mobile.IKjkbx.fmt.FMT_TabGuaranteeIntro;
import com.dradera.mobile.IKjkbx.response.FamilyMemberBean;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.core.pull.PullToRefreshListView;
import com.dradera.mobile.server.AppHost;
import com.dradera.mobile.server.GuaranteeEndpoints;
import com.dradera.mobile.server.MockBackend;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J46-J48 against MockBackend, logged in as zhangsan: the family guarantee assistant (FMT_TabGuaranteeIntro,
 * which nothing in the app hosts, in a plain activity), one member's guarantees, the orders and policies list
 * with comment, e-receipt and renewal; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class GuaranteeJobsTest {

    /** A plain activity hosting the guarantee tab as a main tab would. */
    public static class Host extends FragmentActivity {
        /**
         * The root needs a generated id because a fragment transaction adds into a container id;
         * commitNow attaches the fragment synchronously, so it exists as soon as setup() returns.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(View.generateViewId());
            setContentView(root);
            getSupportFragmentManager().beginTransaction().add(root.getId(), new FMT_TabGuaranteeIntro()).commitNow();
        }
    }

    /**
     * Replaced in every setUp; its calls list lets tests prove a request was never made.
     */
    private MockBackend backend;
    /**
     * Reads and changes backend state directly, such as members by account id, orders by number,
     * comments and sent receipts.
     */
    private GuaranteeEndpoints area;
    private Application app;

    /**
     * The session obtained from the application is shared by every screen the test starts, so the
     * first-launch flag and the login set here hold for all of them.
     */
    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        area = GuaranteeEndpoints.of(backend);
        app = RuntimeEnvironment.getApplication();
        UserSession.getInstance(app).setFirstLaunch(false);
        AppHost.loginAs(backend, "zhangsan");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * performClick returns true only when a click listener ran, so tapping a view with no listener
     * fails here instead of passing silently.
     */
    private static void click(View v) {
        assertTrue(v.performClick());
        AppHost.settle(0);
    }

    private static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the page currently shown; it changes from the intro page to the open form to the
     * main list as the test taps through.
     */
    private static Fragment page(FragmentActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.guarantee_fragment_root);
    }

    /** The adapter rows of a list (headers and footers left out), bound to fresh views. */
    private static View row(ListView list, int position) {
        // A list's adapter counts header and footer views when it has them, so the position is
        // shifted past the headers; with one header, position 0 becomes adapter index 1.
        Adapter adapter = list.getAdapter();
        // A null convertView makes the adapter inflate and bind a new view, so rows can be read
        // even when they are not laid out.
        return adapter.getView(list.getHeaderViewsCount() + position, null, list);
    }

    @Test
    public void j46FamilyAssistantOpensAddsMembersAndShowsAScore() throws Exception {
        // setup() runs the activity through create, start and resume before the tab content is
        // read.
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        FragmentActivity host = controller.get();
        AppHost.settle(0);
        assertTrue(page(host) instanceof FMT_GuaranteeHelpIntro);

        click(page(host).getView().findViewById(R.id.btn_open_guarantee));
        Fragment open = page(host);
        assertTrue(open instanceof FMT_FamilyGuaranteeAssistant);
        EditTextWithDel name = (EditTextWithDel) open.getView().findViewById(R.id.et_open_name);
        // The open form is prefilled with the account owner's name.
        assertEquals("张三", name.getValidText(false));
        name.setContentText("x");
        click(open.getView().findViewById(R.id.btn_OpenNow));
        assertEquals("姓名只能为2位以上汉字或英文字母！", ShadowToast.getTextOfLatestToast());
        name.setContentText("张三");
        click(open.getView().findViewById(R.id.btn_OpenNow));

        Fragment main = page(host);
        assertTrue(main instanceof FMT_GuaranteeHelpMain);
        ListView list = ((PullToRefreshListView) main.getView().findViewById(R.id.list_view)).getRefreshableView();
        assertEquals("张三", text(row(list, 0), R.id.tv_item_guarantee_help_name));
        // The footer shortcut opens the member dialog directly, so the name can be entered without
        // choosing a relationship.
        click(list.findViewById(R.id.llayout_foot_guarantee_mother));
        addMemberInDialog("王芳");
        assertEquals("王芳", text(row(list, 1), R.id.tv_item_guarantee_help_name));
        // The score and policy count for the new member come from the backend.
        assertEquals("72", text(row(list, 1), R.id.tv_item_guarantee_help_grade));
        assertEquals("1份保单", text(row(list, 1), R.id.tv_item_guarantee_help_count));

        click(list.findViewById(R.id.llayout_foot_guarantee_more));
        Activity chose = AppHost.next(host);
        assertTrue(chose instanceof ACT_ChoseRelationship);
        GridView grid = (GridView) chose.findViewById(R.id.gv_fmt_relationship_filter);
        // Expects twelve relationships, of which the third is 儿子.
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals("儿子", text(grid.getAdapter().getView(2, null, grid), R.id.Relationship_item));
        grid.performItemClick(null, 2, 2);
        addMemberInDialog("张小明");
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(chose.isFinishing());
        // The backend keeps members in the order they were added: the owner, then the mother, then
        // the son.
        assertEquals(Arrays.asList("张三", "王芳", "张小明"),
                area.members(1001).stream().map(m -> m.CName).collect(java.util.stream.Collectors.toList()));
        // The son was added from another activity; the main list is checked for three rows only
        // after pause and resume.
        controller.pause().resume();
        AppHost.settle(0);
        assertEquals(3, rows(list));

        click(row(list, 1).findViewById(R.id.llayout_item_guarantee_help_right));
        Activity grade = AppHost.next(host);
        assertTrue(grade instanceof ACT_GuaranteeGrade);
        assertEquals("王芳", ((FamilyMemberBean) grade.getIntent().getSerializableExtra("intent_data")).CName);
        // Passes 2500 here, where other steps pass 0, before the grade screen's texts are read.
        AppHost.settle(2500);
        assertEquals("王芳", text(grade.getWindow().getDecorView(), R.id.tv_grade_name));
        assertEquals("72", text(grade.getWindow().getDecorView(), R.id.tv_grade_circular));
        assertEquals("评测时间：2024-03-02", text(grade.getWindow().getDecorView(), R.id.tv_grade_time));
    }

    @Test
    public void j47OneMembersGuaranteesSendTheReceiptAndRenew() throws Exception {
        FamilyMemberBean mother = new FamilyMemberBean();
        mother.CName = "王芳";
        mother.RelationshipText = "母亲";
        FragmentActivity whose = (FragmentActivity) AppHost.start(
                new Intent(app, ACT_WhoseGuaranteeNew.class).putExtra("intent_data", mother));
        // Each tab label ends with its count in parentheses: one in force and two expired.
        assertEquals(Arrays.asList("有效保单(1)", "失效保单(2)"), tabs(whose, R.id.tab_strip_1));
        // The tab fragments are tagged with their index as a string, which list() looks up.
        ListView inForce = list(whose, "0");
        assertEquals(1, rows(inForce));
        View policy = row(inForce, 0);
        assertEquals("安心意外险 基础版", text(policy, R.id.tv_name));
        assertEquals("1001", text(policy, R.id.tv_insurance_slip));
        assertEquals("￥128.00", text(policy, R.id.tv_insurance_price));

        // The view with id 111 on the row triggers the receipt: a dialog names the policy, and the
        // backend records one receipt whose email matches the address in that dialog.
        click(policy.findViewById(111));
        assertTrue(dialogTexts().contains("保单1001的电子签收单已发送至zhangsan@example.com，请注意查收"));
        assertEquals("zhangsan@example.com", area.receipts().get(0).get("email").getAsString());
        // The first child of the row's action strip opens the policy detail, passing the policy
        // number as a string.
        click(((ViewGroup) policy.findViewById(R.id.llayout_order_manage_insure)).getChildAt(0));
        Intent detail = shadowOf(whose).getNextStartedActivity();
        assertEquals(ACT_MyInsDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("intent_data"));

        click(tab(whose, R.id.tab_strip_1, 1));
        ListView paid = list(whose, "1");
        assertEquals(2, rows(paid));
        View expired = row(paid, 1);
        assertEquals("1004", text(expired, R.id.tv_insurance_slip));
        // On the expired policy, id 105 starts the product detail with the product, plan and old
        // policy number; getIntExtra's default of 0 makes a missing extra fail the test.
        click(expired.findViewById(105));
        Intent renew = shadowOf(whose).getNextStartedActivity();
        assertEquals(ACT_ProDetailV2.class.getName(), renew.getComponent().getClassName());
        assertEquals(101, renew.getIntExtra("pro_id", 0));
        assertEquals(1001, renew.getIntExtra("plan_id", 0));
        assertEquals("1004", renew.getStringExtra("insure_num"));

        // The older screen uses tab_strip_2, shows only the in-force tab, and prints the product
        // name without a space.
        Activity legacy = AppHost.start(new Intent(app, ACT_WhoseGuarantee.class).putExtra("intent_data", mother));
        assertEquals(Arrays.asList("有效保单(1)"), tabs(legacy, R.id.tab_strip_2));
        ListView legacyList = (ListView) legacy.findViewById(R.id.list_view);
        assertEquals(1, rows(legacyList));
        assertEquals("安心意外险基础版", text(row(legacyList, 0), R.id.tv_item_whose_guarantee_name));
    }

    @Test
    public void j48OrderListDeletesAnUnpaidOrderCommentsAndSendsTheReceipt() throws Exception {
        FragmentActivity orders = (FragmentActivity) AppHost.start(
                new Intent(app, ACT_OrderManager.class).putExtra("insure_index", 0));
        // The counts add up for the first three tabs: all 5 equals unpaid 1 plus paid 4.
        assertEquals(Arrays.asList("全部(5)", "待支付(1)", "已支付(4)", "保障中(1)", "待续保(3)"),
                tabs(orders, R.id.tab_strip_1));
        ListView all = list(orders, "0");
        assertEquals(5, rows(all));
        View unpaid = row(all, 0);
        assertEquals("待支付", text(unpaid, R.id.tv_order_manager_status));
        assertEquals("￥350.00", text(unpaid, R.id.tv_order_manager_all_price_2));
        // Id 203 on the unpaid row opens a confirm dialog whose left button deletes the order; the
        // backend then stores 10 as its status and the list drops to four rows.
        click(unpaid.findViewById(203));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_left));
        assertEquals(10, area.order("D9003").status);
        assertEquals(4, rows(all));

        // With the unpaid order gone, the first row is a paid one.
        View paid = row(all, 0);
        assertEquals("已支付", text(paid, R.id.tv_order_manager_status));
        click(paid.findViewById(111));
        assertTrue(dialogTexts().contains("保单1001的电子签收单已发送至zhangsan@example.com，请注意查收"));
        click(paid.findViewById(103));
        Activity comment = AppHost.next(orders);
        assertTrue(comment instanceof ACT_Comment);
        // The comment screen receives the policy number as a long.
        assertEquals(1001L, comment.getIntent().getLongExtra("InsureNum", 0));
        View submit = comment.findViewById(R.id.submit_comment);
        // The submit button is checked as disabled before any rating or text has been entered.
        assertFalse(submit.isEnabled());
        ((RatingBar) comment.findViewById(R.id.professional_score_comment)).setRating(4);
        ((EditText) comment.findViewById(R.id.comment_content)).setText("理赔很快，服务周到");
        click(submit);
        assertTrue(ShadowToast.showedToast("评论成功，获得100金豆"));
        assertTrue(comment.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        JsonObject stored = area.comment(1001);
        assertEquals("理赔很快，服务周到", stored.get("comment").getAsString());
        // descLevel takes the four set on the professional rating bar, while attitudeLevel keeps
        // the default five because its bar was left untouched.
        assertEquals(4, stored.get("descLevel").getAsInt());
        assertEquals(5, stored.get("attitudeLevel").getAsInt());
        assertEquals(125, backend.userByAccount("zhangsan").growth);
    }

    @Test
    public void familyAssistantIsForLoggedInUsersAndRefusesBadOrDuplicateMembers() throws Exception {
        UserSession.getInstance(app).setSession(UserSession.LOGGED_OUT);
        FragmentActivity host = Robolectric.buildActivity(Host.class).setup().get();
        AppHost.settle(0);
        assertTrue(page(host) instanceof FMT_GuaranteeHelpIntro);
        // Proves the logged-out tab never asked for the member list.
        assertFalse(backend.calls.contains("security/getfamilymemberlist"));

        AppHost.loginAs(backend, "zhangsan");
        Activity chose = AppHost.start(new Intent(app, ACT_ChoseRelationship.class));
        GridView grid = (GridView) chose.findViewById(R.id.gv_fmt_relationship_filter);
        grid.performItemClick(null, 2, 2);
        addMemberInDialog("a");
        assertEquals("姓名只能为2位以上汉字或英文字母！", ShadowToast.getTextOfLatestToast());
        // The short name is refused before any add request is sent.
        assertFalse(backend.calls.contains("security/addfamilymember"));
        addMemberInDialog("张小明");
        // The first account has not opened the assistant here, so the server refuses the valid
        // name.
        assertEquals("请先开通家庭保障助手", ShadowToast.getTextOfLatestToast());

        AppHost.loginAs(backend, "lisi");
        chose = AppHost.start(new Intent(app, ACT_ChoseRelationship.class));
        grid = (GridView) chose.findViewById(R.id.gv_fmt_relationship_filter);
        grid.performItemClick(null, 4, 4);
        addMemberInDialog("李建国");
        // A duplicate keeps the chooser open and leaves the second account with two members.
        assertEquals("家庭成员李建国已存在", ShadowToast.getTextOfLatestToast());
        assertFalse(chose.isFinishing());
        assertEquals(2, area.members(1002).size());

        FamilyMemberBean father = new FamilyMemberBean();
        father.CName = "李建国";
        // Only the name is set on the bean; with no report, the screen shows a toast and finishes
        // at once.
        Activity grade = AppHost.start(new Intent(app, ACT_GuaranteeGrade.class).putExtra("intent_data", father));
        assertEquals("暂无评测报告", ShadowToast.getTextOfLatestToast());
        assertTrue(grade.isFinishing());
    }

    @Test
    public void renewalOffersTheReplacementPlanOrACounselor() throws Exception {
        FragmentActivity orders = (FragmentActivity) AppHost.start(
                new Intent(app, ACT_OrderManager.class).putExtra("insure_index", 4));
        ListView renewing = list(orders, "4");
        assertEquals(3, rows(renewing));
        View replaced = row(renewing, 1);
        assertEquals("1005", text(replaced, R.id.tv_insurance_slip));
        click(replaced.findViewById(105));
        Dialog referee = ShadowDialog.getLatestDialog();
        assertEquals("住院医疗险升级版", text(referee.getWindow().getDecorView(), R.id.tv_pro_name));
        click(referee.findViewById(R.id.tv_view_replace_product));
        Intent renew = shadowOf(orders).getNextStartedActivity();
        assertEquals(ACT_ProDetailV2.class.getName(), renew.getComponent().getClassName());
        assertEquals(104, renew.getIntExtra("pro_id", 0));
        // The product and plan ids are those of the replacement, not of the original policy.
        assertEquals(1004, renew.getIntExtra("plan_id", 0));
        assertEquals("1005", renew.getStringExtra("insure_num"));

        View notRenewable = row(renewing, 2);
        assertEquals("1002", text(notRenewable, R.id.tv_insurance_slip));
        click(notRenewable.findViewById(105));
        assertTrue(dialogTexts().contains("该产品不支持续保，可预约保险顾问为您推荐"));
        // getNextStartedActivity removes each intent as it is read, so null here means nothing has
        // started since the renewal intent above was read.
        assertNull(shadowOf(orders).getNextStartedActivity());
    }

    @Test
    public void commentsArePaidPoliciesOnceAndOnlyTheFirstEarnsTheBigReward() throws Exception {
        assertTrue(comment(1001L, "很好").isFinishing());
        assertEquals("评论成功，获得100金豆", ShadowToast.getTextOfLatestToast());
        Activity again = comment(1001L, "再评一次");
        assertEquals("该保单已评价", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertFalse(comment(1003L, "还没付款").isFinishing());
        assertEquals("保单未支付，暂不能评价", ShadowToast.getTextOfLatestToast());
        assertTrue(comment(1004L, "续保方便").isFinishing());
        assertEquals("评论成功，获得10金豆", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGoneOrderRefreshesTheListAndReceiptsNeedAVerifiedEmail() throws Exception {
        FragmentActivity orders = (FragmentActivity) AppHost.start(
                new Intent(app, ACT_OrderManager.class).putExtra("insure_index", 1));
        ListView unpaid = list(orders, "1");
        assertEquals(1, rows(unpaid));
        area.order("D9003").status = 10;
        click(row(unpaid, 0).findViewById(203));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_left));
        assertEquals("订单不存在或已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(unpaid));

        AppHost.loginAs(backend, "lisi");
        FamilyMemberBean father = new FamilyMemberBean();
        father.CName = "李建国";
        FragmentActivity whose = (FragmentActivity) AppHost.start(
                new Intent(app, ACT_WhoseGuaranteeNew.class).putExtra("intent_data", father));
        click(row(list(whose, "0"), 0).findViewById(111));
        // The refusal happens before anything is recorded, so the receipt list stays empty.
        assertEquals("请先绑定并验证邮箱", ShadowToast.getTextOfLatestToast());
        assertTrue(area.receipts().isEmpty());
    }

    /** ACT_Comment as the order list starts it, the text typed under the default five stars, submitted. */
    private Activity comment(long insureNum, String text) throws Exception {
        // Passes type 1 and a long InsureNum, as the order list does; no rating bar is touched, so
        // both keep their default of five stars.
        Activity a = AppHost.start(new Intent(app, ACT_Comment.class).putExtra("type", 1).putExtra("InsureNum", insureNum));
        ((EditText) a.findViewById(R.id.comment_content)).setText(text);
        // Returns the activity so the caller can check whether it finished, which happens only
        // when the comment is accepted.
        click(a, R.id.submit_comment);
        return a;
    }

    private static List<String> tabs(Activity a, int stripId) {
        // The strip's first child holds one TextView per tab; any other child type makes the cast
        // fail.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(stripId)).getChildAt(0);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            texts.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static View tab(Activity a, int stripId, int index) {
        return ((ViewGroup) ((ViewGroup) a.findViewById(stripId)).getChildAt(0)).getChildAt(index);
    }

    /** The list of the tab fragment with that tag. */
    private static ListView list(FragmentActivity a, String tag) {
        // A null fragment for the tag, such as a tab that was never created, throws here.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return ((PullToRefreshListView) f.getView().findViewById(R.id.ptrlv_pro_list)).getRefreshableView();
    }

    private static int rows(ListView list) {
        // For example, an adapter count of 7 with one header and one footer gives 5 data rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Every text of the latest dialog. */
    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        // Walks the whole decor view, so button labels are collected as well, since Button extends
        // TextView.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Depth-first and in child order; a TextView is collected whole, and only ViewGroups are
     * descended into.
     */
    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    private void addMemberInDialog(String name) {
        // Uses whatever dialog opened last, so it must follow the click that opens the member
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditTextWithDel) dialog.findViewById(R.id.Input_member_name)).setContentText(name);
        // Goes through click(), so the confirm button must have a listener and the request settles
        // before the caller checks the toast.
        click(dialog.findViewById(R.id.bt_confirm));
    }
}
