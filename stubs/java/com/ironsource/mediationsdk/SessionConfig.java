// Stand-in for the ad SDK's session configuration in this project, not the real library.
package com.ironsource.mediationsdk;

import java.util.HashMap;
import java.util.Map;

public class SessionConfig {

    private final Map<String, String> params;

    private final Map<String, String> target;

    public SessionConfig(Map<String, String> params, Map<String, String> target) {
        this.params = new HashMap<>(params);
        this.target = target;
    }

    public void applySessionParams() {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!target.containsKey(entry.getKey())) {
                target.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
