// Stand-in for the Firebase Crashlytics reporter in this project, not the real library.
// Recorded exceptions go to the log only.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        // Only logged here; Crashlytics would send a non-fatal report.
        Log.e("CrashlyticsStandIn", "Recorded non-fatal exception", throwable);
    }
}
