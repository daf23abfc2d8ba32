/*
 * Parses a bundled raw JSON array of objects into Offer values on every getOffers call; nothing is
 * cached between calls.
 */
package club.ralbelio.utility.offers;

import android.content.Context;
import android.util.Log;

import club.ralbelio.utility.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The offers shipped with the app in res/raw/offers.json.
 */
public class OfferData {

    public static class Offer {
        private final String productId;
        private final String title;

        public Offer(String productId, String title) {
            this.productId = productId;
            this.title = title;
        }
    }

    private final Context context;

    public OfferData(Context context) {
        this.context = context;
    }

    /** At most limit offers, in the file's order. */
    public ArrayList<Offer> getOffers(int limit) {
        ArrayList<Offer> offers = new ArrayList<>();
        try (InputStream in = context.getResources().openRawResource(R.raw.offers)) {
            // The buffer is sized by available() and filled in one read. A read result of -1
            // becomes an empty string, which then fails to parse.
            byte[] data = new byte[in.available()];
            int read = in.read(data);
            JSONArray items = new JSONArray(new String(data, 0, Math.max(read, 0), StandardCharsets.UTF_8));
            // A limit of 0 or less returns an empty list; the loop also stops at the array's end.
            for (int i = 0; i < items.length() && offers.size() < limit; i++) {
                JSONObject item = items.getJSONObject(i);
                offers.add(new Offer(item.getString("productId"), item.getString("title")));
            }
        } catch (IOException | JSONException e) {
            Log.e("OfferData", "Cannot read the offers", e);
        }
        return offers;
    }
}
