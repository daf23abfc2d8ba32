// Stand-in for the ad SDK's failed controller in this project, not the real library.
package com.ironsource.sdk.controller;

import java.util.Map;

import org.json.JSONObject;

import com.ironsource.sdk.data.CommandQueue;

import sdk.core.sdk.listeners.callbacks.CommandCallback;
import sdk.core.sdk.listeners.callbacks.ControllerCallback;
import sdk.core.sdk.listeners.callbacks.ResponseCallback;

/** Takes the place of a controller that could not be loaded; answers every callback with its message. */
public class FailedController implements ControllerInterface {

    private String message;

    public FailedController(ControllerStateListener listener) {
        // Nothing is reported back: this controller never becomes ready.
    }

    public void setErrorMessage(String message) {
        this.message = message;
    }

    @Override
    public void nMqC6SMUnTAGGwIDH(String url, String json, CommandQueue commandQueue, ControllerCallback callback) {
        callback.onControllerResult(message);
    }

    @Override
    public void nDOeb8sYMuCSq4UILZMgjwJAuM(String key, String url, CommandQueue commandQueue, ResponseCallback callback) {
        callback.onResponse(message);
    }

    @Override
    public void ymGAu2DLdWrQKgihPCokNnR(JSONObject json, ControllerCallback callback) {
        callback.onControllerResult(message);
    }

    @Override
    public void vupnzXQQOVbK3NCAzVPqnw6CFC(CommandQueue commandQueue, Map<String, String> map, ResponseCallback callback) {
        callback.onResponse(message);
    }

    @Override
    public void qbc0as8RYoq7LtxXySfBQAc(CommandQueue commandQueue, Map<String, String> params, ResponseCallback callback) {
        callback.onResponse(message);
    }

    @Override
    public void IGsqI84tqQsR9syL6ihnGg0(JSONObject json, ResponseCallback callback) {
        callback.onResponse(message);
    }

    @Override
    public void v0huZ6TkiUYlH2(String isVisible, ResponseCallback callback) {
        callback.onResponse(message);
    }

    @Override
    public void CZ88yUdO7apSdF(String action, String params, CommandQueue commandQueue, CommandCallback callback) {
        callback.onCommandResult(message);
    }

    @Override
    public void KOshhY3jrfs(JSONObject config, CommandCallback callback) {
        callback.onCommandResult(message);
    }
}
