/*
 * Keeps the purchased product ids and the three store prices for the hosting activity. init must
 * run first: it creates the billing client with a purchase callback, then loads existing purchases
 * and prices. purchase and release both use that client. New purchases arrive through the
 * callback, which tells the activity to hide its banner once the user is premium.
 */
package club.ralbelio.utility.util;

import android.app.Activity;
import android.content.res.Resources;

import com.android.billingclient.api.BillingClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's products: the one-time offer, the subscription and the premium product it
 * discounts. Any of them bought makes the user premium.
 */
public class BillingManager {

    public static final String ONE_TIME_OFFER = "one_time_offer";
    public static final String SUBSCRIPTION = "subscription";
    public static final String PREMIUM = "premium";

    public interface BannerListener {
        void onHideBanner();
    }

    private final Activity activity;
    private final BannerListener bannerListener;
    private final List<String> purchases = new ArrayList<>();
    private final ArrayList<String> prices = new ArrayList<>();
    private BillingClient billingClient;

    public BillingManager(Activity activity) {
        this.activity = activity;
        // The activity must implement BannerListener, or the cast throws here.
        this.bannerListener = (BannerListener) activity;
    }

    public void init(Activity activity) {
        billingClient = new BillingClient(activity, this::onPurchasesUpdated);
        purchases.addAll(billingClient.queryPurchases());
        String offer = billingClient.queryPrice(ONE_TIME_OFFER);
        String subscription = billingClient.queryPrice(SUBSCRIPTION);
        String premium = billingClient.queryPrice(PREMIUM);
        // Prices are stored all or none, in the order offer, subscription, premium. A caller that
        // finds the list non-empty can read any of the three by index.
        if (offer != null && subscription != null && premium != null) {
            prices.add(offer);
            prices.add(subscription);
            prices.add(premium);
        }
    }

    private void onPurchasesUpdated(List<String> productIds) {
        purchases.addAll(productIds);
        if (isPremium()) {
            bannerListener.onHideBanner();
        }
    }

    public boolean isPremium() {
        // True once any product id is recorded, whichever product it is.
        return !purchases.isEmpty();
    }

    public boolean isSubscribed() {
        return purchases.contains(SUBSCRIPTION);
    }

    public void purchase(String productId) {
        billingClient.launchBillingFlow(activity, productId);
    }

    /** The offer's price, the subscription's and the full premium price; empty until the store answered. */
    public ArrayList<String> getPrices() {
        // The live list is returned, so what callers change is seen by later readers.
        return prices;
    }

    public Resources.Theme getTheme() {
        return activity.getTheme();
    }

    public void release(Activity activity) {
        billingClient.endConnection();
    }
}
