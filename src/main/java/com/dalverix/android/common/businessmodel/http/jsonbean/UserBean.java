/*
 * Holds a flat token reply: a status, a message, a string data field, and the session and profile
 * fields, all at the top level rather than inside data. When a binder maps keys to field names,
 * each field name, underscores included, must match its key, so renaming one would leave it unset.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

/**
 * Token endpoint reply: code 0 with the session, else code and msg (400 = unknown account,
 * -3 = third-party account not yet bound).
 */
public class UserBean {
    /**
     * An unset code stays 0, the same value the class comment gives for success, so a reply that
     * lacks code reads as success unless access_token is also checked.
     */
    private int code;
    private String msg;
    /**
     * data is typed as a String, so only a text value fits it.
     */
    private String data;
    private String access_token;
    private String refresh_token;
    private String token_type;
    /**
     * expires_in and user_id are ints that read 0 when absent.
     */
    private int expires_in;
    private int user_id;
    private String username;
    private String nickname;
    private String avatar;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
