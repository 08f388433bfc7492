/*
 * Keeps Global.gHWPushToken in step with the tokens that the HMS push service hands out; received
 * messages are ignored.
 */
package com.drateren.newmtrader.services;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.google.gson.Gson;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class HWPushService extends HmsMessageService {


    private Gson gson;

    @Override
    public void onNewToken(String token) {
        LogUtils.e("HWPushGetToken...HWPushService onNewToken token = "+token);
        // Empty tokens and repeats of the stored token are skipped, so the global is written only
        // when the token actually changes.
        if (StringUtils.isNotEmpty(token) && !token.equals(Global.gHWPushToken)) {
            Global.gHWPushToken=token;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

    }
}
