// Stand-in helper for the Mobile Ads SDK in this project, not the real library.
// The load rule shared by the banner and the interstitial.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

final class AdLoads {

    /** A small revenue reported for each ad shown: 0.001 USD, precision unknown. */
    static final long PAID_VALUE_MICROS = 1000L;

    private AdLoads() {
    }

    static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /** A load succeeds only while the device reports a connected network. */
    static boolean isNetworkConnected(Context context) {
        if (!MobileAds.initialized) {
            Log.w(MobileAds.TAG, "Ad loaded before MobileAds.initialize()");
        }
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        try {
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            Log.w(MobileAds.TAG, "No network state permission", e);
            return false;
        }
    }

    static AdValue paidValue() {
        return new AdValue(PAID_VALUE_MICROS, "USD", 0);
    }
}
