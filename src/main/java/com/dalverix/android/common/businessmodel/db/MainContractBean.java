/*
 * Maps one row of the "maincontract" table to an object of public String fields that ORMLite reads
 * and writes directly by field name. The getters and setters add no logic, and getInstence returns
 * an empty instance to fill.
 */
package com.dalverix.android.common.businessmodel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The main contract of a commodity (primaryKey = exchangeNo + commodityNo).
 * Table "maincontract": the column names are the field names, which the DAO queries name.
 */
@DatabaseTable(tableName = "maincontract")
public class MainContractBean implements Serializable {
    /**
     * The key is only what the caller sets and is not rebuilt when exchangeNo or commodityNo
     * change. Code that changes those fields must set the key too, or row identity falls out of
     * step with them.
     */
    @DatabaseField(id = true)
    public String primaryKey;
    @DatabaseField
    public String exchangeNo;
    @DatabaseField
    public String commodityNo;
    @DatabaseField
    public String contractNo;
    @DatabaseField
    public String commodityType;
    /**
     * beginTime and endTime are text, so any check whether a moment falls between them depends on
     * parsing or comparing strings in a format this class does not fix.
     */
    @DatabaseField
    public String beginTime;
    @DatabaseField
    public String endTime;
    /**
     * createBy through updateDate are plain text columns that nothing here fills, so they stay
     * null unless set.
     */
    @DatabaseField
    public String createBy;
    @DatabaseField
    public String createDate;
    @DatabaseField
    public String updateBy;
    @DatabaseField
    public String updateDate;
    /**
     * delFlag is text, so a filter on it must match its exact stored string.
     */
    @DatabaseField
    public String delFlag;

    public MainContractBean() {
    }

    /** A new, empty row for the DAO to fill. */
    public static MainContractBean getInstence() {
        // Each call returns a separate object with all fields null.
        return new MainContractBean();
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getExchangeNo() {
        return exchangeNo;
    }

    public void setExchangeNo(String exchangeNo) {
        this.exchangeNo = exchangeNo;
    }

    public String getCommodityNo() {
        return commodityNo;
    }

    public void setCommodityNo(String commodityNo) {
        this.commodityNo = commodityNo;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(String commodityType) {
        this.commodityType = commodityType;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

}
