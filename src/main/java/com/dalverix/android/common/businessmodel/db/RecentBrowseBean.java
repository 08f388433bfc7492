/*
 * Maps one row of the recentbrowse table: a contract a user viewed, with userId, the contract's
 * type columns, sortNo for ordering and updateDate as a long. Rows are made empty through
 * getInstance or the constructor and filled field by field; toString gives a one-line text form.
 */
package com.dalverix.android.common.businessmodel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A recently viewed contract of one user (primaryKey = exchangeNo + contractNo).
 * Table "recentbrowse": the column names are the field names, which the DAO queries name.
 */
@DatabaseTable(tableName = "recentbrowse")
public class RecentBrowseBean implements Serializable {
    @DatabaseField(id = true)
    public String primaryKey;
    /**
     * userId is a plain column, so a list for one user needs a where clause on it.
     */
    @DatabaseField
    public String userId;
    @DatabaseField
    public String exchangeNo;
    @DatabaseField
    public String contractNo;
    @DatabaseField
    public String contractName;
    @DatabaseField
    public String commodityType;
    @DatabaseField
    public String contractType;
    /**
     * sortNo reads 0 until set, so rows never given one tie at the start of an ascending order.
     */
    @DatabaseField
    public int sortNo;
    @DatabaseField
    public long updateDate;

    public RecentBrowseBean() {
    }

    /** A new, empty row for the DAO to fill. */
    public static RecentBrowseBean getInstance() {
        // Returns a fresh object on each call.
        return new RecentBrowseBean();
    }

    @Override
    public String toString() {
        // Concatenation prints a null field as "null" and never throws: key K, types T1 and T2 and
        // sortNo 3 give RecentBrowseBean{K, T1, T2, sortNo=3}; userId, exchangeNo, contractNo,
        // contractName and updateDate are left out.
        return "RecentBrowseBean{" + primaryKey + ", " + commodityType + ", " + contractType + ", sortNo=" + sortNo + "}";
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExchangeNo() {
        return exchangeNo;
    }

    public void setExchangeNo(String exchangeNo) {
        this.exchangeNo = exchangeNo;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public String getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(String commodityType) {
        this.commodityType = commodityType;
    }

    public String getContractType() {
        return contractType;
    }

    public void setContractType(String contractType) {
        this.contractType = contractType;
    }

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

}
