// Stand-in for the ad SDK's manager in this project, not the real library.
package com.ironsource.mediationsdk;

import java.util.UUID;

public class SdkManager {

    private static final SdkManager INSTANCE = new SdkManager();

    private final String sessionId = UUID.randomUUID().toString();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return sessionId;
    }
}
