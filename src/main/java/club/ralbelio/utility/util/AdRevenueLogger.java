/*
 * Turns an ad's paid-event value into one "paid_ad_impression" analytics event through
 * EventLogger.
 */
package club.ralbelio.utility.util;

import android.os.Bundle;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;

/**
 * Logs the revenue of each paid ad event.
 */
public class AdRevenueLogger {

    private final EventLogger eventLogger;

    public AdRevenueLogger(EventLogger eventLogger) {
        this.eventLogger = eventLogger;
    }

    public void logPaidEvent(AdValue value, ResponseInfo responseInfo) {
        Bundle params = new Bundle();
        // Micros of the currency unit: 1,250,000 with "USD" means 1.25 dollars.
        params.putLong("value_micros", value.getValueMicros());
        params.putString("currency", value.getCurrencyCode());
        params.putInt("precision", value.getPrecisionType());
        if (responseInfo != null) {
            // The network name is left out when no response info is given.
            params.putString("ad_network", responseInfo.getMediationAdapterClassName());
        }
        eventLogger.logEvent("paid_ad_impression", params);
    }
}
