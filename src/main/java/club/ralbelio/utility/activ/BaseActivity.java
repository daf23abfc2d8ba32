/*
 * Wraps each activity's base context in a copy of its configuration whose locale comes from the
 * saved country, so every resource lookup in the activity resolves in that language.
 */
package club.ralbelio.utility.activ;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/**
 * Runs every activity in the language of the country chosen in the "MyLanguage" prefs.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        SharedPreferences prefs = base.getSharedPreferences("MyLanguage", MODE_PRIVATE);
        // With no saved choice the device's own country is used, so a first start follows the
        // system region.
        String country = prefs.getString("country", Locale.getDefault().getCountry());
        Locale locale = new Locale(MainActivity.toLanguageCode(country));
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        super.attachBaseContext(base.createConfigurationContext(config));
    }
}
