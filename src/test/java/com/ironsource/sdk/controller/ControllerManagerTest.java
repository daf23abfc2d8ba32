/*
 * Tests XczkDZXTB28gA52F97oN2t, which fetches a controller script from a Controller model's URL
 * and reports the outcome through its load callback. A local server offers a script held back by
 * the gate latch, a 404 and a request that never answers. Each test builds a manager for one path,
 * then moves the main looper by hand: idle runs posted work and idleFor moves its clock past the
 * 200 s timer. WebController.getCalls shows which calls reached the controller, and log shows in
 * order what the callbacks saw.
 */
package com.ironsource.sdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdk.core.sdk.model.Controller;

@RunWith(RobolectricTestRunner.class)
public class ControllerManagerTest {

    private final List<String> log = new ArrayList<String>();
    /**
     * Holds back the /controller.js answer until counted down. tearDown counts it down so that a
     * handler still waiting returns before the server stops.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    private HttpServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/controller.js", exchange -> {
            try {
                // Waits at most 10 s and then answers anyway. If interrupted, it returns without
                // answering.
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return;
            }
            byte[] body = "var controller = {};".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing.js", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        // This handler neither answers nor closes, so the request stays open until the server
        // stops.
        server.createContext("/hang.js", exchange -> { });  // never answers
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        gate.countDown();
        server.stop(0);
    }

    private XczkDZXTB28gA52F97oN2t manager(String path) {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        return new XczkDZXTB28gA52F97oN2t(activity, new Controller(url),
                (loaded, reason) -> log.add("load " + loaded + " " + reason));
    }

    /**
     * Idles the main looper every 5 ms until a "load" entry appears or 10 s pass, so results
     * handed to the main thread get run. The last idle runs whatever was posted along with the
     * report. The method asserts nothing itself.
     */
    private void driveUntilLoadReported() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (log.stream().noneMatch(s -> s.startsWith("load")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsController_fallsBackOnErrorAndTimeout() throws Exception {
        gate.countDown();
        XczkDZXTB28gA52F97oN2t ok = manager("/controller.js");
        ok.runOnControllerCreated(() -> log.add("instance"));
        ok.uevgA8eOQT(new JSONObject());
        ok.h9SN9Kk6aWlSjAI(new JSONObject(), r -> log.add("response " + r));
        // No controller exists right after construction; one is set only when the main looper
        // runs, as the first idle in queueRules shows.
        assertNull(ok.getController());
        driveUntilLoadReported();
        // The instance runnable and the queued call's answer both come before the load report.
        assertEquals(Arrays.asList("instance", "response IGsqI84tqQsR9syL6ihnGg0", "load true null"), log);
        WebController web = (WebController) ok.getController();
        assertEquals(Arrays.asList("BtPv2b5aYOW9PH", "IGsqI84tqQsR9syL6ihnGg0", "sORPPmWQTa8ZEUDA8Opm0ph"), web.getCalls());
        assertTrue(ok.rR2tUwTMPMVxXW4BfquhsY("placement"));

        // 404: the failed controller holds the reason and answers calls with it
        log.clear();
        XczkDZXTB28gA52F97oN2t missing = manager("/missing.js");
        missing.zfeuGs0gfP(new JSONObject(), r -> log.add("command " + r));
        driveUntilLoadReported();
        ControllerInterface failed = missing.getController();
        assertTrue(failed instanceof FailedController);
        // Runs at once because an instance exists. The failed controller answers every call with
        // its stored reason, here "HTTP 404".
        missing.runOnControllerCreated(() -> failed.IGsqI84tqQsR9syL6ihnGg0(new JSONObject(), r -> log.add("response " + r)));
        // the ready-queued call is still held: a failed controller never becomes ready
        assertEquals(Arrays.asList("load false HTTP 404", "response HTTP 404"), log);
        assertFalse(missing.rR2tUwTMPMVxXW4BfquhsY("placement"));

        // timeout: the server never answers, the 200 s timer installs the failed controller
        log.clear();
        XczkDZXTB28gA52F97oN2t hang = manager("/hang.js");
        shadowOf(Looper.getMainLooper()).idle();
        WebController waiting = (WebController) hang.getController();
        // Moving the clock 201 s fires the 200 s timer. The waiting web controller gets only
        // destroy and is replaced by a failed one whose reason is "Controller download timeout".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(201));
        assertEquals(Collections.singletonList("destroy"), waiting.getCalls());
        hang.getController().KOshhY3jrfs(new JSONObject(), r -> log.add("command " + r));
        assertEquals(Collections.singletonList("command Controller download timeout"), log);

        // setup fails (no model): its timer goes with it, so no timeout replaces the failed controller
        XczkDZXTB28gA52F97oN2t broken = new XczkDZXTB28gA52F97oN2t(activity, null, (loaded, reason) -> { });
        shadowOf(Looper.getMainLooper()).idle();
        ControllerInterface failedSetup = broken.getController();
        assertTrue(failedSetup instanceof FailedController);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(201));
        assertSame(failedSetup, broken.getController());
    }

    @Test
    public void queueRules() throws Exception {
        XczkDZXTB28gA52F97oN2t m = manager("/controller.js");
        // before an instance: instance calls wait, guarded calls are dropped
        m.runOnControllerCreated(() -> log.add("instance 1"));
        m.Qa6Y86wX7QHY24oa();
        m.GtV0GOxnzoxpuuZtEDAn0Qn(activity);
        m.TQLVt9rNudHBi(Collections.<String, String>emptyMap());
        assertTrue(log.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // instance exists but is not ready (server held back)
        WebController web = (WebController) m.getController();
        m.runOnControllerCreated(() -> log.add("instance 2"));
        m.Qa6Y86wX7QHY24oa();
        m.GtV0GOxnzoxpuuZtEDAn0Qn(activity);
        m.uevgA8eOQT(new JSONObject());
        // The placement check is false until the controller is ready and true afterwards, as in
        // the first test.
        assertFalse(m.rR2tUwTMPMVxXW4BfquhsY("placement"));
        assertEquals(Arrays.asList("instance 1", "instance 2"), log);
        assertTrue(web.getCalls().isEmpty());
        // ready: held calls run in order, guarded calls now reach the controller
        gate.countDown();
        // Five calls are recorded: the three held while the controller was not ready, in the order
        // made, and the two repeated afterwards. The three made before any instance existed leave
        // no trace.
        driveUntilLoadReported();
        m.Qa6Y86wX7QHY24oa();
        m.GtV0GOxnzoxpuuZtEDAn0Qn(activity);
        assertEquals(Arrays.asList("BjJkuwJw9H9SdpLHf", "BtPv2b5aYOW9PH", "sORPPmWQTa8ZEUDA8Opm0ph",
                "sOc8zr6jh6", "VCiCjIR0TVLduQiA9"), web.getCalls());
    }
}
