package com.dradera.mobile.server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The app's start command (README): starts the backend replacement, then the app in Robolectric from the
 * manifest's launcher activity, or from the activity named by -Dactivity=ACT_X (short or full class name) with
 * extras -Dextras=key=value,key2=value2 (strings; true/false as booleans; key:int=5 or key:i=5 an int, key:b=true a boolean; {base} = the replacement's address),
 * logged in as -Dlogin=account (or -Daccount=account; a data-file user) if given,
 * follows the screens it opens, lets them settle and prints the last one.
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=...] [-Dlogin=...]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        MockBackend backend = AppHost.startBackend();
        try {
            Context context = RuntimeEnvironment.getApplication();
            String login = System.getProperty("login", System.getProperty("account", ""));
            if (!login.isEmpty()) {
                AppHost.loginAs(backend, login);
            }
            Intent intent;
            String name = System.getProperty("activity", "");
            if (name.isEmpty()) {
                Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(context.getPackageName());
                List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
                intent = main.setClassName(context, found.get(0).activityInfo.name);
            } else {
                String cls = name.contains(".") ? name : context.getPackageName() + ".act." + name;
                intent = new Intent().setClassName(context, cls);
            }
            for (String pair : System.getProperty("extras", "").split(",")) {
                int eq = pair.indexOf('=');
                String key = eq > 0 ? pair.substring(0, eq) : "";
                if (key.endsWith(":int") || key.endsWith(":i")) {
                    intent.putExtra(key.substring(0, key.lastIndexOf(':')), Integer.parseInt(pair.substring(eq + 1)));
                } else if (key.endsWith(":b")) {
                    intent.putExtra(key.substring(0, key.length() - 2), Boolean.parseBoolean(pair.substring(eq + 1)));
                } else if (eq > 0) {
                    // {base} = the replacement's address (a page it serves); true/false go in as booleans
                    String value = pair.substring(eq + 1).replace("{base}", backend.baseUrl());
                    if (value.equals("true") || value.equals("false")) {
                        intent.putExtra(key, Boolean.parseBoolean(value));
                    } else {
                        intent.putExtra(key, value);
                    }
                }
            }
            Activity activity = AppHost.start(intent);
            AppHost.settle(3000);
            for (Activity next = AppHost.next(activity); next != null; next = AppHost.next(activity)) {
                activity = next;
                AppHost.settle(3000);
            }
            System.out.println("=== server calls ===\n" + backend.calls);
            System.out.println("=== screen ===\n" + AppHost.screen(activity));
        } finally {
            backend.stop();
        }
    }
}
