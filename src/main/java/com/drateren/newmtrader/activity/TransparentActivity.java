/*
 * Shows a loading dialog, then switches the app theme between light and dark after one second,
 * saves the choice in preferences, and opens MainActivity two seconds after that. Both steps run
 * as runnables on one Handler. onDestroy clears the Handler's pending runnables, so a destroyed
 * activity neither changes the theme nor starts MainActivity.
 */
package com.drateren.newmtrader.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatDelegate;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.view.LoadingDialogUtils;
import com.drateren.newmtrader.R;

public class TransparentActivity extends BaseActivity {

    private LoadingDialogUtils changeThemeDialog;
    private Handler handler;

    @Override
    protected int layoutId() {
        return R.layout.activity_transparent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler binds to the looper of the current thread, here the main thread,
        // so both runnables run on the UI thread.
        handler = new Handler();
        changeThemeDialog = new LoadingDialogUtils(this);
        changeThemeDialog.showLoadingDialog("",getString(R.string.loading));
        Runnable runnableFinish = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(TransparentActivity.this, MainActivity.class);
                TransparentActivity.this.startActivity(intent);
            }
        };
        // Flips the global theme flag. From 0 it sets 1, night mode on and a white market price
        // color; from any other value it sets 0, night mode off and black.
        Runnable changeThemeRunnable = new Runnable() {
            @Override
            public void run() {
                // 0 = light theme, 1 = dark theme
                if (Global.gThemeSelectValue == 0) {
                    Global.gThemeSelectValue = 1;
                    Global.gMarketPriceBlack = Color.WHITE;
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    Global.gThemeSelectValue = 0;
                    Global.gMarketPriceBlack = Color.BLACK;
                }
                // Saves the new flag under "theme_select_value", the key this toggle writes.
                SharePrefUtil.put(TransparentActivity.this, "theme_select_value", Global.gThemeSelectValue);
                // Chained from inside the theme runnable, so MainActivity opens about 3 s after
                // onCreate: 1 s until the switch plus 2 s after it.
                handler.postDelayed(runnableFinish, 2000);
            }
        };
        handler.postDelayed(changeThemeRunnable, 1000);


    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, which covers both runnables
        // whichever stage was reached.
        handler.removeCallbacksAndMessages(null);
        changeThemeDialog.disMissDialog();
        super.onDestroy();
    }
}
