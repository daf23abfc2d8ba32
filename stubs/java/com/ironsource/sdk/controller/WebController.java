// Stand-in for the ad SDK's web controller in this project, not the real library.
package com.ironsource.sdk.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.ironsource.sdk.data.CommandQueue;

import sdk.core.sdk.listeners.ControllerInfo;
import sdk.core.sdk.listeners.callbacks.CommandCallback;
import sdk.core.sdk.listeners.callbacks.ControllerCallback;
import sdk.core.sdk.listeners.callbacks.ResponseCallback;
import sdk.core.sdk.logging.Logger;

// Downloads the controller file; every other call is only recorded and answered with its name.
public class WebController implements ControllerInterface {

    private static final String TAG = "WebController";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<String> calls = new ArrayList<String>();
    private final ControllerLoadListener loadListener;
    private final ControllerStateListener listener;
    private ControllerData controllerData;
    private volatile HttpURLConnection connection;
    private volatile boolean destroyed;
    private boolean loaded;

    public WebController(Activity activity,
                         ControllerLoadListener loadListener,
                         ControllerStateListener listener) {
        this.loadListener = loadListener;
        this.listener = listener;
    }

    public void setControllerData(ControllerData controllerData) {
        this.controllerData = controllerData;
    }

    public void JpeyijcCfXQ1LjwwKgDMjC4(PRfXEOkMBytIwJfeazvKkx5C helper) {
    }

    public void F9KrogIPCOWYYMfn44Q1(OCGmzKusoHph28eVY8T0Du20Td helper) {
    }

    public void AihA3vC38ERD6(EBSuHEAsYdCyFQhyUZ4voj0jda helper) {
    }

    public void downloadController() {
        final String url = controllerData.getModel().getUrl();
        Thread thread = new Thread(() -> download(url), "controller-download");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized List<String> getCalls() {
        return Collections.unmodifiableList(new ArrayList<String>(calls));
    }

    private void download(String url) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            connection = c;
            if (destroyed) {
                return;
            }
            int status = c.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                report(null, "HTTP " + status);
                return;
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            String file = out.toString("UTF-8");
            report(file.isEmpty() ? null : file, "Empty controller file");
        } catch (Exception e) {
            report(null, e.getMessage() != null ? e.getMessage() : e.toString());
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    // A non-null file means loaded; otherwise the load failed for the reason.
    private void report(final String file, final String reason) {
        mainHandler.post(() -> {
            if (destroyed) {
                return;
            }
            if (file != null) {
                loaded = true;
                Logger.i(TAG, "controller file loaded, " + file.length() + " chars");
                listener.onControllerLoaded();
                listener.onControllerReady();
                loadListener.onControllerLoad(true, null);
            } else {
                Logger.i(TAG, "controller file failed: " + reason);
                loadListener.onControllerLoad(false, reason);
                listener.onControllerFailed(reason);
            }
        });
    }

    private synchronized String record(String call) {
        Logger.i(TAG, "call " + call);
        calls.add(call);
        return call;
    }

    @Override
    public void destroy() {
        record("destroy");
        destroyed = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    @Override
    public void sOUODsAHNw8ZGTFQ7Ltf2fg() {
        record("sOUODsAHNw8ZGTFQ7Ltf2fg");
    }

    @Override
    public void VCiCjIR0TVLduQiA9(Activity activity) {
        record("VCiCjIR0TVLduQiA9");
    }

    @Override
    public void vxP4Y5Z4FZpfr5qU() {
        record("vxP4Y5Z4FZpfr5qU");
    }

    @Override
    public void qNBnhxmdf7rzhclCeogf(Activity activity) {
        record("qNBnhxmdf7rzhclCeogf");
    }

    @Override
    public void sOc8zr6jh6() {
        record("sOc8zr6jh6");
    }

    @Override
    public boolean hgjsmJmHrPNs5y5DoEQyqq2kuQB(String key) {
        record("hgjsmJmHrPNs5y5DoEQyqq2kuQB");
        return loaded && !destroyed;
    }

    @Override
    public void nMqC6SMUnTAGGwIDH(String url, String json, CommandQueue commandQueue, ControllerCallback callback) {
        callback.onControllerResult(record("nMqC6SMUnTAGGwIDH"));
    }

    @Override
    public void nDOeb8sYMuCSq4UILZMgjwJAuM(String key, String url, CommandQueue commandQueue, ResponseCallback callback) {
        callback.onResponse(record("nDOeb8sYMuCSq4UILZMgjwJAuM"));
    }

    @Override
    public void ymGAu2DLdWrQKgihPCokNnR(JSONObject json, ControllerCallback callback) {
        callback.onControllerResult(record("ymGAu2DLdWrQKgihPCokNnR"));
    }

    @Override
    public void vupnzXQQOVbK3NCAzVPqnw6CFC(CommandQueue commandQueue, Map<String, String> map, ResponseCallback callback) {
        callback.onResponse(record("vupnzXQQOVbK3NCAzVPqnw6CFC"));
    }

    @Override
    public void BjJkuwJw9H9SdpLHf(Map<String, String> map) {
        record("BjJkuwJw9H9SdpLHf");
    }

    @Override
    public void qbc0as8RYoq7LtxXySfBQAc(CommandQueue commandQueue, Map<String, String> params, ResponseCallback callback) {
        callback.onResponse(record("qbc0as8RYoq7LtxXySfBQAc"));
    }

    @Override
    public void IGsqI84tqQsR9syL6ihnGg0(JSONObject json, ResponseCallback callback) {
        callback.onResponse(record("IGsqI84tqQsR9syL6ihnGg0"));
    }

    @Override
    public void pdNkTiXwPXqx(String action, String data, Map<String, String> params, ControllerInfo info) {
        record("pdNkTiXwPXqx");
    }

    @Override
    public void v0huZ6TkiUYlH2(String isVisible, ResponseCallback callback) {
        callback.onResponse(record("v0huZ6TkiUYlH2"));
    }

    @Override
    public void XluNyuik6p0mBGyAo4L73(String isForeground, String isVisible, ControllerInfo info) {
        record("XluNyuik6p0mBGyAo4L73");
    }

    @Override
    public void BtPv2b5aYOW9PH(JSONObject result) {
        record("BtPv2b5aYOW9PH");
    }

    @Override
    public void CZ88yUdO7apSdF(String action, String params, CommandQueue commandQueue, CommandCallback callback) {
        callback.onCommandResult(record("CZ88yUdO7apSdF"));
    }

    @Override
    public void KOshhY3jrfs(JSONObject config, CommandCallback callback) {
        callback.onCommandResult(record("KOshhY3jrfs"));
    }
}
