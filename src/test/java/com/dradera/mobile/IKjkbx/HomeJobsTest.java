package com.dradera.mobile.IKjkbx;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.act.ACT_DraderaMainTabNew;
import com.dradera.mobile.IKjkbx.act.ACT_ProListV2;
import com.dradera.mobile.IKjkbx.act.ACT_Splash;
import com.dradera.mobile.IKjkbx.act.ACT_WebView;
import com.dradera.mobile.IKjkbx.adapter.BannerPagerAdapter;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.response.ChoiceSubjectBean;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2-J7: update check, home tab, product list, recommended, find and my tabs, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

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
        UserSession.getInstance(RuntimeEnvironment.getApplication()).setFirstLaunch(false);
        Activity splash = AppHost.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), ACT_Splash.class.getName()));
        AppHost.settle(2500);
        Activity main = AppHost.next(splash);
        assertTrue(main instanceof ACT_DraderaMainTabNew);
        return main;
    }

    /** The shown TextView under root with that text (laid out as on a phone screen). */
    private static TextView text(Activity activity, String text) {
        AppHost.screen(activity);
        List<TextView> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), text, found);
        assertEquals("one shown view with text " + text, 1, found.size());
        return found.get(0);
    }

    private static void find(View view, String text, List<TextView> found) {
        if (!view.isShown()) {
            return;
        }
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
        while (view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static String url(Intent intent) {
        return intent.getStringExtra("intent_data");
    }

    @Test
    public void j3HomeShowsBannersTilesAndCategoryTreeAndOpensThem() throws Exception {
        Activity main = mainTab();
        ViewPager banners = main.findViewById(R.id.AutoScrollView);
        assertEquals(3, ((BannerPagerAdapter) banners.getAdapter()).getRealCount());
        String screen = AppHost.screen(main);
        for (String s : new String[]{"定制方案", "更多保险", "风险测评", "意外保险", "综合意外", "健康保险", "重疾保险", "家财保险"}) {
            assertTrue(s, screen.contains(": " + s + "\n"));
        }
        assertTrue(backend.calls.contains("api/long-tail/index/index-links"));

        // a banner opens its link
        View banner = banners.getChildAt(0).findViewById(R.id.iv_image);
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
        assertEquals("意外保险", ((TextView) ((BaseActivity) AppHost.start(list)).getTitleView().getLeftLayout().getChildAt(1)).getText());
    }

    /** The product rows of a list screen: name + plan, in order. */
    private static List<String> rows(Activity proList) {
        ListView lv = (ListView) ((PullToRefreshListView) proList.findViewById(R.id.ptrlv_pro_list)).getRefreshableView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItem(i) instanceof SimpleProductBean) {
                SimpleProductBean p = (SimpleProductBean) lv.getAdapter().getItem(i);
                rows.add(p.productName + p.planName);
            }
        }
        return rows;
    }

    @Test
    public void j4ProductListShowsRowsSortsAndOpensProductDetail() throws Exception {
        Activity main = mainTab();
        View cell = up(text(main, "综合意外"), R.id.gv_secondaryKind);
        AdapterView<?> grid = (AdapterView<?>) cell;
        View item = (View) text(main, "综合意外").getParent();
        grid.performItemClick(item, grid.getPositionForView(item), 0);
        Activity proList = AppHost.next(main);
        assertEquals(Arrays.asList("综合意外险基础款", "综合意外险尊享款", "少儿意外险成长款"), rows(proList));
        String screen = AppHost.screen(proList);
        assertTrue(screen, screen.contains("tv_pro_list_price_1: ￥129\n  AppCompatTextView tv_pro_list_price_2: .00起"));

        proList.findViewById(R.id.llayout_pro_list_filter_1).performClick();
        ListView sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        sorts.performItemClick(sorts.getChildAt(2), 2, 2);   // 价格最低
        AppHost.settle(0);
        assertEquals("价格最低", ((TextView) proList.findViewById(R.id.tv_pro_list_filter_1)).getText());
        assertEquals(Arrays.asList("少儿意外险成长款", "综合意外险基础款", "综合意外险尊享款"), rows(proList));

        ListView lv = (ListView) ((PullToRefreshListView) proList.findViewById(R.id.ptrlv_pro_list)).getRefreshableView();
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent web = shadowOf(proList).getNextStartedActivity();
        assertEquals(ACT_WebView.class.getName(), web.getComponent().getClassName());
        assertEquals(proList.getString(R.string.pro_detail_url, 102, 1003), url(web));
    }
}
