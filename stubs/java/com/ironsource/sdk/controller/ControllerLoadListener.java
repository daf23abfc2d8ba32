// Stand-in for the ad SDK's controller load listener in this project, not the real library.
package com.ironsource.sdk.controller;

public interface ControllerLoadListener {

    /** Called on the main thread once the controller file is loaded, or failed with a reason. */
    void onControllerLoad(boolean loaded, String reason);
}
