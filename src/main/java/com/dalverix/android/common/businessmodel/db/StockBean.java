/*
 * Maps one row of the stock table: one stock with its exchange, currency, type, lot size and sell
 * and mortgage settings. Most columns are text, dates and flags included; only lotSize, sellRate
 * and sellMax are numbers. A row is made empty by the constructor or getInstence, filled field by
 * field and saved, and ORMLite works on the public fields, so the accessors add nothing beyond
 * them.
 */
package com.dalverix.android.common.businessmodel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A stock of the reference data (primaryKey = exchangeNo + stockNo).
 * Table "stock": the column names are the field names, which the DAO queries name.
 */
@DatabaseTable(tableName = "stock")
public class StockBean implements Serializable {
    /**
     * The id column; the class never builds it from exchangeNo and stockNo, so a change to either
     * after saving leaves the row under its old key.
     */
    @DatabaseField(id = true)
    public String primaryKey;
    @DatabaseField
    public String exchangeNo;
    @DatabaseField
    public String stockNo;
    @DatabaseField
    public String stockName;
    @DatabaseField
    public String stockCommodityNo;
    @DatabaseField
    public String stockType;
    @DatabaseField
    public String commodityType;
    @DatabaseField
    public String currencyNo;
    @DatabaseField
    public String currencyName;
    /**
     * upperTickCode is text, not the double tick sizes the options and stock option tables keep.
     */
    @DatabaseField
    public String upperTickCode;
    @DatabaseField
    public String pyName;
    @DatabaseField
    public String regDate;
    /**
     * updateDate, regDate and shareDate are text, so ordering by them is lexical; the options
     * table keeps updateDate as a long instead.
     */
    @DatabaseField
    public String updateDate;
    @DatabaseField
    public String delFlag;
    /**
     * canSell, isStockOption and isPinkSheet are text flags, not booleans: a check must compare
     * the exact stored string, and null, empty or differently cased values will not match.
     */
    @DatabaseField
    public String canSell;
    @DatabaseField
    public String isStockOption;
    @DatabaseField
    public String isPinkSheet;
    @DatabaseField
    public String shareDate;
    /**
     * lotSize reads 0 until set, so any division by it must handle 0.
     */
    @DatabaseField
    public int lotSize;
    /**
     * mortgagePercent is text while sellRate and sellMax are doubles, so it needs parsing before
     * any arithmetic with them; the doubles hold a value such as 0.1 only approximately.
     */
    @DatabaseField
    public String mortgagePercent;
    @DatabaseField
    public double sellRate;
    @DatabaseField
    public double sellMax;
    @DatabaseField
    public String settleType;

    /**
     * Kept for ORMLite, which creates each row it reads through the no-argument constructor.
     */
    public StockBean() {
    }

    /** A new, empty row for the DAO to fill. */
    public static StockBean getInstence() {
        // Returns a fresh object on each call; nothing is cached.
        return new StockBean();
    }

    /**
     * Plain accessors with no checks; ORMLite does not call them, so logic put here won't run on
     * load.
     */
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

    public String getStockNo() {
        return stockNo;
    }

    public void setStockNo(String stockNo) {
        this.stockNo = stockNo;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockCommodityNo() {
        return stockCommodityNo;
    }

    public void setStockCommodityNo(String stockCommodityNo) {
        this.stockCommodityNo = stockCommodityNo;
    }

    public String getStockType() {
        return stockType;
    }

    public void setStockType(String stockType) {
        this.stockType = stockType;
    }

    public String getCommodityType() {
        return commodityType;
    }

    public void setCommodityType(String commodityType) {
        this.commodityType = commodityType;
    }

    public String getCurrencyNo() {
        return currencyNo;
    }

    public void setCurrencyNo(String currencyNo) {
        this.currencyNo = currencyNo;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getUpperTickCode() {
        return upperTickCode;
    }

    public void setUpperTickCode(String upperTickCode) {
        this.upperTickCode = upperTickCode;
    }

    public String getPyName() {
        return pyName;
    }

    public void setPyName(String pyName) {
        this.pyName = pyName;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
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

    public String getCanSell() {
        return canSell;
    }

    public void setCanSell(String canSell) {
        this.canSell = canSell;
    }

    public String getIsStockOption() {
        return isStockOption;
    }

    public void setIsStockOption(String isStockOption) {
        this.isStockOption = isStockOption;
    }

    public String getIsPinkSheet() {
        return isPinkSheet;
    }

    public void setIsPinkSheet(String isPinkSheet) {
        this.isPinkSheet = isPinkSheet;
    }

    public String getShareDate() {
        return shareDate;
    }

    public void setShareDate(String shareDate) {
        this.shareDate = shareDate;
    }

    public int getLotSize() {
        return lotSize;
    }

    public void setLotSize(int lotSize) {
        this.lotSize = lotSize;
    }

    public String getMortgagePercent() {
        return mortgagePercent;
    }

    public void setMortgagePercent(String mortgagePercent) {
        this.mortgagePercent = mortgagePercent;
    }

    public double getSellRate() {
        return sellRate;
    }

    public void setSellRate(double sellRate) {
        this.sellRate = sellRate;
    }

    public double getSellMax() {
        return sellMax;
    }

    public void setSellMax(double sellMax) {
        this.sellMax = sellMax;
    }

    public String getSettleType() {
        return settleType;
    }

    public void setSettleType(String settleType) {
        this.settleType = settleType;
    }

}
