/*
 * One Robolectric test of a first launch with 4000 MB total and 1000 MB free memory.
 */
package club.ralbelio.utility;

import static club.ralbelio.utility.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import club.ralbelio.utility.activ.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchShowsTheMemoryPage() {
        Host.setMemory(4000, 1000);
        MainActivity activity = Host.launch().get();

        assertEquals(View.GONE, activity.findViewById(R.id.splashImage).getVisibility());
        assertEquals("Memory", text(activity, R.id.toolbarTitile));
        // A countdown just under twelve hours is already running after Host's eight launch
        // seconds.
        assertTrue(text(activity, R.id.toolbarTimer), text(activity, R.id.toolbarTimer).matches("11:59:\\d\\d"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.premium).getVisibility());
        assertEquals("4.0GB", text(activity, R.id.total_memory));
        assertEquals("3000 MB", text(activity, R.id.busy_memory));
        // Busy is 4000 minus 1000 = 3000, and 3000 of 4000 is 75%. The total reads 4.0GB, so
        // megabytes are divided by 1000 here; 4000/1024 would give 3.9.
        assertEquals("75%", text(activity, R.id.used_ram_text));
    }
}
