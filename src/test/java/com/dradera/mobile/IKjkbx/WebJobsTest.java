/*
 * Drives the WebView screen against a mock backend that is started before each test and stopped
 * after it, so every test gets a fresh server. Robolectric runs no JavaScript, so the tests call
 * the page's "dradera" bridge methods by reflection, as the page's script would. openPage starts
 * the screen and stores it in the shared web field, which js, titleBar and the assertions all
 * read, so it must run before any of them. After each bridge call or click the host is settled, so
 * that posted UI work and server requests finish before the title bar, favourites, downloads,
 * started intents and session state are checked.
 */
package com.dradera.mobile.IKjkbx;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.act.ACT_MyInsDetail;
import com.dradera.mobile.IKjkbx.act.ACT_WebView;
import com.dradera.mobile.IKjkbx.base.BaseActivity;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.server.AppHost;
import com.dradera.mobile.server.MockBackend;
import com.dradera.mobile.server.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J8: ACT_WebView with a page of the replacement; the page's calls on the JS bridge "dradera" (made here as the
 * WebView would make them, since Robolectric runs no JavaScript) reach the app and the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    private MockBackend backend;
    /**
     * The screen opened most recently by openPage; opening a second page replaces it, so the
     * helpers then act on the newer screen.
     */
    private Activity web;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The full backend URL goes in intent_data together with the URL flag, and the screen title
     * starts as "T"; the assertion shows the screen loaded exactly that URL.
     */
    private Activity openPage(String page) throws Exception {
        web = AppHost.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), ACT_WebView.class.getName())
                .putExtra("intent_data", backend.baseUrl() + page).putExtra(ACT_WebView.INTENT_IS_URL, true)
                .putExtra(ACT_WebView.INTENT_TITLE, "T"));
        assertEquals(backend.baseUrl() + page, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        return web;
    }

    /** The page calls window.dradera.name(args). */
    private Object js(String name, Object... args) throws Exception {
        // The bridge is looked up again on every call, so it always belongs to the screen
        // currently held in web.
        Object bridge = shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("dradera");
        for (Method m : bridge.getClass().getMethods()) {
            // Methods are matched by name and argument count only, and invoke unboxes the
            // arguments, so false, 101, 1001 fits a boolean, int, int method.
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                // The bridge's class may not be public, and then even its public methods cannot be
                // invoked without this.
                m.setAccessible(true);
                Object result = m.invoke(bridge, args);
                // Lets work that the bridge method posted to the main looper run before the result
                // is checked.
                AppHost.settle(0);
                return result;
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * A negative side gives the left layout, whose child 1 holds the title text; otherwise it
     * gives the right layout, where the favourite buttons are added.
     */
    private LinearLayout titleBar(int side) {
        return side < 0 ? ((BaseActivity) web).getTitleView().getLeftLayout()
                : (LinearLayout) ((BaseActivity) web).getTitleView().findRootView(R.id.llayout_right);
    }

    /**
     * Collects the text of every TextView, depth first and one per line, so a dialog can be
     * searched for a string wherever its layout puts it.
     */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void j8PageCallsReachTheAppAndTheServer() throws Exception {
        User user = AppHost.loginAs(backend, "zhangsan");
        openPage("h5/bridge-test?title=X");
        // Fetches the same page directly to prove that its HTML makes the calls the test then
        // makes by hand.
        String html = new String(new URL(backend.baseUrl() + "h5/bridge-test?title=X").openStream().readAllBytes(), "UTF-8");
        assertTrue(html, html.contains("dradera.initTitle('X')") && html.contains("dradera.initCollectInfo(false, 101, 1001)"));

        assertEquals("T", ((TextView) titleBar(-1).getChildAt(1)).getText());
        js("initTitle", "X");
        assertEquals("X", ((TextView) titleBar(-1).getChildAt(1)).getText());
        assertEquals(UserSession.getInstance(web).getSessionId(), js("getAppSession"));

        // The first click puts the pair 101/1001 in the user's favourites on the server and
        // selects the button, and the second click takes it out again.
        js("initCollectInfo", false, 101, 1001);
        View collect = titleBar(1).getChildAt(0);
        collect.performClick();
        AppHost.settle(0);
        assertTrue(backend.products.isFavourite(user.id, 101, 1001));
        assertTrue(collect.isSelected());
        collect.performClick();
        AppHost.settle(0);
        assertFalse(backend.products.isFavourite(user.id, 101, 1001));
        // Here the bar gets a second button at index 1, and that button is the one that serves the
        // new pair.
        js("initCollectInfo", false, 201, 2001);   // a product only the lists serve: a second button
        titleBar(1).getChildAt(1).performClick();
        AppHost.settle(0);
        assertTrue(backend.products.isFavourite(user.id, 201, 2001));

        // The policy's PDF is saved as P1002.pdf in the public DraderaDownload directory, checked
        // by its "%PDF" header, and a dialog shows the saved path.
        js("downFilePolicy", "P1002");
        File pdf = new File(Environment.getExternalStoragePublicDirectory("/DraderaDownload/"), "P1002.pdf");
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "US-ASCII").startsWith("%PDF"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(pdf.getAbsolutePath()));

        // The policy id is passed on as intent_data to the detail screen.
        js("toInsDetail", "P1001");
        Intent detail = shadowOf(web).getNextStartedActivity();
        assertEquals(ACT_MyInsDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("P1001", detail.getStringExtra("intent_data"));

        // a tel: link of the page calls the number
        WebView view = web.findViewById(R.id.webView);
        // The client handles the tel: scheme by starting ACTION_CALL with the same URI instead of
        // loading it.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:4008101818");
        Intent call = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:4008101818", call.getAction() + " " + call.getDataString());

        // a page on another host gets nothing from the bridge, and no insecure parts in a secure page
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        // Once the page is on another host, getAppSession returns null and initLogout leaves the
        // user logged in; navigating back to the backend host makes the bridge answer again.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://elsewhere.example/page");
        assertNull(js("getAppSession"));
        js("initLogout");
        assertTrue(UserSession.getInstance(web).isLoggedIn());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, backend.baseUrl() + "h5/bridge-test");
        assertEquals(UserSession.getInstance(web).getSessionId(), js("getAppSession"));

        // a second web screen over this one leaves this one's back key on its own page history
        Activity first = web;
        // Two history entries give the first screen pages to go back through, so its back key must
        // step back in its own WebView and not finish the screen, even though web now points to
        // the second screen.
        shadowOf(view).pushEntryToHistory(backend.baseUrl() + "h5/bridge-test");
        shadowOf(view).pushEntryToHistory(backend.baseUrl() + "h5/bridge-test?title=Y");
        openPage("h5/bridge-test?title=Z");
        first.onBackPressed();
        assertFalse(first.isFinishing());
    }

    @Test
    public void webLoginSyncsTheAppSessionAndPolicyFilesNotReadyOrAnUnknownSessionAreRefused() throws Exception {
        openPage("h5/bridge-test");
        // A session id that the backend never issued is refused, and the app stays logged out.
        js("callLogin", "not-a-session");
        assertTrue(UserSession.getInstance(web).isLoggedOut());

        User lisi = backend.userByAccount("lisi");
        // A session the backend did issue is adopted, and the app's stored id resolves to that
        // same user on the server.
        js("callLogin", backend.openSession(lisi));   // the H5 pages logged lisi in
        assertTrue(UserSession.getInstance(web).isLoggedIn());
        assertEquals(lisi, backend.userBySession(UserSession.getInstance(web).getSessionId()));

        AppHost.loginAs(backend, "zhangsan");
        // Each refusal from the server is shown as a toast: first for a policy whose file is not
        // generated yet, then for a policy id that does not exist.
        js("downFilePolicy", "P1003");
        assertEquals("电子保单正在生成中，请稍后再下载", ShadowToast.getTextOfLatestToast());
        js("downFilePolicy", "P9999");
        assertEquals("保单不存在", ShadowToast.getTextOfLatestToast());
    }
}
