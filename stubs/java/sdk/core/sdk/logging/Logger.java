// Stand-in for the ad SDK's logger in this project, not the real library.
package sdk.core.sdk.logging;

import android.util.Log;

public final class Logger {

    private Logger() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
