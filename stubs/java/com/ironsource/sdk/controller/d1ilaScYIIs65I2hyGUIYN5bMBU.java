// Stand-in for the ad SDK's controller state listener in this project, not the real library.
package com.ironsource.sdk.controller;

public interface d1ilaScYIIs65I2hyGUIYN5bMBU {

    void BjJkuwJw9H9SdpLHf();

    void BtPv2b5aYOW9PH();

    void pdNkTiXwPXqx(String message);
}
