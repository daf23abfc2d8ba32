// Stand-in for the ad SDK's event type in this project, not the real library.
package sdk.events.core;

import org.json.JSONException;
import org.json.JSONObject;

public class Event {

    private int id;

    private final long timestamp;

    private final JSONObject data;

    public Event(int id, JSONObject data) {
        this(id, System.currentTimeMillis(), data);
    }

    public Event(int id, long timestamp, JSONObject data) {
        this.id = id;
        this.timestamp = timestamp;
        this.data = data != null ? data : new JSONObject();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public JSONObject getData() {
        return data;
    }

    public String getDataString() {
        return data.toString();
    }

    public void putParam(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
