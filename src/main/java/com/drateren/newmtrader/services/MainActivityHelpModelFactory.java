package com.drateren.newmtrader.services;

import android.content.Context;

/**
 * Hands MainActivity its MainActivityHelpModel: one per MainActivity instance (MainActivity stops
 * its model in onStop and asks again when it is made anew).
 */
public class MainActivityHelpModelFactory {

    private static MainActivityHelpModel instance;
    private static Context owner;

    private MainActivityHelpModelFactory() {
    }

    public static synchronized MainActivityHelpModel getInstances(Context context) {
        if (instance == null || owner != context) {
            instance = new MainActivityHelpModel(context);
            owner = context;
        }
        return instance;
    }
}
