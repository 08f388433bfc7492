/*
 * Wraps either one news id or an array of ids, and each constructor fills only its own field and
 * leaves the other null.
 */
package com.dalverix.android.common.businessmodel.http.entity;

/**
 * News id(s) to collect or uncollect.
 */
public class NewsLiveEntity {
    private String newsId;
    private String[] ids;

    public NewsLiveEntity(String newsId) {
        this.newsId = newsId;
    }

    /**
     * Keeps the caller's array itself, so later edits to that array change what this object holds.
     */
    public NewsLiveEntity(String[] ids) {
        this.ids = ids;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String[] getIds() {
        return ids;
    }

    public void setIds(String[] ids) {
        this.ids = ids;
    }
}
