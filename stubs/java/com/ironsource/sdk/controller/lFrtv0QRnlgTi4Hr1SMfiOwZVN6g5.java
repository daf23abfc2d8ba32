// Stand-in for the ad SDK's failed controller in this project, not the real library.
package com.ironsource.sdk.controller;

import java.util.Map;

import org.json.JSONObject;

import com.ironsource.sdk.data.rCSm8DbobnwTKKkX1ePlBCe;

import sdk.core.sdk.listeners.callbacks.CommandCallback;
import sdk.core.sdk.listeners.callbacks.ControllerCallback;
import sdk.core.sdk.listeners.callbacks.ResponseCallback;

/** Takes the place of a controller that could not be loaded; answers every callback with its message. */
public class lFrtv0QRnlgTi4Hr1SMfiOwZVN6g5 implements dEKphbaZ8wHlTT0IsbvHHdu {

    private String message;

    public lFrtv0QRnlgTi4Hr1SMfiOwZVN6g5(d1ilaScYIIs65I2hyGUIYN5bMBU listener) {
        // Nothing is reported back: this controller never becomes ready.
    }

    public void HGYN5z2TsxZ60gZ43l(String message) {
        this.message = message;
    }

    @Override
    public void nMqC6SMUnTAGGwIDH(String url, String json, rCSm8DbobnwTKKkX1ePlBCe commandQueue, ControllerCallback callback) {
        callback.onControllerResult(message);
    }

    @Override
    public void nDOeb8sYMuCSq4UILZMgjwJAuM(String key, String url, rCSm8DbobnwTKKkX1ePlBCe commandQueue, ResponseCallback callback) {
        callback.onResponse(message);
    }

    @Override
    public void ymGAu2DLdWrQKgihPCokNnR(JSONObject json, ControllerCallback callback) {
        callback.onControllerResult(message);
    }

    @Override
    public void vupnzXQQOVbK3NCAzVPqnw6CFC(rCSm8DbobnwTKKkX1ePlBCe commandQueue, Map<String, String> map, ResponseCallback callback) {
        callback.onResponse(message);
    }

    @Override
    public void qbc0as8RYoq7LtxXySfBQAc(rCSm8DbobnwTKKkX1ePlBCe commandQueue, Map<String, String> params, ResponseCallback callback) {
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
    public void CZ88yUdO7apSdF(String action, String params, rCSm8DbobnwTKKkX1ePlBCe commandQueue, CommandCallback callback) {
        callback.onCommandResult(message);
    }

    @Override
    public void KOshhY3jrfs(JSONObject config, CommandCallback callback) {
        callback.onCommandResult(message);
    }
}
