// Stand-in for the ad SDK's command-queue type in this project, not the real library.
package com.ironsource.sdk.data;

/** Only passed through to the controller. */
public class CommandQueue {
}
