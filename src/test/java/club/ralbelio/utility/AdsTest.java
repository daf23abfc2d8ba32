/*
 * Robolectric tests of the ad flow in MainActivity and InterstitialAdManager, checked through
 * their side effects: preferences, view visibility, the AdMob extras on a freshly built request,
 * and EventLogger lines in ShadowLog. Startup is driven through Host, so interstitial activities
 * open and close as simulated time passes. The consent test restores the default Locale in
 * finally, so later tests run in the usual locale.
 */
package club.ralbelio.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import club.ralbelio.utility.activ.MainActivity;
import club.ralbelio.utility.util.AdRequestFactory;
import club.ralbelio.utility.util.InterstitialAdManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static AdRequest request(Context context) {
        return AdRequestFactory.create(context).build();
    }

    /**
     * Counts by prefix because logEvent appends the params bundle after the name. Counts add up
     * over the whole test, since nothing here clears the log.
     */
    private static long events(String name) {
        return ShadowLog.getLogsForTag("EventLogger").stream().filter(log -> log.msg.startsWith(name)).count();
    }

    @Test
    public void startupRunsTheAdsThenHidesTheSplash() {
        MainActivity activity = Host.launch().get();

        assertTrue(activity.getSharedPreferences("SplashInterPrefs", 0).getBoolean("splash_inter_settings_has_checked", false));
        // With no consent answer given, the built request carries no AdMob extras bundle at all.
        assertNull(request(activity).getNetworkExtrasBundle(AdMobAdapter.class));
        assertTrue(Host.logged("CleanPhone", "onInterAdClosed"));
        assertEquals(View.GONE, activity.findViewById(R.id.splashImage).getVisibility());
        ViewGroup banner = activity.findViewById(R.id.bannerView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(events("paid_ad_impression") > 0);
    }

    @Test
    public void consentInTheEeaAsksAndDecidesTheRequests() {
        Locale device = Locale.getDefault();
        // A German default locale is what makes the consent form appear on this launch.
        Locale.setDefault(Locale.GERMANY);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(form.isShowing());
            // The splash image stays visible while the form waits for an answer.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.splashImage).getVisibility());
            form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // After the negative answer, each newly built request carries npa set to "1" in its
            // AdMob extras.
            assertEquals("1", request(activity).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

            Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // A second launch creates no new dialog: the latest one is still the first form, so
            // the answer was kept.
            assertEquals(form, ShadowDialog.getLatestDialog());
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void interstitialRetriesStopsWhenDisconnectedAndReportsTimeouts() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<String> calls = new ArrayList<>();
        InterstitialAdManager.AdCallback callback = new InterstitialAdManager.AdCallback() {
            @Override
            public void onFailed() {
                calls.add("failed");
            }

            @Override
            public void onAdClosed() {
                calls.add("closed");
            }

            @Override
            public void onShow() {
                calls.add("show");
            }
        };
        boolean[] active = {true};

        // Case one is a null active network. The load is retried, giving four failed_load_inter
        // events and then a single onFailed.
        shadowOf(network).setActiveNetworkInfo(null);
        InterstitialAdManager manager = new InterstitialAdManager(app, () -> active[0], "unit");
        manager.loadAd(true, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, events("failed_load_inter"));
        assertEquals(List.of("failed"), calls);

        // Case two is a network that exists but is disconnected, and it fails without retrying.
        // The running count goes from 4 to 5, one more event, and a second "failed" is added.
        Host.setNetwork(false);
        manager = new InterstitialAdManager(app, () -> active[0], "unit");
        manager.loadAd(true, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, events("failed_load_inter"));
        assertEquals(List.of("failed", "failed"), calls);

        shadowOf(network).setActiveNetworkInfo(null);
        manager = new InterstitialAdManager(app, () -> active[0], "unit");
        manager.loadAd(true, callback);
        // Case three turns the supplier's flag false right after the load. Eleven idle seconds
        // then produce exactly one interstitial_timeout event and no third callback.
        active[0] = false;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(1, events("interstitial_timeout"));
        assertFalse(calls.size() > 2);
    }
}
