// Stand-in for the ad SDK's controller state enum in this project, not the real library.
package com.ironsource.sdk.data;

public enum ControllerState {
    None,
    Loaded,
    Ready
}
