// Stand-in for the ads consent SDK consent form in this project, not the real library.
// The form is a plain AlertDialog with one button per offered option.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {

    private final Builder options;

    private ConsentForm(Builder builder) {
        options = builder;
    }

    /**
     * Always reports loaded on the next main-looper turn, with no fetch and no error path, while
     * the SDK's form loads a web page and can call onConsentFormError.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> options.listener.onConsentFormLoaded());
    }

    public void show() {
        final ConsentFormListener listener = options.listener;
        String message = "Choose how ads in this app may use your data.";
        if (options.privacyUrl != null) {
            message += "\nPrivacy policy: " + options.privacyUrl;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(options.context)
                .setTitle("Ads consent")
                .setMessage(message)
                .setCancelable(false);
        if (options.personalizedOption) {
            dialog.setPositiveButton("Personalised ads",
                    (d, which) -> listener.onConsentFormClosed(ConsentStatus.PERSONALIZED, false));
        }
        if (options.nonPersonalizedOption) {
            dialog.setNegativeButton("Non-personalised ads",
                    (d, which) -> listener.onConsentFormClosed(ConsentStatus.NON_PERSONALIZED, false));
        }
        dialog.show();
        listener.onConsentFormOpened();
    }

    public static class Builder {

        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalizedOption;
        private boolean nonPersonalizedOption;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
