/*
 * Stand-in for StarrySky (com.github.EspoirX:StarrySky, audio player), which no reachable registry
 * serves: init(app)...apply() sets the player up (debug logging, the playing notification; there is no
 * cache here, so setOpenCache only records the wish).
 */
package com.lzx.starrysky;

import android.app.Application;

public class StarrySkyInstall {
    static Application sApplication;
    static boolean sDebug;
    static boolean sNotificationSwitch;
    static boolean sOpenCache;

    private final Application mApplication;
    private boolean mDebug;
    private boolean mNotificationSwitch;
    private boolean mOpenCache;

    private StarrySkyInstall(Application application) {
        mApplication = application;
    }

    public static StarrySkyInstall init(Application application) {
        return new StarrySkyInstall(application);
    }

    public StarrySkyInstall setDebug(boolean debug) {
        mDebug = debug;
        return this;
    }

    public StarrySkyInstall setNotificationSwitch(boolean notificationSwitch) {
        mNotificationSwitch = notificationSwitch;
        return this;
    }

    public StarrySkyInstall setOpenCache(boolean openCache) {
        mOpenCache = openCache;
        return this;
    }

    public void apply() {
        sApplication = mApplication;
        sDebug = mDebug;
        sNotificationSwitch = mNotificationSwitch;
        sOpenCache = mOpenCache;
    }
}
