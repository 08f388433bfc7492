/*
 * Maps one row of the stockfee table: the fees of one account on one exchange and type, with bFee
 * and dFee as doubles and feeWay, matchWay and modifyDate as text. Rows are made empty by the
 * constructor or getInstence and filled field by field before they are saved.
 */
package com.dalverix.android.common.businessmodel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The fee of one stock exchange and type for one account (primaryKey = account + exchangeNo + type).
 * Table "stockfee": the column names are the field names, which the DAO queries name.
 */
@DatabaseTable(tableName = "stockfee")
public class StockFeeBean implements Serializable {
    /**
     * primaryKey is set by the writer and not kept in step with account, exchangeNo or type;
     * changing those fields after saving leaves the row stored under its old key.
     */
    @DatabaseField(id = true)
    public String primaryKey;
    @DatabaseField
    public String account;
    @DatabaseField
    public String exchangeNo;
    @DatabaseField
    public String commodityNo;
    @DatabaseField
    public String currencyNo;
    @DatabaseField
    public String type;
    @DatabaseField
    public String feeWay;
    @DatabaseField
    public String matchWay;
    /**
     * bFee and dFee are binary doubles, so a rate such as 0.0003 is held only as the nearest
     * double; their accessors keep the lower-case letter, as getbFee and setbFee.
     */
    @DatabaseField
    public double bFee;
    @DatabaseField
    public double dFee;
    @DatabaseField
    public String modifyDate;

    /**
     * Kept for ORMLite, which creates each row it reads through this no-argument constructor.
     */
    public StockFeeBean() {
    }

    /** A new, empty row for the DAO to fill. */
    public static StockFeeBean getInstence() {
        // Returns a fresh object on each call.
        return new StockFeeBean();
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

    public String getCurrencyNo() {
        return currencyNo;
    }

    public void setCurrencyNo(String currencyNo) {
        this.currencyNo = currencyNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFeeWay() {
        return feeWay;
    }

    public void setFeeWay(String feeWay) {
        this.feeWay = feeWay;
    }

    public String getMatchWay() {
        return matchWay;
    }

    public void setMatchWay(String matchWay) {
        this.matchWay = matchWay;
    }

    public double getbFee() {
        return bFee;
    }

    public void setbFee(double bFee) {
        this.bFee = bFee;
    }

    public double getdFee() {
        return dFee;
    }

    public void setdFee(double dFee) {
        this.dFee = dFee;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

}
