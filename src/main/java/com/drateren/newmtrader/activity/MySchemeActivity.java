/*
 * Handles an incoming link Intent by bringing the app to the front. If MainActivity is not
 * running, the app is relaunched in a fresh process. Otherwise this package's launcher activity is
 * looked up and started, so the existing task returns to the front. Exceptions, including the one
 * an Intent without data causes at uri use, are printed and the activity finishes.
 */
package com.drateren.newmtrader.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;

import androidx.appcompat.app.AppCompatActivity;

import com.dalverix.android.common.base.AppManager;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;

import java.util.List;

import me.pqpo.librarylog4a.Log4a;

public class MySchemeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent intent = getIntent();
            Uri uri = intent.getData();

            uri.getQueryParameter("param1");
            uri.getQueryParameter("param2");

            LogUtils.e("MySchemeActivity", "onCreate  MainActivity:" + MainActivity.getInstance() + "  UriData:" + uri.toString());

            // The return leaves finish unreached on this branch, because restartApp ends the
            // process.
            if (MainActivity.getInstance() == null || !AppManager.getInstance().isContains(MainActivity.class)) {
                restartApp();
                return;
            } else {
                appBack2Front();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        finish();
    }

    /**
     * Same relaunch as in MyJPushReceiverActivity: clear the task, start the launch intent, then
     * kill this process.
     */
    public void restartApp() {
        Log4a.e("MyJPushReceiverActivity", "restartApp");
        Context ctx = getBaseContext();
        PackageManager pckManager = ctx.getPackageManager();
        Intent intent = pckManager.getLaunchIntentForPackage(ctx.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        Process.killProcess(Process.myPid());
    }

    /**
     * app后台运行回到前台
     */
    public void appBack2Front() {
        // The looked-up intent carries NEW_TASK and RESET_TASK_IF_NEEDED, so it brings an existing
        // task for the launcher activity forward.
        Intent launchIntent = getAppOpenIntentByPackageName(this, getPackageName());
        startActivity(launchIntent);
    }

    /**
     * Builds an explicit MAIN/LAUNCHER intent for packageName. It returns null when no launcher
     * activity of that package is found. If several match, the first one in the query order wins.
     */
    public static Intent getAppOpenIntentByPackageName(Context context,
                                                       String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // 通过查询，获得所有ResolveInfo对象.
        List<ResolveInfo> resolveInfos = packageManager
                .queryIntentActivities(mainIntent, PackageManager.GET_ACTIVITIES);

        String className = null;
        for (int i = 0; i < resolveInfos.size(); i++) {
            ResolveInfo resolveInfo = resolveInfos.get(i);
            if (resolveInfo.activityInfo.packageName.equals(packageName)) {
                className = resolveInfo.activityInfo.name;
                break;
            }
        }

        if (CommonUtils.isEmpty(className)) {
            return null;
        }

        ComponentName componentName = new ComponentName(packageName, className);
        // 设置ComponentName参数1:packagename参数2:MainActivity路径
        mainIntent.setComponent(componentName);
        return mainIntent;
    }
}
