// Stand-in for the Mobile Ads SDK response info in this project, not the real library.
package com.google.android.gms.ads;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.UUID;

public class ResponseInfo {

    private final String responseId;
    private final String mediationAdapterClassName;

    ResponseInfo(String responseId, String mediationAdapterClassName) {
        this.responseId = responseId;
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    /** A fresh response, as made for each successful load. */
    static ResponseInfo newResponse() {
        return new ResponseInfo(UUID.randomUUID().toString(), AdMobAdapter.class.getName());
    }

    public String getResponseId() {
        return responseId;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }
}
