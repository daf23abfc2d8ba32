// Stand-in for the ads consent SDK form listener in this project, not the real library.
package com.google.ads.consent;

public abstract class ConsentFormListener {

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormLoaded() {
    }
}
