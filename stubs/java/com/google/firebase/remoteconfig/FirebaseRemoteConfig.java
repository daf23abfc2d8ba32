// Stand-in for the Firebase Remote Config client in this project, not the real library.
// Values come from a defaults XML resource; a fetch completes with those values.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private final Map<String, String> values = new HashMap<>();

    public interface OnCompleteListener {
        void onComplete(FirebaseRemoteConfig config);
    }

    /** Reads entries of the form defaultsMap/entry/key, then value, from the given XML resource. */
    public FirebaseRemoteConfig(Context context, int defaultsXmlResId) {
        XmlResourceParser parser = context.getResources().getXml(defaultsXmlResId);
        try {
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("key".equals(parser.getName())) {
                    key = parser.nextText().trim();
                } else if ("value".equals(parser.getName())) {
                    values.put(key, parser.nextText());
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e("RemoteConfigStandIn", "Cannot read remote config defaults", e);
        } finally {
            parser.close();
        }
    }

    public boolean getBoolean(String key) {
        String value = values.get(key);
        // Only "true" in any case counts here, while Remote Config also treats values such as 1,
        // yes and on as true.
        return value != null && "true".equalsIgnoreCase(value.trim());
    }

    /**
     * Nothing is fetched; the values stay those read from the defaults.
     */
    public void fetch(final OnCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
    }
}
