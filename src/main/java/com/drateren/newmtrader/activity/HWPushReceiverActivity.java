/*
 * Handles a tap on a push notification by reading the "action" query parameter from the launching
 * intent's data URI and starting a screen picked by that value through an implicit intent. When
 * MainActivity has no instance but the application does, the action is also saved to shared
 * preferences before the screen is started. Any exception in this path is caught and printed, and
 * the activity then finishes itself, so it never stays on screen.
 */
package com.drateren.newmtrader.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.SharePrefUtil;

import java.util.Objects;

/**
 * 华为推送 打开Activity
 */
public class HWPushReceiverActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Uri uri = this.getIntent().getData();
            // requireNonNull throws a NullPointerException when the activity is started without a
            // data URI. The catch below swallows it, so no screen is started.
            String action = Objects.requireNonNull(uri).getQueryParameter("action");
            LogUtils.e("HWPushReceiverActivity...", "oncreate...action:::" + action + "  MainActivity:" + MainActivity.getInstance() + "  BaseApp:" + GlobalBaseApp.getInstance());
            // The action is saved under "tuisong_hw_turnto" only when MainActivity.getInstance()
            // is null and the app instance exists. That leaves the value for code that reads that
            // key later.
            if (MainActivity.getInstance() == null && GlobalBaseApp.getInstance() != null) {
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "tuisong_hw_turnto", action);
                LogUtils.e("HWPushReceiverActivity...", "333:::" + (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "tuisong_hw_turnto", ""));
            }
            Intent intent = new Intent();
            // A null action makes equals throw, and the catch handles it. For example, action "5"
            // starts ZDIPOActivity with extra from="daishangshi", while an unknown value such as
            // "9" falls through to a plain ZDIPOActivity intent.
            if (action.equals("1")) {
                intent.setAction("android.intent.action.ZDTriggeredEarlyWarningActivity");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
            } else if (action.equals("2")) {
                intent.setAction("android.intent.action.ZDIPOActivity");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
            } else if (action.equals("3") || action.equals("4")) {
                intent.putExtra("showPage", 1);
                intent.setAction("android.intent.action.ZDNewsActivity");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
            } else if (action.equals("5")) {
                intent.putExtra("from", "daishangshi");
                intent.setAction("android.intent.action.ZDIPOActivity");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
            } else {
                intent.setAction("android.intent.action.ZDIPOActivity");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
            }
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // finish sits outside the try, so this activity closes even when building or starting the
        // target intent failed.
        finish();
    }
}
