/*
 * Drives the counselor tab, the counselor picker and the rating, record and comment screens under
 * Robolectric against a fresh MockBackend, asserting both what each screen shows and what the
 * backend stores. Each test logs an account in before building a screen, so each screen loads data
 * for that account. The nested Host activity gives the tab a container, and page() and reshowTab()
 * reach the tab as the host's first fragment. A shared MusicPlayer is destroyed before and after
 * each test, so playback assertions start from no player. Most view interactions go through
 * click(), which fails if the view has no click listener and then settles pending work.
 */
package com.dradera.mobile.IKjkbx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.act.ACT_ChoseCounselorNew;
import com.dradera.mobile.IKjkbx.act.ACT_CounselorChat;
import com.dradera.mobile.IKjkbx.act.ACT_CounselorComment;
import com.dradera.mobile.IKjkbx.act.ACT_CounselorDetail;
import com.dradera.mobile.IKjkbx.act.ACT_CounselorScore;
import com.dradera.mobile.IKjkbx.act.ACT_CounselorServiceRecord;
import com.dradera.mobile.IKjkbx.act.ACT_MyBindMobile;
import com.dradera.mobile.IKjkbx.act.ACT_WebView;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.dialog.InviteBindCounselorDialog;
import com.dradera.mobile.IKjkbx.fmt.FMT_BindCounselorObservable;
import com.dradera.mobile.IKjkbx.fmt.FMT_NewTabCounselor;
import com.dradera.mobile.IKjkbx.fmt.FMT_TabCounselor;
import com.dradera.mobile.IKjkbx.player.MusicPlayer;
import com.dradera.mobile.IKjkbx.response.CounselorArticleBean;
import com.dradera.mobile.IKjkbx.response.CounselorBean;
import com.dradera.mobile.IKjkbx.response.MultiArticleTypeBean;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.MyProgressView;
import com.dradera.mobile.core.widget.JazzyViewPager;
import com.dradera.mobile.server.AppHost;
import com.dradera.mobile.server.CounselorEndpoints;
import com.dradera.mobile.server.MockBackend;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J49-J50 against MockBackend: find and bind a counselor from the counselor tab (hosted by a plain screen, as
 * nothing in the app hosts FMT_TabCounselor), or through an inviter's counselor; then chat with, rate and
 * review the bound counselor; with the rules these rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CounselorJobsTest {

    /** A plain screen hosting the counselor tab as a main tab would. */
    public static class Host extends BaseActivity {
        /**
         * No layout resource is inflated; init builds the content view in code instead.
         */
        @Override
        protected int getLayoutId() {
            return 0;
        }

        /**
         * commitNow adds the tab synchronously, so the fragment exists once setup() returns and
         * stays the first fragment of the host's manager.
         */
        @Override
        public void init() {
            FrameLayout root = new FrameLayout(this);
            // A generated id gives the fragment transaction a container id without any layout
            // file.
            root.setId(View.generateViewId());
            setContentView(root);
            getSupportFragmentManager().beginTransaction().add(root.getId(), new FMT_TabCounselor()).commitNow();
        }
    }

    /**
     * Each test starts its own backend, so bindings, grades and scores changed by one test never
     * reach another.
     */
    private MockBackend backend;
    /**
     * Endpoint helpers over the same backend, used to read advisers, bindings and grades directly.
     */
    private CounselorEndpoints area;
    private Application app;

    /**
     * Clearing the first-launch flag before any screen is built makes the tab's first load count
     * as a later launch for the session.
     */
    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        area = CounselorEndpoints.of(backend);
        app = RuntimeEnvironment.getApplication();
        UserSession session = UserSession.getInstance(app);
        session.setFirstLaunch(false);
        // MusicPlayer is reached through getInstance, so a player left over from an earlier test
        // would break the isPlaying assertions.
        MusicPlayer.destroy();
    }

    @After
    public void tearDown() {
        // Destroyed again so no playback or call listener outlives the test before the backend
        // stops.
        MusicPlayer.destroy();
        backend.stop();
    }

    /**
     * The login comes before the activity is built, so the tab's first request is made as that
     * account; setup() runs the lifecycle through resume before settling.
     */
    private Host hostAs(String account) {
        AppHost.loginAs(backend, account);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        AppHost.settle(0);
        return host;
    }

    /** The page the tab shows (invite-to-bind or bound counselor). */
    private static Fragment page(Host host) {
        // The tab is fragment 0 of the host; its child manager holds whichever page sits in
        // R.id.fragment_root.
        FragmentManager tab = host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
        return tab.findFragmentById(R.id.fragment_root);
    }

    /** Switching main tabs away and back (what makes the tab look for an inviter's counselor). */
    private static void reshowTab(Host host) {
        // Hide and show are committed separately so the tab goes through a hidden state before it
        // is shown again.
        Fragment tab = host.getSupportFragmentManager().getFragments().get(0);
        host.getSupportFragmentManager().beginTransaction().hide(tab).commitNow();
        host.getSupportFragmentManager().beginTransaction().show(tab).commitNow();
        AppHost.settle(0);
    }

    private static void click(View view) {
        // performClick returns false when no listener is set, so an unwired view fails here
        // instead of silently doing nothing.
        assertTrue(view.performClick());
        AppHost.settle(0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The section titles and article titles of the bound counselor page. */
    private static List<String> articleRows(FMT_BindCounselorObservable page) {
        // Title rows carry a String and content rows an ArticleItemBean in data; rows of any other
        // view type are left out of the list.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < page.mAdapter.getCount(); i++) {
            MultiArticleTypeBean row = page.mAdapter.getItem(i);
            if (row.viewType == MultiArticleTypeBean.VIEW_TITLE) {
                rows.add((String) row.data);
            } else if (row.viewType == MultiArticleTypeBean.VIEW_CONTENT) {
                rows.add(((com.dradera.mobile.IKjkbx.response.ArticleItemBean) row.data).title);
            }
        }
        return rows;
    }

    private static void drag(MyProgressView bar, float fraction) {
        // The touch x lies that fraction across contentView; with a left of 10 and a width of 200,
        // a fraction of 0.95 gives x = 10 + 190 = 200.
        float x = bar.contentView.getLeft() + bar.contentView.getWidth() * fraction;
        // Only ACTION_DOWN is sent, at half the bar's height, so the rating is set by where the
        // press lands.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
    }

    @Test
    public void j49FindAndBindACounselorFromTheTab() throws Exception {
        Host host = hostAs("zhangsan");
        // The account starts unbound, so the tab shows the invite page with its article list.
        FMT_NewTabCounselor invite = (FMT_NewTabCounselor) page(host);
        List<String> articles = new ArrayList<>();
        for (int i = 0; i < invite.mAdapter.getCount(); i++) {
            CounselorArticleBean a = invite.mAdapter.getItem(i);
            articles.add(a.Name + ":" + a.Title);
        }
        assertEquals("[陈静:孩子的第一份保险该怎么买, 王磊:出境游要带上哪些保障, 刘洋:定期寿险与终身寿险]", articles.toString());

        click(host.findViewById(R.id.rl_select_counselor));
        ACT_ChoseCounselorNew chose = (ACT_ChoseCounselorNew) AppHost.next(host);
        JazzyViewPager pager = (JazzyViewPager) chose.findViewById(R.id.jazzy_viewpager);
        // Moves one card on; the card is then read from the pager's cache for the new current
        // item.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        AppHost.settle(0);
        View card = pager.getCachedView(pager.getCurrentItem());
        assertEquals("王磊", ((TextView) card.findViewById(R.id.tv_item_counselor_name)).getText().toString());
        // the voice introduction plays from the counselor's VoiceUrl
        String voiceUrl = area.adviser("A002").get("VoiceUrl").getAsString();
        // Registering a 6000 ms media info for the adviser's VoiceUrl lets the shadow player
        // prepare and play that source; the 7 second idle further down outlasts it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voiceUrl), new ShadowMediaPlayer.MediaInfo(6000, 0));
        click(card.findViewById(R.id.iv_item_counselor_VoiceDescribe));
        assertTrue(MusicPlayer.getInstance().isPlaying());

        click(chose.findViewById(R.id.btn_chose_counselor));
        // The binding is checked on the backend, keyed by the account's user id.
        assertEquals("A002", area.binding(backend.userByAccount("zhangsan").id).adviserNo);
        Intent chat = shadowOf(chose).getNextStartedActivity();
        assertEquals(ACT_CounselorChat.class.getName(), chat.getComponent().getClassName());
        assertEquals("王磊", chat.getStringExtra("counselor_name"));
        // The picker finishes itself after starting the chat screen.
        assertTrue(chose.isFinishing());
        Activity chatScreen = AppHost.start(chat);
        // The chat WebView must load the adviser's ChartUrl as served by the backend.
        assertEquals(area.adviser("A002").get("ChartUrl").getAsString(),
                shadowOf((WebView) chatScreen.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(AppHost.screen(chatScreen).contains(": 王磊"));

        // the tab now shows the bound counselor with the counselor's own column and the recommended reading
        FMT_BindCounselorObservable bound = (FMT_BindCounselorObservable) page(host);
        assertEquals("王磊", text(host, R.id.tv_counselor_name));
        assertEquals("和他聊聊", text(host, R.id.tv_to_chat_with_he));
        assertEquals("[王磊的专栏, 出境游要带上哪些保障, 推荐阅读, 孩子的第一份保险该怎么买, 定期寿险与终身寿险, 医疗险常见的五个误区]",
                articleRows(bound).toString());
        // paging to the honor page again shows its one row of honors once
        ViewPager pages = bound.getView().findViewById(R.id.view_pager);
        // Pages 2, 1 and 2 in turn, so the honor page is shown twice; the count below must still
        // be one row.
        for (int page : new int[]{2, 1, 2}) {
            pages.setCurrentItem(page);
        }
        assertEquals(1, ((ViewGroup) bound.getView().findViewById(R.id.llayout_counselor_honor_More)).getChildCount());
        // once the picker's voice is over, the header's voice: a call pauses it and its end resumes it,
        // but not a voice the user paused
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(MusicPlayer.getInstance().isPlaying());
        click(bound.getView().findViewById(R.id.counselor_name_layout));
        assertTrue(MusicPlayer.getInstance().isPlaying());
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(MusicPlayer.getInstance().isPlaying());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(MusicPlayer.getInstance().isPlaying());
        // A second tap pauses the voice; a call ending afterwards must not restart it.
        click(bound.getView().findViewById(R.id.counselor_name_layout));
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(MusicPlayer.getInstance().isPlaying());

        // a bound answer that lists no adviser, as the tab hands it on, still pages through its header
        CounselorBean none = new CounselorBean();
        none.IsBind = true;
        none.Advisers = new ArrayList<>();
        Bundle args = new Bundle();
        args.putSerializable("counselor", none);
        FMT_BindCounselorObservable empty = new FMT_BindCounselorObservable();
        empty.setArguments(args);
        // Replacing the page in the tab's own child manager removes the page that was registered
        // for call state.
        bound.getParentFragment().getChildFragmentManager().beginTransaction().replace(R.id.fragment_root, empty).commitNow();
        AppHost.settle(0);
        ViewPager header = empty.getView().findViewById(R.id.view_pager);
        header.setCurrentItem(1);
        assertEquals(1, header.getCurrentItem());
        // the page it replaced no longer listens to calls
        Method listeners = ShadowTelephonyManager.class.getDeclaredMethod("getListenersForFlags", int.class);
        listeners.setAccessible(true);
        int listening = 0;
        for (Object listener : (Iterable<?>) listeners.invoke(phone, PhoneStateListener.LISTEN_CALL_STATE)) {
            listening++;
        }
        // Exactly one listener: the new page's, with none left behind by the page it replaced.
        assertEquals(1, listening);
    }

    @Test
    public void j49WithoutAVerifiedMobileTheBindingWaits() throws Exception {
        // This account has no verified mobile, so choosing a counselor first asks through a
        // dialog.
        Host host = hostAs("zhaoliu");
        click(host.findViewById(R.id.rl_select_counselor));
        AlertDialog check = (AlertDialog) ShadowDialog.getLatestDialog();
        click(check.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(ACT_MyBindMobile.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // the picker is also reachable from the invite dialog ("另选顾问"): the server refuses there
        Activity chose = AppHost.start(new Intent(app, ACT_ChoseCounselorNew.class));
        click(chose.findViewById(R.id.btn_chose_counselor));
        assertEquals("请先验证手机再申请专属顾问", ShadowToast.getTextOfLatestToast());
        // A null binding shows nothing was stored for the account.
        assertNull(area.binding(backend.userByAccount("zhaoliu").id));
        assertFalse(chose.isFinishing());
    }

    @Test
    public void j49AnInvitersCounselorBindsInOneTap() throws Exception {
        // This account has an inviter whose counselor is A001; the first show of the tab offers
        // nothing yet.
        Host host = hostAs("wangwu");
        assertTrue(page(host) instanceof FMT_NewTabCounselor);
        // Re-showing the tab is what looks up the inviter's counselor and opens the invite dialog.
        reshowTab(host);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InviteBindCounselorDialog && dialog.isShowing());
        assertEquals("lisi邀请您绑定专属顾问", ((TextView) dialog.findViewById(R.id.tv_dialog_invite_bind_remark)).getText().toString());
        assertEquals("陈静", ((TextView) dialog.findViewById(R.id.tv_item_counselor_name)).getText().toString());

        // The left button binds directly, with no picker.
        click(dialog.findViewById(R.id.button_bind_left));
        assertEquals("A001", area.binding(backend.userByAccount("wangwu").id).adviserNo);
        assertFalse(dialog.isShowing());
        assertEquals("陈静", shadowOf(host).getNextStartedActivity().getStringExtra("counselor_name"));
        assertTrue(page(host) instanceof FMT_BindCounselorObservable);
        // A binding made today counts as one day of service.
        assertEquals("已为您服务1天", text(host, R.id.tv_service_days));

        // bound now: the inviter's counselor is no longer offered
        reshowTab(host);
        // No newer dialog was shown and the old one stays closed, so a bound account is not
        // offered the inviter's counselor again.
        assertTrue(ShadowDialog.getLatestDialog() == dialog && !dialog.isShowing());
    }

    @Test
    public void j50RateTheBoundCounselor() throws Exception {
        // This account is bound to A001, so the tab shows its score row.
        Host host = hostAs("lisi");
        // Score read before rating, to show the submitted grade raised it.
        double before = area.adviser("A001").get("ProfessionalScore").getAsDouble();
        click(host.findViewById(R.id.ll_counselor_score));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("A001", intent.getStringExtra("counselor_NO"));
        ACT_CounselorScore score = (ACT_CounselorScore) AppHost.start(intent);
        // Presses at 0.95, 0.55 and 0.15 of the bars give 5.0, 3.0 and 1.0, as the text assertions
        // below check.
        drag((MyProgressView) score.findViewById(R.id.mpv_professional), 0.95f);
        drag((MyProgressView) score.findViewById(R.id.mpv_service), 0.55f);
        drag((MyProgressView) score.findViewById(R.id.mpv_response), 0.15f);
        assertEquals("5.0 非常满意", text(score, R.id.tv_professional_score) + " " + text(score, R.id.tv_evaluate_profession_text));
        assertEquals("3.0 一般", text(score, R.id.tv_service_score) + " " + text(score, R.id.tv_evaluate_service_text));
        assertEquals("1.0 不满意", text(score, R.id.tv_response_score) + " " + text(score, R.id.tv_evaluate_response_text));
        ((EditText) score.findViewById(R.id.et_evaluate_counselor)).setText("回复有点慢，但很专业");
        click(score.findViewById(R.id.btn_submit));

        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(score.isFinishing());
        CounselorEndpoints.Grade grade = area.grades("A001").get(0);
        assertEquals("李四 5.0 3.0 1.0 回复有点慢，但很专业",
                grade.userName + " " + grade.professional + " " + grade.attitude + " " + grade.speed + " " + grade.comment);
        JsonObject adviser = area.adviser("A001");
        assertTrue(adviser.get("ProfessionalScore").getAsDouble() > before);
        // A001 starts with 12 grades, as the later test sees; this submission makes 13.
        assertEquals(13, adviser.get("TotalCount").getAsInt());

        // the comment is kept as a draft for the next visit
        Activity again = AppHost.start(intent);
        assertEquals("回复有点慢，但很专业", text(again, R.id.et_evaluate_counselor));
        // but not for another counselor or another user
        assertEquals("", text(AppHost.start(new Intent(intent).putExtra("counselor_NO", "A002")), R.id.et_evaluate_counselor));
        // The same intent under another account must not show this account's draft either.
        AppHost.loginAs(backend, "zhangsan");
        assertEquals("", text(AppHost.start(intent), R.id.et_evaluate_counselor));
    }

    @Test
    public void j50ARatingNeedsACommentAndTheOwnCounselor() throws Exception {
        // This account is not bound to A001, so the server is expected to refuse the rating.
        AppHost.loginAs(backend, "zhangsan");
        Intent intent = new Intent(app, ACT_CounselorScore.class);
        intent.putExtra("counselor_name", "陈静");
        intent.putExtra("counselor_NO", "A001");
        Activity score = AppHost.start(intent);
        // With no comment typed yet, submit starts disabled.
        assertFalse(score.findViewById(R.id.btn_submit).isEnabled());
        ((EditText) score.findViewById(R.id.et_evaluate_counselor)).setText("很好");
        // A comment alone enables submit, but the screen still refuses while any bar is unrated.
        click(score.findViewById(R.id.btn_submit));   // no bar rated yet
        assertEquals("请完成三项评分", ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.mpv_professional, R.id.mpv_service, R.id.mpv_response}) {
            drag((MyProgressView) score.findViewById(id), 0.75f);
        }
        ((EditText) score.findViewById(R.id.et_evaluate_counselor)).setText("很好");
        assertTrue(score.findViewById(R.id.btn_submit).isEnabled());
        click(score.findViewById(R.id.btn_submit));
        assertEquals("只能评价您的专属顾问", ShadowToast.getTextOfLatestToast());
        assertFalse(score.isFinishing());
        // The refused rating left A001's 12 grades as they were.
        assertEquals(12, area.grades("A001").size());
    }

    @Test
    public void j50ServiceRecordsOfTheBoundCounselor() throws Exception {
        Host host = hostAs("lisi");
        click(host.findViewById(R.id.ll_counselor_service_record));
        Intent intent = shadowOf(host).getNextStartedActivity();
        // Service days come from the tab's intent; 0 is only the default if the extra is missing.
        int days = intent.getIntExtra("serviceDays", 0);
        assertEquals(area.adviser("A001").get("ChartUrl").getAsString(), intent.getStringExtra("chatUrl"));
        Activity records = AppHost.start(intent);
        assertEquals("今天是陈静为您服务的", text(records, R.id.service_days_text));
        // The ones digit is days modulo 10; 23 days would show 3.
        assertEquals(String.valueOf(days % 10), text(records, R.id.tv_service_day_ge));

        ListView list = (ListView) records.findViewById(R.id.ll_record_detail);
        // The fixture gives the bound counselor three service records; row 1 is the recommendation
        // with a button.
        assertEquals(3, list.getAdapter().getCount());
        View recommendation = list.getAdapter().getView(1, null, list);
        assertEquals("陈静为您推荐了保障方案", ((TextView) recommendation.findViewById(R.id.service_record_text)).getText().toString());
        click(recommendation.findViewById(R.id.service_record_btn));
        Intent web = shadowOf(records).getNextStartedActivity();
        assertEquals(ACT_WebView.class.getName(), web.getComponent().getClassName());
        // The button opens the proposal page under the backend's base url in the web screen.
        assertEquals(backend.baseUrl() + "h5/adviser/proposal/P501", web.getStringExtra("intent_data"));
    }

    @Test
    public void j50CounselorDetailPagesTheComments() throws Exception {
        AppHost.loginAs(backend, "lisi");
        Activity detail = AppHost.start(new Intent(app, ACT_CounselorDetail.class));
        assertEquals("陈静", text(detail, R.id.tv_bind_counselor_name));
        // The detail's score text must match the adviser's SynthesizeScore string as stored.
        assertEquals(area.adviser("A001").get("SynthesizeScore").getAsString(), text(detail, R.id.tv_SynthesizeScore));
        // The detail screen shows only two comments of A001's twelve.
        assertEquals(2, ((ListView) detail.findViewById(R.id.lv_comment_counselor)).getAdapter().getCount());

        click(detail.findViewById(R.id.ll_show_all_comments));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals("A001", intent.getStringExtra("counselor_NO"));
        ACT_CounselorComment comments = (ACT_CounselorComment) AppHost.start(intent);
        ListView list = comments.getListView();
        // Header and footer views are subtracted, so the counts below are comment rows only.
        int headers = list.getHeaderViewsCount();
        // The first page holds 10 of the 12 grades.
        assertEquals(10, list.getAdapter().getCount() - headers - list.getFooterViewsCount());
        View first = list.getAdapter().getView(headers, null, list);
        assertEquals("服务周到", ((TextView) first.findViewById(R.id.tv_comment_content)).getText().toString());

        // Loading more fetches the remaining 2, making 12.
        comments.onLoadMore();
        AppHost.settle(0);
        assertEquals(12, list.getAdapter().getCount() - headers - list.getFooterViewsCount());
    }
}
