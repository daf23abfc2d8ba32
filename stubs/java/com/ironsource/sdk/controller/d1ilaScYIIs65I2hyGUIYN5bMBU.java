// Stand-in for the ad SDK's controller state listener in this project, not the real library.
package com.ironsource.sdk.controller;

public interface d1ilaScYIIs65I2hyGUIYN5bMBU {

    /** The controller is ready for calls. */
    void BjJkuwJw9H9SdpLHf();

    /** The controller file has been loaded. */
    void BtPv2b5aYOW9PH();

    /** The controller could not be loaded. */
    void pdNkTiXwPXqx(String message);
}
