// Stand-in for the ad SDK's logger in this project, not the real library.
package com.ironsource.mediationsdk.Logs;

import android.util.Log;

import com.ironsource.mediationsdk.Logs.Levels.LogLevel;

public class Logger {

    private static final String TAG = "AdSdk";

    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void log(LogLevel level, String message, int errorCode) {
        String text = errorCode != 0 ? message + " (error " + errorCode + ")" : message;
        Log.println(level.getPriority(), TAG + "." + level.name(), text);
    }
}
