// Stand-in for the ironSource mediation SDK in this project, not the real library.
// A shown interstitial is a blank full-screen dialog with the word "Ad".
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.lang.ref.WeakReference;

public final class IronSource {

    private static final String TAG = "IronSourceStandIn";

    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private static InterstitialListener listener;
    private static boolean ready;
    // Raised by each load, so only the latest load may deliver its result.
    private static int loadGeneration;

    private IronSource() {
    }

    /** Starts the SDK for the activity, with no ad loaded yet. */
    public static void init(Activity activity, String key) {
        currentActivity = new WeakReference<>(activity);
        ready = false;
        Log.i(TAG, "Initialised with app key " + key);
    }

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    public static void onResume(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "Paused " + activity.getClass().getSimpleName());
    }

    public static boolean isInterstitialReady() {
        return ready;
    }

    /** Ready when the device reports a connected network; the result comes later on the main looper. */
    public static void loadInterstitial() {
        final int generation = ++loadGeneration;
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (generation != loadGeneration) {
                return;
            }
            Activity activity = currentActivity.get();
            if (activity == null) {
                listener.onInterstitialAdLoadFailed("IronSource is not initialised");
            } else if (!isNetworkConnected(activity)) {
                listener.onInterstitialAdLoadFailed("No internet connection");
            } else {
                ready = true;
                listener.onInterstitialAdReady();
            }
        });
    }

    public static void showInterstitial() {
        final Handler handler = new Handler(Looper.getMainLooper());
        Activity activity = currentActivity.get();
        if (!ready || activity == null || activity.isFinishing()) {
            handler.post(() -> listener.onInterstitialAdShowFailed("No interstitial ready to show"));
            return;
        }
        ready = false;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = new TextView(activity);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setTextSize(32);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(20, 20, 20));
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(d -> {
            handler.removeCallbacksAndMessages(null);
            listener.onInterstitialAdClosed();
        });
        dialog.show();
        handler.post(() -> listener.onInterstitialAdOpened());
        // The dialog closes itself after one second or on a tap, while the SDK's interstitial
        // stays until the ad is closed.
        handler.postDelayed(() -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }, 1000);
    }

    private static boolean isNetworkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
