package com.dalverix.android.common.businessmodel.http.entity;

/**
 * Paging request of a reference-data table: size rows from page pageno (1-based), only rows
 * updated after dateTime (empty for all).
 * dataType: commodity types, comma separated (e.g. "F,S,LX").
 */
public class FuturesEntity {
    private String dataType;
    private String size;
    private String dateTime;
    private String pageno;

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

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
