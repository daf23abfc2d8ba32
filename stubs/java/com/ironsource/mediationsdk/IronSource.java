// Stand-in for the ironSource mediation SDK in this project, not the real library.
// A shown interstitial is a blank full-screen dialog with the word "Ad".
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ironsource.mediationsdk.sdk.InterstitialListener;

import java.lang.ref.WeakReference;

public final class IronSource {

    private static final String TAG = "IronSourceStandIn";
    private static final long SHOW_MILLIS = 1000L;

    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private static String appKey;
    private static InterstitialListener listener;
    private static boolean ready;
    // Raised by each load, so only the latest load may deliver its result.
    private static int loadGeneration;

    private IronSource() {
    }

    public static void init(Activity activity, String key) {
        appKey = key;
        currentActivity = new WeakReference<>(activity);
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
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (generation != loadGeneration) {
                    return;
                }
                Activity activity = currentActivity.get();
                if (appKey == null || activity == null) {
                    notifyLoadFailed("IronSource is not initialised");
                } else if (!isNetworkConnected(activity)) {
                    notifyLoadFailed("No internet connection");
                } else {
                    ready = true;
                    if (listener != null) {
                        listener.onInterstitialAdReady();
                    }
                }
            }
        });
    }

    public static void showInterstitial() {
        final Activity activity = currentActivity.get();
        if (!ready || activity == null || activity.isFinishing()) {
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onInterstitialAdShowFailed("No interstitial ready to show");
                    }
                }
            });
            return;
        }
        ready = false;
        final Handler handler = mainHandler();
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = new TextView(activity);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setTextSize(32);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(20, 20, 20));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                handler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onInterstitialAdClosed();
                }
            }
        });
        dialog.show();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialAdOpened();
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, SHOW_MILLIS);
    }

    private static void notifyLoadFailed(String error) {
        if (listener != null) {
            listener.onInterstitialAdLoadFailed(error);
        }
    }

    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        try {
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            Log.w(TAG, "No network state permission", e);
            return false;
        }
    }
}
