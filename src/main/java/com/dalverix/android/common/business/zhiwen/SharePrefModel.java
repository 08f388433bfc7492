/*
 * Stores login records as JSON in shared preferences, one entry per account, in three separate
 * stores told apart by a key prefix. Each save also adds the full key to a comma-joined index
 * under SAVE_USERS. The clear methods walk that index: clearLoginInfo blanks the first matching
 * key of one store, and clearAllLoginInfo blanks every indexed key and then empties the index.
 * Getters rebuild the key from the name they are given, so that name must equal what getKey()
 * returned at save time. Clearing writes an empty string instead of removing the preference.
 */
package com.dalverix.android.common.business.zhiwen;

import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

/**
 * 使用SharePreference来保存登录信息的Model类
 */
public class SharePrefModel implements ZhiWenUtils.Model {
    /**
     * Store prefixes: the saved key is prefix + LoginInfo.getKey(). clearLoginInfo maps type "0",
     * "1" and "2" to these three constants in that order.
     */
    public static final String FTURE_LOGIN_INFO = "FTURE_LOGIN_INFO_";
    public static final String STOCK_LOGIN_INFO = "STOCK_LOGIN_INFO_";
    public static final String UNIFIED_LOGIN_INFO = "UNIFIED_LOGIN_INFO_";

    private static final String TAG = "SharePrefModel";

    /**
     * Preference that holds the comma-joined index of full keys written by the three save methods.
     * It is read back by clearLoginInfo and clearAllLoginInfo.
     */
    private static final String SAVE_USERS = "SAVE_USERS";
    private Gson gson = new Gson();

    @Override
    public void saveFutureLoginInfo(ZhiWenUtils.LoginInfo loginInfo) {
        // The whole record is stored as JSON. saveUser then indexes the key so the clear methods
        // can find it later.
        String key = FTURE_LOGIN_INFO + loginInfo.getKey();
        SharePrefUtil.put(GlobalBaseApp.getInstance(), key, gson.toJson(loginInfo));

        saveUser(key);
        LogUtils.d(TAG, "saveFutureLoginInfo() " + key);
    }

    @Override
    public ZhiWenUtils.LoginInfo getFutureLoginInfo(String name) {
        String key = FTURE_LOGIN_INFO + name;

        LogUtils.d(TAG, "getFutureLoginInfo() " + key);
        // A key that was cleared holds an empty string. Callers in the presenter check the result
        // for null and for an empty password before they use it.
        String userStr = (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), key);
        return gson.fromJson(userStr, ZhiWenUtils.LoginInfo.class);
    }

    @Override
    public void saveStockLoginInfo(ZhiWenUtils.LoginInfo loginInfo) {
        String key = STOCK_LOGIN_INFO + loginInfo.getKey();
        SharePrefUtil.put(GlobalBaseApp.getInstance(), key, gson.toJson(loginInfo));

        saveUser(key);
        LogUtils.d(TAG, "saveStockLoginInfo() " + key);
    }

    @Override
    public ZhiWenUtils.LoginInfo getStockLoginInfo(String name) {
        String key = STOCK_LOGIN_INFO + name;

        LogUtils.d(TAG, "getFutureLoginInfo() " + key);
        String userStr = (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), key);
        return gson.fromJson(userStr, ZhiWenUtils.LoginInfo.class);
    }


    @Override
    public void saveUnifiedLoginInfo(ZhiWenUtils.LoginInfo loginInfo) {
        String key = UNIFIED_LOGIN_INFO + loginInfo.getKey();
        SharePrefUtil.put(GlobalBaseApp.getInstance(), key, gson.toJson(loginInfo));

        saveUser(key);
        LogUtils.d(TAG, "saveUnifiedLoginInfo() " + key);
    }

    @Override
    public ZhiWenUtils.LoginInfo getUnifiedLoginInfo(String name) {
        String key = UNIFIED_LOGIN_INFO + name;

        LogUtils.d(TAG, "getUnifiedLoginInfo() " + key);
        String userStr = (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), key);
        return gson.fromJson(userStr, ZhiWenUtils.LoginInfo.class);
    }

    @Override
    public void clearStockLoginInfo(String key) {
        LogUtils.d(TAG, "clearStockLoginInfo() " + key);
        SharePrefUtil.put(GlobalBaseApp.getInstance(), key, "");
    }

    @Override
    public void clearFutureLoginInfo(String key) {
        LogUtils.d(TAG, "clearFutureLoginInfo() " + key);
        SharePrefUtil.put(GlobalBaseApp.getInstance(), key, "");
    }

    @Override
    public void clearUnifiedLoginInfo(String key) {
        LogUtils.d(TAG, "clearUnifiedLoginInfo() " + key);
        SharePrefUtil.put(GlobalBaseApp.getInstance(), key, "");
    }


    /**
     * Adds key to the index unless it is already there. An empty index splits into one empty
     * element, so the first save stores the key alone: "" becomes "K1", then adding K2 gives
     * "K1,K2", and saving K1 again changes nothing.
     */
    private void saveUser(String key) {
        LogUtils.d(TAG, "saveUser() " + key);
        String userKeys = (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), SAVE_USERS, "");

        List<String> userList = Arrays.asList(userKeys.split(","));
        LogUtils.d(TAG, "userList " + userList);
        if (userList.contains(key)) {
            return;
        }

        userKeys = userKeys.equals("") ? key : userKeys + "," + key;
        LogUtils.d(TAG, "saveUser() " + userKeys);
        SharePrefUtil.put(GlobalBaseApp.getInstance(), SAVE_USERS, userKeys);
    }

    /**
     * 清除第一个该类型且以 ipName_ 结尾的已保存登录信息。
     *
     * @param type    类型 0:期货和现货 1:证券 2：统一账户
     * @param ipName_ 保存的key的结尾部分
     */
    @Override
    public void clearLoginInfo(String type, String ipName_) {
        String keys = (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), SAVE_USERS, "");

        LogUtils.d(TAG, "clearLoginInfo() " + keys);
        if(keys == null){
            return;
        }

        // Any type other than "0", "1" or "2" gives an empty prefix, which matches every key. The
        // loop then stops at the first key ending in ipName_ and clears nothing.
        String prefix = type.equals("0") ? FTURE_LOGIN_INFO
                : type.equals("1") ? STOCK_LOGIN_INFO
                : type.equals("2") ? UNIFIED_LOGIN_INFO : "";
        for (String key : keys.split(",")) {
            if (key.startsWith(prefix) && key.endsWith(ipName_)) {
                if (type.equals("0")) {
                    clearFutureLoginInfo(key);
                } else if (type.equals("1")) {
                    clearStockLoginInfo(key);
                }else if(type.equals("2")){
                    clearUnifiedLoginInfo(key);
                }
                // Stops after the first match, so at most one entry is blanked per call even when
                // several keys end with ipName_.
                return;
            }
        }
    }

    @Override
    public void clearAllLoginInfo() {
        String keys = (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), SAVE_USERS, "");

        LogUtils.d(TAG, "clearAllLoginInfo() " + keys);
        if(keys == null){
            return;
        }

        // Each index entry is a full key of one store. Passing it to all three clear methods
        // blanks that same preference three times, because they differ only in their log line.
        for (String key : keys.split(",")) {
            clearFutureLoginInfo(key);
            clearStockLoginInfo(key);
            clearUnifiedLoginInfo(key);
        }
        // The index is emptied last, so the next saveUser starts again from an empty list.
        SharePrefUtil.put(GlobalBaseApp.getInstance(), SAVE_USERS, "");
    }
}
