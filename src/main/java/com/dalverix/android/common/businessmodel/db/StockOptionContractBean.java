/*
 * Maps one row of the stockoptioncontract table: a stock option contract with its strike, option
 * type and style, trading dates and tick settings. The numeric columns strikePrice, dotNum,
 * lowerTick, upperTick and productDot each get an extra setter taking text, parsed by
 * NumberText.parseDouble, and dotNum also one taking a double, rounded to the int the column
 * holds. ORMLite works on the public fields, so these setters only serve code that fills a row by
 * hand. Dates, month, enabled and delFlag are text.
 */
package com.dalverix.android.common.businessmodel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A stock option contract.
 * Table "stockoptioncontract": the column names are the field names, which the DAO queries name.
 */
@DatabaseTable(tableName = "stockoptioncontract")
public class StockOptionContractBean implements Serializable {
    /**
     * The id column: the class does not build it from other fields, and create fails on a key that
     * is already stored, so the writer must keep it unique.
     */
    @DatabaseField(id = true)
    public String primaryKey;
    @DatabaseField
    public String exchangeNo;
    @DatabaseField
    public String contractNo;
    @DatabaseField
    public String contractName;
    @DatabaseField
    public String commodityNo;
    @DatabaseField
    public String commodityType;
    @DatabaseField
    public String currencyNo;
    @DatabaseField
    public String strikeCommodityNo;
    /**
     * Spelled strikePrice here but strickPrice in the options table, so a query or field list over
     * both tables must use each table's own name.
     */
    @DatabaseField
    public double strikePrice;
    @DatabaseField
    public String optionType;
    @DatabaseField
    public String optionStyle;
    /**
     * month is text, so its format is whatever the writer stores.
     */
    @DatabaseField
    public String month;
    /**
     * The date columns are text, so ordering by them is lexical and follows time order only when
     * every value shares one fixed-width format.
     */
    @DatabaseField
    public String expiryDate;
    @DatabaseField
    public String lastTradingDate;
    @DatabaseField
    public String firstNoticeDate;
    @DatabaseField
    public String warningNoticeDate;
    @DatabaseField
    public String eleTradeDeadline;
    /**
     * enabled is text, not a boolean, so a check must compare the exact stored string.
     */
    @DatabaseField
    public String enabled;
    /**
     * dotNum reads 0 until set; a missing value can't be told from a stored 0.
     */
    @DatabaseField
    public int dotNum;
    @DatabaseField
    public double lowerTick;
    @DatabaseField
    public double upperTick;
    @DatabaseField
    public double productDot;
    @DatabaseField
    public String pyName;
    @DatabaseField
    public String regDate;
    /**
     * createBy, createDate, updateBy and updateDate are text, unlike the long updateDate of the
     * options table.
     */
    @DatabaseField
    public String createBy;
    @DatabaseField
    public String createDate;
    @DatabaseField
    public String updateBy;
    @DatabaseField
    public String updateDate;
    @DatabaseField
    public String delFlag;

    /**
     * Kept for ORMLite, which creates each row it reads through the no-argument constructor.
     */
    public StockOptionContractBean() {
    }

    /** A new, empty row for the DAO to fill. */
    public static StockOptionContractBean getInstence() {
        // Returns a fresh object on each call.
        return new StockOptionContractBean();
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

    public String getCommodityNo() {
        return commodityNo;
    }

    public void setCommodityNo(String commodityNo) {
        this.commodityNo = commodityNo;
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

    public String getStrikeCommodityNo() {
        return strikeCommodityNo;
    }

    public void setStrikeCommodityNo(String strikeCommodityNo) {
        this.strikeCommodityNo = strikeCommodityNo;
    }

    public double getStrikePrice() {
        return strikePrice;
    }

    public void setStrikePrice(double strikePrice) {
        this.strikePrice = strikePrice;
    }

    /** The server sends this as text; text that is no number stores 0. */
    public void setStrikePrice(String strikePrice) {
        // Text such as "12.5" stores 12.5, kept as a double, so "0.1" stores the nearest double
        // rather than exactly one tenth.
        this.strikePrice = NumberText.parseDouble(strikePrice);
    }

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public String getOptionStyle() {
        return optionStyle;
    }

    public void setOptionStyle(String optionStyle) {
        this.optionStyle = optionStyle;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getLastTradingDate() {
        return lastTradingDate;
    }

    public void setLastTradingDate(String lastTradingDate) {
        this.lastTradingDate = lastTradingDate;
    }

    public String getFirstNoticeDate() {
        return firstNoticeDate;
    }

    public void setFirstNoticeDate(String firstNoticeDate) {
        this.firstNoticeDate = firstNoticeDate;
    }

    public String getWarningNoticeDate() {
        return warningNoticeDate;
    }

    public void setWarningNoticeDate(String warningNoticeDate) {
        this.warningNoticeDate = warningNoticeDate;
    }

    public String getEleTradeDeadline() {
        return eleTradeDeadline;
    }

    public void setEleTradeDeadline(String eleTradeDeadline) {
        this.eleTradeDeadline = eleTradeDeadline;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public int getDotNum() {
        return dotNum;
    }

    public void setDotNum(int dotNum) {
        this.dotNum = dotNum;
    }

    /** The server sends this as text (or a decimal); text that is no number stores 0. */
    public void setDotNum(String dotNum) {
        // Math.round rounds halves toward positive infinity, then the long is cast to int: "3.6"
        // and "3.5" store 4, "-3.5" stores -3. Past the int range only the low 32 bits remain.
        this.dotNum = (int) Math.round(NumberText.parseDouble(dotNum));
    }

    public void setDotNum(double dotNum) {
        // Math.round(NaN) is 0, so NaN stores 0; infinities store -1 and 0 after the cast from
        // Long.MAX_VALUE and Long.MIN_VALUE.
        this.dotNum = (int) Math.round(dotNum);
    }

    public double getLowerTick() {
        return lowerTick;
    }

    public void setLowerTick(double lowerTick) {
        this.lowerTick = lowerTick;
    }

    /** The server sends this as text; text that is no number stores 0. */
    public void setLowerTick(String lowerTick) {
        // Unlike setDotNum(String), no rounding: "0.005" keeps its fraction.
        this.lowerTick = NumberText.parseDouble(lowerTick);
    }

    public double getUpperTick() {
        return upperTick;
    }

    public void setUpperTick(double upperTick) {
        this.upperTick = upperTick;
    }

    /** The server sends this as text; text that is no number stores 0. */
    public void setUpperTick(String upperTick) {
        // As with lowerTick, the text is parsed with no rounding, so a tick such as "0.25" keeps
        // its fraction.
        this.upperTick = NumberText.parseDouble(upperTick);
    }

    public double getProductDot() {
        return productDot;
    }

    public void setProductDot(double productDot) {
        this.productDot = productDot;
    }

    /** The server sends this as text; text that is no number stores 0. */
    public void setProductDot(String productDot) {
        this.productDot = NumberText.parseDouble(productDot);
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
