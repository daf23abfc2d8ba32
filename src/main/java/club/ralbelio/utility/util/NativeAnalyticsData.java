/*
 * Sends analytics events as Volley POST requests to a statistics endpoint. Each request is signed
 * by a native routine over the API key, the current Unix time in seconds and the client id. These
 * values, together with the app package and device name, travel as headers, and the event goes as
 * a JSON body. Success runs the done runnable; an error is logged and then the callback runnable
 * runs.
 */
package club.ralbelio.utility.util;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAnalyticsData {

    static {
        // Runs once when the class is initialized, so the native method is bound before any
        // instance can call it.
        System.loadLibrary("analyticsdatalib");
    }

    private RequestQueue requestQueue;
    private Context context;
    private EventLogger eventLogger;

    public NativeAnalyticsData(Context context, EventLogger eventLogger) {
        this.requestQueue = Volley.newRequestQueue(context);
        this.context = context;
        this.eventLogger = eventLogger;
    }

    // Computes the request hash sent as API-HASH.
    private native String process(String apiKey, int time, String clientId);

    /**
     * Avoids repeating the maker with a case-sensitive prefix check. For example, maker "Acme"
     * with model "Acme X1" gives "Acme X1", and model "X1" gives "Acme X1".
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    private void onSendError(Runnable callback, VolleyError e) {
        Bundle params = new Bundle();
        // Prefers the network response's string form, falling back to the exception message.
        if (e.networkResponse != null) {
            params.putString("error", e.networkResponse.toString());
        } else {
            params.putString("error", e.getMessage());
        }
        eventLogger.logEvent("error_sending_device_stat", params);
        if (callback != null) {
            callback.run();
        }
    }

    public void sendEvent(String apiKey, String serverKey, String eventName,
                          Double eventValue, Bundle eventParams,
                          Runnable done, final Runnable callback) {
        // Time, client id and hash are computed once per event, so the headers sent on every retry
        // attempt match the hash.
        final int time = (int) (new Date().getTime() / 1000);
        final String clientId = eventLogger.getClientId();
        final String hash = process(apiKey, time, clientId);
        Request<String> stringRequest = new StringRequest(
                Request.Method.POST,
                "https://api.stats-service.example/device-usage-statistic", (response) -> {
            if (done != null) {
                done.run();
            }
        }, (VolleyError e) -> onSendError(callback, e)) {
            @Override
            public Map<String, String> getHeaders()
                    throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("API-VERSION", "0.0.1");
                params.put("API-CLIENT-APP", context.getPackageName());
                params.put("API-CLIENT-DEVICE-NAME", getDeviceName());
                params.put("API-TIME", Integer.toString(time));
                params.put("API-CLIENT-ID", clientId);
                params.put("API-HASH", hash);
                return params;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // eventType is always present, and the other keys are added only when non-null. On
                // a JSONException the body holds whatever was added before the failure.
                JSONObject deviceData = new JSONObject();
                try {
                    deviceData.put("eventType", eventName);
                    if (serverKey != null) {
                        deviceData.put("serverKey", serverKey);
                    }
                    if (eventValue != null) {
                        deviceData.put("eventValue", eventValue);
                    }
                    if (eventParams != null) {
                        JSONObject parameters = new JSONObject();
                        Set<String> keys = eventParams.keySet();
                        // Each Bundle value is copied with Bundle.get, keeping its runtime type
                        // for JSON.
                        for (String key : keys) {
                            parameters.put(key, eventParams.get(key));
                        }
                        deviceData.put("eventParams", parameters);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Encoded with the platform default charset.
                return deviceData.toString().getBytes();
            }
        };
        // Volley starts with an 8000ms timeout and allows 3 retries, growing the timeout by the
        // 3.0 backoff each time: 8s, then 32s, 128s and 512s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                8000,
                3,
                3.0f));
        requestQueue.add(stringRequest);
    }

    public void sendSimpleEvent(String apiKey, String serverKey,
                                String eventName, Runnable done, Runnable callback) {
        // With no value or params, the body carries only eventType and, when given, serverKey.
        sendEvent(apiKey, serverKey, eventName,
                null, null, done, callback);
    }
}
