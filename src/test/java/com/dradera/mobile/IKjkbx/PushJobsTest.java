/*
 * Checks push handling and the host check. Broadcasts go to the app's receivers as the push SDK
 * and the system would send them, by resolving each receiver from the package manager and calling
 * onReceive on a new instance. The receiver hands the SDK's broadcasts on to HzService, which the
 * test then runs. The tests check the notification shown, the feedback reported to the SDK, where
 * a tap leads (through splash when no main tab runs, straight to the target when one does), client
 * id binding and the filtering of notify intents. TestNetService is run until it stops itself, and
 * the test then checks which base URL it chose. setUp logs in as zhangsan and clears the client
 * id, the activity list and the recorded feedback before every test.
 */
package com.dradera.mobile.IKjkbx;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.act.ACT_DraderaMainTabNew;
import com.dradera.mobile.IKjkbx.act.ACT_MyInsDetail;
import com.dradera.mobile.IKjkbx.act.ACT_Splash;
import com.dradera.mobile.IKjkbx.act.ACT_WebView;
import com.dradera.mobile.IKjkbx.base.DraderaApplication;
import com.dradera.mobile.IKjkbx.net.base.UrlRouter;
import com.dradera.mobile.IKjkbx.services.HzService;
import com.dradera.mobile.IKjkbx.services.TestNetService;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.server.AppHost;
import com.dradera.mobile.server.InvitePushEndpoints;
import com.dradera.mobile.server.MockBackend;
import com.igexin.sdk.PushManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J53 push notifications (the test delivers the Getui broadcasts as the push SDK would and fires the
 * notification's intent as a tap would), J54 fastest-host check against MockBackend on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /** The broadcast action the Getui SDK sends to the app's receiver (com.igexin.sdk.action.<appid>). */
    private static final String GETUI_ACTION = "com.igexin.sdk.action.APPID";

    private MockBackend backend;
    private InvitePushEndpoints area;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        // Wraps the backend's message endpoints, which build push payloads and report whether a
        // message was read.
        area = InvitePushEndpoints.of(backend);
        app = RuntimeEnvironment.getApplication();
        // Marks the app as already launched before each test.
        UserSession.getInstance(app).setFirstLaunch(false);
        // An empty client id means the binding test sees only the id that the broadcast delivers.
        UserSession.getInstance(app).setClientId("");
        AppHost.loginAs(backend, "zhangsan");
        // screens of earlier tests are gone: no main tab is running
        DraderaApplication.getActivities().clear();
        // Cleared so the feedback check in push() sees only this test's messages.
        PushManager.getInstance().feedbackMessages.clear();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Delivers a broadcast as the system does to the app's manifest receivers (Robolectric registers none
     * from a binary manifest): a new instance of each receiver the intent resolves to gets it.
     */
    private void broadcast(Intent intent) throws Exception {
        // Exactly one receiver must resolve, so each broadcast reaches one receiver and never
        // none.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
        AppHost.settle(0);
    }

    /** The push SDK's broadcast; the receiver hands on to HzService, run as the system would. */
    private void getuiBroadcast(Bundle extras) throws Exception {
        // setPackage limits resolution to this app's receivers.
        broadcast(new Intent(GETUI_ACTION).setPackage(app.getPackageName()).putExtras(extras));
        // The receiver must start HzService; the test then runs it synchronously with
        // handleIntent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(HzService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(HzService.class, service).create().handleIntent();
        AppHost.settle(0);
    }

    /** Getui transparent message 10001 carrying the server's message; → the notification it shows. */
    private Notification push(int msgId) throws Exception {
        Bundle extras = new Bundle();
        // Action 10001 is a pass-through message whose payload is the server message in UTF-8
        // bytes.
        extras.putInt("action", 10001);
        extras.putByteArray("payload", area.payload(msgId).getBytes(StandardCharsets.UTF_8));
        extras.putString("taskid", "T" + msgId);
        extras.putString("messageid", "M" + msgId);
        getuiBroadcast(extras);
        // The service reports each message to the SDK as "task/message/90001".
        assertTrue(PushManager.getInstance().feedbackMessages.contains("T" + msgId + "/M" + msgId + "/90001"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted, and its id is the notification layout's resource id.
        assertEquals(1, shadowOf(nm).size());
        return shadowOf(nm).getNotification(R.layout.getui_notification);
    }

    /** The user taps the notification: its intent goes out; → the activity intent the receiver started. */
    private Intent tap(Notification n) throws Exception {
        // The content intent must be a broadcast; its saved intent goes to the receiver as a tap
        // would send it.
        assertTrue(shadowOf(n.contentIntent).isBroadcast());
        broadcast(shadowOf(n.contentIntent).getSavedIntent());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void j53PolicyPushShowsNotificationAndTapOpensThePolicyThroughSplash() throws Exception {
        Notification n = push(7);
        // Inflates the notification's remote view so its texts can be read.
        View shown = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("保单已承保", ((TextView) shown.findViewById(R.id.getui_notification_style1_title)).getText().toString());
        assertEquals("您的保单P1001已承保", ((TextView) shown.findViewById(R.id.getui_notification_style1_content)).getText().toString());

        Intent target = tap(n);
        // The tap marks the message as read on the server for user 1001.
        assertTrue(area.isRead(1001, 7));
        assertEquals(ACT_Splash.class.getName(), target.getComponent().getClassName());
        assertEquals("notification", target.getStringExtra("flag"));
        Activity splash = AppHost.start(target);
        // Gives splash 2500 ms before taking the activity it started.
        AppHost.settle(2500);
        Activity detail = AppHost.next(splash);
        assertTrue(detail instanceof ACT_MyInsDetail);
        assertEquals("畅行意外险标准版", ((TextView) detail.findViewById(R.id.tv_product_name)).getText().toString());
        // Splash also starts the main tab after the policy detail.
        assertEquals(ACT_DraderaMainTabNew.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j53UrlPushWithMainTabRunningOpensTheWebPageDirectly() throws Exception {
        AppHost.start(new Intent(app, ACT_DraderaMainTabNew.class));
        // Clears the main tab's own start so the tap's activity is the next one.
        shadowOf(app).clearNextStartedActivities();
        Intent target = tap(push(8));
        assertTrue(area.isRead(1001, 8));
        assertEquals(ACT_WebView.class.getName(), target.getComponent().getClassName());
        // With a main tab running, the tap opens the web page directly instead of going through
        // splash.
        assertEquals(backend.baseUrl() + "h5/topic/11", target.getStringExtra("intent_data"));
        assertTrue(AppHost.start(target) instanceof ACT_WebView);
    }

    @Test
    public void j53ClientIdBroadcastBindsTheIdForTheLoggedInUser() throws Exception {
        Bundle extras = new Bundle();
        // Action 10002 delivers a client id, which is bound on the server for the logged-in user
        // and saved locally.
        extras.putInt("action", 10002);
        extras.putString("clientid", "cid1");
        getuiBroadcast(extras);
        assertEquals("cid1", backend.userByAccount("zhangsan").pushClientId);
        assertEquals("cid1", UserSession.getInstance(app).getSavedClientId());
    }

    @Test
    public void j53NotifyIntentOpensOnlyOwnScreensAndUnknownMessagesAreToasted() throws Exception {
        // An intent for another app's page starts nothing and does not mark any message read.
        Intent outside = new Intent("com.dradera.mobile.ACTION_NOTIFY")
                .putExtra("intent_data", new Intent(Intent.ACTION_VIEW, Uri.parse("https://elsewhere.example/")));
        broadcast(outside);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(backend.calls.contains("messagecenter/readgtmessage"));

        // An intent for the app's own screen with an unknown message id gives a toast and goes to
        // splash instead.
        Intent forged = new Intent(app, ACT_MyInsDetail.class).putExtra("intent_data", "P1001")
                .putExtra("MsgType", 1).putExtra("MsgID", 99);
        broadcast(new Intent("com.dradera.mobile.ACTION_NOTIFY").putExtra("intent_data", forged));
        assertEquals("消息不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(ACT_Splash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Starts TestNetService as the system would and waits until it has stopped itself. */
    private void runHostCheck() throws InterruptedException {
        // Creates the service and sends it one start command with flags 0 and start id 1.
        ServiceController<TestNetService> c = Robolectric.buildService(TestNetService.class).create().startCommand(0, 1);
        // Waits up to 200 rounds of 50 ms, idling the main looper each round so work posted there
        // can run.
        for (int i = 0; i < 200 && !shadowOf(c.get()).isStoppedBySelf(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
    }

    @Test
    public void j54FastestHostCheckPicksTheBaseThatAnswers200AndNotOneAnsweringAnError() throws Exception {
        runHostCheck();
        // With the backend answering, the check picks the compatible base URL.
        assertEquals(backend.compatibleUrl(), UrlRouter.overrideUrl);

        // Listens on loopback with a free port chosen by the system.
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", ex -> {
            // Every request gets a 500 status with no body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        broken.start();
        try {
            // Clears the chosen URL and points the first base at the failing server, so a 500 must
            // not be chosen.
            UrlRouter.setOverrideUrl(null);
            UrlRouter.BASE_URLS[0] = "http://" + broken.getAddress().getHostString() + ":" + broken.getAddress().getPort() + "/compatible/";
            runHostCheck();
            assertNull(UrlRouter.overrideUrl);
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            broken.stop(0);
        }
    }
}
