/*
 * Test helper that advances the main looper in 100 ms slices. Whenever MainActivity has started
 * AdActivity, it runs that activity for two seconds with MainActivity paused around it. It also
 * fakes memory and network state through Robolectric shadows, and reads view text and Logcat lines
 * for assertions.
 */
package club.ralbelio.utility;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import club.ralbelio.utility.activ.MainActivity;

import com.google.android.gms.ads.AdActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Runs MainActivity as the device would: time passes on the main looper, and each blank ad
 * activity the app starts is opened over it until it closes itself.
 */
public final class Host {

    private Host() {
    }

    public static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Eight simulated seconds, after which the tests assert the finished startup, such as a
        // hidden splash image.
        run(controller, 8);
        return controller;
    }

    /** Lets the given seconds pass. */
    public static void run(ActivityController<MainActivity> controller, int seconds) {
        // Runs seconds times 10 slices of 100 ms, so 0 runs nothing. Each ad played adds two idle
        // seconds on top of this count.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the intent it returns, so a non-ad intent seen here
            // is dropped, and only one intent is checked per slice.
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(AdActivity.class.getName())) {
                // Pausing first and resuming after destroy gives MainActivity the pause and resume
                // it would get when an ad covers it.
                controller.pause();
                ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, next).setup();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                ad.pause().stop().destroy();
                controller.resume();
            }
        }
    }

    public static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The device's memory as ActivityManager reports it. */
    public static ActivityManager.MemoryInfo setMemory(long totalMb, long availableMb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Shifting left by 20 converts megabytes to bytes: 4000 becomes 4,194,304,000.
        info.totalMem = totalMb << 20;
        info.availMem = availableMb << 20;
        shadowOf(activityManager()).setMemoryInfo(info);
        // Returned so a test can change its fields later to move the figures the app reads.
        return info;
    }

    public static ActivityManager activityManager() {
        return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Always a Wi-Fi network marked available; only its state and its connected flag follow
        // the argument.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    /** True when the message was written to Logcat under the tag. */
    public static boolean logged(String tag, String message) {
        // Needs an exact message match, unlike AdsTest.events, which matches by prefix.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }
}
