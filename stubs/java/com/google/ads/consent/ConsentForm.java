// Stand-in for the ads consent SDK consent form in this project, not the real library.
// The form is a plain AlertDialog with one button per offered option.
package com.google.ads.consent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {

    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;
    private final boolean personalizedOption;
    private final boolean nonPersonalizedOption;
    private boolean loaded;

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        listener = builder.listener != null ? builder.listener : new ConsentFormListener() { };
        personalizedOption = builder.personalizedOption;
        nonPersonalizedOption = builder.nonPersonalizedOption;
    }

    public void CZ88yUdO7apSdF() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!(context instanceof Activity)) {
                    listener.onConsentFormError("The consent form needs an Activity context");
                } else if (!personalizedOption && !nonPersonalizedOption) {
                    listener.onConsentFormError("The consent form offers no option");
                } else {
                    loaded = true;
                    listener.BjJkuwJw9H9SdpLHf();
                }
            }
        });
    }

    public void Qa6Y86wX7QHY24oa() {
        if (!loaded) {
            listener.onConsentFormError("The consent form is not loaded");
            return;
        }
        String message = "Choose how ads in this app may use your data.";
        if (privacyUrl != null) {
            message += "\nPrivacy policy: " + privacyUrl;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle("Ads consent")
                .setMessage(message)
                .setCancelable(false);
        if (personalizedOption) {
            dialog.setPositiveButton("Personalised ads", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    listener.onConsentFormClosed(ConsentStatus.PERSONALIZED, false);
                }
            });
        }
        if (nonPersonalizedOption) {
            dialog.setNegativeButton("Non-personalised ads", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    listener.onConsentFormClosed(ConsentStatus.NON_PERSONALIZED, false);
                }
            });
        }
        dialog.show();
        listener.XluNyuik6p0mBGyAo4L73();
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

        public Builder qbc0as8RYoq7LtxXySfBQAc() {
            personalizedOption = true;
            return this;
        }

        public Builder nDOeb8sYMuCSq4UILZMgjwJAuM() {
            nonPersonalizedOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
