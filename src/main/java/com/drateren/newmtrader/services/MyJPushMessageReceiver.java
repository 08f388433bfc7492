/*
 * Handles JPush callbacks, with most of the work in two places. When a notification is opened, its
 * extras string is saved to shared preferences under "tuisong_jg_turnto" and passed as the
 * "pushmessage" extra to whichever activity answers a custom action. getNotification builds the
 * notification to display, and on Android O and later it first creates a high-importance channel
 * for it. Clicks on multi-action buttons are dispatched by their action extra, but every branch
 * only logs. The remaining callbacks also only log, except onNotificationSettingsCheck, which
 * additionally calls the superclass.
 */
package com.drateren.newmtrader.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageService;

import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.google.gson.Gson;
import com.drateren.newmtrader.R;

import java.util.Objects;

import me.pqpo.librarylog4a.Log4a;

/**
 * JPush推送事件接收回调实现
 */
public class MyJPushMessageReceiver extends JPushMessageService {
    private static final String TAG = "MyJPushMessageReceiver";
    private Gson gson;

    //透传自定义消息回调方法
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onMessage] " + customMessage);
    }

    //用户点击通知栏通知回调方法，对通知进行处理
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log4a.e(TAG, "[onNotifyMessageOpened] " + message);
        // notificationExtras is the extras string sent with the notification. When it is empty, no
        // activity is launched and the stored preference is left unchanged.
        String string = message.notificationExtras;
        if (!CommonUtils.isEmpty(string)) {
            Intent intent = new Intent();
            intent.putExtra("pushmessage",string);
            Log4a.e("onNotifyMessageOpened put", string);
            // The value is stored in preferences as well as on the intent, so it outlives the
            // intent. The next line reads it back only to log it.
            SharePrefUtil.put(context, "tuisong_jg_turnto", string);
            Log4a.e("onNotifyMessageOpened get",SharePrefUtil.get(context, "tuisong_jg_turnto"));
            // This is an implicit intent, resolved by this action plus CATEGORY_DEFAULT, which a
            // receiving activity's filter must declare. startActivity throws if no activity
            // matches.
            intent.setAction("android.intent.action.MyJPushReceiver");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK is required when starting an activity from a non-activity context.
            // CLEAR_TOP reuses an existing instance of the target by clearing the activities above
            // it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * 多Tab消息按钮点击回调
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        // requireNonNull throws if the intent carries no extras at all. A missing key only yields
        // null, which is handled just below.
        String nActionExtra = Objects.requireNonNull(intent.getExtras()).getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // Only the three known button extras are matched, and any other value falls through to
        // default. Each branch only logs.
        switch (nActionExtra) {
            case "my_extra1":
                //通知栏第一个按钮点击事件
                Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
                break;
            case "my_extra2":
                //通知栏第二个按钮点击事件
                Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
                break;
            case "my_extra3":
                //通知栏第三个按钮点击事件
                Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
                break;
            default:
                Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }


    //自定义通知
    @Override
    public Notification getNotification(Context context, NotificationMessage message) {
        Log4a.e(TAG, "[getNotification] " + message);
        // This id is used both for the builder and for the channel created below, so the two must
        // stay equal for the notification to land on that channel.
        String CHANNEL_ID = "com.drateren.newmtrader.services.MyJPushMessageReceiver";

        int icon = R.mipmap.ic_launcher_dingying;

        // 警报声音
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // setSound and PRIORITY_HIGH take effect only before Android O. From O onward, sound and
        // importance come from the channel instead.
        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context,CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(message.notificationTitle)
                .setContentText(message.notificationContent)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(alarmSound);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel with an id that already exists keeps
        // the importance it was first given, so calling this again on every notification changes
        // nothing there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "消息通知",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The SDK posts the returned notification; this method does not call notify itself.
        return (builder.build());
    }

    //通知到达回调方法（通知送达时会回调）
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        Log4a.e(TAG, "[onNotifyMessageArrived] " + message);
    }

    //通知被删除回调方法（用户通过点击通知栏清除按钮删除清除通知时会回调）
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageDismiss] " + message);
    }

    // 查询Registration ID的回调
    @Override
    public void onRegister(Context context, String s) {
        Log.e(TAG, "[onRegister] " + s);
    }

    // 查询连接状态回调
    @Override
    public void onConnected(Context context, boolean b) {
        Log.e(TAG, "[onConnected] " + b);
    }

    // 命令应答回调
    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // The superclass is called before logging the switch state and its source.
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }
}
