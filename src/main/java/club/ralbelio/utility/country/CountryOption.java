/*
 * Immutable value for one selectable country: its code, display name, language name and flag
 * drawable, all fixed at construction.
 */
package club.ralbelio.utility.country;

/**
 * A country the user can choose, with the language the app then runs in.
 */
public class CountryOption {

    private final String code;
    private final String name;
    private final String language;
    private final int icon;

    /**
     * name and language arrive as resolved text, not resource ids; only icon stays an id.
     */
    public CountryOption(String code, String name, String language, int icon) {
        this.code = code;
        this.name = name;
        this.language = language;
        this.icon = icon;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    /** The flag, a drawable id. */
    public int getIcon() {
        return icon;
    }
}
