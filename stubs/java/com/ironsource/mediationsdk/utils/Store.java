// Stand-in for the ad SDK's preference store in this project, not the real library.
package com.ironsource.mediationsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public final class Store {

    private static final String PREFS = "sdk_store_";

    private Store() {
    }

    private static SharedPreferences prefs(Context context, String instanceId) {
        return context.getSharedPreferences(PREFS + instanceId, Context.MODE_PRIVATE);
    }

    public static void saveEventIds(Context context, String instanceId, int[] eventIds) {
        StringBuilder joined = new StringBuilder();
        if (eventIds != null) {
            for (int i = 0; i < eventIds.length; i++) {
                if (i > 0) {
                    joined.append(',');
                }
                joined.append(eventIds[i]);
            }
        }
        prefs(context, instanceId).edit().putString("eventIds", joined.toString()).apply();
    }

    /** The saved ids, or null when none were saved. */
    public static int[] loadEventIds(Context context, String instanceId) {
        String joined = prefs(context, instanceId).getString("eventIds", null);
        if (TextUtils.isEmpty(joined)) {
            return null;
        }
        String[] parts = joined.split(",");
        int[] ids = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            ids[i] = Integer.parseInt(parts[i]);
        }
        return ids;
    }

    public static void saveAppKey(Context context, String instanceId, String appKey) {
        prefs(context, instanceId).edit().putString("appKey", appKey).apply();
    }

    public static String loadAppKey(Context context, String instanceId, String defaultValue) {
        return prefs(context, instanceId).getString("appKey", defaultValue);
    }

    public static void saveSessionId(Context context, String instanceId, String sessionId) {
        prefs(context, instanceId).edit().putString("sessionId", sessionId).apply();
    }

    public static String loadSessionId(Context context, String instanceId, String defaultValue) {
        return prefs(context, instanceId).getString("sessionId", defaultValue);
    }

    /** "none" without a context or a connected network, else "wifi", "cellular", "ethernet"... */
    @SuppressWarnings("deprecation")
    public static String getConnectionType(Context context) {
        if (context == null) {
            return "none";
        }
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "cellular";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            case ConnectivityManager.TYPE_BLUETOOTH:
                return "bluetooth";
            default:
                return info.getTypeName().toLowerCase();
        }
    }
}
