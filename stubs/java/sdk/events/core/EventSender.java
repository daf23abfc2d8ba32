// Stand-in for the ad SDK's event sender in this project, not the real library.
package sdk.events.core;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class EventSender {

    private static final int TIMEOUT_MS = 15000;

    private final EventSenderCallback callback;

    public EventSender() {
        this(null);
    }

    public EventSender(EventSenderCallback callback) {
        this.callback = callback;
    }

    /** POSTs data to url on a new thread, then reports the events and whether the answer was 2xx. */
    public void execute(final String data, final String url, final ArrayList<Event> events) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = post(data, url);
                if (callback != null) {
                    callback.onSendComplete(events, success);
                }
            }
        }, "EventSender");
        thread.setDaemon(true);
        thread.start();
    }

    private static boolean post(String data, String url) {
        HttpURLConnection connection = null;
        try {
            byte[] body = data.getBytes(Charset.forName("UTF-8"));
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                in.close();
            }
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
