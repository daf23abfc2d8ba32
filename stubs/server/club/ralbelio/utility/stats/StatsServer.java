// Stand-in for the statistics server (POST /device-usage-statistic) in this project's tests,
// not the real service.
package club.ralbelio.utility.stats;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class StatsServer {

    public static final String PATH = "/device-usage-statistic";

    /** The headers every request must carry. */
    private static final String[] REQUIRED_HEADERS = {
            "API-VERSION", "API-CLIENT-APP", "API-CLIENT-DEVICE-NAME",
            "API-TIME", "API-CLIENT-ID", "API-HASH"
    };

    /**
     * JVM-wide, so the one installed URL handler factory sees the current port even when this
     * class is loaded again by another class loader.
     */
    private static final String PORT_PROPERTY = "club.ralbelio.utility.stats.httpsPort";

    /** One accepted request. */
    public static final class Event {
        public final String clientId;
        public final String eventType;
        public final String serverKey;
        public final Double eventValue;
        /** The eventParams object, or null when the body had none. */
        public final Map<String, Object> eventParams;
        /** All request headers, looked up case-insensitively. */
        public final Map<String, String> headers;

        Event(String clientId, String eventType, String serverKey, Double eventValue,
              Map<String, Object> eventParams, Map<String, String> headers) {
            this.clientId = clientId;
            this.eventType = eventType;
            this.serverKey = serverKey;
            this.eventValue = eventValue;
            this.eventParams = eventParams;
            this.headers = headers;
        }
    }

    private final String apiKey;
    private final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    private HttpServer server;

    public StatsServer(String apiKey) {
        this.apiKey = apiKey;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** A copy of the accepted requests, in arrival order. */
    public List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** FNV-1a 64-bit over the UTF-8 bytes of apiKey:time:clientId, as 16 lowercase hex digits. */
    public static String hash(String apiKey, int time, String clientId) {
        String text = (apiKey == null ? "" : apiKey) + ":" + time + ":"
                + (clientId == null ? "" : clientId);
        long h = 0xcbf29ce484222325L;
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            h ^= (b & 0xff);
            h *= 0x100000001b3L;
        }
        return String.format(Locale.ROOT, "%016x", h);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, "{\"status\":\"method not allowed\"}");
                return;
            }
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> entry
                    : exchange.getRequestHeaders().entrySet()) {
                if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                    headers.put(entry.getKey(), entry.getValue().get(0));
                }
            }
            for (String name : REQUIRED_HEADERS) {
                if (headers.get(name) == null) {
                    reply(exchange, 400, "{\"status\":\"missing " + name + "\"}");
                    return;
                }
            }
            int time;
            try {
                time = Integer.parseInt(headers.get("API-TIME"));
            } catch (NumberFormatException e) {
                reply(exchange, 400, "{\"status\":\"bad API-TIME\"}");
                return;
            }
            String clientId = headers.get("API-CLIENT-ID");
            if (!hash(apiKey, time, clientId).equals(headers.get("API-HASH"))) {
                reply(exchange, 403, "{\"status\":\"bad hash\"}");
                return;
            }
            JSONObject body;
            try {
                body = new JSONObject(readBody(exchange.getRequestBody()));
            } catch (JSONException e) {
                reply(exchange, 400, "{\"status\":\"bad body\"}");
                return;
            }
            Map<String, Object> params = null;
            JSONObject jsonParams = body.optJSONObject("eventParams");
            if (jsonParams != null) {
                params = new HashMap<>();
                Iterator<String> keys = jsonParams.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, jsonParams.opt(key));
                }
            }
            Double value = body.has("eventValue") ? body.optDouble("eventValue") : null;
            events.add(new Event(clientId, body.optString("eventType", null),
                    body.optString("serverKey", null), value, params, headers));
            reply(exchange, 200, "{\"status\":\"ok\"}");
        } finally {
            exchange.close();
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Makes every https URL opened in this JVM go to http://127.0.0.1:port with the same path
     * and query. The URL handler factory is installed once per JVM; later calls only change the
     * port. Other protocols keep their default handlers.
     */
    public static void redirectHttpsTo(int port) {
        synchronized (System.getProperties()) {
            boolean installed = System.getProperty(PORT_PROPERTY) != null;
            System.setProperty(PORT_PROPERTY, Integer.toString(port));
            if (!installed) {
                URL.setURLStreamHandlerFactory(protocol ->
                        "https".equals(protocol) ? new RedirectHandler() : null);
            }
        }
    }

    private static final class RedirectHandler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            int port = Integer.parseInt(System.getProperty(PORT_PROPERTY));
            return new URL("http", "127.0.0.1", port, url.getFile()).openConnection(Proxy.NO_PROXY);
        }

        @Override
        protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
            return openConnection(url);
        }

        @Override
        protected int getDefaultPort() {
            return 443;
        }
    }
}
