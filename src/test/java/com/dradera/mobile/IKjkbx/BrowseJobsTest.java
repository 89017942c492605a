package com.dradera.mobile.IKjkbx;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.act.ACT_Login;
import com.dradera.mobile.IKjkbx.act.ACT_ProDetailV2;
import com.dradera.mobile.IKjkbx.act.ACT_ProFilterCategoryV2;
import com.dradera.mobile.IKjkbx.act.ACT_ProFilterTypeV2;
import com.dradera.mobile.IKjkbx.act.ACT_ProListV2;
import com.dradera.mobile.IKjkbx.act.ACT_ProjectList;
import com.dradera.mobile.IKjkbx.act.ACT_Topic;
import com.dradera.mobile.IKjkbx.act.ACT_WebView;
import com.dradera.mobile.IKjkbx.act.testActivity;
import com.dradera.mobile.IKjkbx.base.BasePullListActivity;
import com.dradera.mobile.IKjkbx.fmt.FMT_TabProV1;
import com.dradera.mobile.IKjkbx.response.InsuranceCompanyRps;
import com.dradera.mobile.IKjkbx.response.TreeNodeRps;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.server.AppHost;
import com.dradera.mobile.server.MockBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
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
        backend = AppHost.startBackend();
        app = RuntimeEnvironment.getApplication();
        session = UserSession.getInstance(app);
        session.setFirstLaunch(false);
        session.setSession(UserSession.LOGGED_OUT);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Activity start(Intent intent) throws Exception {
        Activity a = AppHost.start(intent);
        AppHost.settle(300);
        return a;
    }

    private static void click(View v) {
        assertTrue(v.performClick());
        AppHost.settle(300);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The intent the activity started last; fails if it started nothing. */
    private static Intent started(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private ActivityController<testActivity> hostController;

    /** Nothing hosts FMT_TabProV1 in the app: the plain testActivity hosts it here. */
    private FMT_TabProV1 hostProductHome() throws Exception {
        hostController = Robolectric.buildActivity(testActivity.class, new Intent(app, testActivity.class)).setup();
        testActivity host = hostController.get();
        FMT_TabProV1 home = FMT_TabProV1.getInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        AppHost.settle(1000);
        return home;
    }

    /** The user comes back to the product home from the screen it started. */
    private void backToHost() {
        hostController.pause().resume();
        AppHost.settle(0);
    }

    /** The row of the product home's list at that adapter position, laid out. */
    private static View row(FMT_TabProV1 home, int position) {
        RecyclerView list = home.getView().findViewById(R.id.tab_pro_list);
        list.scrollToPosition(position);
        RecyclerView.ViewHolder holder = null;
        for (int i = 0; i < 3 && holder == null; i++) {
            AppHost.screen(home.getActivity());
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder.itemView;
    }

    /** The list of a pull-to-refresh list screen. */
    private static ListView list(Activity a) {
        return ((BasePullListActivity) a).getListView();
    }

    /** Data rows of a list (headers and footers left out). */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps data row n (counted after the headers). */
    private static void clickRow(ListView list, int n) {
        int position = list.getHeaderViewsCount() + n;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppHost.settle(300);
    }

    @Test
    public void j41ProductHomeShowsIndexAndOpensProductsCompaniesAndTopics() throws Exception {
        FMT_TabProV1 home = hostProductHome();
        Activity host = home.getActivity();
        View header = row(home, 0);
        assertEquals("综合意外", text(header, R.id.top_nav0_name));
        assertEquals("房屋保险", text(header, R.id.top_nav8_name));
        assertEquals(2, ((ViewPager) header.findViewById(R.id.vp_ad_banner)).getAdapter().getCount() > 1 ? 2 : 0);
        assertTrue(AppHost.screen(host).contains("五一出游，记得带上旅游险"));

        View hot = row(home, 1);
        assertEquals("畅行无忧意外险", text(hot, R.id.pro_hot_l_t_name));
        assertEquals("￥99.00起", text(hot, R.id.pro_hot_l_t_price));
        click(hot.findViewById(R.id.pro_hot_l_t_btn));
        Intent detail = started(host, ACT_ProDetailV2.class);
        backToHost();
        assertEquals(101, detail.getIntExtra("pro_id", 0));
        assertEquals(1001, detail.getIntExtra("plan_id", 0));

        click(row(home, 2).findViewById(R.id.pro_plan_l_btn));
        assertEquals(1, started(host, ACT_ProjectList.class).getIntExtra("type", 0));
        backToHost();

        click(row(home, 4).findViewById(R.id.pro_brand_nav1));
        InsuranceCompanyRps company = (InsuranceCompanyRps) started(host, ACT_ProListV2.class).getSerializableExtra("intent_data");
        backToHost();
        assertEquals(32, company.id);
        assertEquals("太平洋", company.simpleName);

        click(header.findViewById(R.id.top_nav3));
        TreeNodeRps category = (TreeNodeRps) started(host, ACT_ProListV2.class).getSerializableExtra("intent_data");
        backToHost();
        assertEquals("21", category.id);

        click(row(home, 3).findViewById(R.id.pro_topic_nav7));
        Activity topics = start(started(host, ACT_Topic.class));
        backToHost();
        ListView topicList = list(topics);
        assertEquals(3, rows(topicList));
        clickRow(topicList, 0);
        Intent web = started(topics, ACT_WebView.class);
        assertEquals("旅游保险怎么买", web.getStringExtra(ACT_WebView.INTENT_TITLE));
        assertTrue(web.getStringExtra("intent_data").startsWith(backend.baseUrl() + "h5/subject/21?"));
        assertTrue(backend.calls.contains("home/index"));
    }
}
