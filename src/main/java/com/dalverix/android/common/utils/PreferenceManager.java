/*
 * Stores the signed-in member's profile as string preferences, one key per field, each under
 * PREFIX plus a fixed name. Every getter and setter delegates to read or write, which add the
 * prefix and use the application instance from GlobalBaseApp, so the application must exist before
 * any call. KEYS is the list removeCurrentUserInfo walks on logout. A field added here needs its
 * name both in its accessor pair and in KEYS, or its value outlives the logout.
 */
package com.dalverix.android.common.utils;

import com.dalverix.android.common.base.GlobalBaseApp;

/**
 * The logged-in member of the app (not a trade account): its token, id, name and bound third-party
 * accounts, kept through SharePrefUtil. A value never set reads as null.
 */
public class PreferenceManager {

    /**
     * Prefixed to every stored name: current_token, for example, is kept as
     * pref_member_current_token. Changing it leaves values saved under the old prefix unread and
     * uncleared.
     */
    private static final String PREFIX = "pref_member_";
    /**
     * Created when the class loads. It keeps no fields of its own, so every value lives only in
     * the preferences.
     */
    private static final PreferenceManager INSTANCE = new PreferenceManager();

    private PreferenceManager() {
    }

    public static PreferenceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Every getter passes its fixed name here. The key is built the same way as in write and
     * removeCurrentUserInfo, so all three address the same entry.
     */
    private String read(String key) {
        return SharePrefUtil.get(GlobalBaseApp.getInstance(), PREFIX + key);
    }

    private void write(String key, String value) {
        SharePrefUtil.put(GlobalBaseApp.getInstance(), PREFIX + key, value);
    }

    /**
     * Must list the same 18 names the accessors below use, spelled alike; a name missing here is
     * not removed on logout.
     */
    private static final String[] KEYS = {
"current_token",
            "refresh_token",
            "current_user_id",
            "current_user_name",
            "current_user_nick",
            "current_user_avatar",
            "current_user_no",
            "current_user_phone",
            "current_user_wx_openid",
            "current_user_wx_name",
            "current_user_qq_openid",
            "current_user_qq_name",
            "current_user_wb_openid",
            "current_user_wb_name",
            "current_user_googleplus_openid",
            "current_user_googleplus_name",
            "current_user_facebook_openid",
            "current_user_facebook_name"};

    /** Forgets the member (logout): every value above reads null again. */
    public void removeCurrentUserInfo() {
        // Removes the prefixed keys one by one instead of clearing the whole store, so preferences
        // kept under other keys stay.
        for (String key : KEYS) {
            SharePrefUtil.remove(GlobalBaseApp.getInstance(), PREFIX + key);
        }
    }

    public String getCurrentToken() {
        return read("current_token");
    }

    /**
     * Overwrites the stored token; nothing here checks or derives it, and the value is kept as
     * passed.
     */
    public void setCurrentToken(String value) {
        write("current_token", value);
    }

    public String getRefreshToken() {
        return read("refresh_token");
    }

    public void setRefreshToken(String value) {
        write("refresh_token", value);
    }

    public String getCurrentUserId() {
        return read("current_user_id");
    }

    public void setCurrentUserId(String value) {
        write("current_user_id", value);
    }

    public String getCurrentUsername() {
        return read("current_user_name");
    }

    public void setCurrentUserName(String value) {
        write("current_user_name", value);
    }

    public String getCurrentUserNick() {
        return read("current_user_nick");
    }

    public void setCurrentUserNick(String value) {
        write("current_user_nick", value);
    }

    /** Never null: the member page parses it as an image address even with nobody signed in. */
    public String getCurrentUserAvatar() {
        String avatar = read("current_user_avatar");
        // Only null is replaced; a stored empty string comes back as it is.
        return avatar == null ? "" : avatar;
    }

    public void setCurrentUserAvatar(String value) {
        write("current_user_avatar", value);
    }

    public String getCurrentUserNo() {
        return read("current_user_no");
    }

    public void setCurrentUserNo(String value) {
        write("current_user_no", value);
    }

    public String getCurrentUserPhone() {
        return read("current_user_phone");
    }

    public void setCurrentUserPhone(String value) {
        write("current_user_phone", value);
    }

    /**
     * Each bound account is two separate entries, openid and name; setting or reading one does not
     * touch the other.
     */
    public String getCurrentUserWxOpenid() {
        return read("current_user_wx_openid");
    }

    public void setCurrentUserWxOpenid(String value) {
        write("current_user_wx_openid", value);
    }

    public String getCurrentUserWxName() {
        return read("current_user_wx_name");
    }

    public void setCurrentUserWxName(String value) {
        write("current_user_wx_name", value);
    }

    public String getCurrentUserQqOpenid() {
        return read("current_user_qq_openid");
    }

    public void setCurrentUserQqOpenid(String value) {
        write("current_user_qq_openid", value);
    }

    public String getCurrentUserQqName() {
        return read("current_user_qq_name");
    }

    public void setCurrentUserQqName(String value) {
        write("current_user_qq_name", value);
    }

    public String getCurrentUserWbOpenid() {
        return read("current_user_wb_openid");
    }

    public void setCurrentUserWbOpenid(String value) {
        write("current_user_wb_openid", value);
    }

    public String getCurrentUserWbName() {
        return read("current_user_wb_name");
    }

    public void setCurrentUserWbName(String value) {
        write("current_user_wb_name", value);
    }

    public String getCurrentUserGooglePlusOpenid() {
        return read("current_user_googleplus_openid");
    }

    public void setCurrentUserGooglePlusOpenid(String value) {
        write("current_user_googleplus_openid", value);
    }

    public String getCurrentUserGooglePlusName() {
        return read("current_user_googleplus_name");
    }

    public void setCurrentUserGooglePlusName(String value) {
        write("current_user_googleplus_name", value);
    }

    public String getCurrentUserFaceBookOpenid() {
        return read("current_user_facebook_openid");
    }

    public void setCurrentUserFaceBookOpenid(String value) {
        write("current_user_facebook_openid", value);
    }

    /**
     * Last of the accessor pairs; like every other, its name appears in KEYS so logout clears it.
     */
    public String getCurrentUserFaceBookName() {
        return read("current_user_facebook_name");
    }

    public void setCurrentUserFaceBookName(String value) {
        write("current_user_facebook_name", value);
    }

}
