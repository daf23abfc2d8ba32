// Stand-in for the ad SDK's call queue in this project, not the real library.
package com.ironsource.sdk.controller;

import java.util.ArrayList;
import java.util.List;

public class rCSm8DbobnwTKKkX1ePlBCe {

    private final List<Runnable> held = new ArrayList<Runnable>();
    private boolean ready;

    /** Runs the call at once when ready, otherwise holds it in order. */
    public void BtPv2b5aYOW9PH(Runnable runnable) {
        synchronized (this) {
            if (!ready) {
                held.add(runnable);
                return;
            }
        }
        runnable.run();
    }

    public synchronized void BjJkuwJw9H9SdpLHf() {
        ready = true;
    }

    public void pdNkTiXwPXqx() {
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
