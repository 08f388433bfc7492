/*
 * Holds one third-party sign-in user as five public text fields with getters and setters and no
 * logic.
 */
package com.dalverix.android.common.businessmodel.beans;

import java.io.Serializable;

/**
 * The user of a third-party sign-in (WeChat, QQ, ...): type, open id, nickname, avatar and the raw data.
 */
public class ThirdUserBean implements Serializable {
    /**
     * Null until set; nothing here checks it against a known list.
     */
    public String type;
    public String openid;
    public String nickname;
    public String icon;
    /**
     * Kept as one string and not parsed here, so any structure inside it is left to whoever reads
     * it.
     */
    public String data;

    public ThirdUserBean() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
