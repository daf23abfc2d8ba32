// Stand-in for the ad SDK's event sender in this project, not the real library.
package sdk.events.core;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class EventSender {

    private final EventSenderCallback callback;

    public EventSender() {
        this(null);
    }

    public EventSender(EventSenderCallback callback) {
        this.callback = callback;
    }

    /** POSTs data to url on a new thread, then reports the events and whether the answer was 2xx. */
    public void execute(final String data, final String url, final ArrayList<Event> events) {
        Thread thread = new Thread(() -> {
            boolean success = post(data, url);
            if (callback != null) {
                callback.onSendComplete(events, success);
            }
        }, "EventSender");
        thread.setDaemon(true);
        thread.start();
    }

    private static boolean post(String data, String url) {
        HttpURLConnection connection = null;
        try {
            byte[] body = data.getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
