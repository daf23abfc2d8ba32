// Stand-in for the ad SDK's manager in this project, not the real library.
package com.ironsource.mediationsdk;

import java.util.UUID;

public class SdkManager {

    private static SdkManager instance;

    private final String sessionId = UUID.randomUUID().toString();

    public static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    /** One id for the whole process, made when the manager is first used. */
    public String getSessionId() {
        return sessionId;
    }
}
