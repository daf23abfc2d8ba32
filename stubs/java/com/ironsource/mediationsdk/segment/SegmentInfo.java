// Stand-in for the ad SDK's user segment in this project, not the real library.
package com.ironsource.mediationsdk.segment;

import org.json.JSONObject;

public class SegmentInfo {

    private final String segmentId;

    private final JSONObject segmentParams;

    public SegmentInfo(String segmentId, JSONObject segmentParams) {
        this.segmentId = segmentId;
        this.segmentParams = segmentParams != null ? segmentParams : new JSONObject();
    }

    public String getSegmentId() {
        return segmentId;
    }

    public JSONObject getSegmentParams() {
        return segmentParams;
    }
}
