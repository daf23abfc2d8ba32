// Stand-in for the Mobile Ads SDK response info in this project, not the real library.
package com.google.android.gms.ads;

import com.google.ads.mediation.admob.AdMobAdapter;

public class ResponseInfo {

    // A fresh response, as made for each successful load.
    static ResponseInfo newResponse() {
        return new ResponseInfo();
    }

    public String getMediationAdapterClassName() {
        return AdMobAdapter.class.getName();
    }
}
