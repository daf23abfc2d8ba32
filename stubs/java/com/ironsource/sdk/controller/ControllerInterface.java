// Stand-in for the ad SDK's controller interface in this project, not the real library.
package com.ironsource.sdk.controller;

import android.app.Activity;

import java.util.Map;

import org.json.JSONObject;

import com.ironsource.sdk.data.CommandQueue;

import sdk.core.sdk.listeners.ControllerInfo;
import sdk.core.sdk.listeners.callbacks.CommandCallback;
import sdk.core.sdk.listeners.callbacks.ControllerCallback;
import sdk.core.sdk.listeners.callbacks.ResponseCallback;

// Calls without a callback do nothing (or answer false) unless an implementation overrides them.
public interface ControllerInterface {

    default void destroy() {
    }

    default void sOUODsAHNw8ZGTFQ7Ltf2fg() {
    }

    default void VCiCjIR0TVLduQiA9(Activity activity) {
    }

    default void vxP4Y5Z4FZpfr5qU() {
    }

    default void qNBnhxmdf7rzhclCeogf(Activity activity) {
    }

    default void sOc8zr6jh6() {
    }

    default boolean hgjsmJmHrPNs5y5DoEQyqq2kuQB(String key) {
        return false;
    }

    void nMqC6SMUnTAGGwIDH(String url, String json, CommandQueue commandQueue, ControllerCallback callback);

    void nDOeb8sYMuCSq4UILZMgjwJAuM(String key, String url, CommandQueue commandQueue, ResponseCallback callback);

    void ymGAu2DLdWrQKgihPCokNnR(JSONObject json, ControllerCallback callback);

    void vupnzXQQOVbK3NCAzVPqnw6CFC(CommandQueue commandQueue, Map<String, String> map, ResponseCallback callback);

    default void BjJkuwJw9H9SdpLHf(Map<String, String> map) {
    }

    void qbc0as8RYoq7LtxXySfBQAc(CommandQueue commandQueue, Map<String, String> params, ResponseCallback callback);

    void IGsqI84tqQsR9syL6ihnGg0(JSONObject json, ResponseCallback callback);

    default void pdNkTiXwPXqx(String action, String data, Map<String, String> params, ControllerInfo info) {
    }

    void v0huZ6TkiUYlH2(String isVisible, ResponseCallback callback);

    default void XluNyuik6p0mBGyAo4L73(String isForeground, String isVisible, ControllerInfo info) {
    }

    default void BtPv2b5aYOW9PH(JSONObject result) {
    }

    void CZ88yUdO7apSdF(String action, String params, CommandQueue commandQueue, CommandCallback callback);

    void KOshhY3jrfs(JSONObject config, CommandCallback callback);
}
