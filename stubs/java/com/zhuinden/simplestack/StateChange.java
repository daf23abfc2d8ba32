/*
 * Stand-in for the simple-stack navigation library in this project, not the real library: only
 * the members that MainActivity and NavigationAdapter call.
 */
package com.zhuinden.simplestack;

import java.util.List;

/**
 * One move from the previous history to the new one.
 */
public class StateChange {

    public static final int BACKWARD = -1;
    public static final int REPLACE = 0;
    public static final int FORWARD = 1;

    private final List<Object> previousKeys;
    private final List<Object> newKeys;
    private final int direction;

    StateChange(List<Object> previousKeys, List<Object> newKeys, int direction) {
        this.previousKeys = previousKeys;
        this.newKeys = newKeys;
        this.direction = direction;
    }

    public List<Object> getPreviousKeys() {
        return previousKeys;
    }

    public List<Object> getNewKeys() {
        return newKeys;
    }

    @SuppressWarnings("unchecked")
    public <T> T topNewKey() {
        return (T) newKeys.get(newKeys.size() - 1);
    }

    public boolean isTopNewKeyEqualToPrevious() {
        return !previousKeys.isEmpty()
                && previousKeys.get(previousKeys.size() - 1).equals(topNewKey());
    }
}
