/*
 * Sets up app-wide services when the process starts: it pins the default time zone to
 * Asia/Shanghai, configures the shared image loader, starts statistics and push, and passes a
 * logged-in user to statistics. It also keeps a static list of open activities, filled and emptied
 * by callers through addActivity and removeActivity, so the app can finish them all or check
 * whether the main tab screen is open. Its local broadcast helpers wrap LocalBroadcastManager with
 * the appContext inherited from BaseApplication.
 */
package com.dradera.mobile.IKjkbx.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dradera.mobile.IKjkbx.act.ACT_DraderaMainTabNew;
import com.dradera.mobile.IKjkbx.utils.UserSession;
import com.dradera.mobile.core.base.BaseApplication;
import com.dradera.mobile.core.image.ImageLoader;
import com.dradera.mobile.statistics.StatisticsAgent;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * @description APP的一些公共操作，如注册等
 */
public class DraderaApplication extends BaseApplication {
    /**
     * 记录打开的activity
     */
    private static List<Activity> activities = new ArrayList<Activity>();
    public static String pendingUrl = "";

    /**
     * 获取打开的activity.
     */
    public static List<Activity> getActivities() {
        // Returns the list itself, so any change a caller makes to it changes the tracked
        // activities.
        return activities;
    }

    /**
     * 添加Activity到容器中
     */
    public static boolean addActivity(Activity activity) {
        if (activities != null) {
            return activities.add(activity);
        } else {
            return false;
        }
    }

    /**
     * 遍历所有Activity并finish
     */
    public static void finishAllActivities() {
        // Activities are only finished here, not removed. Each stays in the list until
        // removeActivity is called for it.
        if (activities != null && activities.size() > 0) {
            int len = activities.size();
            for (int i = 0; i < len; i++) {
                Activity activity = activities.get(i);
                if (activity != null)
                    activity.finish();
            }
        }
    }

    /**
     * 删除Activity到容器中
     */
    public static boolean removeActivity(Activity activity) {
        if (activities != null && activities.size() > 0) {
            // Returns false on an empty list, or when the activity was never added.
            return activities.remove(activity);
        } else {
            return false;
        }
    }

    /**
     * 检查是否存在ACT_DraderaMainTabNew, 存在则返回true
     */
    public static boolean hasMainTabActivity() {
        // Null entries are skipped. The first entry of the main tab type returns true.
        if (activities != null && activities.size() > 0) {
            int len = activities.size();
            for (int i = 0; i < len; i++) {
                Activity activity = activities.get(i);
                if (activity != null) {
                    if (activity instanceof ACT_DraderaMainTabNew) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 发送本地广播
     */
    public static void sendLocalBroadcast(Intent intent) {
        // Uses the inherited appContext, so the broadcast goes through the app-wide
        // LocalBroadcastManager instance.
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    /**
     * 注册receiver
     */
    public static void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, filter);
    }

    /**
     * 取消注册receiver
     */
    public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Sets both the system property and the TimeZone default, so date code in this process
        // uses Shanghai time whatever the device zone is.
        System.setProperty("user.timezone", "Asia/Shanghai");
        TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
        TimeZone.setDefault(tz);
        // Runs in onCreate, so the loader is configured before any screen requests an image.
        initImageLoader(getApplicationContext());
        StatisticsAgent.init(this);
        PushManager.getInstance().initialize(this);//启动个推服务
        // Statistics get a user only when the session is not logged out; the int user id is passed
        // as text together with the user name.
        if (!UserSession.getInstance(getApplicationContext()).isLoggedOut()) {
            StatisticsAgent.setUser(Integer.toString(UserSession.getInstance(getApplicationContext()).getUserId()), UserSession.getInstance(getApplicationContext()).getUserName());
        }
    }

    public static void initImageLoader(Context context) {

        // Thread priority 3, one cached size per image in memory, disk file names from an MD5
        // hash, and a disk cache of 536870912 bytes (512 × 1024 × 1024, so 512 MiB). LIFO runs the
        // most recently queued image tasks first. Debug logs are on.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3).denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()).diskCacheSize(536870912).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
    }
}
