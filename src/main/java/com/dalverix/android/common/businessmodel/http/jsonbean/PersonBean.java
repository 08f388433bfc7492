/*
 * Holds one member's profile: ids, username, avatar and phone, plus an openid and nickname pair
 * for each of five sign-in services. Every field is private, with plain getters and setters, no
 * validation and no call order. Every field except nickname is a String. Values stay null until
 * set, and passing null to a setter clears the field.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

/**
 * Member profile.
 */
public class PersonBean {
    private String userId;
    private String userNo;
    private String username;
    /**
     * Typed Object rather than String, so the getter returns whatever object was stored. A caller
     * must check its type before casting, because casting a non-String to String throws
     * ClassCastException.
     */
    private Object nickname;
    private String avatar;
    private String phone;
    private String password;
    /**
     * Each service has its own openid and nickname fields, and they are not tied together, so
     * setting one leaves its partner as it was.
     */
    private String wxOpenid;
    private String wechatNickname;
    private String qqOpenid;
    private String qqNickname;
    private String wbOpenid;
    /**
     * The nickname fields are cased differently per service, as with weiBoNickName beside
     * wechatNickname, and each getter and setter follows its own field's spelling, so callers must
     * use these exact names.
     */
    private String weiBoNickName;
    private String googleOpenid;
    private String googleNickname;
    private String facebookOpenid;
    private String facebookNickname;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns Object, so displaying the value needs a null check and a type check first.
     */
    public Object getNickname() {
        return nickname;
    }

    public void setNickname(Object nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getWxOpenid() {
        return wxOpenid;
    }

    public void setWxOpenid(String wxOpenid) {
        this.wxOpenid = wxOpenid;
    }

    public String getWechatNickname() {
        return wechatNickname;
    }

    public void setWechatNickname(String wechatNickname) {
        this.wechatNickname = wechatNickname;
    }

    public String getQqOpenid() {
        return qqOpenid;
    }

    public void setQqOpenid(String qqOpenid) {
        this.qqOpenid = qqOpenid;
    }

    public String getQqNickname() {
        return qqNickname;
    }

    public void setQqNickname(String qqNickname) {
        this.qqNickname = qqNickname;
    }

    public String getWbOpenid() {
        return wbOpenid;
    }

    public void setWbOpenid(String wbOpenid) {
        this.wbOpenid = wbOpenid;
    }

    public String getWeiBoNickName() {
        return weiBoNickName;
    }

    public void setWeiBoNickName(String weiBoNickName) {
        this.weiBoNickName = weiBoNickName;
    }

    public String getGoogleOpenid() {
        return googleOpenid;
    }

    public void setGoogleOpenid(String googleOpenid) {
        this.googleOpenid = googleOpenid;
    }

    public String getGoogleNickname() {
        return googleNickname;
    }

    public void setGoogleNickname(String googleNickname) {
        this.googleNickname = googleNickname;
    }

    public String getFacebookOpenid() {
        return facebookOpenid;
    }

    public void setFacebookOpenid(String facebookOpenid) {
        this.facebookOpenid = facebookOpenid;
    }

    public String getFacebookNickname() {
        return facebookNickname;
    }

    /**
     * Like the other setters, this accepts null and replaces any earlier value.
     */
    public void setFacebookNickname(String facebookNickname) {
        this.facebookNickname = facebookNickname;
    }
}
