/*
 * Receives MiPush callbacks, mainly to capture the registration id. Both onCommandResult and
 * onReceiveRegisterResult handle a successful "register" result in the same way. When the id is
 * non-empty and differs from Global.gMIPushToken, they store it there and post
 * AfterGetToken("xiaomi") on the default EventBus so subscribers learn of the new token. Other
 * successful commands and clicked notifications only copy their first argument, or the message's
 * topic or alias, into instance fields.
 */
package com.drateren.newmtrader.services;

import android.content.Context;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MIMessageReceiver extends PushMessageReceiver {

    /**
     * These fields hold the last values reported by successful commands or clicked notifications.
     * Each stays null until something sets it.
     */
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        LogUtils.i("MIMessageReceiver", "onNotificationMessageClicked is called. " + message.toString());
        // The topic takes precedence, so the alias is recorded only when the message has no topic.
        if (!CommonUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
            LogUtils.i("MIMessageReceiver", "getTopic: " + mTopic);
        } else if (!CommonUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
            LogUtils.i("MIMessageReceiver", "getAlias: " + mAlias);
        }
    }


    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogUtils.e("MIMessageReceiver onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // A missing or short argument list yields null instead of throwing. For example, a
        // one-element list sets cmdArg1 and leaves cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // A result code of 0 means success. In every branch, a failed command leaves the
            // fields unchanged.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                LogUtils.e("MIMessageReceiver onCommandResult mRegId = "+mRegId);
                // Only a new, non-empty id overwrites the global and fires the event, so a
                // repeated registration with the same id posts nothing.
                if (StringUtils.isNotEmpty(mRegId) && !mRegId.equals(Global.gMIPushToken)) {
                    Global.gMIPushToken=mRegId;
                    EventBus.getDefault().post(new EventBusUtil.AfterGetToken("xiaomi"));
                }

            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }

        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }

        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
            }

        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
            }

        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }

        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }

        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // The first argument goes to mStartTime and the second to mEndTime. The end time
                // is null when only one argument was sent.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        LogUtils.e("MIMessageReceiver onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // This mirrors the register branch of onCommandResult. Whichever callback arrives first
        // sets the token, and the other then sees an equal id and posts no second event.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg;
                LogUtils.e("MIMessageReceiver onReceiveRegisterResult mRegId = "+mRegId);
                if (StringUtils.isNotEmpty(mRegId) && !mRegId.equals(Global.gMIPushToken)) {
                    Global.gMIPushToken=mRegId;
                    EventBus.getDefault().post(new EventBusUtil.AfterGetToken("xiaomi"));
                }
            }
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {

    }
}
