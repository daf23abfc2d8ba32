/*
 * Drives a freshly launched MainActivity through its screens and checks the simple-stack history,
 * the toolbar title and view visibility after each step. The launch hook builds the activity
 * through Host before every test. The click and back helpers each call Host.run(controller, 1)
 * after acting, so the navigation they start has settled before anything is asserted. Histories
 * are compared with lists of keys built anew by create(), so every check relies on keys of the
 * same type and argument comparing equal.
 */
package club.ralbelio.utility;

import static club.ralbelio.utility.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import club.ralbelio.utility.activ.MainActivity;
import club.ralbelio.utility.frags.MainFragment;
import club.ralbelio.utility.nav.MainKey;
import club.ralbelio.utility.nav.OfferKey;
import club.ralbelio.utility.nav.ResultKey;
import club.ralbelio.utility.nav.SubsKey;
import club.ralbelio.utility.util.InterceptorFrameLayout;

import com.zhuinden.simplestack.navigator.Navigator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        controller = Host.launch();
        activity = controller.get();
    }

    /**
     * Reads the history of the backstack that Navigator keeps for the activity, bottom key first,
     * so [MainKey, OfferKey] means the offer sits on top of the main screen.
     */
    private List<Object> history() {
        return Navigator.getBackstack(activity).getHistory();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        Host.run(controller, 1);
    }

    private void back() {
        activity.onBackPressed();
        Host.run(controller, 1);
    }

    @Test
    public void premiumOpensTheOfferWhileTheTimerRunsThenSubscriptions() {
        click(R.id.premium);
        assertEquals(Arrays.asList(MainKey.create(), OfferKey.create()), history());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.premium).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.settingsButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bannerView).getVisibility());
        click(R.id.close);
        assertEquals(Collections.singletonList(MainKey.create()), history());
        assertEquals("Memory", text(activity, R.id.toolbarTitile));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settingsButton).getVisibility());
        ViewGroup banner = activity.findViewById(R.id.bannerView);
        assertEquals(1, ((ViewGroup) banner.getChildAt(0)).getChildCount());

        click(R.id.premium);
        back();
        assertEquals(Collections.singletonList(MainKey.create()), history());

        // Turning is_timer off in timer_prefs makes the same premium click open SubsKey instead of
        // OfferKey, so the flag is read when the click happens, not at launch.
        activity.getSharedPreferences("timer_prefs", 0).edit().putBoolean("is_timer", false).apply();
        click(R.id.premium);
        assertEquals(Arrays.asList(MainKey.create(), SubsKey.create()), history());
        assertEquals("Premium", text(activity, R.id.toolbarTitile));
        back();
        assertEquals(Collections.singletonList(MainKey.create()), history());
    }

    @Test
    public void resultScreenShowsItsStringAndBackReturns() {
        activity.showResultFragment(R.string.result_cleaned, false);
        Host.run(controller, 1);
        assertEquals("Result", text(activity, R.id.toolbarTitile));
        assertEquals("Memory cleaned", text(activity, R.id.result_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settingsButton).getVisibility());
        // On the result screen, settingsButton leads home: the result key is removed and only
        // MainKey is left.
        click(R.id.settingsButton);
        assertEquals(Collections.singletonList(MainKey.create()), history());

        activity.showResultFragment(R.string.result_cleaned, false);
        Host.run(controller, 1);
        back();
        assertEquals("Memory", text(activity, R.id.toolbarTitile));
    }

    @Test
    public void actionsRunTheCleanThenOpenTheResult() {
        // The action screen does not stay in history. After two more Host.run steps it has been
        // replaced, giving [MainKey, ResultKey(result_cleaned)] rather than three keys.
        activity.openActionFragment(MainFragment.ACTION_CLEAN, false);
        Host.run(controller, 1);
        assertEquals("Cleaning", text(activity, R.id.toolbarTitile));
        Host.run(controller, 2);
        assertEquals(Arrays.asList(MainKey.create(), ResultKey.create(R.string.result_cleaned)), history());

        click(R.id.settingsButton);
        controller.newIntent(new Intent(MainFragment.ACTION_ENERGY));
        Host.run(controller, 1);
        assertEquals("Cleaning", text(activity, R.id.toolbarTitile));
        Host.run(controller, 2);
        assertEquals("Memory cleaned", text(activity, R.id.result_text));
    }

    @Test
    public void backstackRules() {
        // Opening main twice leaves a single MainKey. With only the root left,
        // Navigator.onBackPressed returns false, so the stack does not handle back.
        activity.openMainScreen();
        activity.openMainScreen();
        Host.run(controller, 1);
        assertEquals(Collections.singletonList(MainKey.create()), history());
        assertFalse(Navigator.onBackPressed(activity));

        // A second result replaces the first instead of stacking, and openOfferIfFree then swaps
        // the result for the offer. goTo with a key already in history pops back to that key.
        activity.showResultFragment(R.string.app_name, false);
        activity.showResultFragment(R.string.result_cleaned, false);
        Host.run(controller, 1);
        assertEquals(Arrays.asList(MainKey.create(), ResultKey.create(R.string.result_cleaned)), history());
        activity.openOfferIfFree();
        Host.run(controller, 1);
        assertEquals(Arrays.asList(MainKey.create(), OfferKey.create()), history());
        Navigator.getBackstack(activity).goTo(MainKey.create());
        assertEquals(Collections.singletonList(MainKey.create()), history());
    }

    @Test
    public void touchBandsOfThePageGoToItsChildren() {
        // The InterceptorFrameLayout is memory_button's grandparent. Touches 15 dp from the top or
        // 71 dp from the bottom go to the children, while touches 17 dp from the top and 73 dp
        // from the bottom are intercepted. So a band of about 16 dp at the top and 72 dp at the
        // bottom belongs to the children, and the height check over 100 dp keeps the two bands
        // from meeting.
        InterceptorFrameLayout band = (InterceptorFrameLayout) activity.findViewById(R.id.memory_button).getParent().getParent();
        float density = activity.getResources().getDisplayMetrics().density;
        int height = band.getHeight();
        assertTrue(height > 100 * density);
        assertFalse(band.onInterceptTouchEvent(touch(15 * density)));
        assertTrue(band.onInterceptTouchEvent(touch(17 * density)));
        assertTrue(band.onInterceptTouchEvent(touch(height - 73 * density)));
        assertFalse(band.onInterceptTouchEvent(touch(height - 71 * density)));
    }

    /**
     * A down event at x = 10 px, with down time 0 and no meta state. y is in pixels, which is why
     * callers multiply by density.
     */
    private static MotionEvent touch(float y) {
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, y, 0);
    }
}
