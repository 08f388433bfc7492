/*
 * Stand-in for Huawei HMS Push (com.huawei.hms:push, vendor repository), which no reachable registry
 * serves: the service whose callbacks the app overrides. With no push server here no token or message
 * arrives; the defaults do nothing.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
