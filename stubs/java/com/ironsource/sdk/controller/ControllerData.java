// Stand-in for the ad SDK's controller data helper in this project, not the real library.
package com.ironsource.sdk.controller;

import android.content.Context;

import sdk.core.sdk.model.Controller;

public class ControllerData {

    private final Controller model;

    public ControllerData(Context context, Controller model) {
        this.model = model;
    }

    public Controller getModel() {
        return model;
    }
}
