/*
 * Runs App.onCreate with the install time moved back some days, then lets the app report its
 * retention stage to a local StatsServer that HTTPS traffic is redirected to. The tests then check
 * the events the server received, the EventLogger log and the stage stored under
 * last_retained_day. Every test must call serve, because the After hook stops the server without
 * checking that one was started.
 */
package club.ralbelio.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import club.ralbelio.utility.stats.StatsServer;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RetentionTest {

    private final App app = (App) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("retention_prefs", Context.MODE_PRIVATE);
    private StatsServer server;

    private void serve(String apiKey) throws Exception {
        server = new StatsServer(apiKey);
        server.start();
        StatsServer.redirectHttpsTo(server.getPort());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The app starts this many whole days after its install, with the stage last reached. */
    private void launch(int days, int lastDay) {
        // One extra minute past the whole days keeps the elapsed time from falling just short of
        // them: with days = 3, the install time is 3 days and 60 s ago. commit writes
        // synchronously, so onCreate reads the new values.
        prefs.edit().putLong("install_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days) - 60_000)
                .putInt("last_retained_day", lastDay).commit();
        app.onCreate();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        // Idles the main looper every 20 ms so that work the app posts there can run, and gives up
        // after 15 s. The final assert then fails the test on timeout.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void thirdDayIsSentSignedThenLogged() throws Exception {
        serve(app.getString(R.string.stats_api_key));
        launch(3, 0);
        await(() -> prefs.getInt("last_retained_day", 0) == 3);
        assertEquals("event4", server.getEvents().get(0).eventType);
        assertEquals(app.getString(R.string.stats_server_key), server.getEvents().get(0).serverKey);
        assertEquals(app.analytics().getClientId(), server.getEvents().get(0).clientId);
        assertTrue(Host.logged("EventLogger", "retention3"));
    }

    @Test
    public void aWrongKeyIsRefusedAndLogged() throws Exception {
        serve("another-key");
        launch(3, 0);
        await(() -> ShadowLog.getLogsForTag("EventLogger").stream().anyMatch(log -> log.msg.startsWith("error_sending_device_stat")));
        assertEquals(0, prefs.getInt("last_retained_day", -1));
        assertTrue(server.getEvents().isEmpty());
    }

    @Test
    public void stageRules() throws Exception {
        serve(app.getString(R.string.stats_api_key));
        // launch(2, 1) is not awaited because that stage sends nothing, as the total of two events
        // below shows. Day 8 from stage 0 gives event5 and day 1 gives event3, alongside event4
        // for day 3 in the first test.
        launch(2, 1);
        launch(8, 0);
        await(() -> prefs.getInt("last_retained_day", 0) == 8);
        launch(1, 0);
        await(() -> prefs.getInt("last_retained_day", 0) == 1);
        assertEquals(2, server.getEvents().size());
        assertEquals("event5", server.getEvents().get(0).eventType);
        assertEquals("event3", server.getEvents().get(1).eventType);
    }
}
