/*
 * Static helper that starts every ad request. It adds the AdMob non-personalised flag unless
 * ConsentPrefs reports personalised consent.
 */
package club.ralbelio.utility.util;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

/**
 * Builds ad requests that follow the user's consent.
 */
public final class AdRequestFactory {

    private AdRequestFactory() {
    }

    /** A request for non-personalised ads unless the user agreed to personalised ones. */
    public static AdRequest.Builder create(Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (!ConsentPrefs.isPersonalized(context)) {
            Bundle extras = new Bundle();
            // "npa" set to "1" is AdMob's extra for non-personalised ads.
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        // The builder is returned unbuilt so callers can add more before build().
        return builder;
    }
}
