package club.ralbelio.utility.util;

import android.content.Context;

import club.ralbelio.utility.R;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads one full-screen ad when it is made, and shows it once it is there.
 */
public class AdManager {

    private final InterstitialAd ad;

    public AdManager(Context context) {
        ad = new InterstitialAd(context);
        ad.setAdUnitId(context.getString(R.string.APP_OPEN_AD_UNIT_ID));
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
