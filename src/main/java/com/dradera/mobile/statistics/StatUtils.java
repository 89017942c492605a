/*
 * Static helpers for the statistics code: a private preference file, small JSON helpers, and
 * readers for device, app, network and process details. Several readers fall back to null or a
 * default when data is missing, while getScreenMetrics and getAppVersion throw instead.
 */
package com.dradera.mobile.statistics;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatUtils {

    /**
     * commit writes synchronously, so the value is stored when this returns; it uses the same
     * dradera_click_agent file as getPreference.
     */
    public static void savePreference(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("dradera_click_agent",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns null when the key was never saved.
     */
    public static String getPreference(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("dradera_click_agent", Context
                .MODE_PRIVATE);
        return preferences.getString(key, null);
    }

    /**
     * Builds the JSON text by hand: every value becomes a quoted string written as it is, and
     * entries follow HashMap iteration order. E.g. {a=1} gives {"a":"1"}, and an empty map gives
     * {}.
     */
    public static String mapToJsonString(HashMap<String, String> map) {
        String result = "{";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            result += "\"" + entry.getKey() + "\":";
            result += "\"" + entry.getValue() + "\",";
        }
        // an empty map has no trailing comma to strip
        int lastComma = result.lastIndexOf(",");
        if (lastComma >= 0) {
            result = result.substring(0, lastComma);
        }
        result += "}";
        return result;
    }

    /**
     * A null object or value is ignored, so optional fields simply drop out of the JSON; put
     * failures are printed, not thrown.
     */
    public static void putJsonValue(JSONObject object, String key, Object value) {
        if (object == null || value == null) {
            return;
        }
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static DisplayMetrics getScreenMetrics(Activity activity) {
        if (activity == null) {
            throw new RuntimeException("Activity must not be null.");
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns whatever TelephonyManager.getDeviceId reports, which can be null.
     */
    public static String getDeviceId3(Context context) {
        TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context
                .TELEPHONY_SERVICE);
        return TelephonyMgr.getDeviceId();
    }

    /**
     * Maps the active network's type: wifi gives wifi and mobile gives 2g/3g/4g. No active
     * network, or any other type such as ethernet, returns null.
     */
    public static String getNetworkType(Context context) {
        String result = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService
                (Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                result = "wifi";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                result = "2g/3g/4g";
            }
        }
        return result;
    }

    public static String getAppVersion(Context context) {
        PackageInfo pInfo = getPackageInfo3(context);
        String version = pInfo.versionName;
        return version;
    }

    public static String getChannel(Context context) {
        String result = readMetaData(context, "HZ_CHANNEL");
        // Falls back to -1 when the manifest meta-data has no HZ_CHANNEL value.
        return result == null ? "-1" : result;
    }

    public static String getPlatform(Context context) {
        String result = readMetaData(context, "HZ_PLATFORM");
        return result == null ? "hz" : result;
    }

    /**
     * Reads an application meta-data entry by key as text. Any failure, including an app with no
     * meta-data bundle at all, is printed and turns into null.
     */
    private static String readMetaData(Context context, String key) {
        String result = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context
                    .getPackageName(), PackageManager.GET_META_DATA);
            Object mateData = appInfo.metaData.get(key);
            if (mateData != null) {
                result = mateData.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A missing own package becomes an unchecked RuntimeException, so getAppVersion never sees a
     * null PackageInfo.
     */
    private static PackageInfo getPackageInfo3(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return pi;
    }

    /**
     * Finds this process by pid among the running app processes; returns null when the list is
     * unavailable or has no match.
     */
    public static String getProcessName(Context context) {
        final int myPid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : list) {
            if (procInfo.pid == myPid) {
                return procInfo.processName;
            }
        }
        return null;
    }
}
