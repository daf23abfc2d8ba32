// Stand-in for the Mobile Ads SDK ad activity in this project, not the real library.
// A plain dark screen with the word "Ad" that closes after 1 s or on a tap.
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdActivity extends Activity {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = InterstitialAd.showing;
        TextView view = new TextView(this);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setTextSize(32);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(20, 20, 20));
        view.setOnClickListener(v -> finish());
        setContentView(view);
        // Closes itself after one second, while the SDK's ad activity stays until the ad is
        // closed.
        handler.postDelayed(this::finish, 1000);
    }

    @Override
    public void finish() {
        super.finish();
        reportClosed();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (isFinishing()) {
            reportClosed();
        }
        super.onDestroy();
    }

    private void reportClosed() {
        handler.removeCallbacksAndMessages(null);
        if (ad != null) {
            InterstitialAd closed = ad;
            ad = null;
            closed.onAdScreenClosed();
        }
    }
}
