package com.dalverix.android.common.business.zhiwen;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

/**
 * Fingerprint ("指纹") login: whether the device can use it, whether a fingerprint is enrolled,
 * the user's on/off switch, and the MVP contracts of the fingerprint login screens. The saved
 * login of each account is a {@link LoginInfo}.
 */
public class ZhiWenUtils {
    /** SharePref key of the user's fingerprint-login switch. */
    public static final String KEY_ZHIWEN_SWITCH = "zhiwen_switch_status";

    private static Boolean canZhiWen;
    private static Boolean setZhiWen;

    private ZhiWenUtils() {
    }

    /** Reads the device's fingerprint hardware and enrolment again. */
    public static void verifyZhiWen() {
        FingerprintIdentify identify = new FingerprintIdentify(GlobalBaseApp.getInstance());
        identify.init();
        canZhiWen = identify.isHardwareEnable();
        setZhiWen = identify.isRegisteredFingerprint();
    }

    /** The device has fingerprint hardware. */
    public static boolean isCanZhiWen() {
        if (canZhiWen == null) {
            verifyZhiWen();
        }
        return canZhiWen;
    }

    /** A fingerprint is enrolled on the device. */
    public static boolean isSetZhiWen() {
        if (setZhiWen == null) {
            verifyZhiWen();
        }
        return setZhiWen;
    }

    /** The user turned fingerprint login on (default off). */
    public static boolean getZhiWenSwitchStatus() {
        return SharePrefUtil.getBoolean(GlobalBaseApp.getInstance(), KEY_ZHIWEN_SWITCH, false);
    }

    public static void setZhiWenSwitchStatus(boolean status) {
        SharePrefUtil.put(GlobalBaseApp.getInstance(), KEY_ZHIWEN_SWITCH, status);
    }

    /** Opens the system security settings, where fingerprints are enrolled. */
    public static void startRemoveSystemLockActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** One saved trade login. */
    public static class LoginInfo {
        /** "实盘"/"模拟" or the port type the login used. */
        public String accountType;
        public String userName;
        public String password;
        /** ZhiWenPresenter.LOGIN_TYPE_*. */
        public String loginType;
        /** trade_login_info_future / _cfuture / _stock / _unified. */
        public String generalType;
        public boolean isRemeberName;

        public String getAccountType() {
            return accountType;
        }

        public void setAccountType(String accountType) {
            this.accountType = accountType;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getLoginType() {
            return loginType;
        }

        public void setLoginType(String loginType) {
            this.loginType = loginType;
        }

        public String getGeneralType() {
            return generalType;
        }

        public void setGeneralType(String generalType) {
            this.generalType = generalType;
        }

        public boolean getIsRemeberName() {
            return isRemeberName;
        }

        public void setIsRemeberName(boolean isRemeberName) {
            this.isRemeberName = isRemeberName;
        }

        /** The key the login is saved under: accountType + "_" + userName. */
        public String getKey() {
            return accountType + "_" + userName;
        }
    }

    /** The login screen. */
    public interface View {
        void showLoginSwitchButton();

        void hideLoginSwitchButton();

        void showZhiWenLogin();

        void hideZhiWenLogin();

        void showGoToZhiWenSetting();

        void showPasswordInput();

        void zhiWenVerifyFail(String message);

        /** @return false to stop the login after a matching fingerprint */
        boolean zhiWenVerifySuccess();

        void continueLogin(String password);
    }

    /** The saved logins. */
    public interface Model {
        void saveFutureLoginInfo(LoginInfo loginInfo);

        LoginInfo getFutureLoginInfo(String name);

        void saveStockLoginInfo(LoginInfo loginInfo);

        LoginInfo getStockLoginInfo(String name);

        void saveUnifiedLoginInfo(LoginInfo loginInfo);

        LoginInfo getUnifiedLoginInfo(String name);

        void clearStockLoginInfo(String key);

        void clearFutureLoginInfo(String key);

        void clearUnifiedLoginInfo(String key);

        void clearLoginInfo(String type, String ipName);

        void clearAllLoginInfo();
    }

    public interface Presenter {
        void init();

        void startVerify(String type, String username, boolean isAccountChecked);

        void loginSuccess(String type, String username, String password);

        void loginSuccess2(String ipName, String username);

        void saveLoginInfo(String type, String username, String password, String loginType, boolean isRemeberName);
    }
}
