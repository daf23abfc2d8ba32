/*
 * Reads the system's memory figures through ActivityManager and reports them in whole megabytes.
 * Every reading also records the available memory, and getFreedBytes uses that as its "before"
 * value. The freed amount is the rise in available memory measured after the other apps'
 * background processes are stopped.
 */
package club.ralbelio.utility.device;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The device's memory in megabytes, and the memory clean.
 */
public class MemoryInfo {

    /**
     * 1,048,576 bytes; divisions by it truncate, so 1,572,864 bytes reports as 1.
     */
    private static final long MEGABYTE = 1024 * 1024;

    private final Context context;
    private final ActivityManager activityManager;
    // Available memory at the last reading, the baseline of the next clean.
    private long lastAvailable = -1;

    public MemoryInfo(Context context) {
        this.context = context;
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private ActivityManager.MemoryInfo read() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        lastAvailable = info.availMem;
        return info;
    }

    public long getTotalBytes() {
        return read().totalMem / MEGABYTE;
    }

    public long getUsedBytes() {
        ActivityManager.MemoryInfo info = read();
        return (info.totalMem - info.availMem) / MEGABYTE;
    }

    /**
     * Kills the background processes of the other running apps and returns the megabytes that
     * became available since the last reading, never below 0.
     */
    public long getFreedBytes() {
        // With no earlier reading the baseline is taken now. Otherwise the last reading from any
        // getter is used, so a getUsedBytes call just before a clean moves the baseline.
        long before = lastAvailable < 0 ? read().availMem : lastAvailable;
        if (activityManager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
                if (process.pkgList == null) {
                    continue;
                }
                for (String packageName : process.pkgList) {
                    // The app's own package is left out of the processes to stop.
                    if (!packageName.equals(context.getPackageName())) {
                        activityManager.killBackgroundProcesses(packageName);
                    }
                }
            }
        }
        // This read also becomes the baseline for the next clean. Example: 1,500 MB available
        // before and 1,800 MB after gives 300; a drop to 1,400 MB gives -100, which is clamped to
        // 0.
        return Math.max(0, (read().availMem - before) / MEGABYTE);
    }
}
