// Stand-in for the Mobile Ads SDK banner view in this project, not the real library.
// A loaded banner is a plain grey placeholder with the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private final Handler handler = AdLoads.mainHandler();
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener paidEventListener;
    private ResponseInfo responseInfo;
    private TextView placeholder;
    // Raised by each load and by destroy, so only the latest load may deliver its result.
    private int loadGeneration;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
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

    // The result arrives later on the main looper, through the listener set at that time.
    public void loadAd(AdRequest request) {
        if (destroyed) {
            Log.w(MobileAds.TAG, "loadAd on a destroyed AdView");
            return;
        }
        final int generation = ++loadGeneration;
        Log.d(MobileAds.TAG, "Banner load for " + adUnitId);
        handler.post(() -> {
            if (generation == loadGeneration) {
                finishLoad();
            }
        });
    }

    private void finishLoad() {
        if (!AdLoads.isNetworkConnected(getContext())) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
            return;
        }
        responseInfo = ResponseInfo.newResponse();
        removeView(placeholder);
        placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setBackgroundColor(Color.LTGRAY);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, adSize.getHeightInPixels(getContext())));
        if (adListener != null) {
            adListener.onAdLoaded();
        }
        if (paidEventListener != null) {
            paidEventListener.onPaidEvent(AdLoads.paidValue());
        }
    }

    /** Drops the shown ad and any pending result; the view loads no more ads after this. */
    public void destroy() {
        destroyed = true;
        loadGeneration++;
        handler.removeCallbacksAndMessages(null);
        removeView(placeholder);
        responseInfo = null;
    }
}
