/*
 * Holds one banner's id, topic, picture address and jump target and type as plain text. The fields
 * are public and also reachable through getters and setters, which read and write the same field
 * with no checks. Either path therefore sees the other's changes.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

/**
 * A banner of the service page.
 */
public class BannerBean {
    public String advertId;
    public String advertTopic;
    public String picUrl;
    public String jumpUrl;
    public String jumpType;

    public String getAdvertId() {
        return advertId;
    }

    public void setAdvertId(String advertId) {
        this.advertId = advertId;
    }

    public String getAdvertTopic() {
        return advertTopic;
    }

    public void setAdvertTopic(String advertTopic) {
        this.advertTopic = advertTopic;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }
}
