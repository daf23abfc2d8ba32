/*
 * Robolectric tests of the premium offer: the countdown kept in timer_prefs, prices and purchases
 * recorded through BillingClient's static helpers, and the unlock dialog. start launches without
 * Host, so started ad activities are not run. It idles two seconds so the toolbar timer can tick.
 */
package club.ralbelio.utility;

import static club.ralbelio.utility.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import club.ralbelio.utility.activ.MainActivity;
import club.ralbelio.utility.nav.MainKey;
import club.ralbelio.utility.nav.SubsKey;

import com.android.billingclient.api.BillingClient;
import com.zhuinden.simplestack.navigator.Navigator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private SharedPreferences timer() {
        return app.getSharedPreferences("timer_prefs", Context.MODE_PRIVATE);
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    @Test
    public void timerRules() {
        // A full create-to-destroy cycle runs first, then a 5000 ms total is stored. Two idle
        // seconds later the total is unchanged, so a destroyed activity leaves the timer alone.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        timer().edit().putLong("timer_long", 5000).commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(5000, timer().getLong("timer_long", 0));

        // One hour total, started 30 minutes ago: 3,600,000 minus 1,800,000 leaves 30:00. After
        // start's two idle seconds the display reads about 29:58, which matches the pattern.
        timer().edit().putLong("timer_long", 3_600_000).putLong("timer_long_current", System.currentTimeMillis() - 1_800_000).commit();
        assertTrue(text(start(), R.id.toolbarTimer).matches("29:\\d\\d"));
        assertTrue(timer().getBoolean("is_timer", true));

        // A one-second offer started now has run out after start's two seconds, so the toolbar
        // shows the expired text and is_timer turns false.
        timer().edit().putLong("timer_long", 1000).putLong("timer_long_current", System.currentTimeMillis()).commit();
        assertEquals("Offer expired", text(start(), R.id.toolbarTimer));
        assertFalse(timer().getBoolean("is_timer", true));

        timer().edit().clear().commit();
        // With the timer prefs cleared but premium already bought, the offer still shows as
        // expired.
        BillingClient.recordPurchase(app, "premium");
        assertEquals("Offer expired", text(start(), R.id.toolbarTimer));
        assertFalse(timer().getBoolean("is_timer", true));
    }

    @Test
    public void offerShowsStorePricesAndBuysOnlyWhatWasPaid() {
        MainActivity activity = Host.launch().get();
        activity.findViewById(R.id.premium).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without recorded prices, the price view stays empty.
        assertEquals("", text(activity, R.id.actual_price));

        BillingClient.recordPrice(app, "one_time_offer", "$1.99");
        BillingClient.recordPrice(app, "subscription", "$2.99");
        BillingClient.recordPrice(app, "premium", "$9.99");
        ActivityController<MainActivity> controller = Host.launch();
        activity = controller.get();
        activity.findViewById(R.id.premium).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The offer price comes from one_time_offer and the struck-through old price from premium.
        // The subscription price appears on neither view.
        assertEquals("$1.99", text(activity, R.id.actual_price));
        TextView oldPrice = activity.findViewById(R.id.old_price);
        assertEquals("was $9.99", oldPrice.getText().toString());
        assertTrue((oldPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        activity.findViewById(R.id.offer_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A tap with no recorded purchase leaves the user non-premium.
        assertFalse(activity.getBillingManager().isPremium());

        BillingClient.recordPurchase(app, "one_time_offer");
        activity.findViewById(R.id.offer_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the one_time_offer purchase is recorded, the same tap grants premium and hides the
        // banner.
        assertTrue(activity.getBillingManager().isPremium());
        assertEquals(View.GONE, activity.findViewById(R.id.bannerView).getVisibility());
        activity.findViewById(R.id.close).performClick();
        // After closing the offer and calling showResultFragment with false, one second later only
        // the main key remains on the backstack.
        activity.showResultFragment(R.string.result_cleaned, false);
        Host.run(controller, 1);
        assertEquals(Collections.singletonList(MainKey.create()), Navigator.getBackstack(activity).getHistory());
    }

    @Test
    public void unlockByWatchingAnAdOrBuyingPremium() {
        // Offline, choosing the first list item ends in a "Purchase failed" toast, and results
        // stays empty.
        Host.setNetwork(false);
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity activity = controller.get();
        List<Boolean> results = new ArrayList<>();

        activity.buyPremium(results::add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Host.run(controller, 1);
        assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());

        Host.setNetwork(true);
        activity.buyPremium(results::add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Online, three seconds let Host open and close the ad activity, and the listener then
        // receives true.
        Host.run(controller, 3);
        assertEquals(Collections.singletonList(true), results);

        activity.buyPremium(results::add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Host.run(controller, 1);
        assertEquals(Arrays.asList(MainKey.create(), SubsKey.create()), Navigator.getBackstack(activity).getHistory());
        assertEquals(Collections.singletonList(true), results);
    }
}
