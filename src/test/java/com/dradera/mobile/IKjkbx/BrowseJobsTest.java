/*
 * Robolectric tests that drive the older browsing screens end to end against a MockBackend started
 * for each test. Each test starts activities through its own controllers, clicks real views, lets
 * AppHost.settle run pending work, and then checks the next started Intent, the screen text,
 * toasts or backend state. setUp resets UserSession to logged out and past first launch. tearDown
 * clears the static WeChat and QQ stubs and stops the backend, so no test sees another's state.
 * Helpers find views by id, tag or drawable, because many targets sit inside recycled lists or
 * pagers.
 */
package com.dradera.mobile.IKjkbx;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.act.ACT_Login;
import com.dradera.mobile.IKjkbx.act.ACT_MyCollectV2;
import com.dradera.mobile.IKjkbx.act.ACT_MyZujiV2;
import com.dradera.mobile.IKjkbx.act.ACT_ProClauseList;
import com.dradera.mobile.IKjkbx.act.ACT_ProComment;
import com.dradera.mobile.IKjkbx.act.ACT_ProCondition;
import com.dradera.mobile.IKjkbx.act.ACT_ProDetailJob1;
import com.dradera.mobile.IKjkbx.act.ACT_ProDetailJob2;
import com.dradera.mobile.IKjkbx.act.ACT_ProDetailV2;
import com.dradera.mobile.IKjkbx.act.ACT_ProFilterCategoryV2;
import com.dradera.mobile.IKjkbx.act.ACT_ProFilterTypeV2;
import com.dradera.mobile.IKjkbx.act.ACT_ProListV2;
import com.dradera.mobile.IKjkbx.act.ACT_ProjectClauseList;
import com.dradera.mobile.IKjkbx.act.ACT_ProjectDetail;
import com.dradera.mobile.IKjkbx.act.ACT_ProjectList;
import com.dradera.mobile.IKjkbx.act.ACT_Search;
import com.dradera.mobile.IKjkbx.act.ACT_SearchResult;
import com.dradera.mobile.IKjkbx.act.ACT_Topic;
import com.dradera.mobile.IKjkbx.act.ACT_WebView;
import com.dradera.mobile.IKjkbx.act.testActivity;
import com.dradera.mobile.IKjkbx.adapter.BannerPagerAdapter;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.base.BasePullListActivity;
import com.dradera.mobile.IKjkbx.dialog.ClearHistoryDialog;
import com.dradera.mobile.IKjkbx.dialog.DeleteCollectZujiDialog;
import com.dradera.mobile.IKjkbx.fmt.FMT_TabProV1;
import com.dradera.mobile.IKjkbx.response.ChoiceSubjectBean;
import com.dradera.mobile.IKjkbx.response.InsuranceCompanyRps;
import com.dradera.mobile.IKjkbx.response.TreeNodeRps;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.ShareDialog;
import com.dradera.mobile.server.AppHost;
import com.dradera.mobile.server.MockBackend;
import com.dradera.mobile.server.User;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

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

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J41-J45 against MockBackend: the older product home, search, projects, sharing, favourites and footprints. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    private MockBackend backend;
    private Application app;
    private UserSession session;

    @Before
    public void setUp() throws Exception {
        // A fresh backend for each test; its baseUrl is part of several expected web links below.
        backend = AppHost.startBackend();
        app = RuntimeEnvironment.getApplication();
        session = UserSession.getInstance(app);
        // UserSession comes from getInstance, so its state is reset here rather than assumed
        // fresh; tests that need a user call AppHost.loginAs themselves.
        session.setFirstLaunch(false);
        session.setSession(UserSession.LOGGED_OUT);
    }

    @After
    public void tearDown() {
        // WXAPIFactory and Tencent keep static state (the install flag, recorded requests and
        // shares) that j44 changes; resetting it here keeps later tests clean.
        WXAPIFactory.setWXAppInstalled(false);
        WXAPIFactory.sentRequests.clear();
        Tencent.shares.clear();
        backend.stop();
    }

    /**
     * Maps each activity started through start() to its controller, so back() drives that same
     * instance's lifecycle; activities launched any other way have no entry.
     */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /** As AppHost.start, keeping the controller for back(). */
    private Activity start(Intent intent) throws Exception {
        // The class is resolved from the intent's component name, so an Intent captured by
        // started() can be launched directly as the next screen.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume before any of its views are
        // read.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(controller.get(), controller);
        AppHost.settle(300);
        return controller.get();
    }

    /** The user comes back to this screen from the one it started. */
    private void back(Activity a) {
        // Pausing and then resuming the original activity is how these tests model coming back
        // from the launched screen. The login test depends on that resume to carry on after
        // AppHost.loginAs.
        controllers.get(a).pause().resume();
        AppHost.settle(0);
    }

    private static void click(View v) {
        // performClick returns false when no click listener ran, so the assert fails right away on
        // a view that does nothing.
        assertTrue(v.performClick());
        AppHost.settle(300);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // Throws if the id is missing under root or names a view that is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The intent the activity started last (of that class). */
    private static Intent started(Activity from, Class<?> cls) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call returns the
        // next launch. When none is left, the null intent makes the next line throw.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Nothing hosts FMT_TabProV1 in the app: the plain testActivity hosts it here. */
    private FMT_TabProV1 hostProductHome() throws Exception {
        testActivity host = (testActivity) start(new Intent(app, testActivity.class));
        FMT_TabProV1 home = FMT_TabProV1.getInstance();
        // commitNow attaches the fragment synchronously, so its view exists before settle runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        AppHost.settle(1000);
        return home;
    }

    /** The row of the product home's list at that adapter position, laid out. */
    private static View row(FMT_TabProV1 home, int position) {
        // scrollToPosition does not build the row at once, so the lookup is retried up to three
        // times with AppHost.screen called before each try. If the row never appears,
        // holder.itemView throws.
        RecyclerView list = home.getView().findViewById(R.id.tab_pro_list);
        list.scrollToPosition(position);
        RecyclerView.ViewHolder holder = null;
        for (int i = 0; i < 3 && holder == null; i++) {
            AppHost.screen(home.getActivity());
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder.itemView;
    }

    /** The page of the banner pager showing that banner (its image is tagged with it), paging on until it is made. */
    private static View banner(View header, int id) {
        ViewPager pager = header.findViewById(R.id.vp_ad_banner);
        Predicate<View> page = v -> v.getTag() instanceof ChoiceSubjectBean && ((ChoiceSubjectBean) v.getTag()).Id == id;
        // ViewPager builds only the pages near the current one, so it steps forward without
        // animation up to four times until the wanted page exists. The final find returns null if
        // the page never appears.
        for (int i = 0; i < 4 && find(pager, page) == null; i++) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        }
        return find(pager, page);
    }

    /** The first view under root that matches. */
    private static View find(View root, Predicate<View> match) {
        // Depth-first search, parent before children, children in order; returns null when nothing
        // matches.
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list of a pull-to-refresh list screen. */
    private static ListView list(Activity a) {
        return ((BasePullListActivity) a).getListView();
    }

    /** Data rows of a list (headers and footers left out). */
    private static int rows(ListView list) {
        // For example, an adapter count of 5 with one header and one footer gives 3 data rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Long-presses data row n. */
    private static void longClickRow(ListView list, int n) {
        int position = list.getHeaderViewsCount() + n;
        // The long-click listener is called directly with a freshly built row view; position also
        // serves as the id argument.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
        AppHost.settle(300);
    }

    /** The list of the filter popup shown last. */
    private static ListView popupList() {
        // Reads the latest PopupWindow the application shadow recorded, so it must follow the
        // click that opened the popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
    }

    /** The title bar's image button showing that drawable. */
    private static View rightImage(Activity a, int drawable) {
        // Searches only under the title view and matches the button by the resource its drawable
        // was created from.
        return find(((BaseActivity) a).getTitleView(), v -> v instanceof ImageView && ((ImageView) v).getDrawable() != null
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == drawable);
    }

    /** The page in the web view calls window.dradera.callShare(link, title, description, imgUrl). */
    private static void callShare(Activity web, String... args) throws Exception {
        // Fetches the JavaScript bridge registered as dradera from the WebView shadow and calls
        // callShare on it by reflection, the same method page script would call.
        Object bridge = shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("dradera");
        Method callShare = bridge.getClass().getMethod("callShare", String.class, String.class, String.class, String.class);
        callShare.setAccessible(true);
        // The cast hands the four strings over as the varargs array itself, not as a single
        // element.
        callShare.invoke(bridge, (Object[]) args);
        AppHost.settle(0);
    }

    /** The dialog of that class on screen (a progress dialog may be shown over or after it). */
    private static Dialog shown(Class<? extends Dialog> cls) {
        // Scans the shown dialogs in order; the first instance of the class that is still showing
        // wins, so dialogs dismissed earlier are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    /** Taps data row n (counted after the list's headers). */
    private static void clickRow(ListView list, int n) {
        int position = list.getHeaderViewsCount() + n;
        // performItemClick calls the item-click listener with the header-adjusted position; the
        // row view is built fresh from the adapter, not taken from the screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppHost.settle(300);
    }

    @Test
    public void j41ProductHomeShowsIndexAndOpensProductsCompaniesAndTopics() throws Exception {
        FMT_TabProV1 home = hostProductHome();
        Activity host = home.getActivity();
        // Adapter position 0 is the header that holds the nav grid and the banner pager.
        View header = row(home, 0);
        assertEquals("综合意外", text(header, R.id.top_nav0_name));
        assertEquals("房屋保险", text(header, R.id.top_nav8_name));
        assertEquals(3, ((BannerPagerAdapter) ((ViewPager) header.findViewById(R.id.vp_ad_banner)).getAdapter()).getRealCount());
        assertTrue(AppHost.screen(host).contains("五一出游，记得带上旅游险"));

        // Rows 1 to 4 are used below as the hot product, plan, topic and brand sections.
        View hot = row(home, 1);
        assertEquals("畅行无忧意外险", text(hot, R.id.pro_hot_l_t_name));
        assertEquals("￥129.00起", text(hot, R.id.pro_hot_l_t_price));
        click(hot.findViewById(R.id.pro_hot_l_t_btn));
        // Each launch intent is read before back(host), so the next click's launch is the next one
        // in the shadow's queue.
        Intent detail = started(host, ACT_ProDetailV2.class);
        back(host);
        assertEquals(101, detail.getIntExtra("pro_id", 0));
        assertEquals(1001, detail.getIntExtra("plan_id", 0));

        click(row(home, 2).findViewById(R.id.pro_plan_l_btn));
        assertEquals(1, started(host, ACT_ProjectList.class).getIntExtra("type", 0));
        back(host);

        click(row(home, 4).findViewById(R.id.pro_brand_nav1));
        // The brand button passes the whole InsuranceCompanyRps as a Serializable extra named
        // intent_data.
        InsuranceCompanyRps company = (InsuranceCompanyRps) started(host, ACT_ProListV2.class).getSerializableExtra("intent_data");
        back(host);
        assertEquals(32, company.id);
        assertEquals("太平洋", company.simpleName);

        click(header.findViewById(R.id.top_nav3));
        TreeNodeRps category = (TreeNodeRps) started(host, ACT_ProListV2.class).getSerializableExtra("intent_data");
        back(host);
        assertEquals("21", category.id);

        click(row(home, 3).findViewById(R.id.pro_topic_nav7));
        // The topic screen is really started so that its list can be tapped.
        Activity topics = start(started(host, ACT_Topic.class));
        back(host);
        ListView topicList = list(topics);
        assertEquals(3, rows(topicList));
        clickRow(topicList, 0);
        Intent web = started(topics, ACT_WebView.class);
        assertEquals("旅游保险怎么买", web.getStringExtra(ACT_WebView.INTENT_TITLE));
        // The web link must start with the backend's base URL, then the subject path and a query
        // string.
        assertTrue(web.getStringExtra("intent_data").startsWith(backend.baseUrl() + "h5/subject/21?"));
    }

    @Test
    public void j41FilterScreensListCategoriesAndCompanies() throws Exception {
        FMT_TabProV1 home = hostProductHome();
        Activity host = home.getActivity();
        click(row(home, 0).findViewById(R.id.top_nav9));
        Activity types = start(started(host, ACT_ProFilterTypeV2.class));
        back(host);
        ListView typeList = types.findViewById(R.id.lv_pro_filter);
        // The raw adapter count includes any list headers; clickRow still offsets by the header
        // count.
        assertEquals(14, typeList.getAdapter().getCount());
        clickRow(typeList, 5);
        assertEquals("21", ((TreeNodeRps) started(types, ACT_ProListV2.class).getSerializableExtra("intent_data")).id);

        click(row(home, 4).findViewById(R.id.pro_brand_nav5));
        Activity brands = start(started(host, ACT_ProFilterCategoryV2.class));
        ListView brandList = brands.findViewById(R.id.lv_pro_filter);
        assertEquals(5, brandList.getAdapter().getCount());
        clickRow(brandList, 2);
        InsuranceCompanyRps company = (InsuranceCompanyRps) started(brands, ACT_ProListV2.class).getSerializableExtra("intent_data");
        assertEquals(33, company.id);
        assertEquals("人保", company.simpleName);
    }

    @Test
    public void j41LinksThatNeedLoginOpenLoginFirstAndContinueAfterIt() throws Exception {
        FMT_TabProV1 home = hostProductHome();
        Activity host = home.getActivity();
        View header = row(home, 0);
        // Banner 11 opens its page directly, while banner 13 and nav item 7 send a guest to login
        // first.
        click(banner(header, 11));
        assertEquals("春季出游季", started(host, ACT_WebView.class).getStringExtra(ACT_WebView.INTENT_TITLE));
        back(host);
        click(banner(header, 13));
        started(host, ACT_Login.class);
        back(host);
        click(header.findViewById(R.id.top_nav7));
        started(host, ACT_Login.class);
        // After loginAs, only the pause and resume in back(host) happen. The test expects that
        // resume to open the page nav item 7 asked for, wrapped in the insurer's SSO address with
        // the return URL encoded and a sessionId appended.
        AppHost.loginAs(backend, "zhangsan");
        back(host);
        Intent web = started(host, ACT_WebView.class);
        assertEquals("旅游保险·签证保险", web.getStringExtra(ACT_WebView.INTENT_TITLE));
        assertTrue(web.getStringExtra("intent_data").startsWith("https://m.insurer.example/appsso?returnUrl="
                + Uri.encode(backend.baseUrl() + "h5/visa") + "&sessionId="));
    }

    @Test
    public void j42SearchKeepsHistoryAndListsProductsWithTypeAndCompanyFilters() throws Exception {
        Activity search = start(new Intent(app, ACT_Search.class));
        assertTrue(AppHost.screen(search).contains("意外险"));
        ((EditText) search.findViewById(R.id.et_search)).setText("accident");
        click(search.findViewById(R.id.search_product));
        assertTrue(session.getHistoryList().contains("accident"));
        assertTrue(search.isFinishing());
        Intent next = started(search, ACT_SearchResult.class);

        Activity result = start(next);
        ListView products = list(result);
        assertEquals(4, rows(products));
        assertTrue(AppHost.screen(result).contains("共找到4个产品"));
        // Filter 2 opens the type popup and filter 3 the company popup. Each choice narrows the
        // products from 4 to 2 to 1 and shows its name in the filter label.
        click(result.findViewById(R.id.llayout_pro_list_filter_2));
        ListView types = popupList();
        assertEquals(4, types.getAdapter().getCount());
        clickRow(types, 1);
        assertEquals("综合意外", text(result, R.id.tv_pro_list_filter_2));
        assertEquals(2, rows(products));
        click(result.findViewById(R.id.llayout_pro_list_filter_3));
        ListView companies = popupList();
        assertEquals(4, companies.getAdapter().getCount());
        clickRow(companies, 1);
        assertEquals("平安", text(result, R.id.tv_pro_list_filter_3));
        assertEquals(1, rows(products));
        clickRow(products, 0);
        Intent detail = started(result, ACT_ProDetailV2.class);
        assertEquals(101, detail.getIntExtra("pro_id", 0));
        assertEquals(1001, detail.getIntExtra("plan_id", 0));
    }

    @Test
    public void j42HistorySearchesAgainOrIsClearedAndNoResultOffersTheAdviser() throws Exception {
        session.addHistory("重疾");
        Activity search = start(new Intent(app, ACT_Search.class));
        // With a stored history entry, the hot-search strip is still shown.
        assertEquals(View.VISIBLE, search.findViewById(R.id.hsv_hot_search).getVisibility());
        ListView history = search.findViewById(R.id.lv_history);
        clickRow(history, 0);
        assertEquals("重疾", started(search, ACT_SearchResult.class).getStringExtra("search_string"));
        // A second search screen is started for the clearing half of the test.
        search = start(new Intent(app, ACT_Search.class));
        click(search.findViewById(R.id.btn_clean_history));
        // bt_left of ClearHistoryDialog confirms the clear; the stored history may end up null or
        // empty, and both are accepted.
        click(shown(ClearHistoryDialog.class).findViewById(R.id.bt_left));
        assertTrue(session.getHistoryList() == null || session.getHistoryList().isEmpty());
        assertEquals(View.GONE, search.findViewById(R.id.llayout_history).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.llayout_hot_search).getVisibility());

        // The keyword xyz is expected to match nothing. The screen then shows the no-data layout
        // and an online-support link whose title parameter carries the keyword.
        Activity result = start(new Intent(app, ACT_SearchResult.class).putExtra("search_string", "xyz"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.layout_no_data).getVisibility());
        assertEquals("没有找到“xyz”相关的产品", text(result, R.id.tv_search));
        assertTrue(text(result, R.id.tv_no_result_counselor).contains("咨询客服"));
        click(result.findViewById(R.id.tv_no_result_counselor));
        Intent chat = started(result, ACT_WebView.class);
        assertEquals("在线客服", chat.getStringExtra(ACT_WebView.INTENT_TITLE));
        assertTrue(chat.getStringExtra("intent_data").contains("h5/chat?service=online&title=App搜索关键字xyz的产品"));
    }

    @Test
    public void j43ProjectListToDetailWithFavouriteClausesAndComments() throws Exception {
        // loginAs returns the user whose id is then used to read favourite state straight from the
        // backend.
        User user = AppHost.loginAs(backend, "zhangsan");
        Activity list = start(new Intent(app, ACT_ProjectList.class).putExtra("type", 1));
        ListView projects = list(list);
        assertEquals(2, rows(projects));
        clickRow(projects, 0);
        Intent next = started(list, ACT_ProjectDetail.class);

        Activity detail = start(next);
        assertEquals("少儿成长方案", text(detail, R.id.tv_pro_detail_title));
        // The price is split over two views: the currency sign and integer part, then the
        // decimals.
        assertEquals("￥2799", text(detail, R.id.tv_pro_detail_pre_price_1));
        assertEquals(".00", text(detail, R.id.tv_pro_detail_pre_price_2));
        assertTrue(text(detail, R.id.tv_pro_detail_dradera_hint).contains("少儿方案建议先配置意外和重疾"));
        assertEquals(3, ((ListView) detail.findViewById(R.id.list_view_comment)).getAdapter().getCount());
        assertTrue(AppHost.screen(detail).contains("畅行无忧意外险基础版"));

        // The same collect view toggles. The first click adds the favourite and selects the view,
        // and the second removes it; both the toast and the backend state are checked.
        View collect = rightImage(detail, R.drawable.ic_collect);
        click(collect);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(collect.isSelected());
        assertTrue(backend.catalog.isProjectFavourite(user.id, 501));
        click(collect);
        assertEquals("收藏已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.catalog.isProjectFavourite(user.id, 501));

        click(detail.findViewById(R.id.stv_pro_detail_clauset));
        Activity clauses = start(started(detail, ACT_ProjectClauseList.class));
        assertTrue(AppHost.screen(clauses).contains("意外伤害保险条款"));
        // Child 2 of the clause container is taken as the first product's clause list, so the
        // container's child order matters here.
        ListView firstProduct = (ListView) ((ViewGroup) clauses.findViewById(R.id.llayout_project_clause)).getChildAt(2);
        clickRow(firstProduct, 0);
        Intent clause = started(clauses, ACT_WebView.class);
        assertEquals("意外伤害保险条款", clause.getStringExtra("wb_title"));
        assertTrue(clause.getStringExtra("intent_data").contains("第一条 保险责任"));
        // Brings the project detail back to the front before its comments link is tapped.
        back(detail);

        click(detail.findViewById(R.id.stv_read_more_comment));
        // The full comment screen lists 4 rows, while the detail page showed 3.
        assertEquals(4, rows(list(start(started(detail, ACT_ProComment.class)))));
    }

    @Test
    public void j43ProductPagesByIdUnknownProductAndGuestFavourite() throws Exception {
        // These product screens take the product id as an int extra named intent_data.
        Activity groups = start(new Intent(app, ACT_ProDetailJob1.class).putExtra("intent_data", 101));
        ListView groupList = groups.findViewById(R.id.listview_clause);
        assertEquals(2, groupList.getAdapter().getCount());
        clickRow(groupList, 1);
        Activity jobs = start(started(groups, ACT_ProDetailJob2.class));
        assertTrue(AppHost.screen(jobs).contains("高空作业人员"));

        Activity clauses = start(new Intent(app, ACT_ProClauseList.class).putExtra("intent_data", 101));
        ListView clauseList = clauses.findViewById(R.id.listview_clause);
        assertEquals(2, clauseList.getAdapter().getCount());
        clickRow(clauseList, 1);
        assertEquals("附加意外医疗保险条款", started(clauses, ACT_WebView.class).getStringExtra("wb_title"));

        Activity condition = start(new Intent(app, ACT_ProCondition.class).putExtra("intent_data", 101));
        assertEquals(3, ((ViewPager) condition.findViewById(R.id.pager)).getAdapter().getCount());

        // An unknown id, 999, leaves the clause list empty and shows a toast.
        Activity unknown = start(new Intent(app, ACT_ProClauseList.class).putExtra("intent_data", 999));
        assertEquals("产品不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) unknown.findViewById(R.id.listview_clause)).getAdapter().getCount());

        // As a guest, tapping collect opens login and sends no favourite request, checked through
        // the backend's recorded call paths.
        Activity detail = start(new Intent(app, ACT_ProjectDetail.class).putExtra("intent_data", 501));
        click(rightImage(detail, R.drawable.ic_collect));
        started(detail, ACT_Login.class);
        assertFalse(backend.calls.contains("project/favoriteoperate"));
    }

    @Test
    public void j44ShareFromAPageToWeChatAndQq() throws Exception {
        Activity web = start(new Intent(app, ACT_WebView.class).putExtra("intent_data", backend.baseUrl() + "h5/share")
                .putExtra(ACT_WebView.INTENT_IS_URL, true).putExtra(ACT_WebView.INTENT_TITLE, "T"));
        String link = "https://m.insurer.example/project/501";
        String image = backend.baseUrl() + "img/share.png?w=800&h=800";
        callShare(web, link, "少儿成长方案", "推荐给你", image);
        // Without WeChat, only the toast appears and no request is recorded.
        click(shown(ShareDialog.class).findViewById(R.id.tv_share_wx));
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(WXAPIFactory.sentRequests.isEmpty());

        // After WeChat is marked installed, the longer settle gives the share time to finish
        // before the recorded request is checked.
        WXAPIFactory.setWXAppInstalled(true);
        callShare(web, link, "少儿成长方案", "推荐给你", image);
        click(shown(ShareDialog.class).findViewById(R.id.tv_share_wx));
        AppHost.settle(1000);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
        // WXSceneSession is the friend-chat scene, not the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("少儿成长方案", req.message.title);
        // The thumbnail must be non-empty and under 30 * 1024 = 30720 bytes.
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length < 30 * 1024);

        // callShare runs again before each platform, since each choice is made on a freshly shown
        // ShareDialog.
        callShare(web, link, "少儿成长方案", "推荐给你", image);
        click(shown(ShareDialog.class).findViewById(R.id.tv_share_qq));
        Tencent.Share share = Tencent.shares.get(0);
        assertEquals("qq", share.target);
        assertEquals(link, share.params.getString("targetUrl"));
        assertEquals("推荐给你", share.params.getString("summary"));
        // The QQ share carries the original image URL, with its query string unchanged.
        assertEquals(image, share.params.getString("imageUrl"));
    }

    @Test
    public void j45FavouritesListAndDelete() throws Exception {
        User user = AppHost.loginAs(backend, "zhangsan");
        // Rows come from both product favourites and project favourites, three in all.
        backend.products.addFavourite(user.id, 101, 1001);
        backend.products.addFavourite(user.id, 302, 3002);   // a product only the lists serve
        backend.catalog.addProjectFavourite(user.id, 501);
        Activity collect = start(new Intent(app, ACT_MyCollectV2.class));
        ListView favourites = list(collect);
        assertEquals(3, rows(favourites));
        assertTrue(text(collect, R.id.tv_title).contains("3"));
        String screen = AppHost.screen(collect);
        assertTrue(screen.contains("少儿成长方案基础计划") && screen.contains("畅行无忧意外险基础版") && screen.contains("境外旅游险申根款"));
        // The screen text doubles as the failure message if the no-product placeholder is still
        // shown.
        assertFalse(screen, screen.contains(app.getString(R.string.no_product_text)));
        // Row 2 is the list-only product, which only shows a toast; row 1 opens the product detail
        // with id 101.
        clickRow(favourites, 2);
        assertEquals("该产品请在产品列表中查看及投保", ShadowToast.getTextOfLatestToast());
        clickRow(favourites, 1);
        Intent detail = started(collect, ACT_ProDetailV2.class);
        assertEquals(101, detail.getIntExtra("pro_id", 0));

        // Deleting row 1 removes only that product favourite; the project favourite stays on the
        // backend.
        longClickRow(favourites, 1);
        click(shown(DeleteCollectZujiDialog.class).findViewById(R.id.bt_left));
        assertEquals(2, rows(favourites));
        assertFalse(backend.products.isFavourite(user.id, 101, 1001));
        assertTrue(backend.catalog.isProjectFavourite(user.id, 501));
    }

    @Test
    public void j45FootprintsListByDayOffShelfToastAndDelete() throws Exception {
        User user = AppHost.loginAs(backend, "zhangsan");
        // Three visits over two days; the screen must show the later day first.
        backend.products.addFootprint(user.id, 106, 1006, "2017-05-01 09:00:00");
        backend.products.addFootprint(user.id, 103, 1003, "2017-05-02 10:00:00");
        backend.products.addFootprint(user.id, 101, 1001, "2017-05-02 11:00:00");
        Activity zuji = start(new Intent(app, ACT_MyZujiV2.class));
        ListView visits = list(zuji);
        assertEquals(3, rows(visits));
        String screen = AppHost.screen(zuji);
        assertTrue(screen.indexOf("2017-05-02") < screen.indexOf("2017-05-01"));
        // With the later day first, row 2 is the only 2017-05-01 visit, product 106, which shows
        // the off-sale toast.
        clickRow(visits, 2);
        assertEquals("该产品已停售，仅支持电脑查看", ShadowToast.getTextOfLatestToast());

        longClickRow(visits, 0);
        click(shown(DeleteCollectZujiDialog.class).findViewById(R.id.bt_left));
        assertEquals(2, rows(visits));
        // The backend's footprint count also drops to 2, so the delete reached the server.
        assertEquals(2, backend.products.footprints().size());
    }
}
