/*
 * Shows the privacy-policy consent dialog until the user agrees, as the first task in the default
 * chain. execute builds a one-sentence agreement text with a link to the policy page and offers
 * two buttons. Disagree pops every activity and does not continue the chain. Agree stores the
 * consent, runs initPermissions, then passes false so the next task can run. initPermissions
 * either requests missing permissions or, once storage access is granted, sets up file logging and
 * runs webviewClearCache. That method wipes WebView data when a server-side flag has been raised.
 */
package com.dalverix.android.common.base.dialog.job;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.AppManager;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.base.dialog.AccessDialogTask;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.jumper.AccessJumper;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.Log4aInit;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.view.AccessLinkTextView;
import com.dalverix.android.common.view.DataCleanManagerUtils;
import com.dalverix.android.common.view.dialog.AccessDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import me.pqpo.librarylog4a.Log4a;

public class PrivacyPolicyDialogTask extends AccessDialogTask {
    @Override
    public boolean checkHandle(Activity activity) {
        // True until the agreement preference is stored, so once the user agrees this task is
        // skipped on every later run.
        return !SharePrefUtil.getBoolean(GlobalBaseApp.getInstance(), "privacy_policy_agreed", false);
    }

    @Override
    public void execute(Activity activity, Consumer<Boolean> callback) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy_policy, null);
        AccessLinkTextView txPrivacy = view.findViewById(R.id.alt_privacy_policy_content);
        txPrivacy.setTextColor(GlobalBaseApp.getInstance().getResources().getColor(R.color.colorGray_333333));
        txPrivacy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Padding is given in dp and converted to pixels: 40 left and right, 34 top, 20 bottom.
        txPrivacy.setPadding(DensityUtil.dp2px(GlobalBaseApp.getInstance(), 40f),
                DensityUtil.dp2px(GlobalBaseApp.getInstance(), 34f),
                DensityUtil.dp2px(GlobalBaseApp.getInstance(), 40f),
                DensityUtil.dp2px(GlobalBaseApp.getInstance(), 20f));
        txPrivacy.setGravity(Gravity.LEFT);
        List<String> list = new ArrayList<>();
        list.add(GlobalBaseApp.getInstance().getString(R.string.app_privacy_policy_dialog_tips_before));
        list.add(GlobalBaseApp.getInstance().getString(R.string.app_privacy_policy_dialog_tips_after));
        // The before and after strings surround the policy name, which becomes the clickable link.
        txPrivacy.setFormat("", GlobalBaseApp.getInstance().getString(R.string.app_register_privacy_policy_name))
                .setLinkClickTextColor(R.color.new_text_optional)
                .setOnLinkClickListener((layoutPosition, element) -> AccessJumper.innerJumpBySchema(activity, "zdgj://commonWeb?url=" + Global.PRIVACY_POLICY_URL))
                .buildSingleAgreement(list);// 一句话隐私政策文案
        AccessDialog.getInstance().build(activity)
                .setCustomView(view)
                .setCancelBtnListener(activity.getString(R.string.app_privacy_policy_disagree),
                        () -> AppManager.getInstance().popAllActivity()
                )
                .setConfirmBtnListener(GlobalBaseApp.getInstance().getString(R.string.app_privacy_policy_agree),
                        () -> {
                            // Consent is saved first so that any later run of the chain skips this
                            // task.
                            SharePrefUtil.put(GlobalBaseApp.getInstance(), "privacy_policy_agreed", true);
                            initPermissions(activity);
                            try {
                                // requestPermissions returns at once, so the next dialog can
                                // appear while the system permission prompt is still pending.
                                callback.accept(false);
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                )
                .show();
    }

    private void initPermissions(Activity activity) {
        List<String> needPermissions = new ArrayList<>();
        // 存储权限
        if (ContextCompat.checkSelfPermission(GlobalBaseApp.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            needPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            Global.LOGFILEPATH = "/NewMtrader_zhida/commonLog";
            CommonUtils.updateExternalStorageState(activity);
            Log4aInit.init(GlobalBaseApp.getInstance());
            webviewClearCache();
        }
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older devices
        // never request it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(GlobalBaseApp.getInstance(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
        // 1 is the request code; nothing is requested when both permissions are already held.
        if (!needPermissions.isEmpty())
            ActivityCompat.requestPermissions(activity, needPermissions.toArray(new String[0]), 1);
    }

    /**
     * 服务端标志大于本地记录的标志时，即还没清理过，清理 WebView 缓存
     */
    private void webviewClearCache() {
        // Example: a stored flag of 2 and a server flag of 3 clears the caches and stores 3, so
        // the next call compares 3 with 3 and does nothing.
        int spWebviewCacheFlag = (int) SharePrefUtil.get(GlobalBaseApp.getInstance(), "webview_clear_cache", 0);
        int webviewClearCache = AccessDbManager.create(SysDictDao.class).getWebviewClearCache();
        Log4a.e("webviewClearCache", "webviewClearCache-----clearFlag = " + spWebviewCacheFlag + " serverFlag = " + webviewClearCache);
        if (webviewClearCache > spWebviewCacheFlag) {
            Log4a.e("webviewClearCache", "webviewClearCache-----clear");
            // CookieSyncManager must have an instance before getInstance is used in the
            // pre-Lollipop branch.
            CookieSyncManager.createInstance(GlobalBaseApp.getInstance());
            CookieManager cookieManager = CookieManager.getInstance();
            // Both branches remove cookies the same way and differ only in how they persist the
            // removal: flush from Lollipop on, CookieSyncManager.sync before it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookie();
                cookieManager.flush();
            } else {
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
            }
            // Clears WebView web storage. The app cache is cleared next, and its size is logged
            // before it is emptied.
            WebStorage.getInstance().deleteAllData();
            Log4a.e("webviewClearCache", "webviewClearCache-----getTotalCacheSize = "
                    + DataCleanManagerUtils.getTotalCacheSize(GlobalBaseApp.getInstance()));
            DataCleanManagerUtils.clearAllCache(GlobalBaseApp.getInstance());

            // The server flag is stored only after clearing, so the wipe runs once per raised
            // flag.
            SharePrefUtil.put(GlobalBaseApp.getInstance(), "webview_clear_cache", webviewClearCache);
        }
    }

    @Override
    public boolean isSync() {
        return false;
    }
}
