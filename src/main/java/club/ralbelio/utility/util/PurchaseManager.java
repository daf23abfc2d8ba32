/*
 * Shows a two-item choice dialog and routes the pick. The first item plays an interstitial through
 * the given IronSourceInterstitialManager, and any other item calls onBuyPremiumRequested. An ad
 * that closes counts as a successful unlock, and one that fails to load or show reports
 * onPurchaseError. The shown code never passes false to onPurchaseResult.
 */
package club.ralbelio.utility.util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import club.ralbelio.utility.R;

/**
 * Offers two ways to unlock: watch an ad, or buy premium.
 */
public class PurchaseManager {

    public interface PurchaseListener {
        void onPurchaseError();

        void onPurchaseResult(boolean success);

        void onBuyPremiumRequested();
    }

    private final Activity activity;
    private final IronSourceInterstitialManager interstitialManager;

    public PurchaseManager(Activity activity, IronSourceInterstitialManager interstitialManager) {
        this.activity = activity;
        this.interstitialManager = interstitialManager;
    }

    public void requestPurchase(PurchaseListener listener) {
        String[] choices = {activity.getString(R.string.unlock_watch_ad), activity.getString(R.string.unlock_buy_premium)};
        new AlertDialog.Builder(activity)
                .setTitle(R.string.unlock_title)
                .setItems(choices, (dialog, which) -> {
                    // which is the tapped item's index in choices, so 0 is the first string, the
                    // watch-ad entry.
                    if (which == 0) {
                        watchAd(listener);
                    } else {
                        listener.onBuyPremiumRequested();
                    }
                })
                .show();
    }

    private void watchAd(PurchaseListener listener) {
        // Passing true asks for display now, or as soon as the load completes, rather than a
        // silent preload.
        interstitialManager.show(true, new InterstitialAdManager.AdCallback() {
            @Override
            public void onFailed() {
                listener.onPurchaseError();
            }

            @Override
            public void onAdClosed() {
                listener.onPurchaseResult(true);
            }

            @Override
            public void onShow() {
            }
        });
    }
}
