package com.dalverix.android.common.businessmodel.http.entity;

/**
 * Best-IP answer: "host:port" of each server (MobileBackgroundServer is an http URL). HttpAll
 * re-reads it as a map keyed by these names.
 */
public class BestServerEntity {
    public String SynTrade;
    public String Message;
    public String DelayFutureMarket;
    public String StockTrade;
    public String MoniFutureTrade;
    public String StockMarket;
    public String FutureMarket;
    public String MobileBackgroundServer;
    public String DelayStockMarket;
    public String FutureTrade;
    public String MoniStockTrade;
    public String StockBar;
    public String FutureBar;
}
