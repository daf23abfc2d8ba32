/*
 * Drives the IronSource interstitial for one pending AdCallback. show records the callback and
 * whether to display, and starts a load when no ad is ready. The SDK listener methods below then
 * finish that request. The callback field is the shared state, and every terminal event takes it
 * out, so a request gets at most one onAdClosed or onFailed. The constructor registers this object
 * as the SDK's listener, and a new load starts right after each close.
 */
package club.ralbelio.utility.util;

import android.app.Activity;

import club.ralbelio.utility.R;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * An interstitial through IronSource. show(false, ...) only preloads it.
 */
public class IronSourceInterstitialManager implements InterstitialListener {

    private InterstitialAdManager.AdCallback callback;
    private boolean showWhenReady;

    public IronSourceInterstitialManager(Activity activity) {
        IronSource.init(activity, activity.getString(R.string.IRONSOURCE_APP_KEY));
        IronSource.setInterstitialListener(this);
    }

    public void show(boolean show, InterstitialAdManager.AdCallback callback) {
        this.callback = callback;
        this.showWhenReady = show;
        if (!IronSource.isInterstitialReady()) {
            IronSource.loadInterstitial();
        } else if (show) {
            display();
        }
    }

    private void display() {
        // Cleared before showing so that a later ready event does not open the ad a second time.
        showWhenReady = false;
        if (callback != null) {
            callback.onShow();
        }
        IronSource.showInterstitial();
    }

    /** Hands the callback its last call; a later load does not reach it. */
    private InterstitialAdManager.AdCallback takeCallback() {
        InterstitialAdManager.AdCallback last = callback;
        callback = null;
        return last;
    }

    @Override
    public void onInterstitialAdReady() {
        if (showWhenReady) {
            display();
        }
    }

    @Override
    public void onInterstitialAdLoadFailed(String error) {
        InterstitialAdManager.AdCallback last = takeCallback();
        // A failed preload, requested with show false, reports nothing, but its callback is still
        // dropped.
        if (last != null && showWhenReady) {
            last.onFailed();
        }
    }

    @Override
    public void onInterstitialAdOpened() {
    }

    @Override
    public void onInterstitialAdClosed() {
        InterstitialAdManager.AdCallback last = takeCallback();
        if (last != null) {
            last.onAdClosed();
        }
        IronSource.loadInterstitial();
    }

    @Override
    public void onInterstitialAdShowFailed(String error) {
        InterstitialAdManager.AdCallback last = takeCallback();
        if (last != null) {
            last.onFailed();
        }
    }
}
