/*
 * Checks how UserApi2 drives an ApiCallback against the mock backend. A reply with state 0 must
 * reach onSuccess carrying its Data, and other states must reach onFailed carrying the reply's
 * Msg. Session errors must instead produce a local broadcast, with only onPreExecute and
 * onFinished called. A Recorder logs each call in order, and await() pumps AppHost until
 * "finished" appears. A receiver registered in setUp captures broadcasts for the two session
 * actions, and tearDown resets UserSession to LOGGED_OUT so that no test starts with another
 * test's session.
 */
package com.dradera.mobile.IKjkbx.net.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dradera.mobile.IKjkbx.net.UserApi2;
import com.dradera.mobile.IKjkbx.response.LoginRps;
import com.dradera.mobile.IKjkbx.response.UserInfoRps;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.core.utils.JsonUtil;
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
import static org.junit.Assert.assertTrue;

/** The client's protocol against the running backend replacement, through the app's API classes. */
@RunWith(RobolectricTestRunner.class)
public class RequestCallbackTest {

    private MockBackend backend;
    private Context app;
    private UserApi2 api;
    /**
     * Each entry reads "action ErrCode ErrMsg"; a missing ErrCode prints as 0 and a missing ErrMsg
     * as "null" through string concatenation.
     */
    private final List<String> broadcasts = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent.getAction() + " " + intent.getIntExtra("ErrCode", 0) + " " + intent.getStringExtra("ErrMsg"));
        }
    };

    /** What reached the callback: "pre", "success <Data>" or "failed <Msg>", then "finished". */
    private static class Recorder implements ApiCallback {
        /**
         * Tests compare this whole list, so any extra, missing or reordered callback fails the
         * assertion.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Holds the argument of the last onSuccess or onFailed call, and stays null when only
         * onPreExecute and onFinished run, as with the session broadcasts.
         */
        ResponseBean result;

        @Override
        public void onPreExecute(String cacheName) {
            events.add("pre");
        }

        @Override
        public void onSuccess(ResponseBean result) {
            this.result = result;
            events.add("success");
        }

        @Override
        public void onFailed(ResponseBean result) {
            this.result = result;
            events.add("failed " + result.getMsg());
        }

        /**
         * onAsyncParse is not recorded, so the expected lists hold the same entries whether or not
         * it is called.
         */
        @Override
        public void onAsyncParse(ResponseBean result) {
        }

        @Override
        public void onFinished(ResponseBean result) {
            events.add("finished");
        }

        /**
         * Pumps AppHost.settle(0) at most 100 times, stopping once "finished" is recorded, and
         * returns this for chaining. If onFinished never arrives it still returns, and the list
         * assertion then fails, showing what did arrive.
         */
        Recorder await() {
            for (int i = 0; i < 100 && !events.contains("finished"); i++) {
                AppHost.settle(0);
            }
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        app = RuntimeEnvironment.getApplication();
        api = UserApi2.getInstance(app);
        // Registers for both session actions, so the tests can count the broadcasts and tell them
        // apart by their action prefix.
        IntentFilter filter = new IntentFilter("com.dradera.SessionCleared");
        filter.addAction("com.dradera.InsertingReceive");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        // The session is global to the app, so it is reset to LOGGED_OUT after every test.
        UserSession.getInstance(app).setSession(UserSession.LOGGED_OUT);
        backend.stop();
    }

    @Test
    public void stateZeroReachesOnSuccessWithDataAndOtherStatesReachOnFailedWithMsg() {
        // The test starts logged out so that the login calls carry no earlier session.
        UserSession.getInstance(app).setSession(UserSession.LOGGED_OUT);
        Recorder wrong = new Recorder();
        api.login(wrong, "zhangsan", "wrong-password", null);
        // With a wrong password the backend's Msg text reaches onFailed unchanged, between "pre"
        // and "finished".
        assertEquals(Arrays.asList("pre", "failed 用户名或密码错误", "finished"), wrong.await().events);

        Recorder login = new Recorder();
        api.login(login, "zhangsan", "abc12345", null);
        assertEquals(Arrays.asList("pre", "success", "finished"), login.await().events);
        // getData() is a JSON string; JsonUtil.fromJson3 turns it into LoginRps, whose UserInfo.Id
        // must be 1001 for zhangsan.
        LoginRps rps = JsonUtil.fromJson3(login.result.getData(), LoginRps.class);
        assertEquals(1001, rps.UserInfo.Id);
        assertEquals("登录成功", login.result.getMsg());

        // Installing the Session from the login reply is what lets getMyDetail pass as that user;
        // the detail reply must show the same CustomerId 1001.
        UserSession.getInstance(app).setSession(rps.Session);
        Recorder detail = new Recorder();
        api.getMyDetail(detail);
        assertEquals(Arrays.asList("pre", "success", "finished"), detail.await().events);
        UserInfoRps info = JsonUtil.fromJson3(detail.result.getData(), UserInfoRps.class);
        assertEquals(1001, info.CustomerId);
        assertEquals("zhangsan", info.LoginName);
        // None of these successful or plain failed calls may send a session broadcast.
        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void guestCallingALoginEndpointFailsWithoutClearingAnySession() {
        // Both the LOGGED_OUT constant and an empty string count as a guest. Each must get
        // onFailed with the login-required Msg and must not trigger SessionCleared.
        for (String guest : new String[]{UserSession.LOGGED_OUT, ""}) {
            UserSession.getInstance(app).setSession(guest);
            Recorder detail = new Recorder();
            api.getMyDetail(detail);
            assertEquals(Arrays.asList("pre", "failed 请先登录", "finished"), detail.await().events);
        }
        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void expiredAndReplacedSessionsSendTheirBroadcastsInsteadOfOnFailed() {
        UserSession.getInstance(app).setSession("expired-session");
        Recorder expired = new Recorder();
        api.getMyDetail(expired);
        // An unknown session yields neither onSuccess nor onFailed, only "pre" and "finished",
        // plus one SessionCleared broadcast with ErrCode 1004.
        assertEquals(Arrays.asList("pre", "finished"), expired.await().events);
        assertEquals(1, broadcasts.size());
        // startsWith is used because ErrMsg follows the code; the entry itself is passed as the
        // failure message.
        assertTrue(broadcasts.get(0), broadcasts.get(0).startsWith("com.dradera.SessionCleared 1004 "));

        // loginAs stores the new session in UserSession. The first lisi session id is read before
        // the second login and put back afterwards, and the backend's answer to it must be an
        // InsertingReceive broadcast with ErrCode 1005.
        AppHost.loginAs(backend, "lisi");
        String replaced = UserSession.getInstance(app).getSessionId();
        AppHost.loginAs(backend, "lisi");
        UserSession.getInstance(app).setSession(replaced);
        Recorder other = new Recorder();
        api.getMyDetail(other);
        assertEquals(Arrays.asList("pre", "finished"), other.await().events);
        assertEquals(2, broadcasts.size());
        assertTrue(broadcasts.get(1), broadcasts.get(1).startsWith("com.dradera.InsertingReceive 1005 "));
    }
}
