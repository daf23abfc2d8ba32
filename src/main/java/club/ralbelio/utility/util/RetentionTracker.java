/*
 * Counts whole days since the first recorded run and, on each track() call, reports at most one
 * retention milestone (day 1, 3 or 7) that the last saved day had not reached. A milestone is sent
 * to the stats service, then logged locally, and only then is the day saved. The install time and
 * the last reached day live in private shared preferences.
 */
package club.ralbelio.utility.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class RetentionTracker {

    private enum RetentionStage {
        RETENTION1, RETENTION3, RETENTION7
    }

    private SharedPreferences prefs;

    private EventLogger eventLogger;
    private NativeAnalyticsData analytics;
    private ClientInfo clientInfo;

    public RetentionTracker(Context context,
                            EventLogger eventLogger,
                            NativeAnalyticsData analytics,
                            ClientInfo clientInfo) {
        this.eventLogger = eventLogger;
        this.analytics = analytics;
        this.clientInfo = clientInfo;
        prefs = context.getSharedPreferences("retention_prefs",
                Context.MODE_PRIVATE);
    }

    /**
     * Picks the highest milestone newly crossed. For example, lastDay 0 with days 4 gives
     * RETENTION3 and skips RETENTION1; lastDay 3 with days 8 gives RETENTION7; lastDay 1 with days
     * 2 gives null.
     */
    private RetentionStage stageFor(int lastDay, int days) {
        if (lastDay < 7 && days >= 7) {
            return RetentionStage.RETENTION7;
        } else if (lastDay < 3 && days >= 3) {
            return RetentionStage.RETENTION3;
        } else if (lastDay == 0 && days >= 1) {
            return RetentionStage.RETENTION1;
        }
        return null;
    }

    private String eventNameFor(RetentionStage stage) {
        switch (stage) {
            case RETENTION1:
                return "event3";
            case RETENTION3:
                return "event4";
            case RETENTION7:
            default:
                return "event5";
        }
    }

    private void onStageSent(int day) {
        saveLastDay(day);
    }

    private void sendStage(RetentionStage stage, Runnable runnable) {
        // Local logging and the day save run only after the send succeeds. The error callback is
        // null, so after a failure the same stage is tried again on the next track().
        final Runnable next = () -> reportStage(stage, runnable);
        String apiKey = clientInfo.getApiKey();
        String serverKey = clientInfo.getServerKey();
        analytics.sendSimpleEvent(apiKey, serverKey,
                eventNameFor(stage), next, null);
    }

    private long getInstallTime() {
        long installTime;
        // A stored 0 means unset, so the first call records the current time.
        if ((installTime = prefs.getLong("install_time", 0)) == 0) {
            installTime = System.currentTimeMillis();
            prefs.edit()
                    .putLong("install_time", installTime)
                    .apply();
        }
        return installTime;
    }

    private void saveLastDay(int days) {
        prefs.edit().putInt("last_retained_day", days).apply();
    }

    private void reportStage(RetentionStage stage, Runnable next) {
        // The local event name is the lower-cased enum name, such as "retention3".
        eventLogger.logEvent(stage.toString().toLowerCase(Locale.ROOT));
        next.run();
    }

    public void track() {
        long installTime = getInstallTime();
        // Truncating division, so 47 hours counts as 1 day.
        int days = (int) ((System.currentTimeMillis() -
                installTime) / TimeUnit.DAYS.toMillis(1));
        RetentionStage stage = stageFor(prefs.getInt("last_retained_day",
                0), days);
        if (stage != null) {
            sendStage(stage, () -> onStageSent(days));
        } else {
            // With no milestone to send, the day is still recorded.
            saveLastDay(days);
        }
    }
}
