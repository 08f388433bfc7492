/*
 * Runs fingerprint login for one market category, chosen by the GeneralType field, linking a view,
 * a login-info store and a shared fingerprint dialog. init() must run first: it creates and labels
 * the dialog and decides which fingerprint control the view shows. startVerify() installs a fresh
 * identify listener on that dialog. On a match, the listener looks up the stored password for the
 * account type and user name, then either continues the login with it or asks the view for manual
 * entry. loginSuccess() and loginSuccess2() save or clear a record in the store for the current
 * category, while saveLoginInfo() writes last-login and account-list preferences and posts refresh
 * events.
 */
package com.dalverix.android.common.business.zhiwen;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.base.dialog.job.MarginExpiredDialogTask;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.event.TabSortOrderEvent;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.dialog.ZhiWenDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ZhiWenPresenter implements ZhiWenUtils.Presenter {


    public static final String FUTURE_USER_SHIPAN = "future_user_shipan";
    public static final String FUTURE_USER_MONI = "future_user_moni";
    public static final String STOCK_USER_SHIPAN = "stock_user_shipan";
    public static final String STOCK_USER_MONI = "stock_user_moni";
    public static final String UNIFIED_USER_SHIPAN = "unified_user_shipan";
    public static final String UNIFIED_USER_MONI = "unified_user_moni";

    public static final String LOGIN_TYPE_EMULATE_OFFER = "login_type_emulate_offer";
    public static final String LOGIN_TYPE_FIRM_OFFER = "login_type_firm_offer";

    public static final String CFUTURE_USER_SHIPAN = "cfuture_user_shipan";
    public static final String CFUTURE_USER_MONI = "cfuture_user_moni";
    private ZhiWenUtils.View mView;
    private ZhiWenUtils.Model mModel;
    /**
     * Built anew by each startVerify call. On the first init it is still null when the dialog is
     * created, and startVerify hands the new listener to the dialog directly.
     */
    private BaseFingerprint.IdentifyListener fingerprintIdentifyListener;
    private Context context;
    /**
     * Created once in init and reused afterwards. startVerify, stopVerify and the failure
     * callbacks all dereference it, so init must come first.
     */
    private ZhiWenDialog dialog;

    /**
     * Selects which store the login methods use. The listener reads it only when a fingerprint
     * matches, so setType after startVerify still affects a pending verification.
     */
    private MarketTpye.GeneralType type;

    /**
     * Chooses between the two mismatch toasts. It is set back to true only when verification fails
     * outright, not on success.
     */
    private boolean isFirstFailed = true;


    public ZhiWenPresenter(Context context, ZhiWenUtils.View mView, ZhiWenUtils.Model mModel, MarketTpye.GeneralType type) {
        this.context = context;
        this.mView = mView;
        this.mModel = mModel;
        this.type = type;
    }

    @Override
    public void init() {
        // The dialog is fetched only once. A later init keeps the listener it already holds and
        // only resets the texts and the cancel action.
        if (dialog == null) {
            dialog = ZhiWenDialog.getInstances(context, fingerprintIdentifyListener);
        }
        dialog.tvMessage.setText(R.string.zhiwenlogin_alert7);
        dialog.tvCancel.setText(R.string.trader_alert_cancle);
        dialog.tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog offers only Cancel; there is nothing to confirm while waiting for a finger.
        dialog.tvConfirm.setVisibility(View.GONE);

        LogUtils.d("-TAG++", hashCode() + " init()");
        // Three outcomes: if the device cannot read fingerprints, the switch is hidden. If it can
        // but none are set up, or the user turned the switch off, the view shows the settings
        // prompt and the stored switch is forced off. Only an enrolled device with the switch on
        // shows the login switch.
        if (!ZhiWenUtils.isCanZhiWen()) {
            mView.hideLoginSwitchButton();
        } else if (!ZhiWenUtils.isSetZhiWen()) {
            mView.showGoToZhiWenSetting();
            ZhiWenUtils.setZhiWenSwitchStatus(false);
        } else {
            if (ZhiWenUtils.getZhiWenSwitchStatus()) {
                mView.showLoginSwitchButton();
            } else {
                mView.showGoToZhiWenSetting();
                ZhiWenUtils.setZhiWenSwitchStatus(false);
            }
        }
    }


    @Override
    public void startVerify(final String type, final String username, final boolean isAccountChecked) {
        // An empty user name gives nothing to look up, so the method shows a toast and returns
        // before any listener or dialog work.
        if (username == null || username.length() == 0) {
            ToastUtil.showShort(R.string.zhiwenlogin_alert15);
            return;
        }

        LogUtils.d("-TAG++", hashCode() + " startVerify()  type:" + type + "  username:" + username);

        // The listener captures this call's type, username and isAccountChecked. The string
        // parameter type hides the field of the same name, which is why the switch inside uses
        // ZhiWenPresenter.this.type.
        fingerprintIdentifyListener = new BaseFingerprint.IdentifyListener() {
            @Override
            public void onSucceed() {
                // The dialog closes before the view is consulted. If zhiWenVerifySuccess() returns
                // false, nothing else happens.
                stopVerify();

                if (!mView.zhiWenVerifySuccess()) {
                    return;
                }

                ZhiWenUtils.LoginInfo loginInfo = null;

                switch (ZhiWenPresenter.this.type) {
                    case FUTURE:
                    case CFUTURE:
                        // The lookup name is the account type and user name joined by an
                        // underscore. For example, type "实盘-上海" and user "u1" give "实盘-上海_u1",
                        // which the model then prefixes with its store prefix. FUTURE and CFUTURE
                        // share the future store.
                        loginInfo = mModel.getFutureLoginInfo(type + "_" + username);
                        // Missing records and records with an empty password both fall back to the
                        // other "实盘-" prefixes.
                        if (loginInfo == null || loginInfo.getPassword() == null || loginInfo.getPassword().equals("")) {
                            loginInfo = checkReleaseIP(0, type, username);
                        }
                        break;
                    case STOCK:
                        loginInfo = mModel.getStockLoginInfo(type + "_" + username);
                        if (loginInfo == null || loginInfo.getPassword() == null || loginInfo.getPassword().equals("")) {
                            loginInfo = checkReleaseIP(1, type, username);
                        }
                        break;
                    case UNIFIED:
                        loginInfo = mModel.getUnifiedLoginInfo(type + "_" + username);
                        if (loginInfo == null || loginInfo.getPassword() == null || loginInfo.getPassword().equals("")) {
                            loginInfo = checkReleaseIP(2, type, username);
                        }
                        break;
                    default:
                        break;
                }
                // The stored password is used only when one was found and isAccountChecked is
                // true. In every other case the user is asked to type the password.
                if (loginInfo == null || loginInfo.getPassword() == null || loginInfo.getPassword().equals("") || !isAccountChecked) {
                    mView.showPasswordInput();
                } else {
                    mView.continueLogin(loginInfo.getPassword());
                }

            }

            @Override
            public void onNotMatch(int availableTimes) {
                // The first mismatch shows one toast and each later mismatch shows another, until
                // a hard failure resets the flag.
                if (isFirstFailed) {
                    isFirstFailed = false;
                    ToastUtil.showShort(R.string.zhiwenlogin_alert9);
                } else {
                    ToastUtil.showShort(R.string.zhiwenlogin_alert10);
                }
            }

            @Override
            public void onFailed(boolean isDeviceLocked) {
                if (isDeviceLocked) {
                    ToastUtil.showShort(R.string.zhiwenlogin_alert11);
                } else {
                    ToastUtil.showShort(R.string.zhiwenlogin_alert16);
                }

                // A hard failure, or a start blocked by device lock, resets the mismatch flag,
                // hides fingerprint login in the view and closes the dialog.
                isFirstFailed = true;
                mView.hideZhiWenLogin();
                dialog.dismiss();
            }

            @Override
            public void onStartFailedByDeviceLocked() {
                ToastUtil.showShort(R.string.zhiwenlogin_alert11);
                isFirstFailed = true;
                mView.hideZhiWenLogin();
                dialog.dismiss();
            }
        };

        dialog.setFingerprintIdentifyListener(fingerprintIdentifyListener);
        dialog.show();
    }

    /**
     * Only closes the dialog. The listener stays attached until the next startVerify replaces it.
     */
    public void stopVerify() {
        dialog.dismiss();
        LogUtils.d("-TAG++", hashCode() + " stopVerify()");
    }

    @Override
    public void loginSuccess(String type, String username, String password) {
        // This record carries the password, unlike the one built in saveLoginInfo. The model files
        // it under its getKey().
        ZhiWenUtils.LoginInfo loginInfo = new ZhiWenUtils.LoginInfo();
        loginInfo.setAccountType(type);
        loginInfo.setUserName(username);
        loginInfo.setPassword(password);

        // FUTURE and CFUTURE both save into the future store. Any other category saves nothing.
        switch (ZhiWenPresenter.this.type) {
            case FUTURE:
                mModel.saveFutureLoginInfo(loginInfo);
                break;
            case CFUTURE:
                mModel.saveFutureLoginInfo(loginInfo);
                break;
            case STOCK:
                mModel.saveStockLoginInfo(loginInfo);
                break;
            case UNIFIED:
                mModel.saveUnifiedLoginInfo(loginInfo);
                break;
            default:
                break;
        }
    }

    @Override
    public void loginSuccess2(String ipName, String username) {
        switch (type) {
            case FUTURE:
                // The suffix is ipName and username joined with no separator. Store types "0", "1"
                // and "2" are the future, stock and unified stores, and only the first stored key
                // ending in that suffix is blanked.
                mModel.clearLoginInfo("0", ipName + username);
                break;
            case CFUTURE:
                mModel.clearLoginInfo("0", ipName + username);
                break;
            case STOCK:
                mModel.clearLoginInfo("1", ipName + username);
                break;
            case UNIFIED:
                mModel.clearLoginInfo("2", ipName + username);
                break;
            default:
                break;
        }
    }

    /**
     * 保存登录前一次的登录信息，保存已经登录过的账户名列表
     *
     * @param type     账户类型
     * @param username 账户名
     * @param password 密码（不保存：列表只记账户名，指纹登录的密码由 loginSuccess 保存）
     */
    @Override
    public void saveLoginInfo(String type, String username, String password, String loginType, boolean isRemeberName) {
        // Marks the margin-expiry task as logged in for this user before anything is written.
        doSomethingAfterLogin(username);
        ZhiWenUtils.LoginInfo loginInfo =
                new ZhiWenUtils.LoginInfo();
        Gson gson = new Gson();
        loginInfo.setAccountType(type);
        loginInfo.setUserName(username);
        // The last user name is recorded for every category, including one handled by the default
        // branch.
        SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_login_username_last_time", username);
        loginInfo.setLoginType(loginType);
        loginInfo.setIsRemeberName(isRemeberName);
        // Each branch tags the record, stores it as the last login, records an account-type code
        // (1, 3, 2 or 0), rewrites the saved account list and records the last port type.
        boolean saveAccountList;
        switch (ZhiWenPresenter.this.type) {
            case FUTURE:
                loginInfo.setGeneralType("trade_login_info_future");
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_login_info_last_time", gson.toJson(loginInfo));
                //记录登录的账户类型   期货/股票/统一账户
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "login_account_type", 1);

                Type type11 = new TypeToken<List<ZhiWenUtils.LoginInfo>>() {
                }.getType();
                // If nothing is stored under this key, Gson returns null, and the list starts out
                // empty.
                List<ZhiWenUtils.LoginInfo> list1 = gson.fromJson((String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_login_info_future"), type11);
                if (list1 == null) {
                    list1 = new ArrayList<>();
                }
                // The list is rebuilt with the new record first and any older entries with the
                // same user name dropped. For example, a stored list A, B, C becomes B, A, C when
                // B logs in.
                List<ZhiWenUtils.LoginInfo> taragetList1 = new ArrayList<>();
                taragetList1.add(loginInfo);
                for (ZhiWenUtils.LoginInfo info : list1) {
                    if (!TextUtils.equals(info.getUserName(), loginInfo.getUserName())) {
                        taragetList1.add(info);
                    }
                }
                // loginType must not be null here. The emulated-offer login type writes the "moni"
                // last-time key, and any other value writes the real-account one.
                if (loginType.equals(ZhiWenPresenter.LOGIN_TYPE_EMULATE_OFFER)) {
                    SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_login_info_moni_future_last_time", gson.toJson(loginInfo));
                } else {
                    SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_login_info_future_last_time", gson.toJson(loginInfo));
                }
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_login_info_future", gson.toJson(taragetList1));
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_port_last_time_future", type);
                break;
            case CFUTURE:
                loginInfo.setGeneralType("trade_login_info_cfuture");
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_login_info_last_time", gson.toJson(loginInfo));
                //记录登录的账户类型   期货/股票/统一账户
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "login_account_type", 3);

                Type cfuturelistype = new TypeToken<List<ZhiWenUtils.LoginInfo>>() {
                }.getType();
                List<ZhiWenUtils.LoginInfo> cfuturelist = gson.fromJson((String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_login_info_cfuture"), cfuturelistype);
                if (cfuturelist == null) {
                    cfuturelist = new ArrayList<>();
                }
                saveAccountList = true;
                // Here the matching entry is removed and the new record is appended at the end.
                // For example, A, B, C becomes A, C, B when B logs in. The break stops the loop
                // before the iterator moves on over the changed list.
                for (ZhiWenUtils.LoginInfo info : cfuturelist) {
                    if (TextUtils.equals(info.getUserName(), loginInfo.getUserName())) {
                        cfuturelist.remove(info);
                        break;
                    }
                }
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_login_info_cfuture_last_time", gson.toJson(loginInfo));
                if (saveAccountList) {
                    cfuturelist.add(loginInfo);
                    SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_login_info_cfuture", gson.toJson(cfuturelist));
                    SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_port_last_time_cfuture", type);
                }
                break;
            case STOCK:

                loginInfo.setGeneralType("trade_login_info_stock");
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_login_info_last_time", gson.toJson(loginInfo));
                //记录登录的账户类型   期货/股票/统一账户
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "login_account_type", 2);

                Type type1 = new TypeToken<List<ZhiWenUtils.LoginInfo>>() {
                }.getType();
                List<ZhiWenUtils.LoginInfo> list = gson.fromJson((String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_login_info_stock"), type1);
                if (list == null) {
                    list = new ArrayList<>();
                }
                List<ZhiWenUtils.LoginInfo> taragetList = new ArrayList<>();
                taragetList.add(loginInfo);
                for (ZhiWenUtils.LoginInfo info : list) {
                    if (!TextUtils.equals(info.getUserName(), loginInfo.getUserName())) {
                        taragetList.add(info);
                    }
                }
                // Same split as in the future branch, with the same requirement that loginType is
                // non-null.
                if (loginType.equals(ZhiWenPresenter.LOGIN_TYPE_EMULATE_OFFER)) {
                    SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_login_info_moni_stock_last_time", gson.toJson(loginInfo));
                } else {
                    SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_login_info_stock_last_time", gson.toJson(loginInfo));
                }
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_login_info_stock", gson.toJson(taragetList));
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_port_last_time_stock", type);
                break;
            case UNIFIED:
                loginInfo.setGeneralType("trade_login_info_unified");
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_login_info_last_time", gson.toJson(loginInfo));
                //记录登录的账户类型   期货/股票/统一账户
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "login_account_type", 0);

                Type type2 = new TypeToken<List<ZhiWenUtils.LoginInfo>>() {
                }.getType();
                List<ZhiWenUtils.LoginInfo> list2 = gson.fromJson((String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "trade_login_info_unified"), type2);
                if (list2 == null) {
                    list2 = new ArrayList<>();
                }
                List<ZhiWenUtils.LoginInfo> taragetList2 = new ArrayList<>();
                taragetList2.add(loginInfo);
                for (ZhiWenUtils.LoginInfo info : list2) {
                    if (!TextUtils.equals(info.getUserName(), loginInfo.getUserName())) {
                        taragetList2.add(info);
                    }
                }
                // The unified branch writes a single last-time key, whatever the login type.
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_login_info_unified_last_time", gson.toJson(loginInfo));
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_login_info_unified", gson.toJson(taragetList2));
                SharePrefUtil.put(GlobalBaseApp.getInstance(), "trade_port_last_time_unfied", type);
                break;
            default:
                break;
        }
        // Both events are posted after every call, whatever the category, so subscribers refresh
        // once the preferences are written.
        EventBus.getDefault().post("my_option");
        TabSortOrderEvent tabSortOrderEvent = new TabSortOrderEvent();
        tabSortOrderEvent.flag = 200;
        EventBus.getDefault().post(tabSortOrderEvent);
    }

    private void doSomethingAfterLogin(String name) {
        MarginExpiredDialogTask.hasLogin = true;
        MarginExpiredDialogTask.userName = name;
    }


    /**
     * Tries the three "实盘-" prefixes in a fixed order, and only for a type that starts with "实盘-".
     * Only a null result moves on to the next prefix. An entry found with an empty password is
     * returned as it is, and the caller then asks for the password. Any other type or generalType
     * returns null.
     */
    private ZhiWenUtils.LoginInfo checkReleaseIP(int generalType, String type, String username) {
        ZhiWenUtils.LoginInfo loginInfo = null;
        if (type.startsWith("实盘-")) {
            switch (generalType) {
                //期货
                case 0:
                    loginInfo = mModel.getFutureLoginInfo("实盘-上海_" + username);
                    if (loginInfo == null) {
                        loginInfo = mModel.getFutureLoginInfo("实盘-香港_" + username);
                    }
                    if (loginInfo == null) {
                        loginInfo = mModel.getFutureLoginInfo("实盘-新加坡_" + username);
                    }
                    break;
                //股票
                case 1:
                    loginInfo = mModel.getStockLoginInfo("实盘-上海_" + username);
                    if (loginInfo == null) {
                        loginInfo = mModel.getStockLoginInfo("实盘-香港_" + username);
                    }
                    if (loginInfo == null) {
                        loginInfo = mModel.getStockLoginInfo("实盘-新加坡_" + username);
                    }
                    break;
                //统一账户
                case 2:
                    loginInfo = mModel.getUnifiedLoginInfo("实盘-上海_" + username);
                    if (loginInfo == null) {
                        loginInfo = mModel.getUnifiedLoginInfo("实盘-香港_" + username);
                    }
                    if (loginInfo == null) {
                        loginInfo = mModel.getUnifiedLoginInfo("实盘-新加坡_" + username);
                    }
                    break;
            }
        }
        return loginInfo;
    }


    /**
     * Changes the store used by later saves and clears, and by any fingerprint match still
     * pending.
     */
    public void setType(MarketTpye.GeneralType type) {
        this.type = type;
    }

}
