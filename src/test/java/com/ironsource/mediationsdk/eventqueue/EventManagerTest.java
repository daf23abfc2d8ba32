/*
 * Tests EventManager end to end against a local HTTP server. The sdk.events.url property points
 * the manager at the server, whose handler queues each request body and answers with the current
 * status, and the tests read stored events back from the EventStore database. start brings a
 * TestManager up in a fixed order: ids, initialize, configure, app key, enable. drain waits on the
 * manager's own event thread, so stored state is read only after its queued work has run.
 */
package com.ironsource.mediationsdk.eventqueue;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;

import com.ironsource.mediationsdk.SdkManager;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import sdk.events.core.Event;
import sdk.events.core.EventStore;

@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

    /** A caller's manager: counts depth, event 1 flushes at once. */
    static class TestManager extends EventManager {
        /**
         * Counts events as they pass through getSessionDepth, so the first event sent carries
         * sessionDepth 1.
         */
        int depth;
        @Override protected int getSessionDepth(Event event) { return ++depth; }
        @Override protected boolean isSessionEnd(Event event) { return false; }
        @Override protected boolean isImmediateEvent(Event event) { return event.getId() == 1; }
        @Override protected boolean shouldAddPlacement(Event event) { return false; }
        @Override protected void prepareEvent(Event event) { }
        @Override protected void handleSessionEvent(Event event) { }
        @Override protected String getPlacementName(int eventId) { return null; }
        @Override protected void onInit() { }
    }

    private final BlockingQueue<String> posts = new LinkedBlockingQueue<>();
    /**
     * Volatile because the test thread changes it while the server's handler thread reads it.
     */
    private volatile int status = 200;
    private HttpServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Port 0 asks for any free port, and the port actually bound is read back into the URL
        // below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/events", ex -> {
            String body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            // A length of -1 answers with no body. The request body is queued only after the
            // answer has been sent.
            ex.sendResponseHeaders(status, -1);
            ex.close();
            posts.add(body);
        });
        server.start();
        // Set before any manager starts, and cleared in tearDown so it does not carry into other
        // tests.
        System.setProperty("sdk.events.url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/events");
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("sdk.events.url");
    }

    private TestManager start(String instanceId) {
        TestManager m = new TestManager();
        m.instanceId = instanceId;
        m.sessionType = 2;
        m.initialize();
        m.configure(ctx, null);
        m.setAppKey("key1", ctx);
        m.setEnabled(true);
        return m;
    }

    /** Waits until the manager's HandlerThread has run everything posted so far. */
    private void drain(String instanceId) throws Exception {
        // Finds the thread named instanceId + "EventThread" and posts a countdown to its looper.
        // The looper runs messages in order, so the latch opens only after everything posted
        // before it.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals(instanceId + "EventThread")) {
                final CountDownLatch latch = new CountDownLatch(1);
                new Handler(((HandlerThread) t).getLooper()).post(latch::countDown);
                assertTrue(latch.await(5, SECONDS));
                return;
            }
        }
        throw new AssertionError("no event thread");
    }

    private List<Integer> storedIds(String instanceId) {
        List<Integer> ids = new ArrayList<>();
        for (Event e : EventStore.getInstance(ctx, "supersonic_sdk.db", 5).getEvents(instanceId)) {
            ids.add(e.getId());
        }
        return ids;
    }

    private JSONArray sentEvents() throws Exception {
        return new JSONObject(posts.poll(5, SECONDS)).getJSONArray("events");
    }

    @Test
    public void queuesStoresAndSendsInBatches() throws Exception {
        TestManager m = start("job");
        m.setSessionId("s-1", ctx);
        // With a threshold of 3, events 10 and 11 stay on disk and nothing is posted within 300
        // ms. Event 12 makes three, so all three are sent and the store is emptied.
        m.setFlushThreshold(3);
        m.addEvent(new Event(10, null));
        m.addEvent(new Event(11, null));
        drain("job");
        assertEquals(Arrays.asList(10, 11), storedIds("job"));
        assertNull(posts.poll(300, MILLISECONDS));

        m.addEvent(new Event(12, null));
        JSONObject payload = new JSONObject(posts.poll(5, SECONDS));
        assertEquals("key1", payload.getString("appKey"));
        assertEquals("s-1", payload.getString("sessionId"));
        assertEquals(2, payload.getInt("sessionType"));
        assertEquals("android", payload.getString("os"));
        assertEquals(3, payload.getJSONArray("events").length());
        JSONObject first = payload.getJSONArray("events").getJSONObject(0);
        assertEquals(10, first.getInt("eventId"));
        // Each event carries the SdkManager session id, which is separate from the payload's
        // sessionId set above.
        assertEquals(SdkManager.getInstance().getSessionId(), first.getString("eventSessionId"));
        assertEquals("cellular", first.getString("connectionType"));
        assertEquals(1, first.getInt("sessionDepth"));
        assertTrue(storedIds("job").isEmpty());

        // Event 1 is immediate in TestManager, so it is posted alone without reaching the
        // threshold.
        m.addEvent(new Event(1, null));
        assertEquals(1, sentEvents().getJSONObject(0).getInt("eventId"));

        // With status 500 the event is still posted once, then written back to the store on the
        // manager's thread. The loop gives that write up to 5 s.
        status = 500;
        m.addEvent(new Event(1, null));
        assertEquals(1, sentEvents().length());
        long end = System.currentTimeMillis() + 5000;
        while (storedIds("job").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList(1), storedIds("job"));
    }

    @Test
    public void blocksOffsetsOfflineOrdersAndSplits() throws Exception {
        TestManager m = start("rules");
        // Event 30 is in the ids set here and is never stored. With the network disconnected,
        // offline id 17 is stored as 90017, while 31 is stored unchanged.
        m.setEventIds(new int[] {30}, ctx);
        ConnectivityManager cm =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.DISCONNECTED));
        m.offlineEventIds.add(17);
        m.addEvent(new Event(30, null));
        m.addEvent(new Event(31, null));
        m.addEvent(new Event(17, null));
        drain("rules");
        assertEquals(Arrays.asList(31, 90017), storedIds("rules"));

        // Oldest first; only maxStoredEvents go out in one send, the rest back to disk.
        m.setMaxStoredEvents(2);
        // The second argument orders the events: 21 at 1000 goes out before 20 at 3000. Both are
        // older than 31 and 90017, so with maxStoredEvents 2 they fill the two places and the
        // other two stay on disk.
        m.addEvent(new Event(20, 3000L, null));
        m.addEvent(new Event(21, 1000L, null));
        drain("rules");
        m.flush();
        JSONArray sent = sentEvents();
        assertEquals(2, sent.length());
        assertEquals(21, sent.getJSONObject(0).getInt("eventId"));
        assertEquals(20, sent.getJSONObject(1).getInt("eventId"));
        // Sent while disconnected, the events report "none" as their connection type.
        assertEquals("none", sent.getJSONObject(0).getString("connectionType"));
        assertEquals(Arrays.asList(31, 90017), storedIds("rules"));
    }
}
