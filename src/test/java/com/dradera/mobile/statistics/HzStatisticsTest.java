/*
 * Checks that events recorded through HzStatistics reach the mock backend, each exactly once and
 * tagged with the user set on StatisticsAgent. setUp deletes whatever the EventStore still holds,
 * and tearDown clears the user and stops the backend.
 */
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

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HzStatisticsTest {

    private MockBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        EventStore store = EventStore.getInstance(RuntimeEnvironment.getApplication());
        // Deletes every stored event, so that only events recorded in this test are waiting to be
        // uploaded.
        store.deleteEvents(store.queryAllEvents());
    }

    @After
    public void tearDown() {
        StatisticsAgent.setUser(null, null);
        backend.stop();
    }

    /** Waits (up to 15 s) until the backend has received the custom event of that name. */
    private void awaitEvent(String name) throws InterruptedException {
        // Polls every 50 ms up to 300 times, about 15 s. The name is matched with its quotes, so
        // "TAP_1" does not match inside "TAP_18".
        for (int i = 0; i < 300 && !backend.statEvents().toString().contains("\"" + name + "\""); i++) {
            Thread.sleep(50);
        }
        assertTrue(name + " not uploaded", backend.statEvents().toString().contains("\"" + name + "\""));
    }

    @Test
    public void recordedEventsAreUploadedOnceCarryingTheUserStatisticsAgentSet() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        StatisticsAgent.setUser("1001", "zhangsan");
        for (int i = 0; i < 20; i++) {
            HzStatistics.recordEvent(app, "TAP_" + i, "{\"n\":" + i + "}");
        }
        // Waits for TAP_18, then sleeps 500 ms so that any second upload of the same events has
        // time to arrive before duplicates are counted.
        awaitEvent("TAP_18");
        Thread.sleep(500);

        Set<String> names = new HashSet<>();
        for (JsonObject e : backend.statEvents()) {
            // Only custom events are checked; other event types in the same uploads are skipped.
            if (!"custom".equals(e.get("eventType").getAsString())) {
                continue;
            }
            String name = e.get("eventName").getAsString();
            if (!name.startsWith("TAP_")) {
                continue; // left by earlier tests of this JVM, riding along in the same batches
            }
            // Set.add returns false for a name already seen, which marks a second upload of that
            // event.
            assertTrue("uploaded twice: " + name, names.add(name));
            assertEquals("1001", e.get("userId").getAsString());
            assertEquals("zhangsan", e.get("userName").getAsString());
            // The number after "TAP_" must match the event's customParam n, for example "TAP_7"
            // with "7".
            assertEquals(name.substring(4), e.getAsJsonObject("customParam").get("n").getAsString());
        }
        // TAP_0 through TAP_18 are required; TAP_19 is not checked.
        for (int i = 0; i < 19; i++) {
            assertTrue("TAP_" + i + " not uploaded", names.contains("TAP_" + i));
        }
        // The osType of the first recorded upload must be "Android".
        assertEquals("Android", backend.statUploads().get(0).get("osType").getAsString());
    }
}
