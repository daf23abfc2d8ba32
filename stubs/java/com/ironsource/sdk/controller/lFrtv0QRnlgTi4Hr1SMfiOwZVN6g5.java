// Stand-in for the ad SDK's failed controller in this project, not the real library.
package com.ironsource.sdk.controller;

import android.app.Activity;

import java.util.Map;

import org.json.JSONObject;

import com.ironsource.sdk.data.rCSm8DbobnwTKKkX1ePlBCe;

import sdk.core.sdk.listeners.ControllerInfo;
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
    public void destroy() {
    }

    @Override
    public void sOUODsAHNw8ZGTFQ7Ltf2fg() {
    }

    @Override
    public void VCiCjIR0TVLduQiA9(Activity activity) {
    }

    @Override
    public void vxP4Y5Z4FZpfr5qU() {
    }

    @Override
    public void qNBnhxmdf7rzhclCeogf(Activity activity) {
    }

    @Override
    public void sOc8zr6jh6() {
    }

    @Override
    public boolean hgjsmJmHrPNs5y5DoEQyqq2kuQB(String key) {
        return false;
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
    public void BjJkuwJw9H9SdpLHf(Map<String, String> map) {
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
    public void pdNkTiXwPXqx(String action, String data, Map<String, String> params, ControllerInfo info) {
    }

    @Override
    public void v0huZ6TkiUYlH2(String isVisible, ResponseCallback callback) {
        callback.onResponse(message);
    }

    @Override
    public void XluNyuik6p0mBGyAo4L73(String isForeground, String isVisible, ControllerInfo info) {
    }

    @Override
    public void BtPv2b5aYOW9PH(JSONObject result) {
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
