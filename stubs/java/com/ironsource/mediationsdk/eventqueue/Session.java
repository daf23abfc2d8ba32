// Stand-in for the ad SDK's event session in this project, not the real library.
package com.ironsource.mediationsdk.eventqueue;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sdk.events.core.Event;

public class Session {

    private final String appKey;

    private final int sessionType;

    private String sessionId;

    Session(String appKey, int sessionType) {
        // A missing key is kept as "" so it can be compared.
        this.appKey = appKey != null ? appKey : "";
        this.sessionType = sessionType;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUrl() {
        return System.getProperty("sdk.events.url", "http://127.0.0.1:8080/events");
    }

    /** Common params plus session fields and one object per event: its data, eventId, timestamp. */
    public String buildPayload(ArrayList<Event> events, JSONObject commonParams) {
        JSONObject payload = new JSONObject();
        try {
            Iterator<String> keys = commonParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                payload.put(key, commonParams.get(key));
            }
            payload.put("appKey", appKey);
            payload.put("sessionId", sessionId);
            payload.put("sessionType", sessionType);
            JSONArray array = new JSONArray();
            for (Event event : events) {
                JSONObject item = new JSONObject(event.getDataString());
                item.put("eventId", event.getId());
                item.put("timestamp", event.getTimestamp());
                array.put(item);
            }
            payload.put("events", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload.toString();
    }
}
