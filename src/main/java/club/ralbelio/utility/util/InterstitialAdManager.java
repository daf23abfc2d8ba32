/*
 * Preloads and shows one interstitial ad and reports what happens to it through an AdCallback. The
 * constructor starts a silent preload. loadAd(show, callback) stores the callback and show flag,
 * which shared by the listener overrides, then either requests an ad or shows one that is already
 * loaded. Because this class is the ad's listener, onAdLoaded shows the ad when a show was
 * requested, onAdFailedToLoad retries or gives up, and onAdClosed triggers a fresh preload. Every
 * load is skipped while the lifecycle gate is inactive.
 */
package club.ralbelio.utility.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import club.ralbelio.utility.App;
import club.ralbelio.utility.activ.LifecycleGate;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.TimeUnit;

public class InterstitialAdManager extends AdListener {

    /**
     * When a show is requested, a timeout event is logged after this delay unless a load success
     * or final failure cancels it first.
     */
    private static final long adTimeoutMillis = TimeUnit.SECONDS.toMillis(10);

    private Context context;
    private InterstitialAd interstitialAd;
    private String adUnitId;
    private boolean showAfterLoaded;
    /**
     * Consecutive failed-load retries. It resets to 0 on a successful load, and retries stop once
     * it reaches 3.
     */
    private int retryCount = 0;

    /**
     * Holds only pending timeout runnables, so removeCallbacksAndMessages(null) cancels every one
     * of them at once.
     */
    private Handler handler;
    private AdCallback callback;
    private LifecycleGate lifecycleGate;
    private final EventLogger eventLogger;
    private final AdRevenueLogger adRevenueLogger;

    public interface AdCallback {

        void onFailed();

        void onAdClosed();

        void onShow();
    }

    public InterstitialAdManager(Context context, LifecycleGate lifecycleGate, String adUnitId) {
        this.handler = new Handler();
        this.lifecycleGate = lifecycleGate;
        this.adUnitId = adUnitId;
        this.context = context;
        eventLogger = ((App) context.getApplicationContext()).analytics();
        adRevenueLogger = ((App) context.getApplicationContext()).revenueLogger();
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setOnPaidEventListener(value -> handlePaidEvent(value));
        interstitialAd.setAdUnitId(adUnitId);
        // Preloads without showing; nothing is requested if the gate is inactive at construction.
        loadAd(false, null);
    }

    /**
     * Notifies the caller, detaches the listener and preloads again. When the gate is active,
     * loadAd(false, null) also clears the stored callback and show flag.
     */
    private void resetAd() {
        if (callback != null) {
            callback.onAdClosed();
        }
        interstitialAd.setAdListener(null);
        loadAd(false, null);
    }

    private void handlePaidEvent(AdValue value) {
        adRevenueLogger.logPaidEvent(value, interstitialAd.getResponseInfo());
    }

    private void reportTimeout() {
        Bundle params = new Bundle();
        params.putString("ad_unit_id", adUnitId);
        eventLogger.logEvent("interstitial_timeout", params);
    }

    private void showAd() {
        if (interstitialAd.isLoaded()) {
            Log.d("CleanPhone", "displayInterstitial");
            if (callback != null) {
                // onShow fires before the gate check, so a caller may see onShow followed by
                // onAdClosed even though nothing was displayed.
                callback.onShow();
            }
            if (lifecycleGate.isActive()) {
                interstitialAd.show();
            } else {
                // Outside an active lifecycle the ad is not shown; the closing path runs shortly after.
                new Handler().postDelayed(() -> resetAd(), 100);
            }
        } else {
            // Not loaded yet: this requests a load with show set, so onAdLoaded shows the ad
            // later. It also posts another timeout.
            loadAd(true, callback);
        }
    }

    @Override
    public void onAdClosed() {
        Log.d("CleanPhone", "onInterAdClosed");
        resetAd();
    }

    @Override
    public void onAdFailedToLoad(int error) {
        Log.d("CleanPhone", "onInterAdFailed");
        Bundle params = new Bundle();
        params.putInt("error_code", error);
        eventLogger.logEvent("failed_load_inter", params);
        // The listener is detached here and set again by loadAd if a retry starts.
        interstitialAd.setAdListener(null);
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // This is true only when network info exists but is not connected; a null network info
        // goes on to the retry path.
        boolean isDisconnected = activeNetwork != null &&
                !activeNetwork.isConnected();
        if (isDisconnected) {
            handler.removeCallbacksAndMessages(null);
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }
        // Invalid-request errors are never retried. Other errors are retried until retryCount
        // reaches 3, so three failures give counts 1, 2 and 3, and the fourth failure calls
        // onFailed.
        if (error != AdRequest.ERROR_CODE_INVALID_REQUEST && retryCount < 3) {
            retryCount++;
            loadAd(showAfterLoaded, callback);
            Log.d("CleanPhone", "Retrying to load ad " + retryCount + " time");
        } else {
            handler.removeCallbacksAndMessages(null);
            if (callback != null) {
                callback.onFailed();
            }
            Log.d("CleanPhone", "Wasn't able to load ad at all");
        }
    }

    @Override
    public void onAdLoaded() {
        Log.d("CleanPhone", "onInterAdLoaded");
        retryCount = 0;
        // The ad arrived, so any pending timeout report is dropped.
        handler.removeCallbacksAndMessages(null);
        if (showAfterLoaded) {
            showAd();
        }
    }

    public void loadAd(boolean show, AdCallback callback) {
        Log.d("CleanPhone", "loadInterstitial(), showAfterLoaded=" +
                show + " adUnit=" + adUnitId);
        // It returns before storing anything, so the previous callback and show flag stay in
        // place.
        if (!lifecycleGate.isActive()) {
            Log.d("CleanPhone", "loadInterstitial() called out of Lifecycle");
            return;
        }
        this.callback = callback;
        this.showAfterLoaded = show;

        if (show) {
            // Each call with show set posts its own timeout; all of them are cancelled together.
            handler.postDelayed(() -> reportTimeout(), adTimeoutMillis);
        }

        // While a load is in flight, only the flags are updated, so that load's onAdLoaded uses
        // the newest show flag and callback.
        if (!interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
            interstitialAd.loadAd(AdRequestFactory.create(context).build());
            interstitialAd.setAdListener(this);
        } else {
            // A loaded ad with show false is left untouched for a later call.
            if (interstitialAd.isLoaded() && show) {
                showAd();
                interstitialAd.setAdListener(this);
            }
        }
    }
}
