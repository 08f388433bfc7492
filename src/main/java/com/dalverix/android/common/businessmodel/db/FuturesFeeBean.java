/*
 * Maps one row of the "futuresfee" table to an object with public String fields that ORMLite reads
 * and writes directly, plus plain getters and setters over the same fields.
 */
package com.dalverix.android.common.businessmodel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The fee of one futures commodity for one account (primaryKey = account + commodityNo).
 * Table "futuresfee": the column names are the field names, which the DAO queries name.
 */
@DatabaseTable(tableName = "futuresfee")
public class FuturesFeeBean implements Serializable {
    /**
     * The key is set by the caller and is not derived here from account and commodityNo, so
     * updating either field leaves the key as it was.
     */
    @DatabaseField(id = true)
    public String primaryKey;
    @DatabaseField
    public String account;
    @DatabaseField
    public String commodityNo;
    @DatabaseField
    public String currencyNo;
    /**
     * Both fees are stored as text, not numbers, so arithmetic needs a parse first.
     * NumberText.parseDouble in this package turns such text into a double, reading blank or
     * unreadable text as 0.
     */
    @DatabaseField
    public String bFee;
    @DatabaseField
    public String dFee;
    @DatabaseField
    public String modifyDate;

    public FuturesFeeBean() {
    }

    /** A new, empty row for the DAO to fill. */
    public static FuturesFeeBean getInstence() {
        // Returns a new object with every field null on each call.
        return new FuturesFeeBean();
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCommodityNo() {
        return commodityNo;
    }

    public void setCommodityNo(String commodityNo) {
        this.commodityNo = commodityNo;
    }

    public String getCurrencyNo() {
        return currencyNo;
    }

    public void setCurrencyNo(String currencyNo) {
        this.currencyNo = currencyNo;
    }

    public String getbFee() {
        return bFee;
    }

    public void setbFee(String bFee) {
        this.bFee = bFee;
    }

    public String getdFee() {
        return dFee;
    }

    public void setdFee(String dFee) {
        this.dFee = dFee;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

}
