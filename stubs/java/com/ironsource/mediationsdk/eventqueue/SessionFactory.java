// Stand-in for the ad SDK's session factory in this project, not the real library.
package com.ironsource.mediationsdk.eventqueue;

public final class SessionFactory {

    private SessionFactory() {
    }

    public static Session create(String appKey, int sessionType) {
        return new Session(appKey, sessionType);
    }
}
