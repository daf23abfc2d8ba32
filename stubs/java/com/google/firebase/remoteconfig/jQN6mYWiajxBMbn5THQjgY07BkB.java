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

public class jQN6mYWiajxBMbn5THQjgY07BkB {

    private static final String TAG = "RemoteConfigStandIn";

    private final Map<String, String> values = new HashMap<>();

    public interface OnCompleteListener {
        void onComplete(jQN6mYWiajxBMbn5THQjgY07BkB config);
    }

    /** Reads entries of the form defaultsMap/entry/key + value from the given XML resource. */
    public jQN6mYWiajxBMbn5THQjgY07BkB(Context context, int defaultsXmlResId) {
        XmlResourceParser parser = context.getResources().getXml(defaultsXmlResId);
        try {
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    } else if ("key".equals(tag)) {
                        key = parser.nextText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.nextText();
                    }
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    if (key != null) {
                        values.put(key, value != null ? value : "");
                    }
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(TAG, "Cannot read remote config defaults", e);
        } finally {
            parser.close();
        }
    }

    /** True only for the value "true"; a missing key gives false. */
    public boolean getBoolean(String key) {
        String value = values.get(key);
        return value != null && "true".equalsIgnoreCase(value.trim());
    }

    /** Completes later on the main looper. */
    public void fetch(final OnCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(jQN6mYWiajxBMbn5THQjgY07BkB.this);
            }
        });
    }
}
