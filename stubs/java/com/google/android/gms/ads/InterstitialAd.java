// Stand-in for the Mobile Ads SDK interstitial in this project, not the real library.
// A shown ad is a blank full-screen AdActivity.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

public class InterstitialAd {

    // The ad whose AdActivity is on screen; the activity reports its closing here.
    static InterstitialAd showing;

    private final Context context;
    private final Handler handler = AdLoads.mainHandler();
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener paidEventListener;
    private ResponseInfo responseInfo;
    private boolean loading;
    private boolean loaded;
    // Raised by each load, so only the latest load may deliver its result.
    private int loadGeneration;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    // The result arrives later on the main looper, through the listener set at that time.
    public void loadAd(AdRequest request) {
        final int generation = ++loadGeneration;
        loading = true;
        loaded = false;
        Log.d(MobileAds.TAG, "Interstitial load for " + adUnitId);
        handler.post(() -> {
            if (generation == loadGeneration) {
                finishLoad();
            }
        });
    }

    private void finishLoad() {
        loading = false;
        if (!AdLoads.isNetworkConnected(context)) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
            return;
        }
        loaded = true;
        responseInfo = ResponseInfo.newResponse();
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public void show() {
        loaded = false;
        showing = this;
        Intent intent = new Intent(context, AdActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        handler.post(() -> {
            if (adListener != null) {
                adListener.onAdOpened();
            }
            if (paidEventListener != null) {
                paidEventListener.onPaidEvent(AdLoads.paidValue());
            }
        });
    }

    void onAdScreenClosed() {
        if (showing == this) {
            showing = null;
        }
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
