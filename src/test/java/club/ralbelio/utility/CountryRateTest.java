/*
 * Robolectric tests of the language chooser and the rate prompt. Each rate case seeds Rate_prefs,
 * launches a new MainActivity and reads the latest dialog, so getting back the same dialog object
 * means no new prompt was created.
 */
package club.ralbelio.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import club.ralbelio.utility.activ.MainActivity;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CountryRateTest {

    @Test
    public void choosingACountryRunsTheAppInItsLanguage() {
        ActivityController<MainActivity> controller = Host.launch();
        controller.get().findViewById(R.id.settingsButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Five countries are listed, and position 4, the last one, is Spain.
        assertEquals(5, dialog.getListView().getAdapter().getCount());
        assertEquals("Spain Español", dialog.getListView().getAdapter().getItem(4));

        dialog.getListView().performItemClick(null, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        // The choice is saved as the country code, while the resources switch to the matching
        // language code.
        assertEquals("ES", activity.getSharedPreferences("MyLanguage", 0).getString("country", null));
        assertEquals("es", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        NavigationView navView = activity.findViewById(R.id.navView);
        assertEquals(R.drawable.flag_es,
                shadowOf(navView.getMenu().findItem(R.id.action_global).getIcon()).getCreatedFromResId());
    }

    private static Dialog launchAfter(int launches, int days) {
        SharedPreferences rate = RuntimeEnvironment.getApplication().getSharedPreferences("Rate_prefs", Context.MODE_PRIVATE);
        // start_app is stored as launches minus one, so the activity started below is the given
        // launch. The extra 60 seconds put start_time just past whole days. For example,
        // launchAfter(3, 3) stores 2 and a time three days and one minute ago.
        rate.edit().putInt("start_app", launches - 1)
                .putLong("start_time", System.currentTimeMillis() - Duration.ofDays(days).toMillis() - 60_000).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("MyLanguage", Context.MODE_PRIVATE)
                .edit().putBoolean("has_visited", true).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Returns null when no dialog has been shown in this test.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void ratePromptShowsOnTheThirdLaunchThreeDaysOnAndOnlyOnce() {
        // Enough days without enough launches, or enough launches without enough days, both stay
        // silent: 2 launches after 5 days, and 3 launches after 2 days.
        assertNull(launchAfter(2, 5));
        assertNull(launchAfter(3, 2));
        Dialog prompt = launchAfter(3, 3);
        assertTrue(prompt.isShowing());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("Rate_prefs", 0).getBoolean("is_rate_show", false));
        ((AlertDialog) prompt).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Skips started intents with no data until it reaches the store page intent, which carries
        // the URI.
        while (started.getData() == null) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("market://details?id=club.ralbelio.utility", started.getData().toString());
        // A fourth launch after four days creates nothing new, because is_rate_show is still true
        // in the seeded prefs.
        assertSame(prompt, launchAfter(4, 4));
    }

    @Test
    public void countryCodesMapToLanguages() {
        // KZ and UA show that the language code is not simply the lowercased country: they map to
        // kk and uk.
        String[][] cases = {{"US", "en"}, {"RU", "ru"}, {"KZ", "kk"}, {"UA", "uk"}, {"ES", "es"}, {"DE", "de"}};
        for (String[] pair : cases) {
            assertEquals(pair[1], MainActivity.toLanguageCode(pair[0]));
        }
    }
}
