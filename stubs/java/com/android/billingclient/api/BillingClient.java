/*
 * Stand-in for the store's billing client in this project, not the real library: a plain store
 * kept on the device that answers unpaid. No product has a price and nothing is bought until a
 * test's own call records it (recordPrice, recordPurchase); the app never calls those.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(List<String> productIds);
    }

    private final SharedPreferences store;
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.store = storeOf(context);
        this.listener = listener;
    }

    private static SharedPreferences storeOf(Context context) {
        return context.getApplicationContext().getSharedPreferences("billing_store", Context.MODE_PRIVATE);
    }

    /** For tests: the store lists the product at this price. */
    public static void recordPrice(Context context, String productId, String price) {
        storeOf(context).edit().putString("price_" + productId, price).apply();
    }

    /** For tests: the store was paid for the product. */
    public static void recordPurchase(Context context, String productId) {
        storeOf(context).edit().putBoolean("bought_" + productId, true).apply();
    }

    /** The products bought. */
    public List<String> queryPurchases() {
        List<String> bought = new ArrayList<>();
        for (String key : store.getAll().keySet()) {
            if (key.startsWith("bought_")) {
                bought.add(key.substring("bought_".length()));
            }
        }
        return bought;
    }

    /** The product's price, or null while the store does not list it. */
    public String queryPrice(String productId) {
        return store.getString("price_" + productId, null);
    }

    /** Answers with the product when it was paid for, else with nothing bought. */
    public void launchBillingFlow(Activity activity, String productId) {
        // Shows no purchase screen and answers on the main looper from the device store. The
        // library's launchBillingFlow instead takes BillingFlowParams, opens the Google Play
        // purchase flow and returns a BillingResult.
        boolean paid = store.getBoolean("bought_" + productId, false);
        List<String> bought = paid ? Collections.singletonList(productId) : Collections.<String>emptyList();
        handler.post(() -> listener.onPurchasesUpdated(bought));
    }

    public void endConnection() {
        handler.removeCallbacksAndMessages(null);
    }
}
