/*
 * Robolectric tests that drive the app from its launcher entry through the splash screen to the
 * main tab screen, using a MockBackend started and stopped around each test. They then check what
 * the update prompt, the home, recommended, find and my tabs, and the product list screens show,
 * and which activities they start. Each test seeds or edits backend data first, clicks real views,
 * lets queued work run through AppHost.settle, and reads results from started intents, from the
 * screen dump of AppHost.screen and from the backend's recorded call paths. Helpers find shown
 * views by exact text, climb to an ancestor with a given id, and read product rows from a list's
 * adapter.
 */
package com.dradera.mobile.IKjkbx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v4.content.LocalBroadcastManager;

import com.dradera.mobile.IKjkbx.act.ACT_DraderaMainTabNew;
import com.dradera.mobile.IKjkbx.act.ACT_Login;
import com.dradera.mobile.IKjkbx.act.ACT_ProListV2;
import com.dradera.mobile.IKjkbx.act.ACT_Splash;
import com.dradera.mobile.IKjkbx.act.ACT_UpgradeEmpty;
import com.dradera.mobile.IKjkbx.act.ACT_WebView;
import com.dradera.mobile.IKjkbx.adapter.BannerPagerAdapter;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.request.SaleRankProListRqs;
import com.dradera.mobile.IKjkbx.response.ChoiceSubjectBean;
import com.dradera.mobile.IKjkbx.response.InsuranceCompanyRps;
import com.dradera.mobile.IKjkbx.response.TreeNodeRps;
import com.dradera.mobile.IKjkbx.response.SimpleProductBean;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.core.pull.PullToRefreshListView;
import com.dradera.mobile.server.AppHost;
import com.dradera.mobile.server.MockBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2-J7: update check, home tab, product list, recommended, find and my tabs, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Started in setUp and stopped in tearDown for each test; tests read its call log and change
     * its data through this field.
     */
    private MockBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Launcher → ACT_Splash (not the first launch) → the main tab. */
    private Activity mainTab() throws Exception {
        // Must be set before the splash starts, because the splash is asserted to lead straight to
        // ACT_DraderaMainTabNew.
        UserSession.getInstance(RuntimeEnvironment.getApplication()).setFirstLaunch(false);
        Activity splash = AppHost.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), ACT_Splash.class.getName()));
        // Lets 2500 ms of queued work run before the splash's successor is read, so the next
        // activity has been started when AppHost.next asks for it.
        AppHost.settle(2500);
        Activity main = AppHost.next(splash);
        assertTrue(main instanceof ACT_DraderaMainTabNew);
        return main;
    }

    /** The shown TextView under root with that text (laid out as on a phone screen). */
    private static TextView text(Activity activity, String text) {
        // The returned dump is discarded; the call is made so views are laid out before isShown is
        // checked below.
        AppHost.screen(activity);
        List<TextView> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), text, found);
        // Fails unless exactly one shown view matches, so a label that appears twice is an error
        // rather than a silent first pick.
        assertEquals("one shown view with text " + text, 1, found.size());
        return found.get(0);
    }

    private static void find(View view, String text, List<TextView> found) {
        // Pruning at a hidden view skips its whole subtree, since isShown is false for every
        // descendant of a hidden ancestor anyway.
        if (!view.isShown()) {
            return;
        }
        // contentEquals compares against any CharSequence, so styled text still matches; the match
        // is on the whole text, not a substring.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** The nearest ancestor (or the view) with that id. */
    private static View up(View view, int id) {
        // Climbs one parent per step until the id matches; callers pass an id known to enclose the
        // view, because the loop has no other stop.
        while (view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static String url(Intent intent) {
        // Web and list screens take their payload under this extra key; for ACT_WebView it holds
        // the URL to load.
        return intent.getStringExtra("intent_data");
    }

    /** The server publishes a version one above the installed one. */
    private void publishNextVersion(boolean forced) {
        JsonObject v = new JsonObject();
        v.addProperty("VersionCode", 2);
        v.addProperty("VersionName", "1.0.1");
        v.addProperty("VersionInfo", "修复已知问题");
        v.addProperty("ForcedUpdate", forced);
        v.addProperty("FileSize", "1KB");
        // The Url points back at this same backend, so the download is served by it and recorded
        // as the "download/apk" call.
        v.addProperty("Url", backend.baseUrl() + "download/apk?VersionCode=2");
        // Appending to the "versions" list before mainTab() runs is what lets the launch-time
        // check see the newer version.
        backend.list("versions").add(v);
    }

    @Test
    public void j2NewerVersionPromptsAndUpdateDownloadsAndInstallsTheApk() throws Exception {
        publishNextVersion(false);
        // Registers 100000 blocks with 50000 free and available for both external storage and the
        // data directory; the storage test below skips this loop and gets the out-of-space toast
        // instead.
        for (File dir : new File[]{Environment.getExternalStorageDirectory(), Environment.getDataDirectory()}) {
            ShadowStatFs.registerStats(dir, 100000, 50000, 50000);
        }
        // The upgrade activity is started after the main tab, so AppHost.next on the main tab
        // yields it.
        Activity upgrade = AppHost.next(mainTab());
        assertTrue(upgrade instanceof ACT_UpgradeEmpty);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(text, text.contains("1.0.1") && text.contains("修复已知问题"));

        // Clicking bt_right starts the download.
        dialog.findViewById(R.id.bt_right).performClick();
        Intent install = null;
        // Polls up to 100 rounds of settle(0), stopping as soon as an install intent appears; if
        // none appears, install stays null and install.getAction() below throws.
        for (int i = 0; i < 100 && install == null; i++) {
            AppHost.settle(0);
            install = shadowOf(upgrade).getNextStartedActivity();
        }
        // The upgrade activity finishes once it hands off to the package installer.
        assertTrue(upgrade.isFinishing());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data URI names the downloaded file; reading META-INF/VERSION from it checks
        // the bytes are the ones served for VersionCode=2, not just that some file exists.
        File apk = new File(install.getData().getPath());
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(new String(zip.getInputStream(zip.getEntry("META-INF/VERSION")).readAllBytes()).contains("versionCode=2"));
        }
        assertTrue(backend.calls.contains("download/apk"));
    }

    @Test
    public void j2UpdateWithoutFreeStorageFailsWithAToast() throws Exception {
        publishNextVersion(false);
        // Unlike j2, no ShadowStatFs stats are registered here, so the free-space check finds no
        // room.
        Activity upgrade = AppHost.next(mainTab());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        // Same 100-round bound as j2, but waiting for any toast instead of an intent.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            AppHost.settle(0);
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("存储空间不足"));
        // Nothing is started after the failed check, so no install intent is queued.
        assertNull(shadowOf(upgrade).getNextStartedActivity());
    }

    @Test
    public void j3HomeShowsBannersTilesAndCategoryTreeAndOpensThem() throws Exception {
        Activity main = mainTab();
        // peek leaves the started-activity queue intact; an empty queue means the same version
        // produced no upgrade screen.
        assertNull("same version: no update prompt", shadowOf(main).peekNextStartedActivity());
        ViewPager banners = main.findViewById(R.id.AutoScrollView);
        // getRealCount counts the banner items from the backend reply; 3 matches the seeded data.
        assertEquals(3, ((BannerPagerAdapter) banners.getAdapter()).getRealCount());
        String screen = AppHost.screen(main);
        for (String s : new String[]{"定制方案", "更多保险", "风险测评", "意外保险", "综合意外", "健康保险", "重疾保险", "家财保险"}) {
            // The screen dump lists views as "id: text" lines, so ": label\n" matches a whole text
            // value instead of part of a longer one.
            assertTrue(s, screen.contains(": " + s + "\n"));
        }
        assertTrue(backend.calls.contains("api/long-tail/index/index-links"));

        // a banner opens its link
        View banner = ((View) banners.getAdapter().instantiateItem(banners, banners.getCurrentItem())).findViewById(R.id.iv_image);
        banner.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(ACT_WebView.class.getName(), web.getComponent().getClassName());
        assertEquals(((ChoiceSubjectBean) banner.getTag()).LinkUrl, url(web));

        // a category opens its product list
        up(text(main, "意外保险"), R.id.ll_insureKind).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ACT_ProListV2.class.getName(), list.getComponent().getClassName());
        TreeNodeRps node = (TreeNodeRps) list.getSerializableExtra("intent_data");
        assertEquals("1", node.id);
        // Starts the list activity from the captured intent and reads child 1 of the title bar's
        // left layout, where the category name must appear.
        assertEquals("意外保险", ((TextView) ((BaseActivity) AppHost.start(list)).getTitleView().getLeftLayout().getChildAt(1)).getText());
    }

    /** The product rows of a list screen: name + plan, in order. */
    private static List<String> rows(Activity proList) {
        // The pull-to-refresh wrapper exposes the inner ListView; the instanceof filter below
        // keeps only product items, so header or footer entries never count as rows.
        ListView lv = (ListView) ((PullToRefreshListView) proList.findViewById(R.id.ptrlv_pro_list)).getRefreshableView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItem(i) instanceof SimpleProductBean) {
                SimpleProductBean p = (SimpleProductBean) lv.getAdapter().getItem(i);
                // Name and plan are joined without a separator, so expected rows in the tests are
                // written run together.
                rows.add(p.productName + p.planName);
            }
        }
        return rows;
    }

    @Test
    public void j4ProductListShowsRowsSortsAndOpensProductDetail() throws Exception {
        Activity main = mainTab();
        // The label's parent is the grid cell; performItemClick needs that cell and its position
        // so the grid dispatches the tap to its item listener.
        View item = (View) text(main, "综合意外").getParent();
        AdapterView<?> grid = (AdapterView<?>) item.getParent();
        grid.performItemClick(item, grid.getPositionForView(item), 0);
        Activity proList = AppHost.next(main);
        assertEquals(Arrays.asList("畅行无忧意外险基础版", "畅行无忧意外险尊享版", "少儿意外险成长款"), rows(proList));
        String screen = AppHost.screen(proList);
        // The price is split over two adjacent TextViews, whole part and decimals, so both dump
        // lines are checked together.
        assertTrue(screen, screen.contains("tv_pro_list_price_1: ￥129\n  AppCompatTextView tv_pro_list_price_2: .00起"));
        assertTrue(screen, screen.contains(": 意外身故伤残50万\n") && screen.contains("tv_pro_list_protected_content_1: 50万"));

        proList.findViewById(R.id.llayout_pro_list_filter_1).performClick();
        ListView sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        sorts.performItemClick(sorts.getChildAt(2), 2, 2);   // 价格最低
        // Runs the reload queued by the sort choice before the rows are read again.
        AppHost.settle(0);
        assertEquals("价格最低", ((TextView) proList.findViewById(R.id.tv_pro_list_filter_1)).getText());
        assertEquals(Arrays.asList("少儿意外险成长款", "畅行无忧意外险基础版", "畅行无忧意外险尊享版"), rows(proList));

        ListView lv = (ListView) ((PullToRefreshListView) proList.findViewById(R.id.ptrlv_pro_list)).getRefreshableView();
        // Tapping the first child opens product detail in ACT_WebView with the detail URL from the
        // backend data.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent web = shadowOf(proList).getNextStartedActivity();
        assertEquals(ACT_WebView.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.insurer.example/product/detail?productId=111&planId=1011", url(web));

        // a company's list shows that company's header
        InsuranceCompanyRps company = new InsuranceCompanyRps();
        company.id = 2;
        screen = AppHost.screen(proList(company));
        assertTrue(screen, screen.contains("400-000-0002") && screen.contains("华信人寿：重疾和医疗保障。"));
    }

    private static long count(List<String> calls, String path) {
        // Holds the list's own lock during the stream and counts exact path matches only, so a
        // path with extra text is not counted.
        synchronized (calls) {
            return calls.stream().filter(path::equals).count();
        }
    }

    @Test
    public void j5RecommendedTabListsSubjectsReloadsAfterLoginAndOpensOne() throws Exception {
        Activity main = mainTab();
        main.findViewById(R.id.rl_recommended_module).performClick();
        AppHost.settle(0);
        String screen = AppHost.screen(main);
        assertTrue(screen, screen.contains("tv_title: 旅游保险怎么买\n  AppCompatTextView tv_newest: NEW\n"));
        assertTrue(screen, screen.contains("tv_title: 少儿保险指南\n  AppCompatTextView tv_summary: 给孩子的第一份保障\n"));
        assertTrue(screen.contains("tv_title: 家庭财产保障"));

        // Counted before the broadcast, so the check below isolates exactly one extra load caused
        // by the login event, whatever loads opening the tab made.
        long loads = count(backend.calls, "home/getadvertisementlist");
        // Only the local broadcast with this action string is sent; no real login happens, yet the
        // tab reloads its list.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("action_login_is_success"));
        AppHost.settle(0);
        assertEquals(loads + 1, count(backend.calls, "home/getadvertisementlist"));

        ListView lv = (ListView) ((PullToRefreshListView) main.findViewById(R.id.recommended_pull_listview)).getRefreshableView();
        // Child 1 is the second subject; its URL and its title, passed as the INTENT_TITLE extra,
        // are checked.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(backend.baseUrl() + "h5/subject/22", url(web));
        assertEquals("少儿保险指南", web.getStringExtra(ACT_WebView.INTENT_TITLE));
    }

    @Test
    public void j6FindTabShowsLinkRowsOpensOneAndHidesServiceRowTheReplyLacks() throws Exception {
        Activity main = mainTab();
        main.findViewById(R.id.rl_find_module).performClick();
        AppHost.settle(0);
        String screen = AppHost.screen(main);
        for (String row : new String[]{"在线客服", "工作日 9:00-18:00", "风险测评", "测一测保障缺口", "定制方案", "更多保险", "关于我们"}) {
            assertTrue(row, screen.contains(": " + row + "\n"));
        }
        up(text(main, "风险测评"), R.id.rlayout_head_find_tab_evaluation).performClick();
        assertEquals(backend.baseUrl() + "h5/evaluation", url(shadowOf(main).getNextStartedActivity()));

        // Removing "onlineService" from the backend's discovery-links list makes the next find-tab
        // load leave that entry out.
        backend.data().getAsJsonObject("linkPages").getAsJsonArray("discovery-links").remove(new JsonPrimitive("onlineService"));
        // Switching to the first page and back makes the find tab load again and pick up the
        // shortened link list.
        main.findViewById(R.id.rl_first_page_module).performClick();
        main.findViewById(R.id.rl_find_module).performClick();
        AppHost.settle(0);
        // The service row missing from the reply is set to GONE, while rows still in it, such as
        // the last one, stay shown.
        assertEquals(View.GONE, main.findViewById(R.id.rlayout_head_find_tab_customservice).getVisibility());
        assertTrue(AppHost.screen(main).contains(": 关于我们\n"));
    }

    @Test
    public void j7MyTabAsksForLoginThenShowsUserAndReplaysTheTile() throws Exception {
        Activity main = mainTab();
        main.findViewById(R.id.rl_my_module).performClick();
        AppHost.settle(0);
        // Logged out, the my tab shows the login prompt, and tapping a tile that needs a session
        // starts ACT_Login instead of its page.
        assertTrue(main.findViewById(R.id.tv_login).isShown());
        main.findViewById(R.id.ll_myBaodan).performClick();
        assertEquals(ACT_Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        AppHost.loginAs(backend, "zhangsan");   // J9 done on the login screen
        // Returning to the main activity after login makes it start the tapped tile's page now
        // that a session exists, and fill the header with the user's name, progress and level.
        AppHost.returnTo(main);
        assertEquals(backend.baseUrl() + "h5/my/insure", url(shadowOf(main).getNextStartedActivity()));
        assertEquals("zhangsan", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        // The progress text is the one seeded for the logged-in user.
        assertEquals("120/500", ((TextView) main.findViewById(R.id.tv_progress)).getText().toString());
        assertTrue(main.findViewById(R.id.im_level).isShown());
        assertTrue(main.findViewById(R.id.HP_level_bar).isShown());
        assertTrue(!main.findViewById(R.id.tv_login).isShown());
    }

    /**
     * Starts ACT_ProListV2 directly with the given Serializable under "intent_data"; the tests
     * pass a tree node, a company or a sale rank request, and each gives a different list.
     */
    private Activity proList(Serializable data) throws Exception {
        return AppHost.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), ACT_ProListV2.class.getName())
                .putExtra("intent_data", data));
    }

    /** In a popup's content: the view with that text. */
    private static View popupText(String text) {
        List<TextView> found = new ArrayList<>();
        // Returns the first shown match in the latest popup without a uniqueness check; if none is
        // shown, get(0) throws.
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text, found);
        return found.get(0);
    }

    @Test
    public void productListLoadsTheNextPageOnScrollToTheEnd() throws Exception {
        SaleRankProListRqs rank = new SaleRankProListRqs();
        // A SaleRankProListRqs extra opens the sales ranking list, whose first page holds 10 rows.
        rank.Title = "销量排行";
        Activity proList = proList(rank);
        List<String> page1 = rows(proList);
        assertEquals(10, page1.size());
        assertEquals("百万医疗险标准款", page1.get(0));   // most sold first

        PullToRefreshListView ptr = proList.findViewById(R.id.ptrlv_pro_list);
        ListView lv = (ListView) ptr.getRefreshableView();
        // Scrolls twenty list heights so the end of the list is in view, then fires the idle
        // scroll state by hand, which is what makes the pull list request the next page.
        for (int i = 0; i < 20; i++) {
            lv.scrollListBy(lv.getHeight());
        }
        ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppHost.settle(0);
        // 10 rows from page 1 plus 2 from page 2 give 12; the new rows are appended, so the last
        // one sits at index 11.
        assertEquals(12, rows(proList).size());
        assertEquals("房屋保险一年期", rows(proList).get(11));
    }

    @Test
    public void productFilterPanelNarrowsTheListAndAnAgeNoProductCoversShowsNoData() throws Exception {
        TreeNodeRps node = new TreeNodeRps();
        node.id = "11";
        node.text = "综合意外";
        node.filterIds = new ArrayList<>(Arrays.asList(101, 111));
        Activity proList = proList(node);
        // Three rows unfiltered, the same products j4 shows for this category.
        assertEquals(3, rows(proList).size());

        // filter_3 opens the filter panel popup; picking one option and confirming narrows the
        // list to a single product.
        proList.findViewById(R.id.llayout_pro_list_filter_3).performClick();
        popupText("儿童").performClick();
        popupText("确定").performClick();
        AppHost.settle(0);
        assertEquals(Arrays.asList("少儿意外险成长款"), rows(proList));

        proList.findViewById(R.id.llayout_pro_list_filter_3).performClick();
        popupText("儿童").performClick();   // clears the choice
        ((EditText) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.et_input_days)).setText("70");
        popupText("确定").performClick();
        AppHost.settle(0);
        assertEquals(0, rows(proList).size());
        assertTrue(AppHost.screen(proList).contains(proList.getString(R.string.no_data_product)));
    }
}
