/*
 * Holds one article's id, title, author, content, image and page links, and release time, with
 * plain accessors and no checks. It implements Serializable, so an instance can be written with
 * Java object serialization. Every field is a String or an int, and both serialize without extra
 * work.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

import java.io.Serializable;

/**
 * A news article.
 */
public class NewsBean implements Serializable {
    /**
     * Fixed serialization version. Java compares it when reading a stored instance back, so
     * changing it makes data written under the old value fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * An int, so an article without an id reads 0.
     */
    private int newId;
    private String title;
    private String author;
    private String content;
    private String coverImgUrl;
    private String webUrl;
    private String releaseTime;

    public int getNewId() {
        return newId;
    }

    public void setNewId(int newId) {
        this.newId = newId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }
}
