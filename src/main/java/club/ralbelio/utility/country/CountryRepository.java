/*
 * Supplies the fixed list of selectable countries and resolves their names and language names from
 * string resources. A single shared instance keeps the application context. Each getCountries call
 * builds a fresh list in the order US, RU, KZ, UA, ES.
 */
package club.ralbelio.utility.country;

import android.content.Context;

import club.ralbelio.utility.R;

import java.util.ArrayList;

/**
 * The countries whose languages the app has: those MainActivity.toLanguageCode maps.
 */
public class CountryRepository {

    /**
     * Created on the first getInstance call; later calls ignore their context argument.
     */
    private static CountryRepository instance;

    private final Context context;

    private CountryRepository(Context context) {
        // Only the application context is kept, so the shared instance does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    public static CountryRepository getInstance(Context context) {
        if (instance == null) {
            instance = new CountryRepository(context);
        }
        return instance;
    }

    public ArrayList<CountryOption> getCountries() {
        ArrayList<CountryOption> countries = new ArrayList<>();
        countries.add(country("US", R.string.country_us, R.string.language_en, R.drawable.flag_us));
        countries.add(country("RU", R.string.country_ru, R.string.language_ru, R.drawable.flag_ru));
        countries.add(country("KZ", R.string.country_kz, R.string.language_kk, R.drawable.flag_kz));
        countries.add(country("UA", R.string.country_ua, R.string.language_uk, R.drawable.flag_ua));
        countries.add(country("ES", R.string.country_es, R.string.language_es, R.drawable.flag_es));
        return countries;
    }

    private CountryOption country(String code, int name, int language, int icon) {
        // Strings are read at call time, so they follow the locale of the application context when
        // the list is built.
        return new CountryOption(code, context.getString(name), context.getString(language), icon);
    }
}
