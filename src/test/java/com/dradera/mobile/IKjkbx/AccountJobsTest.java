/*
 * Drives the account screens end to end under Robolectric against a local mock backend. Each test
 * logs a user in through AppHost, starts an activity, clicks and types into its views, and checks
 * toasts, screen text and the backend's user record. A listener on the app's Volley queue counts
 * queued and finished requests, and settle keeps the main looper running until that count is zero,
 * so assertions after a click see the replies handled. Activities and intent services the app
 * starts are not launched automatically: next and runStartedServices take them from the
 * application shadow and start them by hand. call and myDetail read state back over the app's own
 * HTTP protocol with the current session.
 */
package com.dradera.mobile.IKjkbx;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.dradera.mobile.IKjkbx.act.ACT_BindMailBox_Authentication_MailBox;
import com.dradera.mobile.IKjkbx.act.ACT_BindMailBox_Confirm;
import com.dradera.mobile.IKjkbx.act.ACT_ChangeBindMailBox_Authentication_PSW;
import com.dradera.mobile.IKjkbx.act.ACT_ChangeBindMobile;
import com.dradera.mobile.IKjkbx.act.ACT_ChangeBindMobile_Authentication_PSW;
import com.dradera.mobile.IKjkbx.act.ACT_ChangeBindMobile_Authentication_SMS;
import com.dradera.mobile.IKjkbx.act.ACT_ChangeBindMobile_Bind;
import com.dradera.mobile.IKjkbx.act.ACT_ClipImage;
import com.dradera.mobile.IKjkbx.act.ACT_DraderaMainTabNew;
import com.dradera.mobile.IKjkbx.act.ACT_Login;
import com.dradera.mobile.IKjkbx.act.ACT_ModifyAccountNickName;
import com.dradera.mobile.IKjkbx.act.ACT_MyAboutHZ;
import com.dradera.mobile.IKjkbx.act.ACT_MyAboutHZLink;
import com.dradera.mobile.IKjkbx.act.ACT_MyAccountInfo;
import com.dradera.mobile.IKjkbx.act.ACT_MyAccountSafety;
import com.dradera.mobile.IKjkbx.act.ACT_MyBindMobile;
import com.dradera.mobile.IKjkbx.act.ACT_MyBindMobile2;
import com.dradera.mobile.IKjkbx.act.ACT_MyBindMobile3;
import com.dradera.mobile.IKjkbx.act.ACT_MyBindMobileSuccess;
import com.dradera.mobile.IKjkbx.act.ACT_MyPrivilege;
import com.dradera.mobile.IKjkbx.act.ACT_MySetting;
import com.dradera.mobile.IKjkbx.act.ACT_MySettingTouXiang;
import com.dradera.mobile.IKjkbx.act.ACT_MyUpdatePwd;
import com.dradera.mobile.IKjkbx.act.ACT_UpgradeEmpty;
import com.dradera.mobile.IKjkbx.net.base.VolleyHelper;
import com.dradera.mobile.IKjkbx.response.UserInfoRps;
import com.dradera.mobile.IKjkbx.response.VersionDetail;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.IKjkbx.widget.EditTextWithDel;
import com.dradera.mobile.server.AppHost;
import com.dradera.mobile.server.MockBackend;
import com.dradera.mobile.server.SafetyEndpoints;
import com.dradera.mobile.server.User;

import androidx.test.platform.app.InstrumentationRegistry;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16-J22: settings and logout, profile, about, password, binding or changing the mobile and the e-mail. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /** API requests of the app queued but not yet delivered (and their callbacks run). */
    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();
    /**
     * The listener is added only when VolleyHelper returns a different queue, so a queue reused
     * across tests never gets a second counting listener that would count each request twice.
     */
    private static RequestQueue tracked;

    private MockBackend backend;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh backend, which tearDown stops.
        backend = AppHost.startBackend();
        // Reset per test so a count left over from an earlier test does not keep settle waiting.
        IN_FLIGHT.set(0);
        RequestQueue queue = VolleyHelper.getRequestQueue(RuntimeEnvironment.getApplication());
        if (queue != tracked) {
            tracked = queue;
            // QUEUED increments and FINISHED decrements, so the count is the number of requests
            // not yet finished; other events are ignored.
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    IN_FLIGHT.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    IN_FLIGHT.decrementAndGet();
                }
            });
        }
    }

    /** AppHost.settle, until every API request has been answered and its callbacks have run. */
    private static void settle(long millis) {
        // After 15 seconds settle returns even with requests still open, so a reply that never
        // comes cannot hang the test.
        long end = System.currentTimeMillis() + 15000;
        // One settle for the requested delay, then zero-delay rounds until the count drops. For
        // example, settle(400) waits 400 ms first.
        AppHost.settle(millis);
        while (IN_FLIGHT.get() > 0 && System.currentTimeMillis() < end) {
            AppHost.settle(0);
        }
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static Activity start(Class<? extends Activity> cls, Object... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Extras come as name, value pairs, and an odd count throws ArrayIndexOutOfBoundsException
        // on the last name. Boolean, Integer and UserInfoRps use their matching putExtra
        // overloads, and any other value is cast to String.
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) v);
            } else if (v instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) v);
            } else if (v instanceof UserInfoRps) {
                intent.putExtra((String) extras[i], (Serializable) v);
            } else {
                intent.putExtra((String) extras[i], (String) v);
            }
        }
        // The settle lets requests the screen sends on creation be answered before the test
        // inspects it.
        Activity activity = AppHost.start(intent);
        settle(0);
        return activity;
    }

    /** Starts the activity of that class that the app started last; other started intents are passed over. */
    private static <T extends Activity> T next(Class<T> cls) throws Exception {
        Intent intent;
        // Pulls intents off the shadow's started-activity record one at a time until one names
        // cls; intents pulled before it are discarded.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                T activity = cls.cast(AppHost.start(intent));
                settle(0);
                return activity;
            }
        }
        // Reached when the record runs out with no match.
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    /** The user comes back to a screen from the one it opened: it was paused, now it resumes. */
    private static void backTo(Activity a) {
        // Pause then resume through the instrumentation so onResume runs as on a real return, and
        // the settle lets any reload request finish.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        settle(0);
    }

    private static <V extends View> V find(View root, Class<V> cls) {
        // Depth-first and pre-order, so the first match in child order wins; null means the tree
        // holds none.
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), cls);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        // The settle follows because most clicks send a request whose reply changes the screen.
        a.findViewById(id).performClick();
        settle(0);
    }

    /** Runs the intent services the app started, as the system would. */
    private static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Each start is replayed by building the IntentService named in its component,
            // creating it and passing the intent to onStartCommand; a class that is not an
            // IntentService makes asSubclass throw.
            Class<? extends IntentService> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
            Robolectric.buildIntentService(cls, intent).create().get().onStartCommand(intent, 0, 1);
            settle(0);
        }
    }

    /** A call of the app's wire protocol with the app's current session: the reply {State, Msg, Data}. */
    private JsonObject call(String path, String args) throws Exception {
        // Posts the form fields session and args, both URL-encoded, to the compatible URL plus the
        // path, then parses the UTF-8 body as one JSON object. The session comes from UserSession,
        // so after a logout it is the placeholder.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.compatibleUrl() + path).openConnection();
        c.setDoOutput(true);
        String session = UserSession.getInstance(RuntimeEnvironment.getApplication()).getSession();
        c.getOutputStream().write(("session=" + URLEncoder.encode(session, "UTF-8") + "&args=" + URLEncoder.encode(args, "UTF-8"))
                .getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** UserInfoRps as the app parses MySafe/GetMyDetail for the session. */
    private UserInfoRps myDetail() throws Exception {
        // Only the Data member is mapped onto UserInfoRps, so the test compares with what the
        // screens receive.
        return new Gson().fromJson(call("MySafe/GetMyDetail", "{}").get("Data"), UserInfoRps.class);
    }

    /**
     * Text goes in through EditTextWithDel.setContentText, so the id must name such a view or the
     * cast fails.
     */
    private static void type(Activity a, int id, String text) {
        ((EditTextWithDel) a.findViewById(id)).setContentText(text);
    }

    @Test
    public void j16SettingsClearsCacheAndLogoutUnbindsPushAndOpensLogin() throws Exception {
        // loginAs returns the backend's record, whose fields the test then sets and reads
        // directly.
        User user = AppHost.loginAs(backend, "zhangsan");
        // A bound push client id lets the test see the logout clear it.
        user.pushClientId = "cid-1";
        // A 2048-byte file in the cache directory makes the shown cache size non-zero before
        // clearing.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        Activity setting = start(ACT_MySetting.class);
        assertEquals("安全程度：高", text(setting, R.id.tv_zhaq));
        assertNotEquals("0B", text(setting, R.id.tv_cache_size));

        click(setting, R.id.rl_clear_cache);
        assertEquals("清除成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("0B", text(setting, R.id.tv_cache_size));
        assertFalse(cached.exists());

        click(setting, R.id.tv_exit);
        // The right button of the confirmation dialog confirms the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        // The push unbinding is checked only after the services the app started have been
        // replayed.
        runStartedServices();
        assertEquals("", user.pushClientId);
        // After logout the session holds the placeholder, not an empty string.
        assertEquals("12345", UserSession.getInstance(setting).getSession());
        next(ACT_Login.class);
    }

    @Test
    public void j17ProfileSavesMyselfUploadsAvatarAndChangesNickname() throws Exception {
        User user = AppHost.loginAs(backend, "zhangsan");
        // The privilege screen gets the account detail, as read over MySafe/GetMyDetail, as its
        // intent_data extra.
        Activity privilege = start(ACT_MyPrivilege.class, "intent_data", myDetail());
        assertEquals("张三", text(privilege, R.id.tv_name));
        assertEquals(2, ((ViewGroup) privilege.findViewById(R.id.ll_vp_point_body)).getChildCount());
        assertEquals(7, ((GridView) privilege.findViewById(R.id.privilege_gridview)).getAdapter().getCount());

        click(privilege, R.id.tv_title_edit);
        Activity info = next(ACT_MyAccountInfo.class);
        assertEquals("zhangsan", text(info, R.id.tv_account_info_username));
        EditText name = info.findViewById(R.id.et_name);
        assertEquals("张三", name.getText().toString());
        // An empty name must be refused on screen before anything is saved.
        name.setText("");
        click(info, R.id.btn_save);
        assertTrue(AppHost.screen(info).contains("不能为空"));
        name.setText("张三丰");
        click(info, R.id.tv_address);   // the area picker opens at the record's area
        // OK keeps the picker's initial selection, which the next line expects to match the
        // record's area.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_area_picker_ok).performClick();
        assertEquals("北京 朝阳区", text(info, R.id.tv_address));
        click(info, R.id.btn_save);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The saved contact is read straight from the backend rather than through the app.
        JsonObject saved = SafetyEndpoints.myselfContact(backend, user.id);
        assertEquals("张三丰", saved.get("cName").getAsString());
        assertEquals("13800000001 北京-朝阳区", saved.get("mobile").getAsString() + " " + saved.get("provCityText").getAsString());

        // avatar: gallery pick -> crop -> upload
        click(info, R.id.rl_touxiang);
        Activity touxiang = next(ACT_MySettingTouXiang.class);
        click(touxiang, R.id.bt_select_picture);
        // Selecting a picture starts an activity for result, and its intent is kept so the result
        // can be fed back to that request.
        Intent pick = shadowOf(touxiang).getNextStartedActivityForResult().intent;
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        // A 400x300 blue JPEG at quality 90 stands as the gallery pick and is returned by file
        // URI.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(touxiang).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        settle(0);
        // After the pick the screen starts cropping for result, and this intent pairs the crop's
        // result with its request below.
        Intent clipIntent = shadowOf(touxiang).getNextStartedActivityForResult().intent;
        Activity clip = next(ACT_ClipImage.class);
        click(clip, R.id.btn_confrm);
        // The crop's result code and data are copied back by hand, since no real activity stack
        // delivers them.
        shadowOf(touxiang).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // Waits 600 ms for the upload, then until the request count reaches zero.
        settle(600);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        byte[] uploaded = backend.file(user.avatar);
        // The uploaded bytes must begin with 0xFF 0xD8, the JPEG start-of-image marker.
        assertTrue(uploaded != null && (uploaded[0] & 0xff) == 0xff && (uploaded[1] & 0xff) == 0xd8);
        assertEquals(user.avatar, myDetail().Avatar);

        // nickname (the mobile is verified)
        backTo(info);
        ((TextView) info.findViewById(R.id.tv_account_info_nickname)).performClick();
        // Reached after the info screen resumes from the avatar screen and its nickname row is
        // clicked; this account has a verified mobile, which the server requires for a nickname.
        Activity nick = next(ACT_ModifyAccountNickName.class);
        type(nick, R.id.etd_new_nickname, "Ming");
        click(nick, R.id.btn_confirm_modify);
        // The nickname is checked on the server, then the screen must finish and the info screen
        // show the new value.
        assertEquals("Ming", myDetail().Nickname);
        assertTrue(nick.isFinishing());
        assertEquals("Ming", text(info, R.id.tv_account_info_nickname));
    }

    @Test
    public void j18AboutOpensItsPagesAndChecksForUpdates() throws Exception {
        AppHost.loginAs(backend, "zhangsan");
        Activity about = start(ACT_MyAboutHZ.class);
        assertTrue(text(about, R.id.tv_version).contains("1.0.0"));
        click(about, R.id.tv_hz_introduce);
        Activity page = next(ACT_MyAboutHZLink.class);
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        // The WebView is found by searching the decor view, and its shadow gives the last URL
        // loaded.
        assertEquals("https://m.insurer.example/about/about-about.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(AppHost.screen(page).contains("公司介绍"));

        click(about, R.id.tv_check_upgrade);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        // The toast alone is not enough: the backend must also have received the latest-version
        // call.
        assertTrue(backend.calls.contains("download/getlatestversion"));

        // a newer version on the server opens the upgrade screen instead
        JsonObject newer = backend.list("versions").get(0).getAsJsonObject().deepCopy();
        // A copy of the first version record with a higher code and name is appended, so the next
        // check finds a newer version.
        newer.addProperty("VersionCode", 2);
        newer.addProperty("VersionName", "1.1.0");
        backend.list("versions").add(newer);
        click(about, R.id.tv_check_upgrade);
        // The upgrade screen is started with the newer VersionDetail as its intent_data.
        Intent upgrade = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ACT_UpgradeEmpty.class.getName(), upgrade.getComponent().getClassName());
        assertEquals("1.1.0", ((VersionDetail) upgrade.getSerializableExtra("intent_data")).VersionName);
    }

    @Test
    public void j19ChangePasswordLogsOutAndOnlyTheNewPasswordLogsIn() throws Exception {
        // The main tab activity is built first so the intent it gets after the change can be
        // delivered through newIntent.
        ActivityController<ACT_DraderaMainTabNew> main = Robolectric.buildActivity(ACT_DraderaMainTabNew.class).setup();
        User user = AppHost.loginAs(backend, "lisi");
        Activity safety = start(ACT_MyAccountSafety.class);
        assertEquals("中", text(safety, R.id.tv_update_pwd_safety_level));
        assertEquals("13900000002", text(safety, R.id.tv_bind_mobile_state));
        click(safety, R.id.ll_update_pwd);
        Activity pwd = next(ACT_MyUpdatePwd.class);

        type(pwd, R.id.etwd_cur_pwd, "lisi2024");
        type(pwd, R.id.etwd_new_pwd, "Secret#2025");
        // The confirmation differs from the new password, so the screen must refuse locally.
        type(pwd, R.id.etwd_confirm_new_pwd, "Secret#2024");
        click(pwd, R.id.btn_over);
        assertTrue(AppHost.screen(pwd).contains("两次输入的密码不一致"));
        // With a matching confirmation but a wrong current password, the server refuses and the
        // stored password stays.
        type(pwd, R.id.etwd_cur_pwd, "lisi2023");
        type(pwd, R.id.etwd_confirm_new_pwd, "Secret#2025");
        click(pwd, R.id.btn_over);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("lisi2024", user.password);

        type(pwd, R.id.etwd_cur_pwd, "lisi2024");
        click(pwd, R.id.btn_over);
        assertEquals("修改密码成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // A successful change logs the app out.
        assertTrue(UserSession.getInstance(pwd).isNotLoggedIn());
        Intent toMain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ACT_DraderaMainTabNew.class.getName(), toMain.getComponent().getClassName());
        // Delivering the intent to the existing main activity makes it open the login screen.
        main.newIntent(toMain);
        next(ACT_Login.class);
        // The old password is refused, and the new one gets State 0.
        assertEquals("用户名或密码错误", call("Home/Login", "{\"LoginName\":\"lisi\",\"Password\":\"lisi2024\"}").get("Msg").getAsString());
        assertEquals(0, call("Home/Login", "{\"LoginName\":\"lisi\",\"Password\":\"Secret#2025\"}").get("State").getAsInt());
    }

    @Test
    public void j20BindMobileAfterThePasswordStep() throws Exception {
        User user = AppHost.loginAs(backend, "sunba");
        Activity bind = start(ACT_MyBindMobile.class, "intent_data", false);
        click(bind, R.id.MyButton);
        Activity identity = next(ACT_MyBindMobile2.class);
        type(identity, R.id.etwd_login_pw, "zl654321");
        click(identity, R.id.btn_check);
        // With only the password typed and the code field empty, nothing is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());   // the drawn code is not typed
        // After a 400 ms settle, the code shown in tv_login_code is copied into the code field.
        settle(400);
        type(identity, R.id.etwd_code, text(identity, R.id.tv_login_code));
        click(identity, R.id.btn_check);
        Activity bind3 = next(ACT_MyBindMobile3.class);
        type(bind3, R.id.etwd_phone, "13600000004");
        click(bind3, R.id.btn_get_auth_code);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertFalse(bind3.findViewById(R.id.btn_get_auth_code).isEnabled());

        // Picks a code that cannot match the one sent: "111111" if the real code is "000000",
        // otherwise "000000".
        type(bind3, R.id.etwd_code, "000000".equals(backend.lastSmsCode("13600000004")) ? "111111" : "000000");
        click(bind3, R.id.btn_bind_mobile);
        assertEquals("短信验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        // A wrong code leaves the backend user unbound.
        assertFalse(user.authMobile);

        type(bind3, R.id.etwd_code, backend.lastSmsCode("13600000004"));
        click(bind3, R.id.btn_bind_mobile);
        Activity success = next(ACT_MyBindMobileSuccess.class);
        assertEquals("13600000004", success.getIntent().getStringExtra("intent_data"));
        assertTrue(user.authMobile);
        assertEquals("13600000004", user.mobile);
        assertTrue(myDetail().AuthMobile);
        // Back on the success screen must finish the whole binding chain, including the first
        // screen.
        success.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        for (Activity a : new Activity[]{bind, identity, bind3, success}) {
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void j21ChangeMobileAfterThePasswordCheckWithImageAndSmsCodes() throws Exception {
        User user = AppHost.loginAs(backend, "zhangsan");
        Activity change = start(ACT_ChangeBindMobile.class, "intent_data", true, "intent_data2", "13800000001",
                "account_psw_safelevel", 1);
        assertEquals("13800000001", text(change, R.id.tv_bind_mobile));
        click(change, R.id.btn_change);
        Activity identity = next(ACT_ChangeBindMobile_Authentication_PSW.class);
        type(identity, R.id.etwd_login_psw, "abc12345");
        click(identity, R.id.btn_next_step);
        Activity bind = next(ACT_ChangeBindMobile_Bind.class);
        // The image code row must be visible on the binding screen.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.rlayout_image_code).getVisibility());

        String firstImage = SafetyEndpoints.lastImageCode(backend);
        type(bind, R.id.etwd_new_mobile, "13600000005");
        // As in the mobile binding test, this chooses an image code that cannot match the server's
        // last one.
        type(bind, R.id.etwd_image_code, firstImage.equals("0000") ? "1111" : "0000");
        click(bind, R.id.btn_get_auth_code);
        assertEquals("图形验证码错误", ShadowToast.getTextOfLatestToast());
        // By now the need-verify-code endpoint has been called twice, and no SMS went to the new
        // number.
        assertEquals(2, Collections.frequency(backend.calls, "mysafe/checkneedverifycode"));
        assertNull(backend.lastSmsCode("13600000005"));

        // The last image code is read again from the backend rather than reused.
        type(bind, R.id.etwd_image_code, SafetyEndpoints.lastImageCode(backend));
        click(bind, R.id.btn_get_auth_code);
        type(bind, R.id.etwd_msg_code, backend.lastSmsCode("13600000005"));
        click(bind, R.id.btn_submit);
        assertEquals("13600000005", user.mobile);
        assertEquals("13600000005", myDetail().Mobile);
        for (Activity a : new Activity[]{change, identity, bind}) {
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void j22BindEmailAfterThePasswordAndLocalCodeCheck() throws Exception {
        User user = AppHost.loginAs(backend, "sunba");
        Activity identity = start(ACT_ChangeBindMailBox_Authentication_PSW.class, "user_has_mailbox", false);
        // Each of three wrong passwords must show the error toast, and after them the code row
        // must be visible.
        for (int i = 0; i < 3; i++) {
            type(identity, R.id.etwd_login_psw, "wrong" + i + "pw");
            click(identity, R.id.btn_next_step);
            assertEquals("登录密码错误", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(View.VISIBLE, identity.findViewById(R.id.llayout_login_psw_code).getVisibility());
        type(identity, R.id.etwd_login_psw, "zl654321");
        // Spaces are stripped from the shown code before it is typed back.
        type(identity, R.id.etwd_code, text(identity, R.id.tv_login_code).replace(" ", ""));
        click(identity, R.id.btn_next_step);
        Activity mailbox = next(ACT_BindMailBox_Authentication_MailBox.class);
        type(mailbox, R.id.etwd_new_mailbox, "a@b.cn");
        click(mailbox, R.id.btn_send_authentication_mail);
        Activity confirm = next(ACT_BindMailBox_Confirm.class);
        assertEquals("a@b.cn", text(confirm, R.id.tv_bind_mailbox));
        // The e-mail code is taken from the backend's record of mail sent to that address.
        type(confirm, R.id.etd_mailbox_authentication_code, backend.lastEmailCode("a@b.cn"));
        click(confirm, R.id.btn_confirm_bind);
        assertTrue(user.authEmail);
        assertEquals("a@b.cn", myDetail().Email);
        for (Activity a : new Activity[]{identity, mailbox, confirm}) {
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void serverRefusesNicknameWithoutVerifiedMobileTakenMobilesAndBindingWithoutIdentityCheck() throws Exception {
        // Three server refusals are checked by toast: a nickname without a verified mobile, a
        // number bound to another account, and a binding screen started directly without the
        // identity step.
        AppHost.loginAs(backend, "sunba");
        Activity nick = start(ACT_ModifyAccountNickName.class);
        type(nick, R.id.etd_new_nickname, "Ming");
        click(nick, R.id.btn_confirm_modify);
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
        Activity bind3 = start(ACT_MyBindMobile3.class);
        type(bind3, R.id.etwd_phone, "13800000001");
        click(bind3, R.id.btn_get_auth_code);
        assertEquals("该手机号已被其他账号绑定", ShadowToast.getTextOfLatestToast());
        type(bind3, R.id.etwd_phone, "13600000009");
        click(bind3, R.id.btn_get_auth_code);
        type(bind3, R.id.etwd_code, backend.lastSmsCode("13600000009"));
        click(bind3, R.id.btn_bind_mobile);
        assertEquals("请先验证身份", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPasswordTheIdentityIsCheckedBySmsToTheBoundMobile() throws Exception {
        // For this account the change flow goes to an SMS check on the bound number, and the toast
        // shows that number masked to its first three and last four digits.
        AppHost.loginAs(backend, "wangwu");
        Activity change = start(ACT_ChangeBindMobile.class, "intent_data", true, "intent_data2", "13700000003");
        click(change, R.id.btn_change);
        Activity sms = next(ACT_ChangeBindMobile_Authentication_SMS.class);
        click(sms, R.id.btn_get_auth_code);
        assertEquals("验证码已发送至137****0003", ShadowToast.getTextOfLatestToast());
        type(sms, R.id.etwd_msg_code, backend.lastSmsCode("13700000003"));
        click(sms, R.id.btn_next_step);
        next(ACT_ChangeBindMobile_Bind.class);
    }
}
