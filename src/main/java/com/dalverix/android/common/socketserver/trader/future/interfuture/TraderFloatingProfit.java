package com.dalverix.android.common.socketserver.trader.future.interfuture;

import android.content.Context;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.OrderStatusInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Floating profit of the international futures account. Watches the trade feed (holdings tag 215,
 * funds tag 216) and the futures quotes; keeps the holdings list with each position's profit at
 * the last price, and the funds list. Observers get TraderTag 205 when the holdings' profit changed
 * and 207 when the funds list was rebuilt or its rows' profit changed.
 */
public class TraderFloatingProfit extends Observable implements Observer {
    private final ArrayList<OrderStatusInfo> chicangList = new ArrayList<>();
    private final ArrayList<AccountResponseInfo> zijinList = new ArrayList<>();
    private final HashMap<String, Double> dotValues = new HashMap<>();
    private final HashMap<String, String> currencies = new HashMap<>();
    private TraderDataFeed traderDataFeed;
    public AccountResponseInfo jibiInfo;
    private AccountResponseInfo jibiInfoINE;
    private volatile boolean stopped;

    public TraderFloatingProfit(Context context, TraderDataFeed traderDataFeed) {
        this.traderDataFeed = traderDataFeed;
        if (traderDataFeed != null) {
            traderDataFeed.addObserver(this);
        }
        MarketDataFeedFactory.getInstances().addObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof TraderTag) {
            int type = ((TraderTag) arg).mType;
            if (type == 215) {
                stopped = false;
                rebuildHoldings();
                notifyTag(205);
            } else if (type == 216) {
                rebuildFunds();
                notifyTag(207);
            }
        } else if (arg instanceof MarketInfo && !stopped) {
            MarketInfo m = (MarketInfo) arg;
            boolean changed = false;
            synchronized (chicangList) {
                for (OrderStatusInfo info : chicangList) {
                    if (m.code != null && m.code.equals(info.contractNo) && !CommonUtils.isCurrPriceEmpty(m.currPrice)) {
                        changed |= calcProfit(info, num(m.currPrice));
                    }
                }
            }
            if (changed) {
                updateJibiProfit();
                notifyTag(205);
                notifyTag(207);
            }
        }
    }

    private void notifyTag(int type) {
        setChanged();
        notifyObservers(new TraderTag(type));
    }

    private void rebuildHoldings() {
        HashMap<String, OrderStatusInfo> map = traderDataFeed == null ? null : traderDataFeed.getChicangInfoMap();
        synchronized (chicangList) {
            chicangList.clear();
            Global.reqholdContractList.clear();
            if (map != null) {
                synchronized (map) {
                    chicangList.addAll(map.values());
                }
            }
            for (OrderStatusInfo info : chicangList) {
                String key = info.exchangeNo + "," + info.contractNo;
                if (!Global.reqholdContractList.contains(key)) {
                    Global.reqholdContractList.add(key);
                }
                MarketInfo m = Global.contractMarketMap.get(info.exchangeNo + info.contractNo);
                if (m != null && !CommonUtils.isCurrPriceEmpty(m.currPrice)) {
                    calcProfit(info, num(m.currPrice));
                }
            }
        }
        updateJibiProfit();
        Global.gChiCangInitIsOK = true;
    }

    private void rebuildFunds() {
        HashMap<String, AccountResponseInfo> map = traderDataFeed == null ? null : traderDataFeed.getZijinInfoMap();
        synchronized (zijinList) {
            zijinList.clear();
            if (map != null) {
                synchronized (map) {
                    zijinList.addAll(map.values());
                }
            }
        }
        jibiInfo = traderDataFeed == null ? null : traderDataFeed.getJibiInfo();
        jibiInfoINE = traderDataFeed == null ? null : traderDataFeed.getJibiInfo_INE();
        updateJibiProfit();
        Global.gZiJinInitIsOK = true;
    }

    /**
     * Profit of a position at price, which becomes its last price: (price - open) x lots x value
     * per point for the long side, (open - price) x lots x value per point for the short side; its
     * percent is the profit over the cost (open x lots x value per point). Returns whether it
     * changed.
     */
    private boolean calcProfit(OrderStatusInfo info, double price) {
        if (price == 0) {
            return false;
        }
        info.currPrice = price;
        double perPoint = valuePerPoint(info.exchangeNo + info.contractNo);
        double buyNum = num((info.buyHoldNumber));
        double saleNum = num((info.saleHoldNumber));
        double buyOpen = num((info.buyHoldOpenPrice));
        double saleOpen = num((info.saleHoldOpenPrice));
        double profit = 0;
        if (buyNum > 0) {
            profit += ArithDecimal.mul(ArithDecimal.mul(ArithDecimal.sub(price, buyOpen), buyNum), perPoint);
        }
        if (saleNum > 0) {
            profit += ArithDecimal.mul(ArithDecimal.mul(ArithDecimal.sub(saleOpen, price), saleNum), perPoint);
        }
        profit = ArithDecimal.round(profit, 2);
        boolean changed = profit != info.floatProfit;
        info.floatProfit = profit;
        double cost = (buyNum * buyOpen + saleNum * saleOpen) * perPoint;
        info.profitPercent = cost == 0 ? 0 : profit / cost * 100;
        return changed;
    }

    /** Value of one price point of one lot: the contract table's value per lot / divisor, else 1. */
    private double valuePerPoint(String key) {
        Double cached = dotValues.get(key);
        if (cached != null) {
            return cached;
        }
        double v = 1;
        try {
            List<String> dot = AccessDbManager.create(FuturesDao.class).getDotList(key);
            if (dot != null && dot.size() > 1) {
                double div = Double.parseDouble(dot.get(0));
                double perLot = Double.parseDouble(dot.get(1));
                if (div != 0 && perLot != 0) {
                    v = perLot / div;
                }
            }
        } catch (Exception ignored) {
            // no contract table: one point is worth 1
        }
        dotValues.put(key, v);
        return v;
    }

    /** Currency of a contract, from the futures table, else the options table. */
    private String currencyOf(String key) {
        if (!currencies.containsKey(key)) {
            String currency = AccessDbManager.create(FuturesDao.class).getCurrencyNoByPrimary(key);
            currencies.put(key, currency != null ? currency : AccessDbManager.create(OptionsDao.class).getCurrencyNoByPrimary(key));
        }
        return currencies.get(key);
    }

    private void updateJibiProfit() {
        if (jibiInfo == null) {
            return;
        }
        // As the fund lists read the rows: floatingProfit the floating P/L (a currency row's: its
        // holdings' at the last price), Profit the closed one; the base row's are the currency
        // rows' at their rates.
        double floating = 0;
        double closed = 0;
        synchronized (zijinList) {
            for (AccountResponseInfo info : zijinList) {
                info.floatingProfit = 0;
                synchronized (chicangList) {
                    for (OrderStatusInfo hold : chicangList) {
                        if (info.currencyNo.equals(currencyOf(hold.exchangeNo + hold.contractNo))) {
                            info.floatingProfit += hold.floatProfit;
                        }
                    }
                }
                floating += ArithDecimal.mul(info.floatingProfit, num(info.currencyRate));
                closed += ArithDecimal.mul(info.Profit, num(info.currencyRate));
            }
        }
        jibiInfo.floatingProfit = floating;
        jibiInfo.Profit = closed;
    }

    private static double num(Object v) {
        if (v == null) {
            return 0;
        }
        try {
            return Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public ArrayList<OrderStatusInfo> getChicangList() {
        return chicangList;
    }

    public ArrayList<AccountResponseInfo> getZijinList() {
        return zijinList;
    }

    public AccountResponseInfo getJibiInfo() {
        return jibiInfo;
    }

    public AccountResponseInfo getJibiInfo_INE() {
        return jibiInfoINE;
    }

    public void setJibiInfo(AccountResponseInfo info) {
        jibiInfo = info;
    }

    public void setINEJibiInfo(AccountResponseInfo info) {
        jibiInfoINE = info;
    }

    /** Stops following the quotes until the next holdings update (logout). */
    public void stopProfitDisposable() {
        stopped = true;
    }
}
