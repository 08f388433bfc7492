/*
 * Routes a push notification to the screen it points at and then closes itself. The payload
 * arrives as the JSON extra "pushmessage". When MainActivity is not running, the whole app is
 * relaunched in a new process instead. Otherwise the JSON is parsed into a JPushBean, and its
 * classify code selects an implicit Intent action, an EventBus event or a JPushUtils call. An
 * exception anywhere on this path is printed and the activity still finishes.
 */
package com.drateren.newmtrader.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import androidx.appcompat.app.AppCompatActivity;

import com.dalverix.android.common.base.AppManager;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.event.GoToUrlEvent;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.google.gson.Gson;
import com.drateren.newmtrader.services.bean.JPushBean;
import com.drateren.newmtrader.utils.JPushUtils;

import me.pqpo.librarylog4a.Log4a;

import org.greenrobot.eventbus.EventBus;

public class MyJPushReceiverActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            String pushmessage = getIntent().getStringExtra("pushmessage");

            Log4a.e("MyJPushReceiverActivity onCreate", pushmessage);

            // An empty or missing payload skips all routing and goes straight to finish.
            if (!CommonUtils.isEmpty(pushmessage)) {
                LogUtils.e("MyJPushReceiverActivity", "onCreate pushmessage = " + pushmessage + "  MainActivity:" + MainActivity.getInstance() + "  BaseApp:" + GlobalBaseApp.getInstance());
                // The return skips finish on this branch, because restartApp ends the process.
                if (MainActivity.getInstance() == null || !AppManager.getInstance().isContains(MainActivity.class)) {
                    LogUtils.e("MyJPushReceiverActivity", "TUISONG_JG_TURNTO = " + SharePrefUtil.get(this, "tuisong_jg_turnto", ""));
                    restartApp();
                    return;
                } else {
                    // Clears the tuisong_jg_turnto preference before routing. The relaunch branch
                    // above only logs it.
                    SharePrefUtil.put(MyJPushReceiverActivity.this, "tuisong_jg_turnto", "");

                    JPushBean jpushBean = new Gson().fromJson(pushmessage, JPushBean.class);

                    Intent intent = new Intent();

                    // A payload without classify makes the equals calls throw; the catch turns
                    // that into a plain finish. A malformed payload that makes Gson throw ends the
                    // same way.
                    String classify = jpushBean.getClassify();
                    // Codes 1 to 5 only fill in an implicit action with CATEGORY_DEFAULT, which is
                    // started after the chain. Codes 3 and 4 share the news action with showPage
                    // 1, and code 5 reuses the IPO action of code 2 with selection 2.
                    if (classify.equals("1")) {
                        intent.setAction("android.intent.action.ZDTriggeredEarlyWarningActivity");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                    } else if (classify.equals("2")) {
                        intent.setAction("android.intent.action.ZDIPOActivity");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                    } else if (classify.equals("3") || classify.equals("4")) {
                        intent.putExtra("showPage", 1);
                        intent.setAction("android.intent.action.ZDNewsActivity");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                    } else if (classify.equals("5")) {
                        intent.putExtra("selection", 2);
                        intent.setAction("android.intent.action.ZDIPOActivity");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                    } else if (classify.equals("6")) {
                        // Code 6 clears the activity stack down to MainActivity and posts a
                        // GoToUrlEvent with id 6 and the text "link=" followed by the URL. It
                        // starts no Intent.
                        AppManager.getInstance().popAllActivityUntillOne(MainActivity.class);
                        EventBus.getDefault().post(new GoToUrlEvent(6, "link=" + jpushBean.getUrl()));
                    } else if (classify.equals("7")) {
                        //资讯
                        JPushUtils.openNews(this, jpushBean);
                    } else if (classify.equals("8")) {
                        //课程
                        JPushUtils.openClass(this, jpushBean);
                    } else if (classify.equals("9")) {
                        JPushUtils.openBanner(this, jpushBean);
                    }

                    LogUtils.e("MyJPushReceiverActivity", "onCreate pushmessage = " + "end");
                    // Codes 6 to 9 and unknown codes leave the action empty, so nothing is started
                    // here.
                    if (!CommonUtils.isEmpty(intent.getAction())) {
                        startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        finish();
    }

    /**
     * Takes this package's launch intent, clears the existing task, starts the intent and then
     * kills this process. The launch request is handed to the system before Process.killProcess
     * runs.
     */
    public void restartApp() {
        Log4a.e("MyJPushReceiverActivity", "restartApp");
        Context ctx = getBaseContext();
        PackageManager pckManager = ctx.getPackageManager();
        Intent intent = pckManager.getLaunchIntentForPackage(ctx.getPackageName());
        // If the package has no launch intent, this line throws. When called from onCreate, that
        // lands in the catch and the activity finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        Process.killProcess(Process.myPid());
    }
}
