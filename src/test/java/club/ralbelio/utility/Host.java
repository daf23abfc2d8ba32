package club.ralbelio.utility;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import club.ralbelio.utility.activ.MainActivity;

import com.google.android.gms.ads.AdActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs MainActivity as the device would: time passes on the main looper, and each blank ad
 * activity the app starts is opened over it until it closes itself.
 */
public final class Host {

    private Host() {
    }

    public static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        run(controller, 30);
        return controller;
    }

    /** Lets the given seconds pass. */
    public static void run(ActivityController<MainActivity> controller, int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(AdActivity.class.getName())) {
                controller.pause();
                ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, next).setup();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                ad.pause().stop().destroy();
                controller.resume();
            }
        }
    }
}
