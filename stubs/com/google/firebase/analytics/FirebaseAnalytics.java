/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, served only from Google's own
 * repository): there is no analytics service here, so the user id, user properties and events are only
 * written to logcat (tag "FA").
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void setUserId(String id) {
        Log.d("FA", "user id: " + id);
    }

    public void setUserProperty(String name, String value) {
        Log.d("FA", "user property: " + name + "=" + value);
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FA", "event: " + name + (params == null ? "" : " " + params));
    }
}
