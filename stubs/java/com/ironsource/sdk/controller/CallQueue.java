// Stand-in for the ad SDK's call queue in this project, not the real library.
package com.ironsource.sdk.controller;

import java.util.ArrayList;
import java.util.List;

public class CallQueue {

    private final List<Runnable> held = new ArrayList<Runnable>();
    private boolean ready;

    /** Runs the call at once when ready, otherwise holds it in order. */
    public void execute(Runnable runnable) {
        synchronized (this) {
            if (!ready) {
                held.add(runnable);
                return;
            }
        }
        runnable.run();
    }

    public synchronized void setReady() {
        ready = true;
    }

    public void runPending() {
        List<Runnable> toRun;
        synchronized (this) {
            toRun = new ArrayList<Runnable>(held);
            held.clear();
        }
        for (Runnable runnable : toRun) {
            runnable.run();
        }
    }
}
