// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent); no Umeng artifact is served.
// Only the members the app calls. Events are kept in memory; nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** One recorded onEvent call. */
    public static class Event {
        public final String eventId;
        public final Map<String, String> params;

        Event(String eventId, Map<String, String> params) {
            this.eventId = eventId;
            this.params = params;
        }
    }

    /** Every onEvent call, oldest first. */
    public static final List<Event> events = new ArrayList<Event>();

    public static void onEvent(Context context, String eventId) {
        events.add(new Event(eventId, null));
    }

    /** Also takes the raw HashMap that core.animation.BaseActivity passes (unchecked). */
    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        events.add(new Event(eventId, map));
    }

    /**
     * This stub does nothing here. Umeng's version records session timing.
     */
    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }
}
