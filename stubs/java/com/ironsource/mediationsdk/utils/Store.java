// Stand-in for the ad SDK's preference store in this project, not the real library.
package com.ironsource.mediationsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class Store {

    private Store() {
    }

    private static SharedPreferences prefs(Context context, String instanceId) {
        return context.getSharedPreferences("sdk_store_" + instanceId, Context.MODE_PRIVATE);
    }

    public static void saveEventIds(Context context, String instanceId, int[] eventIds) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; eventIds != null && i < eventIds.length; i++) {
            joined.append(i > 0 ? "," : "").append(eventIds[i]);
        }
        prefs(context, instanceId).edit().putString("eventIds", joined.toString()).apply();
    }

    /** The saved ids, or null when none were saved. */
    public static int[] loadEventIds(Context context, String instanceId) {
        String joined = prefs(context, instanceId).getString("eventIds", "");
        if (joined.isEmpty()) {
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

    @SuppressWarnings("deprecation")
    public static String getConnectionType(Context context) {
        if (context == null) {
            return "none";
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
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
