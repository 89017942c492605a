/*
 * Records analytics events (install, update, app start, page views, custom events and exit) in a
 * local EventStore and uploads them in batches. Each public entry point queues a task on the event
 * runner, and that task inserts one row tagged with the session id, a millisecond timestamp and
 * the user set through setUser. Most tasks then call submitEvents, which moves to the net runner.
 * Once the store holds at least 20 rows, it sends them all as one JSON request. The singleton,
 * store, runners and session id are created lazily and shared through static fields.
 */
package com.dradera.mobile.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.dradera.mobile.statistics.net.StatCallback;
import com.dradera.mobile.statistics.net.StatReporter;

import java.util.HashMap;
import java.util.List;

public class HzStatistics {
    /**
     * Filled on first use by getStore and kept on the singleton, so every task writes to the same
     * store.
     */
    private EventStore store;
    private static HzStatistics instance;
    private static String userName;
    private static String userId;
    /**
     * Set by onPageResume and compared in the onPagePause task to decide whether a page view is
     * recorded.
     */
    private static String activePageName;
    /**
     * Updated on every pause, then sent as the referrer of the next recorded view.
     */
    private static String previousPageName;
    private static TaskExecutor eventRunner;
    private static SingleThreadRunner netRunner;
    private static String sessionId;
    private static long lastTimestamp;
    private static long pageStartTime;

    public static void init(final Context context) {
        getEventRunner().execute3(new Runnable() {
            @Override
            public void run() {
                // An empty stored version means first run, so an install row is written. A stored
                // version that differs from the current one means an update row is written.
                String preVersion = StatUtils.getPreference(context, "version");
                String currentVersion = StatUtils.getAppVersion(context);
                if (TextUtils.isEmpty(preVersion)) {
                    String channel = StatUtils.getChannel(context);
                    getStore(context).insertInstall(getInstance().getSessionId(),
                            currentTimeString(), channel);
                    StatUtils.savePreference(context, "version", currentVersion);
                } else if (!currentVersion.equals(preVersion)) {
                    // 版本号有改变
                    getStore(context).insertUpdate(getInstance().getSessionId(),
                            currentTimeString(), currentVersion, userId, userName);
                    StatUtils.savePreference(context, "version", currentVersion);

                }

                String processName = StatUtils.getProcessName(context);
                String packageName = context.getPackageName();
                log("processName=" + processName);
                log("packageName=" + packageName);
                // A start row is written only when the process name equals the package name, so
                // other processes of the app record no start.
                if (packageName != null && packageName.equals(processName)) {
                    // 应用启动
                    getStore(context).insertStart(getInstance().getSessionId(),
                            currentTimeString(), userId, userName);
                }

                getInstance().submitEvents(context);
            }
        });
    }

    public static void recordEvent(final Context context, final String eventName,
                                   final String eventParam) {
        getEventRunner().execute3(new Runnable() {
            @Override
            public void run() {
                log("onEvent instart eventName=" + eventName + ",eventParam=" + eventParam);
                long row = getStore(context).insertCustom(getInstance().getSessionId(),
                        currentTimeString(), eventName, eventParam, userId, userName);
                log("onEvent insert=" + eventName + "*****row=" + row);

                getInstance().submitEvents(context);
            }
        });
    }

    /**
     * A null map is recorded with an empty string as the parameter rather than JSON.
     */
    public static void recordEventWithMap(final Context context, final String eventName, HashMap<String
            , String> map) {
        if (map != null) {
            String eventParam = StatUtils.mapToJsonString(map);
            recordEvent(context, eventName, eventParam);
        } else {
            recordEvent(context, eventName, "");
        }
    }

    /**
     * The body is empty, so every log call in this class has no effect.
     */
    public static void log(String s) {
    }

    /**
     * The task bodies read userId and userName when they run, not when they are queued, so queued
     * events may carry the new user.
     */
    public static void setUser(String userId, String userName) {
        HzStatistics.userId = userId;
        HzStatistics.userName = userName;
    }

    public static void onPageResume(Context context) {
        if (context != null) {
            log(context.getClass().getSimpleName());
            activePageName = context.getClass().getSimpleName();
            pageStartTime = System.currentTimeMillis();
        }
    }

    /**
     * The page name and start time are read on the caller's thread before queuing, so a later
     * onPageResume cannot replace them before the task runs. Example: a resume at 1000 ms and a
     * pause at 4500 ms give a stay of 3500.
     */
    public static void onPagePause(final Context context) {
        final String pausedPageName = activePageName;
        final long pausedStartTime = pageStartTime;
        final long pauseTime = System.currentTimeMillis();
        getEventRunner().execute3(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    log(context.getClass().getName());
                    String outName = context.getClass().getSimpleName();
                    // If another page was resumed in between, no view is written, but
                    // previousPageName is still updated.
                    if (outName.equals(pausedPageName)) {
                        long stayTime = pauseTime - pausedStartTime;

                        getStore(context).insertView(getInstance().getSessionId(), currentTimeString(),
                                pausedPageName, previousPageName, Long.toString(stayTime),
                                userId, userName);
                        getInstance().submitEvents(context);
                    }
                    previousPageName = outName;

                }
            }
        });
    }


    /**
     * Unlike the other events, no submit follows, so the exit row waits for the next batch.
     */
    public static void onAppExit(final Context context) {
        getEventRunner().execute3(new Runnable() {
            @Override
            public void run() {
                getStore(context).insertExit(getInstance().getSessionId(),
                        currentTimeString(), userId, userName);
            }
        });
    }

    private static EventStore getStore(Context context) {
        if (getInstance().store == null) {
            getInstance().store = EventStore.getInstance(context);
        }
        return getInstance().store;
    }

    /**
     * With 19 rows nothing is sent. The 20th row causes all rows to be queried and sent. Rows are
     * deleted only in onSuccess, so after a failure they stay and are sent again by a later
     * submit.
     */
    private void submitEvents(final Context context) {
        getNetRunner().execute2(new Runnable() {
            @Override
            public void run() {
                int count = getStore(context).countEvents();
                log("sql count=" + count);
                if (count >= 20) {
                    final List<EventBean> events = getStore(context).queryAllEvents();
                    log("net submit count=" + events.size());
                    ReqBean bean = new ReqBean(context);
                    bean.events = events;

                    final String submitData = bean.toJson();
                    log("submitData=" + submitData);
                    StatReporter.report(submitData, new StatCallback() {
                        @Override
                        public void onSuccess() {
                            getStore(context).deleteEvents(events);
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
            }
        });
    }

    /**
     * Lazy creation with no locking, and the same pattern is used for both runners.
     */
    private static HzStatistics getInstance() {
        if (instance == null) {
            instance = new HzStatistics();
        }
        return instance;
    }

    private static TaskExecutor getEventRunner() {
        if (eventRunner == null) {
            eventRunner = new TaskExecutor();
        }
        return eventRunner;
    }

    private static SingleThreadRunner getNetRunner() {
        if (netRunner == null) {
            netRunner = new SingleThreadRunner();
        }
        return netRunner;
    }


    /**
     * If HashUtil.hash throws, sessionId keeps its old value, null on the first call. getSessionId
     * then tries again on its next call.
     */
    private void refreshSessionId() {
        long timestamp = System.currentTimeMillis();
        lastTimestamp = timestamp;
        try {
            sessionId = HashUtil.hash(Long.toString(timestamp));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Once set, the id is reused for every event in the process, because nothing shown clears it.
     */
    private String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            refreshSessionId();
        }
        return sessionId;
    }


    /**
     * Timestamps are stored as epoch milliseconds in decimal text.
     */
    private static String currentTimeString() {
        return Long.toString(System.currentTimeMillis());
    }
}
