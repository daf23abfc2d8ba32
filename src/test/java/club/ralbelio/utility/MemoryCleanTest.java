/*
 * Robolectric tests of memory cleaning. They set up a fake other process to kill and fake memory
 * figures, and use Host to play the interstitial seen before the result screen. clean pauses the
 * Choreographer so the screen can be checked mid-clean, then releases it and runs eight seconds.
 */
package club.ralbelio.utility;

import static club.ralbelio.utility.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import club.ralbelio.utility.activ.MainActivity;
import club.ralbelio.utility.nav.MainKey;
import club.ralbelio.utility.nav.ResultKey;

import com.zhuinden.simplestack.navigator.Navigator;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MemoryCleanTest {

    private static void otherAppRunning() {
        // A single running process of another package, so the cleaner has a background app to
        // kill.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.other.app", 42, null);
        process.pkgList = new String[] {"com.other.app"};
        shadowOf(Host.activityManager()).setProcesses(Collections.singletonList(process));
    }

    /** Cleans and lets it run to its end; returns the memory page as it was left. */
    private static View clean(ActivityController<MainActivity> controller, ActivityManager.MemoryInfo memory) {
        MainActivity activity = controller.get();
        // Taken before cleaning so the memory page's views can still be read after navigation to
        // the result.
        View page = (View) activity.findViewById(R.id.memory_button).getParent();
        // With frames paused, animations cannot finish, so the disabled button and hidden banner
        // can be seen before the run ends.
        ShadowChoreographer.setPaused(true);
        // Adding 500 MB of free memory before the click is what the clean then reports as freed.
        memory.availMem += 500L << 20;
        activity.findViewById(R.id.memory_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.findViewById(R.id.memory_button).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.bannerView).getVisibility());
        ShadowChoreographer.setPaused(false);
        Host.run(controller, 8);
        return page;
    }

    @Test
    public void cleanShowsTheFreedMemoryThenTheResultAfterTheInterstitial() {
        ActivityManager.MemoryInfo memory = Host.setMemory(4000, 1000);
        otherAppRunning();
        Host.setNetwork(true);
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity activity = controller.get();
        // Online from the start: the startup interstitial, then the app's own ad on the resume after it.
        assertEquals(2, ShadowLog.getLogsForTag("LifecycleMonitor").stream()
                .filter(log -> log.msg.contains("AdActivity") && log.msg.endsWith("RESUMED")).count());
        // Clears the log so the checks below see only what the clean produced.
        ShadowLog.clear();

        View page = clean(controller, memory);
        assertTrue(Host.logged("EventLogger", "memory_cleaning_start"));
        assertTrue(Host.logged("CleanPhone", "onInterAdClosed"));
        assertEquals("com.other.app", shadowOf(Host.activityManager()).getBackgroundPackage());
        // Freed is the added 500 MB. Busy is 4000 minus 1500 = 2500, and 2500 of 4000 is 62.5,
        // which shows as 62 % without the half.
        assertEquals("500 MB", ((TextView) page.findViewById(R.id.freed_memory)).getText().toString());
        assertEquals("2500 MB", ((TextView) page.findViewById(R.id.busy_memory)).getText().toString());
        assertEquals("62 %", ((TextView) page.findViewById(R.id.used_ram_text)).getText().toString());
        // After the run the button is enabled again, and the result key sits on top of main.
        assertTrue(page.findViewById(R.id.memory_button).isEnabled());
        assertEquals(Arrays.asList(MainKey.create(), ResultKey.create(R.string.result_cleaned)),
                Navigator.getBackstack(activity).getHistory());
    }

    @Test
    public void withNoNetworkTheResultStillOpens() {
        ActivityManager.MemoryInfo memory = Host.setMemory(4000, 1000);
        Host.setNetwork(false);
        ActivityController<MainActivity> controller = Host.launch();
        clean(controller, memory);
        // Offline, the result screen still opens and shows its text.
        assertEquals("Memory cleaned", text(controller.get(), R.id.result_text));
    }

    @Test
    public void figureRules() {
        Host.setMemory(800, 0);
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity activity = controller.get();
        // 800 MB is shown in MB with no space, while 4000 showed as GB. Zero free memory means
        // 100% used.
        assertEquals("800MB", text(activity, R.id.total_memory));
        assertEquals("100%", text(activity, R.id.used_ram_text));

        ActivityManager.MemoryInfo memory = Host.setMemory(0, 0);
        controller.recreate();
        Host.run(controller, 1);
        // Zero total memory shows 0% rather than failing on a division.
        assertEquals("0MB", text(controller.get(), R.id.total_memory));
        assertEquals("0%", text(controller.get(), R.id.used_ram_text));

        memory.totalMem = 2000L << 20;
        memory.availMem = 1000L << 20;
        App app = (App) activity.getApplication();
        // Used bytes are read at 1000 MB used. Free memory then drops to 700, raising usage to
        // 1300 MB, and the freed figure reads 0 rather than a negative 300 MB.
        app.getMemoryInfo().getUsedBytes();
        memory.availMem = 700L << 20;
        assertEquals(0, app.getMemoryInfo().getFreedBytes());
    }
}
