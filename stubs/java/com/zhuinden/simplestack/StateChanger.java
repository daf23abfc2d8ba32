/*
 * Stand-in for the simple-stack navigation library in this project, not the real library: only
 * the members that MainActivity and NavigationAdapter call.
 */
package com.zhuinden.simplestack;

/**
 * Applies a change of history to the screen. The backstack waits for the callback before it
 * applies the next change.
 */
public interface StateChanger {

    interface Callback {
        void stateChangeComplete();
    }

    void handleStateChange(StateChange stateChange, Callback completionCallback);
}
