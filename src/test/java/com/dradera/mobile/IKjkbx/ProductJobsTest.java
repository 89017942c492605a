/*
 * Drives the product detail screen and the screens it launches, in Robolectric against a
 * MockBackend that each test starts for itself. Each test opens the detail activity by an explicit
 * Intent carrying product and plan ids, lets queued work run through AppHost.settle, and then
 * reads rendered text, clicks views and checks both what the screen shows and what the backend
 * recorded: footprints, favourites and created insurances. The helpers do the repeated work.
 * detail() opens a page, text() flattens the shown texts, click() returns the latest dialog,
 * gene() finds one row of the trial sheet, and next() pops and checks the next started activity.
 * Login, when a test needs it, happens before detail() because the page reads the session when it
 * loads.
 */
package com.dradera.mobile.IKjkbx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.act.ACT_Customer_EvaluationList;
import com.dradera.mobile.IKjkbx.act.ACT_InsureNotice;
import com.dradera.mobile.IKjkbx.act.ACT_JobSearch;
import com.dradera.mobile.IKjkbx.act.ACT_Login;
import com.dradera.mobile.IKjkbx.act.ACT_ProDetailV2;
import com.dradera.mobile.IKjkbx.act.ACT_WebView;
import com.dradera.mobile.IKjkbx.bean.detail.PlanDto;
import com.dradera.mobile.IKjkbx.dialog.DialogSoldOut;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.RestrictGeneWidget;
import com.dradera.mobile.core.pull.PullToRefreshListView;
import com.dradera.mobile.server.AppHost;
import com.dradera.mobile.server.MockBackend;
import com.dradera.mobile.server.User;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J23-J28, started by Intent as web pages and pushes do: product detail and price trial, occupation pick,
 * insure order from the trial sheet, insure notice and clauses, reviews, adviser chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

    /**
     * Replaced in every setUp and stopped in tearDown; tests read its product records directly to
     * check what the screens sent.
     */
    private MockBackend backend;

    @Before
    public void setUp() throws Exception {
        // The backend starts before the session is reset, so no state from an earlier test reaches
        // the next one.
        backend = AppHost.startBackend();
        // the session store outlives a test: every test starts logged out
        UserSession.getInstance(RuntimeEnvironment.getApplication()).setSession(UserSession.LOGGED_OUT);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Opens a detail page with the given ids; callers pass plan 0 when they name no plan. It waits
     * 500 ms on the first load, longer than the 300 ms used after clicks.
     */
    private Activity detail(int productId, int planId) throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), ACT_ProDetailV2.class.getName())
                .putExtra("pro_id", productId).putExtra("plan_id", planId);
        Activity activity = AppHost.start(intent);
        AppHost.settle(500);
        return activity;
    }

    /** The texts of the shown TextViews under the view, joined by "|". */
    private static String text(View view) {
        StringBuilder sb = new StringBuilder();
        // Only shown TextViews count, so hidden rows drop out. Each text ends with '|' in
        // depth-first order, which is why a price reads as "¥|31|.50|¥35.00|" from four separate
        // views.
        if (view.isShown() && view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        // Recurses into every child, including children of a TextView that is itself a ViewGroup.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /**
     * The returned dialog is the latest one shown anywhere, so it can be an older dialog when the
     * click opened none; callers ignore the result in that case.
     */
    private static Dialog click(View view) {
        view.performClick();
        AppHost.settle(300);
        return ShadowDialog.getLatestDialog();
    }

    /** The option chips of the trial sheet's gene with that label. */
    private static ViewGroup gene(Dialog sheet, String label) {
        // Matches only RestrictGeneWidget rows whose label text equals the given label exactly. It
        // returns that row's chip container, not the row itself.
        ViewGroup genes = sheet.findViewById(R.id.llayout_restrict_detail);
        for (int i = 0; i < genes.getChildCount(); i++) {
            View widget = genes.getChildAt(i);
            if (widget instanceof RestrictGeneWidget
                    && label.equals(((TextView) widget.findViewById(R.id.tv_gene_label)).getText().toString())) {
                return widget.findViewById(R.id.flexbox_gene);
            }
        }
        // A missing gene fails the test with the label in the message instead of a
        // NullPointerException later.
        throw new AssertionError("no gene " + label);
    }

    /**
     * Depth-first search for the first view whose whole text equals the given text; it returns
     * null when nothing matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // The instanceof check in the loop condition skips the loop for leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Consumes the next started intent, so a second call checks the activity started after it.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void j23DetailShowsPlansAndTrialPriceChangesWithAgeAndTogglesFavourite() throws Exception {
        // Logs in first so the page loads with member pricing and records a footprint for this
        // user.
        User user = AppHost.loginAs(backend, "zhangsan");
        Activity page = detail(101, 1001);
        String shown = AppHost.screen(page);
        assertTrue(shown, shown.contains("tv_pro_detail_name: 畅行无忧意外险基础版"));
        assertTrue(shown, shown.contains("tv_name: 尊享版") && shown.contains("tv_name: 20万元"));
        assertTrue(shown, shown.contains("tv_pro_detail_insure_date: 投保年龄：18-60周岁"));
        // 10万 2000 + 1万 1000 + base 500 fen at 30 years, 1 year, job class 1; members pay 90%
        assertEquals("¥|31|.50|¥35.00|", text(page.findViewById(R.id.price_view_1)));
        // Opening the page records exactly one footprint, keyed by plan and user.
        List<JsonObject> footprints = backend.products.footprints();
        assertEquals(1, footprints.size());
        assertEquals(1001, footprints.get(0).get("planId").getAsInt());
        assertEquals(user.id, footprints.get(0).get("userId").getAsInt());

        // Tapping the trial price opens the trial sheet as a dialog.
        Dialog sheet = click(page.findViewById(R.id.tv_pro_detail_trail_price));
        assertTrue(text(sheet.findViewById(R.id.llayout_restrict_detail)).contains("保障期限|6月|1年|"));
        // The first chip of the age gene opens a date picker dialog.
        Dialog picker = click(gene(sheet, "投保年龄").getChildAt(0));
        // The picker's first child holds the wheels, with the year wheel first.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.dp_date_picker)).getChildAt(0);
        NumberPicker year = (NumberPicker) wheels.getChildAt(0);
        int was = year.getValue();
        year.setValue(was - 12); // the user rolls the year wheel back 12 years: 42 years old
        // NumberPicker.setValue does not notify the listener, so the test calls it as a user
        // scroll would.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, was, was - 12);
        click(picker.findViewById(R.id.tv_ok));
        // At 42 years the list price is 4200 fen and the member price 3780 fen. The sheet and the
        // page both show the new price.
        assertEquals("¥|37|.80|¥42.00|", text(sheet.findViewById(R.id.price_view)));
        assertEquals("¥|37|.80|¥42.00|", text(page.findViewById(R.id.price_view_1)));
        // The age chip now shows the chosen date, starting with the year.
        assertTrue(text(gene(sheet, "投保年龄")).startsWith((was - 12) + "-"));
        sheet.dismiss();

        // The favourite button is the first child of the title bar's right-hand area.
        View collect = ((ViewGroup) page.findViewById(R.id.dradera_title_view).findViewById(R.id.llayout_right)).getChildAt(0);
        collect.performClick();
        AppHost.settle(0);
        assertEquals("添加收藏成功！", ShadowToast.getTextOfLatestToast());
        // The button's selected state and the backend record must change together.
        assertTrue(collect.isSelected() && backend.products.isFavourite(user.id, 101, 1001));
        collect.performClick();
        AppHost.settle(0);
        assertEquals("取消收藏成功！", ShadowToast.getTextOfLatestToast());
        // A second click toggles the favourite off in both places.
        assertFalse(collect.isSelected() || backend.products.isFavourite(user.id, 101, 1001));
    }

    @Test
    public void j23SoldOutProductOffersItsReplacementAndAnUnknownProductShowsNoProduct() throws Exception {
        // Product 102 is off the shelf, so its sold-out dialog is already showing when the page
        // has loaded.
        Activity page = detail(102, 0);
        Dialog soldOut = ShadowDialog.getLatestDialog();
        assertTrue(soldOut instanceof DialogSoldOut && soldOut.isShowing());
        assertTrue(AppHost.screen(page).contains("tv_pro_remove_from_shelves: 该产品已下架"));
        // The replacement button closes the dialog and loads the replacement product into the same
        // page.
        click(soldOut.findViewById(R.id.tv_view_replace_product));
        assertFalse(soldOut.isShowing());
        assertTrue(AppHost.screen(page).contains("tv_pro_detail_name: 畅行无忧意外险基础版"));

        // An unknown product id gives a toast and swaps the detail view for the no-product view.
        Activity unknown = detail(999, 0);
        assertEquals("产品不存在或已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.ll_no_product).getVisibility());
        assertEquals(View.GONE, unknown.findViewById(R.id.rl_pro_detail_view).getVisibility());

        // A renewal needs a logged-in user, so the test logs in before opening the page with an
        // insurance number the backend does not know.
        AppHost.loginAs(backend, "zhangsan");
        AppHost.start(new Intent().setClassName(unknown, ACT_ProDetailV2.class.getName())
                .putExtra("pro_id", 101).putExtra("plan_id", 1001).putExtra("insure_num", "2017000000000"));
        AppHost.settle(300);
        assertEquals("续保的保单不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j24OccupationSearchFromTheTrialSheetShowsTheProductsJobTreeAndFilters() throws Exception {
        Activity page = detail(101, 1001);
        Dialog sheet = click(page.findViewById(R.id.tv_pro_detail_trail_price));
        ViewGroup jobGene = gene(sheet, "职业类别");
        // The job gene shows classes 1 to 4 and then a search chip, which is why child 4 is
        // clicked.
        assertTrue(text(jobGene).startsWith("1|2|3|4|查询职业|"));
        jobGene.getChildAt(4).performClick();
        // The job search screen receives the product id and an entry flag naming the detail page.
        Intent intent = next(page, ACT_JobSearch.class);
        assertEquals(101, intent.getIntExtra("productId", 0));
        assertEquals("From_ProductDetail", intent.getStringExtra("Enter_Flag"));

        Activity jobs = AppHost.start(intent);
        AppHost.settle(300);
        ExpandableListView tree = jobs.findViewById(R.id.eList_Job);
        assertEquals(7, tree.getExpandableListAdapter().getGroupCount()); // 3 classes + their 4 groups
        String screen = AppHost.screen(jobs);
        assertTrue(screen, screen.contains("tv_job_level_name: 交通运输") && screen.contains("tv_job_leve2_name: 陆上运输"));
        EditText search = jobs.findViewById(R.id.et_search);
        // Results are read straight after setText without settling, so filtering runs as the text
        // changes.
        search.setText("司机");
        String found = text(jobs.findViewById(R.id.ll_search_result));
        // Each match shows its full path joined by "-" and then its class.
        assertEquals("交通运输-陆上运输-出租车司机|3类|交通运输-陆上运输-长途货车司机|4类|", found);
        search.setText("高空");
        // A job the product does not cover shows 不可投保 in place of a class.
        assertEquals("建筑工程-高空作业-高空作业人员|不可投保|", text(jobs.findViewById(R.id.ll_search_result)));
        search.setText("宇航员");
        // A search with no match shows the empty view and hides the result list.
        assertEquals(View.VISIBLE, jobs.findViewById(R.id.llayout_no_data).getVisibility());
        assertEquals(View.GONE, jobs.findViewById(R.id.ll_search_result).getVisibility());
    }

    @Test
    public void j25SheetConfirmCreatesAnUnpaidInsuranceAndOpensTheInsurePageOrAsksToLogIn() throws Exception {
        // As a guest, confirming the sheet goes to login and creates no insurance.
        Activity guestPage = detail(101, 1001);
        Dialog guestSheet = click(guestPage.findViewById(R.id.ll_buy_now));
        click(guestSheet.findViewById(R.id.tv_sure));
        next(guestPage, ACT_Login.class);
        assertTrue(backend.products.insurances().isEmpty());

        User user = AppHost.loginAs(backend, "zhangsan");
        Activity page = detail(101, 1001);
        Dialog sheet = click(page.findViewById(R.id.ll_buy_now));
        assertEquals("确定", ((TextView) sheet.findViewById(R.id.tv_sure)).getText().toString());
        click(gene(sheet, "保障期限").getChildAt(0)); // 6 months: 60% of the year's premium
        // Six months is 60% of 3500 fen, 2100 fen; the member price of 90% is 1890 fen.
        assertEquals("¥|18|.90|¥21.00|", text(sheet.findViewById(R.id.price_view)));
        click(sheet.findViewById(R.id.tv_sure));
        List<JsonObject> insurances = backend.products.insurances();
        assertEquals(1, insurances.size());
        JsonObject insurance = insurances.get(0);
        assertEquals(user.id, insurance.get("userId").getAsInt());
        assertEquals(1001, insurance.get("planId").getAsInt());
        // The stored premium is the member price in fen, 1890.
        assertEquals(1890, insurance.get("premium").getAsInt());
        assertEquals("unpaid", insurance.get("status").getAsString());
        // Genes are stored as key/value objects, including the chosen coverage period.
        assertTrue(insurance.get("genes").toString().contains("{\"key\":\"insurantDateLimit\",\"value\":\"6月\"}"));
        // The insure page URL carries the new insurance number and the plan id.
        Intent web = next(page, ACT_WebView.class);
        assertEquals("https://m.insurer.example/insure?insureNum=" + insurance.get("insureNum").getAsString()
                + "&planId=1001", web.getStringExtra("intent_data"));

        // Opening the page with the new insurance number as a renewal; this Intent starts from the
        // current page's context.
        Activity renewal = AppHost.start(new Intent().setClassName(page, ACT_ProDetailV2.class.getName())
                .putExtra("pro_id", 101).putExtra("plan_id", 1001).putExtra("insure_num", insurance.get("insureNum").getAsString()));
        AppHost.settle(300); // a renewal's trial starts from the renewed insurance's genes
        assertEquals("¥|18|.90|¥21.00|", text(renewal.findViewById(R.id.price_view_1)));
        // The inner click opens the sheet and the outer one confirms it; the second insurance
        // points back to the renewed one.
        click(click(renewal.findViewById(R.id.ll_buy_now)).findViewById(R.id.tv_sure));
        assertEquals(insurance.get("insureNum").getAsString(), backend.products.insurances().get(1).get("renewalInsureNum").getAsString());
    }

    @Test
    public void planTabLoadsThatPlansTrialAndAPlanWithHealthNoticeOpensTheHealthPage() throws Exception {
        AppHost.loginAs(backend, "zhangsan");
        Activity page = detail(101, 1001);
        ((View) findText(page.findViewById(R.id.llayout_pro_detail_protected), "尊享版").getParent()).performClick();
        AppHost.settle(300);
        // 9000 fen list price times 0.9 gives 8100 fen, shown as ¥81.00.
        assertEquals("¥|81|.00|¥90.00|", text(page.findViewById(R.id.price_view_1))); // 50万 8000 + base 1000
        assertTrue(AppHost.screen(page).contains("tv_pro_detail_name: 畅行无忧意外险尊享版"));
        ((View) findText(page.findViewById(R.id.llayout_pro_detail_protected), "100万元").getParent()).performClick();
        AppHost.settle(300);
        // 16000 fen list price, and 14400 fen after the 90% member price.
        assertEquals("¥|144|.00|¥160.00|", text(page.findViewById(R.id.price_view_1)));
        click(click(page.findViewById(R.id.ll_buy_now)).findViewById(R.id.tv_sure));
        JsonObject insurance = backend.products.insurances().get(0);
        // The insurance belongs to plan 1002, the tab chosen above, not the plan the page opened
        // with.
        assertEquals(1002, insurance.get("planId").getAsInt());
        assertEquals(14400, insurance.get("premium").getAsInt());
        Intent web = next(page, ACT_WebView.class);
        // This plan has a health notice, so confirming opens the health notice page instead of the
        // insure page.
        assertEquals("健康告知", web.getStringExtra(ACT_WebView.INTENT_TITLE));
        assertTrue(web.getStringExtra("intent_data").startsWith("https://m.insurer.example/health/notice?insureNum="));
    }

    @Test
    public void guestFavouriteAsksToLogInAndIsSavedOnReturn() throws Exception {
        // Built with a controller rather than AppHost.start so the test can pause and resume the
        // same page.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), ACT_ProDetailV2.class.getName())
                .putExtra("pro_id", 101).putExtra("plan_id", 1001);
        ActivityController<ACT_ProDetailV2> controller = Robolectric.buildActivity(ACT_ProDetailV2.class, intent).setup();
        AppHost.settle(300);
        Activity page = controller.get();
        ((ViewGroup) page.findViewById(R.id.dradera_title_view).findViewById(R.id.llayout_right)).getChildAt(0).performClick();
        // A guest's favourite tap only opens login.
        next(page, ACT_Login.class);
        User user = AppHost.loginAs(backend, "lisi"); // what the login screen does
        // Pausing and resuming stands for coming back from login; on resume the page adds the
        // favourite it was asked for.
        controller.pause().resume();
        AppHost.settle(300);
        assertEquals("添加收藏成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.products.isFavourite(user.id, 101, 1001));
    }

    @Test
    public void j26NoticeRowsOpenTheClausePagesAndTheNoticePdfIsDownloaded() throws Exception {
        Activity page = detail(101, 1001);
        // The notice row passes the plan as a serialized PlanDto along with the product id.
        page.findViewById(R.id.tv_pro_detail_insure_notice).performClick();
        Intent intent = next(page, ACT_InsureNotice.class);
        assertEquals(1001, ((PlanDto) intent.getSerializableExtra("intent_data")).planId.intValue());
        assertEquals(101, intent.getIntExtra("intent_data2", 0));

        Activity notice = AppHost.start(intent);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone has a card with 3 MB free
        // The arguments are the block count, free blocks and available blocks of the storage
        // directory.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 800, 800);
        ViewGroup labels = notice.findViewById(R.id.llayout_notice_lable_v);
        // The notice labels appear in this order, and each label's tag is its own text.
        assertEquals("产品条款|赔付比例|理赔方式|投保告知|保单样本|费率表|特别约定|", text(labels));
        assertTrue(text(notice.findViewById(R.id.ll_more_content)).startsWith("2.被保险人须为18-60周岁"));
        labels.findViewWithTag("产品条款").performClick();
        Intent web = next(notice, ACT_WebView.class);
        assertTrue(web.getStringExtra("intent_data").startsWith("https://m.shop.example/product/dialog/clause-101-1001.html"));

        // This label downloads a PDF instead of opening a web page.
        labels.findViewWithTag("投保告知").performClick();
        String toast = null;
        // Polls up to 40 rounds of 100 ms until a toast appears; if none comes, assertNotNull
        // fails.
        for (int i = 0; i < 40 && toast == null; i++) {
            AppHost.settle(100);
            toast = ShadowToast.getTextOfLatestToast();
        }
        assertNotNull(toast);
        assertTrue(toast, toast.startsWith("文件已下载完成，请到以下路径查看："));
        // The file path follows the full-width colon in the toast.
        File pdf = new File(toast.substring(toast.indexOf('：') + 1));
        assertEquals("查看投保告知.pdf", pdf.getName());
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "US-ASCII").contains("Insure notice - product 101 plan 1001"));
    }

    @Test
    public void j27ReviewsShowCountPraiseAndTagsAndTheFullListPages() throws Exception {
        Activity page = detail(101, 1001);
        String head = text(page.findViewById(R.id.ll_head_view));
        // The head shows the review count, the praise rate and each tag with its count.
        assertEquals("用户评论(12)|好评率:83%|价格合理(3)|服务好(3)|理赔快(2)|保障全(1)|", head);
        page.findViewById(R.id.tv_more_evaluation).performClick();
        Intent intent = next(page, ACT_Customer_EvaluationList.class);
        assertEquals(101, intent.getIntExtra("ProductID", 0));

        Activity list = AppHost.start(intent);
        AppHost.settle(300);
        // The first page holds 10 of the 12 reviews; header and footer views are left out of the
        // count.
        ListView rows = ((ACT_Customer_EvaluationList) list).getListView();
        assertEquals(10, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        assertTrue(AppHost.screen(list).contains("tv_comment_total: 全部评论(12)"));
        // Selecting the last row and rendering the screen puts the list at its end before the
        // scroll event.
        rows.setSelection(rows.getCount() - 1); // the user scrolls to the end of the list
        AppHost.screen(list);
        ((PullToRefreshListView) list.findViewById(R.id.ptrlv_comment_list)).onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppHost.settle(300);
        assertEquals(12, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }

    @Test
    public void j28BottomBarChatsWithTheBoundAdviserOrTheOnlineServiceAndBuyOpensTheSheet() throws Exception {
        Activity guestPage = detail(101, 1001);
        // A guest has no adviser button, so chat goes to online service.
        assertEquals(View.GONE, guestPage.findViewById(R.id.ll_counselor_online).getVisibility());
        guestPage.findViewById(R.id.ll_chat).performClick();
        Intent service = next(guestPage, ACT_WebView.class);
        assertEquals("在线客服", service.getStringExtra(ACT_WebView.INTENT_TITLE));
        assertTrue(service.getStringExtra("intent_data").startsWith(backend.baseUrl() + "h5/chat?service=online&planId=1001&title="));

        // This user has a bound adviser, so the adviser button replaces the chat button.
        AppHost.loginAs(backend, "lisi");
        Activity page = detail(101, 1001);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_counselor_online).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_chat).getVisibility());
        page.findViewById(R.id.ll_counselor_online).performClick();
        Intent chat = next(page, ACT_WebView.class);
        assertEquals("陈静", chat.getStringExtra(ACT_WebView.INTENT_TITLE));
        String url = chat.getStringExtra("intent_data");
        // The chat URL carries the adviser number, the plan, the URL-encoded product name and a
        // referrer.
        assertTrue(url, url.startsWith(backend.baseUrl() + "h5/adviser/chat?adviserNo=A001&planId=1001&title="
                + java.net.URLEncoder.encode("畅行无忧意外险基础版", "UTF-8") + "&referrer="));
        Dialog sheet = click(page.findViewById(R.id.ll_buy_now));
        assertTrue(sheet.isShowing());
        // The sheet shows the product and plan names separated by a space.
        assertEquals("畅行无忧意外险 基础版", ((TextView) sheet.findViewById(R.id.tv_pro_name)).getText().toString());
    }
}
