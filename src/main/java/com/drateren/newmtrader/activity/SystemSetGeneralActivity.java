/*
 * General settings screen covering night mode, keep-screen-on, app language and cache clearing.
 * Each switch writes a Global field and persists it through SharePrefUtil, so the choice outlives
 * the process. Theme and language changes show a loading dialog, apply their change later through
 * mHandler, then start MainActivity. Clearing the cache deletes the local database file, rebuilds
 * it two seconds later and restarts the app. onCreate must run bindView first and initCommon
 * before any listener can post to mHandler.
 */
package com.drateren.newmtrader.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.dalverix.android.common.base.BaseActivity;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.db.RawDataBaseHelper;
import com.dalverix.android.common.language.LanguagesManager;
import com.dalverix.android.common.utils.FloatWindowUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.AccessBottomDialog;
import com.dalverix.android.common.view.LoadingDialogUtils;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.drateren.newmtrader.R;
import com.suke.widget.SwitchButton;

import java.io.File;
import java.util.Locale;

/**
 * 系统设置 - 通用设置
 *
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/shell/SystemSetGeneralActivity")
public class SystemSetGeneralActivity extends BaseActivity {

    private ImageView ivActionbarLeft;
    private TextView tvActionbarTitle;
    private SwitchButton sbNightmodeSet;//设置夜间模式
    private SwitchButton sbScreenSet;//屏幕常亮
    private LinearLayout llSetLanguage;//语言设置
    private LinearLayout llClearCache;//清理缓存
    /**
     * Current language choice: 1 follows the system, 2 is simplified Chinese, 3 is US English, and
     * it is -1 until initLanguage sets it. onLanguageChange compares against it to ignore
     * reselecting the active choice.
     */
    private int currentType = -1;
    private boolean isNight;
    private LoadingDialogUtils dialogUtils;
    /**
     * Loading dialog for cache clearing, built in initCache. onDestroy dismisses it without a null
     * check, relying on onCreate having run initCache.
     */
    private LoadingDialogUtils utils;
    private RawDataBaseHelper rawDataBaseHelper;
    /**
     * Database file path captured once at start and reused to recreate the database after it is
     * deleted.
     */
    private File file;
    private Handler mHandler;//用于切换主题和语言时，延迟切换
    private LoadingDialogUtils changeThemeDialog;

    @Override
    protected int layoutId() {
        return R.layout.activity_system_set_general;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindView();
        initCommon();
        initTitle();
        initNightMode();
        initScreenOn();
        initLanguage();
        initCache();
    }

    private void initCommon() {
        mHandler = new Handler();
        // The "zhida" flavor hides the language row, so no language change can start there.
        if ("zhida".equals(Constant.FLAVOR_JINSHANG)) {
            llSetLanguage.setVisibility(View.GONE);
        }
    }

    private void initTitle() {
        tvActionbarTitle.setText(R.string.systemset_second_1);
        ivActionbarLeft.setVisibility(View.VISIBLE);
        ivActionbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initNightMode() {
        // The checked state is set before the listener is attached, so restoring the saved theme
        // does not trigger changeTheme on entry.
        sbNightmodeSet.setChecked(Global.gThemeSelectValue != 0);
        sbNightmodeSet.setOnCheckedChangeListener((buttonview, ischecked) -> {
            isNight = true;
            changeTheme(ischecked);
        });
    }

    /**
     * Shows a loading dialog, then after 1000 ms switches AppCompat night mode. It stores theme
     * value 1 (night) or 0 (day) with a matching gMarketPriceBlack and persists it under
     * "theme_select_value". Finally it updates the floating window, recreates this screen and
     * starts MainActivity.
     */
    private void changeTheme(boolean isChecked) {
        changeThemeDialog = new LoadingDialogUtils(this);
        changeThemeDialog.showLoadingDialog("", getString(R.string.loading));
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                if (isChecked){
                    Global.gThemeSelectValue = 1;
                    Global.gMarketPriceBlack = -1;
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                }else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                    Global.gThemeSelectValue = 0;
                    Global.gMarketPriceBlack = Color.BLACK;
                }
                SharePrefUtil.put(getApplicationContext(), "theme_select_value", Global.gThemeSelectValue);
                FloatWindowUtils.switchDayNightMode();
                // recreate rebuilds this activity with the new theme. The dialog is then dismissed
                // only if it is still showing, since onDestroy also closes it.
                recreate();
                if (changeThemeDialog != null) {
                    if (changeThemeDialog.isShowing()) {
                        changeThemeDialog.disMissDialog();
                    }
                }
                Intent intent = new Intent(SystemSetGeneralActivity.this, MainActivity.class);
                startActivity(intent);
            }
        };
        mHandler.postDelayed(runnable, 1 * 1000);
    }

    private void initScreenOn() {
        sbScreenSet.setChecked(Global.isScreenBright);
        // Only records the flag in Global and in preferences under "systemset_screenbright";
        // nothing on this screen changes the window.
        sbScreenSet.setOnCheckedChangeListener((button, ischecked) -> {
            if (ischecked) {
                Global.isScreenBright = true;
            } else {
                Global.isScreenBright = false;
            }
            SharePrefUtil.put(getApplicationContext(), "systemset_screenbright",
                    Global.isScreenBright);
        });
    }

    /**
     * Derives currentType from the saved app locale. Not automatic with a simplified Chinese
     * country gives 2, and not automatic with US English language gives 3. Everything else,
     * including automatic mode and any other locale, gives 1.
     */
    private void initLanguage() {
        String currentLanguage;
        Locale currentapp = LanguagesManager.getAppLanguage(getApplicationContext());
        boolean isAuto = LanguagesManager.isAuto(this);
        if (!isAuto && LanguagesManager.equalsCountry(currentapp, Locale.SIMPLIFIED_CHINESE)) {
            currentType = 2;
            currentLanguage = getString(R.string.systemset_system_show_lanauage_zh_cn);
        } else if (!isAuto && LanguagesManager.equalsLanguage(currentapp, Locale.US)) {
            currentType = 3;
            currentLanguage = getString(R.string.systemset_system_show_lanauage_en_us);
        } else {
            currentType = 1;
            currentLanguage = getString(R.string.systemset_system_show_lanauage_system);
        }

        // The bottom sheet's three tabs map to types 1, 2 and 3, matching the meaning of
        // currentType.
        llSetLanguage.setOnClickListener(view -> {
            AccessBottomDialog.getInstance().build(this)
                    .title(getString(R.string.systemset_system_language_change_setting))
                    .tab(getString(R.string.systemset_system_show_lanauage_system), view1 -> {
                        onLanguageChange(1);
                    })
                    .tab(getString(R.string.systemset_system_show_lanauage_zh_cn), view1 -> {
                        onLanguageChange(2);
                    })
                    .tab(getString(R.string.systemset_system_show_lanauage_en_us), view1 -> {
                        onLanguageChange(3);
                    }).show();
        });
    }

    /**
     * Picking the active choice returns before any dialog appears. Otherwise currentType is
     * updated first and the locale is stored via LanguagesManager. After 2000 ms the dialog
     * closes, Global.appUseUSLanguage is recomputed from the locale actually saved, and
     * MainActivity starts. Example: current 3, pick 2, simplified Chinese is stored and
     * appUseUSLanguage becomes false.
     */
    private void onLanguageChange(int type) {
        int checkedIndex = type;
        if (checkedIndex == currentType) {
            return;
        } else {
            currentType = checkedIndex;
        }
        dialogUtils = new LoadingDialogUtils(this);
        dialogUtils.showLoadingDialog("", getString(R.string.loading));
        switch (type) {
            case 1:
                LanguagesManager.setSystemLanguage(getBaseContext());
                break;
            case 2:
                LanguagesManager.setAppLanguage(getBaseContext(), Locale.SIMPLIFIED_CHINESE);
                break;
            case 3:
                LanguagesManager.setAppLanguage(getBaseContext(), Locale.US);
                break;
        }

        Runnable run = new Runnable() {
            @Override
            public void run() {
                dialogUtils.disMissDialog();
                Locale currentapp = LanguagesManager.getAppLanguage(getApplicationContext());
                Global.appUseUSLanguage = LanguagesManager.equalsLanguage(currentapp, Locale.US);

                Intent intent = new Intent(SystemSetGeneralActivity.this, MainActivity.class);
                startActivity(intent);
            }
        };
        mHandler.postDelayed(run, 2 * 1000);
    }

    //清除缓存
    private void initCache() {
        utils = new LoadingDialogUtils(this);
        rawDataBaseHelper = RawDataBaseHelper.getInstance(getApplicationContext());
        file = new File(rawDataBaseHelper.getSqlPath(getApplicationContext()));
        llClearCache.setOnClickListener(view -> {
            AccessDialog.getInstance().build(this)
                    .title(getString(R.string.option_reminder))
                    .message(getString(R.string.systemset_isreset))
                    .setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                        @Override
                        public void onConfirm() {
                            try {
                                // A failed delete is only logged; the rebuild below still runs.
                                RawDataBaseHelper.deletefile(rawDataBaseHelper.getSqlPath(SystemSetGeneralActivity.this));
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.i("RawDataBaseHelper", "删除数据库文件失败 Exception:" + e.getMessage());
                            }
                            utils.showLoadingDialog(getString(R.string.systemset_dialog_title),
                                    getString(R.string.systemset_dialog_message));
                            // After two seconds the database is created again at the saved path
                            // and reopened, then a toast confirms and the whole app restarts.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    utils.disMissDialog();
                                    File file1 = rawDataBaseHelper.createSql(file,getApplicationContext());
                                    rawDataBaseHelper.openDatabase(file1);
                                    ToastUtil.showShort(R.string.systemset_clean);
                                    restartApp(SystemSetGeneralActivity.this);
                                }
                            }, 2 * 1000);
                        }
                    }).show();
        });
    }

    @Override
    protected void onDestroy() {
        // The pending theme, language and cache steps still run; only their dialogs close here.
        if (changeThemeDialog != null) {
            changeThemeDialog.disMissDialog();
        }
        if (dialogUtils != null) {
            dialogUtils.disMissDialog();
        }
        // No null check, because initCache always assigns utils during onCreate.
        utils.disMissDialog();
        super.onDestroy();
    }

    private void bindView() {
        // Action bar ids come from the search module's R class; the rest come from this app's R.
        ivActionbarLeft = findViewById(com.dalverix.android.search.R.id.iv_actionbar_left);
        tvActionbarTitle = findViewById(com.dalverix.android.search.R.id.tv_actionbar_title);
        sbNightmodeSet = findViewById(R.id.activity_system_set_general_sb_nightmode_set);
        sbScreenSet = findViewById(R.id.activity_system_set_general_sb_screen_set);
        llSetLanguage = findViewById(R.id.activity_system_set_general_ll_set_language);
        llClearCache = findViewById(R.id.activity_system_set_general_ll_clear_cache);
    }
}
