/*
 * Wraps one interstitial ad whose unit id comes from the app's strings. load requests the ad with
 * the consent-aware request, and show does nothing until the ad has loaded.
 */
package club.ralbelio.utility.util;

import android.content.Context;

import club.ralbelio.utility.R;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds one full-screen ad: it loads when asked to, and shows once it is there.
 */
public class AdManager {

    private final Context context;
    private final InterstitialAd ad;

    public AdManager(Context context) {
        this.context = context;
        ad = new InterstitialAd(context);
        ad.setAdUnitId(context.getString(R.string.APP_OPEN_AD_UNIT_ID));
    }

    public void load() {
        // Each call starts a new request on the same ad object.
        ad.loadAd(AdRequestFactory.create(context).build());
    }

    public boolean isAdAvailable() {
        return ad.isLoaded();
    }

    public void show() {
        if (ad.isLoaded()) {
            ad.show();
        }
    }
}
