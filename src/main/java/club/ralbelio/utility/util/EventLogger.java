/*
 * Writes each analytics event as one info-level Logcat line under a fixed tag. It also stores a
 * per-install id in its own preferences file. The shown code sends events nowhere but Logcat.
 */
package club.ralbelio.utility.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

/**
 * Logs analytics events to Logcat and keeps the client id that identifies this install.
 */
public class EventLogger {

    private static final String TAG = "EventLogger";

    private final SharedPreferences prefs;

    public EventLogger(Context context) {
        prefs = context.getSharedPreferences("event_logger", Context.MODE_PRIVATE);
    }

    public void logEvent(String name) {
        logEvent(name, null);
    }

    public void logEvent(String name, Bundle params) {
        // The message is either the bare name, or the name, a space and the bundle's toString, so
        // a log reader can match an event by its name prefix.
        Log.i(TAG, params == null ? name : name + " " + params);
    }

    /** A random id made on the first call and kept across launches. */
    public String getClientId() {
        String clientId = prefs.getString("client_id", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            // apply writes to disk asynchronously, but the in-memory preferences update at once,
            // so a second call in the same process reads the same id.
            prefs.edit().putString("client_id", clientId).apply();
        }
        return clientId;
    }
}
