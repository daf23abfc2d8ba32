/*
 * Shows a rate prompt, and on the positive button opens the app's store listing using its own
 * package name.
 */
package club.ralbelio.utility.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import club.ralbelio.utility.R;

/**
 * Asks the user to rate the app; rating opens the app's store page.
 */
public class RateDialog {

    private final Activity activity;

    public RateDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        // The flag is written before the dialog appears, so dismissing it or choosing later still
        // counts as shown.
        activity.getSharedPreferences("Rate_prefs", Context.MODE_PRIVATE).edit().putBoolean("is_rate_show", true).apply();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> openStorePage())
                .setNegativeButton(R.string.rate_later, null)
                .show();
    }

    private void openStorePage() {
        String packageName = activity.getPackageName();
        try {
            // Tries the store app's market scheme first. If no activity handles that intent, the
            // catch retries with the store's web page for the same package id.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
