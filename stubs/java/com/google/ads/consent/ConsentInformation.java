// Stand-in for the ads consent SDK consent information in this project, not the real library.
// The status lives in SharedPreferences; the EEA check uses the device's country.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ConsentInformation {

    private static final String PREFS = "ads_consent_stand_in";
    private static final String KEY_STATUS = "consent_status";

    // EU member states plus Iceland, Liechtenstein and Norway.
    private static final Set<String> EEA_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO"));

    private static ConsentInformation instance;

    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context;
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new ConsentInformation(appContext);
        }
        return instance;
    }

    public boolean v0huZ6TkiUYlH2() {
        String country = Locale.getDefault().getCountry();
        if (country == null || country.isEmpty()) {
            return true;
        }
        return EEA_COUNTRIES.contains(country.toUpperCase(Locale.ROOT));
    }

    /** Answers later on the main looper with the stored status. */
    public void requestConsentInfoUpdate(final String[] publisherIds,
                                         final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (publisherIds == null || publisherIds.length == 0) {
                    listener.onFailedToUpdateConsentInfo("No publisher id given");
                } else {
                    listener.onConsentInfoUpdated(getConsentStatus());
                }
            }
        });
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs().edit().putString(KEY_STATUS, status.name()).apply();
    }

    private ConsentStatus getConsentStatus() {
        String stored = prefs().getString(KEY_STATUS, null);
        if (stored == null) {
            return ConsentStatus.UNKNOWN;
        }
        try {
            return ConsentStatus.valueOf(stored);
        } catch (IllegalArgumentException e) {
            return ConsentStatus.UNKNOWN;
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
