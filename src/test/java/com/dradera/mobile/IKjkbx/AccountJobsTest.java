package com.dradera.mobile.IKjkbx;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dradera.mobile.IKjkbx.act.ACT_Login;
import com.dradera.mobile.IKjkbx.act.ACT_MySetting;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.server.AppHost;
import com.dradera.mobile.server.MockBackend;
import com.dradera.mobile.server.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16-J22: settings and logout, profile, about, password, binding or changing the mobile and the e-mail. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private MockBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static Activity start(Class<? extends Activity> cls, Object... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) v);
            } else if (v instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) v);
            } else {
                intent.putExtra((String) extras[i], (String) v);
            }
        }
        return AppHost.start(intent);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppHost.settle(0);
    }

    /** Runs the intent services the app started, as the system would. */
    private static void runStartedServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends IntentService> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
            Robolectric.buildIntentService(cls, intent).create().get().onStartCommand(intent, 0, 1);
            AppHost.settle(0);
        }
    }

    @Test
    public void j16SettingsClearsCacheAndLogoutUnbindsPushAndOpensLogin() throws Exception {
        User user = AppHost.loginAs(backend, "zhangsan");
        user.pushClientId = "cid-1";
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        Activity setting = start(ACT_MySetting.class);
        assertEquals("安全程度：高", text(setting, R.id.tv_zhaq));
        assertEquals("2.0KB", text(setting, R.id.tv_cache_size));

        click(setting, R.id.rl_clear_cache);
        assertEquals("清除成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("0B", text(setting, R.id.tv_cache_size));

        click(setting, R.id.tv_exit);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_right).performClick();
        runStartedServices();
        assertEquals("", user.pushClientId);
        assertTrue(UserSession.getInstance(setting).isNotLoggedIn());
        assertTrue(AppHost.next(setting) instanceof ACT_Login);
    }
}
