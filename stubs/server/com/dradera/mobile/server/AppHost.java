package com.dradera.mobile.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dradera.mobile.IKjkbx.net.HomeApi;
import com.dradera.mobile.IKjkbx.net.UserApi;
import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.net.base.UrlRouter;
import com.dradera.mobile.IKjkbx.net.base.VolleyHelper;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.share.platform.wechat.WechatShare;
import com.dradera.mobile.statistics.EventStore;
import com.dradera.mobile.statistics.HzStatistics;
import com.dradera.mobile.statistics.net.StatReporter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host side of the app under Robolectric (the phone here), shared by the launcher and the tests: starts the
 * backend replacement on loopback and points the app at it through its own settings, starts activities as the
 * activity manager would, lets the main looper run until the screen settles, and prints a screen.
 */
public final class AppHost {

    /** Volley requests of the app queued and not finished yet (finished = after delivery on the main thread). */
    private static final AtomicInteger inFlight = new AtomicInteger();
    private static RequestQueue watched;

    private AppHost() {
    }

    private static void watchRequests() {
        RequestQueue queue = VolleyHelper.getRequestQueue(RuntimeEnvironment.getApplication());
        if (queue != watched) {
            watched = queue;
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    inFlight.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    inFlight.updateAndGet(v -> Math.max(0, v - 1));
                }
            });
        }
        inFlight.set(0);
    }

    /**
     * Starts the backend replacement on a free loopback port and points both bases, the statistics upload and
     * the WeChat OAuth URLs at it.
     */
    public static MockBackend startBackend() throws IOException {
        // a fresh phone per test: the singletons of the session store, the statistics' event store (SQLite) and
        // the API classes must not keep an earlier test's application
        for (Class<?> single : new Class<?>[]{UserSession.class, EventStore.class, HzStatistics.class,
                UserApi.class, UserApi2.class, HomeApi.class}) {
            org.robolectric.util.ReflectionHelpers.setStaticField(single, "instance", null);
        }
        MockBackend backend = new MockBackend().start();
        UrlRouter.BASE_URLS[0] = backend.compatibleUrl();
        UrlRouter.BASE_IMAGE_URL = backend.baseUrl();
        UrlRouter.setOverrideUrl(null);
        StatReporter.baseUrl = backend.statUrl();
        watchRequests();
        WechatShare.accessTokenUrl = backend.baseUrl()
                + "sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";
        WechatShare.userInfoUrl = backend.baseUrl() + "sns/userinfo?access_token=%s&openid=%s&lang=zh_CN";
        return backend;
    }

    /**
     * Precondition for jobs that need a logged-in user: opens a session on the backend for the data-file user
     * with that account and stores it in the app's session store as a password login would.
     */
    public static User loginAs(MockBackend backend, String account) {
        User user = backend.userByAccount(account);
        UserSession session = UserSession.getInstance(RuntimeEnvironment.getApplication());
        session.setSession(backend.openSession(user));
        session.setUserId(user.id);
        session.setAccount(account, user.password);
        session.setLoginType(0);
        session.setHasPassword(user.hasPassword());
        return user;
    }

    /** Creates, starts and resumes the activity the intent names. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        settle(0);
        return controller.get();
    }

    private static final java.util.Map<Activity, ActivityController<? extends Activity>> CONTROLLERS =
            new java.util.WeakHashMap<>();

    /** The user comes back to this activity from a screen it started: it pauses and resumes as on a device. */
    public static void returnTo(Activity activity) {
        CONTROLLERS.get(activity).pause().resume();
        settle(0);
    }

    /**
     * Runs the main looper, advancing its clock by millis in small steps, and keeps running it while the app's
     * background work (server replies) arrives, until nothing has been posted for a while.
     */
    public static void settle(long millis) {
        long step = 50;
        for (long t = 0; t < millis; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(step));
        }
        int quiet = 0;
        // until no app request is in flight (at most 20 s) and the looper has stayed idle for a while
        for (int i = 0; i < 400 && quiet < 6; i++) {
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            quiet = idle && inFlight.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
    }

    /** The activity that this one started last, started in turn; null if it started none. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /** The screen as text: the activity's class, then each shown TextView, EditText and Button with its id name and text. */
    public static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder(activity.getClass().getName()).append('\n');
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        dump(root, sb);
        return sb.toString();
    }

    private static void dump(View view, StringBuilder sb) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            String id = view.getId() == View.NO_ID ? "-" : idName(view);
            sb.append("  ").append(view.getClass().getSimpleName()).append(' ').append(id)
                    .append(": ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), sb);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }
}
