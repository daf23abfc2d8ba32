package club.ralbelio.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import club.ralbelio.utility.activ.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    static void setMemory(long totalMb, long availableMb) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = totalMb << 20;
        info.availMem = availableMb << 20;
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void firstLaunchShowsTheMemoryPage() {
        setMemory(4000, 1000);
        MainActivity activity = Host.launch().get();

        assertEquals(View.GONE, activity.findViewById(R.id.splashImage).getVisibility());
        assertEquals("Memory", text(activity, R.id.toolbarTitile));
        assertTrue(text(activity, R.id.toolbarTimer), text(activity, R.id.toolbarTimer).matches("11:59:\\d\\d"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.premium).getVisibility());
        assertEquals("4.0GB", text(activity, R.id.total_memory));
        assertEquals("3000 MB", text(activity, R.id.busy_memory));
        assertEquals("75%", text(activity, R.id.used_ram_text));
    }
}
