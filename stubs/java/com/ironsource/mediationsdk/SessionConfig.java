// Stand-in for the ad SDK's session configuration in this project, not the real library.
package com.ironsource.mediationsdk;

import java.util.HashMap;
import java.util.Map;

public class SessionConfig {

    private final Map<String, String> params;

    private final Map<String, String> target;

    /** Session params that applySessionParams copies into target (e.g. a manager's session params). */
    public SessionConfig(Map<String, String> params, Map<String, String> target) {
        this.params = new HashMap<>(params);
        this.target = target;
    }

    /** Copies the params into the target, keeping keys the target already has. */
    public void applySessionParams() {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!target.containsKey(entry.getKey())) {
                target.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
