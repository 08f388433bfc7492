/*
 * Holds one page of NewsBean records together with the paging numbers total, size, current and
 * pages. All five are set independently, and nothing checks that current lies within pages or that
 * the list length matches size.
 */
package com.dalverix.android.common.businessmodel.http.jsonbean;

import java.util.List;

/**
 * A page of news.
 */
public class NewsCollectionBean {
    /**
     * The getter returns this same list, not a copy, and the list is null until set.
     */
    private List<NewsBean> records;
    private int total;
    private int size;
    private int current;
    private int pages;

    public List<NewsBean> getRecords() {
        return records;
    }

    public void setRecords(List<NewsBean> records) {
        this.records = records;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }
}
