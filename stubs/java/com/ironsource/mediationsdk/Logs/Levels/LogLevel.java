// Stand-in for the ad SDK's log level type in this project, not the real library.
package com.ironsource.mediationsdk.Logs.Levels;

import android.util.Log;

public enum LogLevel {
    INTERNAL(Log.DEBUG),
    EVENT(Log.INFO);

    private final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
