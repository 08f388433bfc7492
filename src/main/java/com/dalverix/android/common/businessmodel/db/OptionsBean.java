/*
 * Maps one row of the options table onto a plain object: ORMLite reads the @DatabaseField
 * annotations and, by default, reads and sets the public fields directly through reflection, so
 * the getters and setters serve only the rest of the program. A row is made empty, through the
 * constructor or getInstence, and then filled field by field before it is saved. Prices, ticks,
 * deposit and productDot are doubles, dotNum and the two order columns are ints, updateDate is a
 * long, and every other column, dates and flags included, is text. No serialVersionUID is
 * declared, so Java derives one from the class's shape, and adding or removing a field makes
 * objects serialized before the change fail to deserialize.
 */
package com.dalverix.android.common.businessmodel.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A futures option contract of the reference data (primaryKey = exchangeNo + code).
 * Table "options": the column names are the field names, which the DAO queries name.
 */
@DatabaseTable(tableName = "options")
public class OptionsBean implements Serializable {
    /**
     * As the id column this is the table's primary key: ORMLite's queryForId, update and delete
     * find the row by it, create fails on a key that is already stored, and createOrUpdate
     * overwrites that row instead. The class never builds this value from exchangeNo and code, so
     * whoever fills the row must keep them in step.
     */
    @DatabaseField(id = true)
    public String primaryKey;
    @DatabaseField
    public String code;
    @DatabaseField
    public String commodityName;
    @DatabaseField
    public String commodityNo;
    @DatabaseField
    public String commodityType;
    @DatabaseField
    public String contractName;
    @DatabaseField
    public String contractNo;
    @DatabaseField
    public String currencyName;
    @DatabaseField
    public String currencyNo;
    /**
     * deposit and depositPercent are separate columns; nothing here derives one from the other,
     * and both read 0.0 until set, which can't be told apart from a real zero.
     */
    @DatabaseField
    public double deposit;
    @DatabaseField
    public double depositPercent;
    /**
     * dotNum is a primitive int, so a row whose value never arrived holds 0 rather than null.
     */
    @DatabaseField
    public int dotNum;
    @DatabaseField
    public String exchangeNo;
    @DatabaseField
    public String exchangeNo2;
    @DatabaseField
    public String expiryDate;
    @DatabaseField
    public String firstNoticeDay;
    @DatabaseField
    public String futuresType;
    /**
     * The tick and price columns are binary doubles, so a value such as 0.1 is held only as the
     * nearest double; an exact equality test on them can fail where a tolerance would not.
     */
    @DatabaseField
    public double lowerTick;
    @DatabaseField
    public double productDot;
    @DatabaseField
    public String pyName;
    @DatabaseField
    public String regDate;
    /**
     * updateDate is a long here and in the recent browse table, but text in the plate, stock and
     * stock option tables, so code that reads it across tables can't share one parser.
     */
    @DatabaseField
    public long updateDate;
    @DatabaseField
    public double upperTick;
    @DatabaseField
    public double upperTick2;
    @DatabaseField
    public double tickPrice;
    @DatabaseField
    public String delFlag;
    /**
     * Spelled strickPrice here, while the stock option table's column is strikePrice; a query or
     * field list spanning both tables must use each table's own name.
     */
    @DatabaseField
    public double strickPrice;
    @DatabaseField
    public String optionCommodityNo;
    @DatabaseField
    public String optionType;
    @DatabaseField
    public String futuresCode;
    @DatabaseField
    public String lastTradeDay;
    @DatabaseField
    public String optionStyle;
    /**
     * isSfuture is text, not a boolean, so its getter is getIsSfuture and a check on it must
     * compare the exact string stored; null or another spelling will not match.
     */
    @DatabaseField
    public String isSfuture;
    /**
     * commdityOrder and contractOrder read 0 until set, so rows saved without them tie when sorted
     * on these columns.
     */
    @DatabaseField
    public int commdityOrder;
    @DatabaseField
    public int contractOrder;

    /**
     * ORMLite needs this no-argument constructor to create each object it reads before setting its
     * fields, so it must remain if other constructors are added.
     */
    public OptionsBean() {
    }

    /** A new, empty row for the DAO to fill. */
    public static OptionsBean getInstence() {
        // Returns a fresh object on each call; no instance is cached or shared.
        return new OptionsBean();
    }

    /**
     * The accessors only read and write the public fields, with no check or conversion; because
     * ORMLite works on the fields, logic added to a setter would not run when rows are loaded.
     */
    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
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

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getCurrencyNo() {
        return currencyNo;
    }

    public void setCurrencyNo(String currencyNo) {
        this.currencyNo = currencyNo;
    }

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public double getDepositPercent() {
        return depositPercent;
    }

    public void setDepositPercent(double depositPercent) {
        this.depositPercent = depositPercent;
    }

    public int getDotNum() {
        return dotNum;
    }

    public void setDotNum(int dotNum) {
        this.dotNum = dotNum;
    }

    public String getExchangeNo() {
        return exchangeNo;
    }

    public void setExchangeNo(String exchangeNo) {
        this.exchangeNo = exchangeNo;
    }

    public String getExchangeNo2() {
        return exchangeNo2;
    }

    public void setExchangeNo2(String exchangeNo2) {
        this.exchangeNo2 = exchangeNo2;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getFirstNoticeDay() {
        return firstNoticeDay;
    }

    public void setFirstNoticeDay(String firstNoticeDay) {
        this.firstNoticeDay = firstNoticeDay;
    }

    public String getFuturesType() {
        return futuresType;
    }

    public void setFuturesType(String futuresType) {
        this.futuresType = futuresType;
    }

    public double getLowerTick() {
        return lowerTick;
    }

    public void setLowerTick(double lowerTick) {
        this.lowerTick = lowerTick;
    }

    public double getProductDot() {
        return productDot;
    }

    public void setProductDot(double productDot) {
        this.productDot = productDot;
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

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public double getUpperTick() {
        return upperTick;
    }

    public void setUpperTick(double upperTick) {
        this.upperTick = upperTick;
    }

    public double getUpperTick2() {
        return upperTick2;
    }

    public void setUpperTick2(double upperTick2) {
        this.upperTick2 = upperTick2;
    }

    public double getTickPrice() {
        return tickPrice;
    }

    public void setTickPrice(double tickPrice) {
        this.tickPrice = tickPrice;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public double getStrickPrice() {
        return strickPrice;
    }

    public void setStrickPrice(double strickPrice) {
        this.strickPrice = strickPrice;
    }

    public String getOptionCommodityNo() {
        return optionCommodityNo;
    }

    public void setOptionCommodityNo(String optionCommodityNo) {
        this.optionCommodityNo = optionCommodityNo;
    }

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    public String getFuturesCode() {
        return futuresCode;
    }

    public void setFuturesCode(String futuresCode) {
        this.futuresCode = futuresCode;
    }

    public String getLastTradeDay() {
        return lastTradeDay;
    }

    public void setLastTradeDay(String lastTradeDay) {
        this.lastTradeDay = lastTradeDay;
    }

    public String getOptionStyle() {
        return optionStyle;
    }

    public void setOptionStyle(String optionStyle) {
        this.optionStyle = optionStyle;
    }

    public String getIsSfuture() {
        return isSfuture;
    }

    public void setIsSfuture(String isSfuture) {
        this.isSfuture = isSfuture;
    }

    public int getCommdityOrder() {
        return commdityOrder;
    }

    public void setCommdityOrder(int commdityOrder) {
        this.commdityOrder = commdityOrder;
    }

    public int getContractOrder() {
        return contractOrder;
    }

    public void setContractOrder(int contractOrder) {
        this.contractOrder = contractOrder;
    }

}
