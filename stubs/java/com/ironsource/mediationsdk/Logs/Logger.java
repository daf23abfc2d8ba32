// Stand-in for the ad SDK's logger in this project, not the real library.
package com.ironsource.mediationsdk.Logs;

import android.util.Log;

import com.ironsource.mediationsdk.Logs.Levels.LogLevel;

public class Logger {

    private static final String TAG = "AdSdk";

    private static Logger instance;

    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    /** Writes the message to logcat; a non-zero error code is appended. */
    public void log(LogLevel level, String message, int errorCode) {
        String text = errorCode != 0 ? message + " (error " + errorCode + ")" : message;
        Log.println(level.getPriority(), TAG + "." + level.name(), text);
    }
}
