/*
 * Flags a hosted screen gives for screen-on, banner and full-screen ads.
 */
package club.ralbelio.utility;

/**
 * What a screen asks of the activity that hosts it.
 */
public interface ScreenBehavior {

    boolean keepsScreenOn();

    boolean shouldShowBanner();

    boolean allowsInterstitial();
}
