/*
 * Collects every filter of one screener query: the markets and plates to search, paging, pairs of
 * numeric bounds, indicator model selectors and moving-average parameter rows. The bounds are
 * boxed Double so that null can mean unset, while the model selectors are primitive int and so
 * start at 0 on a new instance. The object is Serializable with a fixed serialVersionUID and keeps
 * every list it is given, so a caller that keeps editing a list after passing it also changes the
 * conditions.
 */
package com.dalverix.android.common.businessmodel.http.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Stock screener conditions. Null bounds are not applied. Param_MA/Param_EMA rows are
 * [first period, second period, relation]; the Model_* values select a preset signal (0 = none).
 */
public class StockPickConditionEntity implements Serializable {
    /**
     * Fixed at 1L, and changing it makes instances serialized under the old value unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Both null and empty lists can be set, and nothing here tells the two apart.
     */
    private List<String> exchangeNos;
    private List<Integer> plateIds;
    /**
     * Primitive boolean, so an instance that never calls setDelayFlag carries false.
     */
    private boolean delayFlag;
    /**
     * Both are 0 when unset, and nothing here checks that pageNum or pageSize is positive.
     */
    private int pageNum;
    private int pageSize;
    /**
     * Each min/max pair is independent and nothing checks that min is below max, so a range such
     * as min 20.0 with max 10.0 is passed on unchanged.
     */
    private Double minStockPrice;
    private Double maxStockPrice;
    private Double minUpDownRate;
    private Double maxUpDownRate;
    private Double minVolumeToday;
    private Double maxVolumeToday;
    private Double minSharePercent;
    private Double maxSharePercent;
    private Double minPendingPercent;
    private Double maxPendingPercent;
    private Double minPriceOfEachHand;
    private Double maxPriceOfEachHand;
    /**
     * Primitive ints, so each model field is 0 until set, which the class comment reads as no
     * preset signal.
     */
    private int model_MA;
    private int model_EMA;
    private int model_MACD;
    private int model_KDJ;
    private int model_RSI;
    private int model_BOLL;
    /**
     * Each inner list is one row read by position, so [5, 10, 1] gives first period 5, second
     * period 10 and relation 1. A row shorter than three entries is not rejected here.
     */
    private List<List<Integer>> param_MA;
    private List<List<Integer>> param_EMA;

    public List<String> getExchangeNos() {
        return exchangeNos;
    }

    public void setExchangeNos(List<String> exchangeNos) {
        this.exchangeNos = exchangeNos;
    }

    public List<Integer> getPlateIds() {
        return plateIds;
    }

    public void setPlateIds(List<Integer> plateIds) {
        this.plateIds = plateIds;
    }

    public boolean getDelayFlag() {
        return delayFlag;
    }

    public void setDelayFlag(boolean delayFlag) {
        this.delayFlag = delayFlag;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Returns the boxed value, so unboxing it into a double without a null check throws
     * NullPointerException when the bound is unset.
     */
    public Double getMinStockPrice() {
        return minStockPrice;
    }

    public void setMinStockPrice(Double minStockPrice) {
        this.minStockPrice = minStockPrice;
    }

    public Double getMaxStockPrice() {
        return maxStockPrice;
    }

    public void setMaxStockPrice(Double maxStockPrice) {
        this.maxStockPrice = maxStockPrice;
    }

    public Double getMinUpDownRate() {
        return minUpDownRate;
    }

    public void setMinUpDownRate(Double minUpDownRate) {
        this.minUpDownRate = minUpDownRate;
    }

    public Double getMaxUpDownRate() {
        return maxUpDownRate;
    }

    public void setMaxUpDownRate(Double maxUpDownRate) {
        this.maxUpDownRate = maxUpDownRate;
    }

    public Double getMinVolumeToday() {
        return minVolumeToday;
    }

    public void setMinVolumeToday(Double minVolumeToday) {
        this.minVolumeToday = minVolumeToday;
    }

    public Double getMaxVolumeToday() {
        return maxVolumeToday;
    }

    public void setMaxVolumeToday(Double maxVolumeToday) {
        this.maxVolumeToday = maxVolumeToday;
    }

    public Double getMinSharePercent() {
        return minSharePercent;
    }

    public void setMinSharePercent(Double minSharePercent) {
        this.minSharePercent = minSharePercent;
    }

    public Double getMaxSharePercent() {
        return maxSharePercent;
    }

    public void setMaxSharePercent(Double maxSharePercent) {
        this.maxSharePercent = maxSharePercent;
    }

    public Double getMinPendingPercent() {
        return minPendingPercent;
    }

    public void setMinPendingPercent(Double minPendingPercent) {
        this.minPendingPercent = minPendingPercent;
    }

    public Double getMaxPendingPercent() {
        return maxPendingPercent;
    }

    public void setMaxPendingPercent(Double maxPendingPercent) {
        this.maxPendingPercent = maxPendingPercent;
    }

    public Double getMinPriceOfEachHand() {
        return minPriceOfEachHand;
    }

    public void setMinPriceOfEachHand(Double minPriceOfEachHand) {
        this.minPriceOfEachHand = minPriceOfEachHand;
    }

    public Double getMaxPriceOfEachHand() {
        return maxPriceOfEachHand;
    }

    public void setMaxPriceOfEachHand(Double maxPriceOfEachHand) {
        this.maxPriceOfEachHand = maxPriceOfEachHand;
    }

    public int getModel_MA() {
        return model_MA;
    }

    public void setModel_MA(int model_MA) {
        this.model_MA = model_MA;
    }

    public int getModel_EMA() {
        return model_EMA;
    }

    public void setModel_EMA(int model_EMA) {
        this.model_EMA = model_EMA;
    }

    public int getModel_MACD() {
        return model_MACD;
    }

    public void setModel_MACD(int model_MACD) {
        this.model_MACD = model_MACD;
    }

    public int getModel_KDJ() {
        return model_KDJ;
    }

    public void setModel_KDJ(int model_KDJ) {
        this.model_KDJ = model_KDJ;
    }

    public int getModel_RSI() {
        return model_RSI;
    }

    public void setModel_RSI(int model_RSI) {
        this.model_RSI = model_RSI;
    }

    public int getModel_BOLL() {
        return model_BOLL;
    }

    public void setModel_BOLL(int model_BOLL) {
        this.model_BOLL = model_BOLL;
    }

    public List<List<Integer>> getParam_MA() {
        return param_MA;
    }

    public void setParam_MA(List<List<Integer>> param_MA) {
        this.param_MA = param_MA;
    }

    public List<List<Integer>> getParam_EMA() {
        return param_EMA;
    }

    public void setParam_EMA(List<List<Integer>> param_EMA) {
        this.param_EMA = param_EMA;
    }
}
