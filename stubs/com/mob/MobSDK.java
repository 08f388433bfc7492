/*
 * Stand-in for MobTech MobSDK (com.mob, vendor SDK), which no reachable registry serves. Submitting the
 * user's privacy-policy answer succeeds (nothing here sends it anywhere); getContext gives the
 * application context, which the real SDK picks up by itself at start.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static volatile Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The application context (found through the running application when init was not called). */
    public static Context getContext() {
        if (sContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    sContext = (Context) app;
                }
            } catch (ReflectiveOperationException ignored) {
                // stays null
            }
        }
        return sContext;
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
