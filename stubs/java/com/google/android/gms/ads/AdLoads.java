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

    private AdLoads() {
    }

    static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    static boolean isNetworkConnected(Context context) {
        if (!MobileAds.initialized) {
            Log.w(MobileAds.TAG, "Ad loaded before MobileAds.initialize()");
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A small revenue reported for each ad shown: 0.001 USD, precision unknown. */
    static AdValue paidValue() {
        return new AdValue(1000L, "USD", 0);
    }
}
