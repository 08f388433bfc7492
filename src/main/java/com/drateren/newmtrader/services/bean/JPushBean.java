/*
 * A serializable holder for the push extras, with one getter and setter per field and no logic of
 * its own. Every field is a String, classify and jumpType included, so codes are compared as text
 * such as "1", not as numbers.
 */
package com.drateren.newmtrader.services.bean;

import java.io.Serializable;

/**
 * The extras of a pushed notification (JSON). classify picks the page: 1 triggered price alert,
 * 2 IPO, 3 news, 4 research, 5 IPO waiting-to-list, 6 macro calendar (url is the date),
 * 7 article, 8 class, 9 banner (jumpType "1" shows advertTopic as the title).
 */
public class JPushBean implements Serializable {
    /**
     * Fixed at 1 so Java serialization reads back stored instances after compatible field changes;
     * changing it makes older serialized copies fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each field starts null and stays so unless its setter runs or a parser fills it, so readers
     * check for null.
     */
    private String classify;
    private String title;
    private String url;
    private String detailId;
    private String contentDesc;
    private String coverImgUrl;
    private String jumpType;
    private String advertTopic;

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getAdvertTopic() {
        return advertTopic;
    }

    public void setAdvertTopic(String advertTopic) {
        this.advertTopic = advertTopic;
    }
}
