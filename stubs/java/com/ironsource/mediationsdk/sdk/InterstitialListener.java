// Stand-in for the ironSource interstitial listener in this project, not the real library.
package com.ironsource.mediationsdk.sdk;

public interface InterstitialListener {

    void onInterstitialAdReady();

    void onInterstitialAdLoadFailed(String error);

    void onInterstitialAdOpened();

    void onInterstitialAdClosed();

    void onInterstitialAdShowFailed(String error);
}
