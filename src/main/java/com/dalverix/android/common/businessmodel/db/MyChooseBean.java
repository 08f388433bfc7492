/*
 * Maps one row of the "mychoose" table to an object with public fields that ORMLite reads and
 * writes directly, and toString prints a short summary of its key fields.
 */
package com.dalverix.android.common.businessmodel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A contract on the watchlist (primaryKey = exchangeNo + contractNo).
 * Table "mychoose": the column names are the field names, which the DAO queries name.
 */
@DatabaseTable(tableName = "mychoose")
public class MyChooseBean implements Serializable {
    @DatabaseField(id = true)
    public String primaryKey;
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
     * sortNo defaults to 0, so rows never given a number tie at 0 when ordered by it.
     */
    @DatabaseField
    public int sortNo;
    /**
     * Unlike the text dates in the other tables here, updateDate is a long, so ordering by it
     * compares numbers.
     */
    @DatabaseField
    public long updateDate;

    public MyChooseBean() {
    }

    /** A new, empty row for the DAO to fill. */
    public static MyChooseBean getInstance() {
        // The factory here is named getInstance, where the other tables use getInstence. Each call
        // returns a separate empty object.
        return new MyChooseBean();
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as "null". For example, key "K", types "T" and
        // "C" and sortNo 3 give MyChooseBean{K, T, C, sortNo=3}. contractName, exchangeNo,
        // contractNo and updateDate are left out.
        return "MyChooseBean{" + primaryKey + ", " + commodityType + ", " + contractType + ", sortNo=" + sortNo + "}";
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
