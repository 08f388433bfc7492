package com.dalverix.android.common.businessmodel.http.entity;

/**
 * Paging request of a reference-data table: size rows from page pageno (1-based), only rows
 * updated after dateTime (empty for all).
 */
public class UpperTickEntity {
    private String size;
    private String dateTime;
    private String pageno;

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getPageno() {
        return pageno;
    }

    public void setPageno(String pageno) {
        this.pageno = pageno;
    }
}
