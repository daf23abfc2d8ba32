// Stand-in for the Mobile Ads SDK banner size in this project, not the real library.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** An anchored banner of the given width in dp; its height is 15% of it, kept within 50..90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(Math.max(50, Math.min(90, Math.round(widthDp * 0.15f))));
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
