// Stand-in for the ad SDK's controller state listener in this project, not the real library.
package com.ironsource.sdk.controller;

public interface ControllerStateListener {

    void onControllerReady();

    void onControllerLoaded();

    void onControllerFailed(String message);
}
