// Stand-in for the ad SDK's common request params in this project, not the real library.
package com.ironsource.mediationsdk.common;

import android.os.Build;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonParams {

    private static final CommonParams INSTANCE = new CommonParams();

    public static CommonParams getInstance() {
        return INSTANCE;
    }

    /** A new object each call, so callers may add their own keys. */
    public JSONObject getCommonParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("os", "android");
            params.put("osVersion", Build.VERSION.RELEASE);
            params.put("apiLevel", Build.VERSION.SDK_INT);
            params.put("deviceOEM", Build.MANUFACTURER);
            params.put("deviceModel", Build.MODEL);
            params.put("language", Locale.getDefault().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
