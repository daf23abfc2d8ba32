/*
 * Builds the app-wide services once per process start and hands the same instances to every caller
 * through its getters. onCreate makes the event logger first, because the revenue logger and the
 * retention tracker are both built on it, and then starts retention tracking straight away. Ads
 * are set up separately: adManager() returns null until initializeAds has run.
 */
package club.ralbelio.utility;

import android.app.Application;

import club.ralbelio.utility.device.MemoryInfo;
import club.ralbelio.utility.offers.OfferData;
import club.ralbelio.utility.util.AdManager;
import club.ralbelio.utility.util.AdRevenueLogger;
import club.ralbelio.utility.util.ClientInfo;
import club.ralbelio.utility.util.EventLogger;
import club.ralbelio.utility.util.NativeAnalyticsData;
import club.ralbelio.utility.util.RetentionTracker;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class App extends Application {

    private EventLogger eventLogger;
    private AdRevenueLogger adRevenueLogger;
    private FirebaseRemoteConfig remoteConfig;
    private OfferData offerData;
    private MemoryInfo memoryInfo;
    private AdManager adManager;

    @Override
    public void onCreate() {
        super.onCreate();
        eventLogger = new EventLogger(this);
        adRevenueLogger = new AdRevenueLogger(eventLogger);
        remoteConfig = new FirebaseRemoteConfig(this, R.xml.remote_config_defaults);
        offerData = new OfferData(this);
        memoryInfo = new MemoryInfo(this);
        // The tracker is not kept; track() runs once on every process start.
        new RetentionTracker(this, eventLogger, new NativeAnalyticsData(this, eventLogger), new ClientInfo(this)).track();
    }

    /** Starts the ad services and, once, loads the full-screen ad shown when the app resumes. */
    public void initializeAds() {
        MobileAds.initialize(this);
        // The null check stops later calls from making and loading a second ad, while
        // MobileAds.initialize still runs on every call.
        if (adManager == null) {
            adManager = new AdManager(this);
            adManager.load();
        }
    }

    public EventLogger analytics() {
        return eventLogger;
    }

    public AdRevenueLogger revenueLogger() {
        return adRevenueLogger;
    }

    public FirebaseRemoteConfig remoteConfig() {
        return remoteConfig;
    }

    public OfferData offersRepo() {
        return offerData;
    }

    public AdManager adManager() {
        return adManager;
    }

    public MemoryInfo getMemoryInfo() {
        return memoryInfo;
    }
}
