/*
 * Stores one boolean consent answer in a private preferences file held in a static field. Both
 * accessors call init first, so a caller never has to call init beforehand.
 */
package club.ralbelio.utility.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the user's answer to the ad consent question.
 */
public final class ConsentPrefs {

    private static SharedPreferences prefs;

    private ConsentPrefs() {
    }

    public static void init(Context context) {
        // Uses the application context so the static field does not hold on to an Activity.
        // Calling init again just binds the field to the same named file once more.
        prefs = context.getApplicationContext().getSharedPreferences("consent_prefs", Context.MODE_PRIVATE);
    }

    public static void setPersonalized(Context context, boolean personalized) {
        init(context);
        prefs.edit().putBoolean("personalized", personalized).apply();
    }

    /** False until the user's answer is known. */
    public static boolean isPersonalized(Context context) {
        init(context);
        return prefs.getBoolean("personalized", false);
    }
}
