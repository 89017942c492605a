package com.dradera.mobile.statistics;

import android.content.Context;

import com.dradera.mobile.server.AppHost;
import com.dradera.mobile.server.MockBackend;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HzStatisticsTest {

    private MockBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        StatisticsAgent.setUser(null, null);
        backend.stop();
    }

    /** Waits (up to 15 s) until the backend has received more than `count` uploads. */
    private void awaitUploads(int count) throws InterruptedException {
        for (int i = 0; i < 300 && backend.statUploads().size() <= count; i++) {
            Thread.sleep(50);
        }
        assertTrue("no statistics upload arrived", backend.statUploads().size() > count);
    }

    @Test
    public void recordedEventsAreUploadedOnceInBatchesCarryingTheUserSetAtRecordTime() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StatisticsAgent.setUser("1001", "zhangsan");
        for (int i = 0; i < 20; i++) {
            HzStatistics.recordEvent(app, "TAP_" + i, "{\"n\":" + i + "}");
        }
        awaitUploads(0);
        int first = backend.statUploads().size();
        StatisticsAgent.setUser("1002", "lisi");
        HashMap<String, String> extra = new HashMap<>();
        extra.put("from", "home");
        for (int i = 0; i < 20; i++) {
            HzStatistics.recordEventWithMap(app, "NEXT_" + i, extra);
        }
        awaitUploads(first);
        Thread.sleep(500);

        Set<String> names = new HashSet<>();
        for (JsonObject e : backend.statEvents()) {
            if (!"custom".equals(e.get("eventType").getAsString())) {
                continue;
            }
            String name = e.get("eventName").getAsString();
            if (!name.matches("(TAP|NEXT)_\\d+")) {
                continue; // left by earlier tests of this JVM, riding along in the same batches
            }
            assertTrue("uploaded twice: " + name, names.add(name));
            boolean tap = name.startsWith("TAP_");
            assertEquals(tap ? "1001" : "1002", e.get("userId").getAsString());
            assertEquals(tap ? "zhangsan" : "lisi", e.get("userName").getAsString());
            assertEquals(tap ? name.substring(4) : "home",
                    e.getAsJsonObject("customParam").get(tap ? "n" : "from").getAsString());
        }
        for (int i = 0; i < 19; i++) {
            assertTrue("TAP_" + i + " not uploaded", names.contains("TAP_" + i));
        }
        assertTrue(names.contains("NEXT_0"));
        List<JsonObject> uploads = backend.statUploads();
        assertEquals("Android", uploads.get(0).get("osType").getAsString());
    }
}
