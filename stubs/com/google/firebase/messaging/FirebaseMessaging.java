/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging, served only from
 * Google's own repository): there is no messaging service here, so getToken() gives a task that fails
 * (its listeners see isSuccessful() false).
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    private static FirebaseMessaging sInstance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }
        return sInstance;
    }

    public Task<String> getToken() {
        return Tasks.forException(new UnsupportedOperationException("Firebase messaging is not available here"));
    }
}
