// Stand-in for the ad SDK's controller data helper in this project, not the real library.
package com.ironsource.sdk.controller;

import android.content.Context;

import sdk.core.sdk.model.Controller;

public class DzYo7OLbv1 {

    private final Controller model;

    public DzYo7OLbv1(Context context, Controller model) {
        this.model = model;
    }

    public Controller getModel() {
        return model;
    }
}
