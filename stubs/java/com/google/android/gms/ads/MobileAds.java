// Stand-in for the Mobile Ads SDK entry point in this project, not the real library.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    static final String TAG = "MobileAdsStandIn";

    static volatile boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
        Log.i(TAG, "Mobile ads initialised for " + context.getPackageName());
    }
}
