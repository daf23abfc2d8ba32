/*
 * Wraps a Context and reads two string resources when asked. Each getter calls getString again, so
 * the value follows the resource configuration in effect at that moment.
 */
package club.ralbelio.utility.util;

import android.content.Context;

import club.ralbelio.utility.R;

/**
 * The keys this app sends with its usage statistics.
 */
public class ClientInfo {

    private final Context context;

    public ClientInfo(Context context) {
        this.context = context;
    }

    public String getApiKey() {
        return context.getString(R.string.stats_api_key);
    }

    public String getServerKey() {
        return context.getString(R.string.stats_server_key);
    }
}
