/*
 * Stand-in for the simple-stack navigation library in this project, not the real library: only
 * the members that MainActivity calls.
 */
package com.zhuinden.simplestack;

import java.util.ArrayList;
import java.util.List;

public final class History {

    private History() {
    }

    /** A history that holds one key. */
    public static List<Object> single(Object key) {
        // A mutable list here; simple-stack's History is immutable.
        List<Object> history = new ArrayList<>();
        history.add(key);
        return history;
    }
}
