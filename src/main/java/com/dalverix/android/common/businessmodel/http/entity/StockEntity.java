/*
 * Carries four strings for a paged stock request, and none has a default, so a field left unset
 * stays null.
 */
package com.dalverix.android.common.businessmodel.http.entity;

/**
 * Paging request of the stock table; dataType lists stock types ("1" = turbines).
 */
public class StockEntity {
    private String dateTime;
    private String dataType;
    private String size;
    /**
     * Spelled pageNo, unlike the pageno of the other paging requests, so code that looks fields up
     * by name cannot treat both kinds alike.
     */
    private String pageNo;

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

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

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }
}
