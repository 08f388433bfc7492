/*
 * Keeps candlestick bar lists in memory per contract and per bar type, fetches them through a
 * StockChartsDateFeed, merges each reply into the cache and patches the newest bar from live
 * quotes. setChartsListener must run first, because every request and quote path uses
 * chartsDateFeed. Each request records a KLineInfo under the feed's current message ID, and
 * chartsDataNotify uses the reply's msgID to find it before merging bars into kLineDataMap.
 * marketDataNotify works on stockklinelinkedlist, the list from the latest getkLineDataMap lookup,
 * and shares the Global flags hasReceiveKlineBase, gHaveMoreKLine and gGettingMoreKLine with the
 * request methods.
 */
package com.dalverix.android.common.socketserver.chart.stock.interstock;

import android.content.Context;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.socketserver.chart.GlobalPicFunction;
import com.dalverix.android.common.socketserver.chart.HandleChartsListener;
import com.dalverix.android.common.socketserver.chart.KLineInfo;
import com.dalverix.android.common.socketserver.chart.MarketDataAnalysis;
import com.dalverix.android.common.socketserver.chart.MarketDataForAly;
import com.dalverix.android.common.tag.LineTag;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.InternalStorageUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.drateren.beans.MarketConst;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.MessageInfo;
import com.drateren.beans.TransactionDetailInfo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;

//股票市场kline逻辑
public class StockMarketKLine implements HandleChartsListener {
    /**
     * Saved by each request method so that marketDataNotify can send its own refresh request
     * later.
     */
    private Context mContext;
    private StockChartsDateFeed chartsDateFeed;
    /**
     * Set by each two- or three-argument getkLineDataMap call, and reset to null when the lookup
     * finds nothing; marketDataNotify patches the last bar of whichever list this holds.
     */
    private LinkedList<MarketDataForAly> stockklinelinkedlist;
    /**
     * Wall-clock millis of the last refresh sent from marketDataNotify; it throttles those
     * refreshes to 10 seconds for intraday types and 10 minutes for DAY.
     */
    private long lastTime = 0;
    /**
     * Baseline quote for volume deltas; reset to null in setChartsListener so the next quote only
     * seeds it.
     */
    private MarketInfo lastMarketlInfo = null;
    /**
     * Last quote seen, used to drop an exact repeat of code, price and filled volume before any
     * other work.
     */
    private MarketInfo prevMarketlInfo = new MarketInfo();

    /**
     * Turns reply text into bars and maps type/interval to the wire type; its interval table and
     * DST/trade-time info are set before parsing and merging.
     */
    private MarketDataAnalysis marketDataAnalysis = new MarketDataAnalysis();

    //<msgID, KLineInfo>
    private HashMap<String, KLineInfo> kLineTypeMap = new HashMap<>();

    //<交易所+合约代码, HashMap<ktype+klineinterval, 数据列表>>
    private HashMap<String, HashMap<String, LinkedList<MarketDataForAly>>> kLineDataMap = new HashMap<>();

    /**
     * Stamped onto every transaction detail parsed in transactionDetailNotify.
     */
    private String oldClose;

    /**********初始化以及基础方法********/
    //设置监听
    public void setChartsListener(StockChartsDateFeed chartsview) {
        lastMarketlInfo = null;
        chartsDateFeed = chartsview;
        chartsDateFeed.setChartsListener(this);
    }

    //发送K线请求
    public boolean sendKlineMarketDataReq(Context context, String exchangeNo,
                                          String commodityNo, String contractNo, String ktype, int klineinterval, boolean ismarketupdate, boolean isRefresh) {
        try {
            mContext = context;
            // The trade day defaults to the current GMT+8 calendar when it has never been set.
            if (Global.tradeDay == null) {
                Global.tradeDay = DateUtils.getGMT8Calendar();
            }
            //如果dstinfo信息为null或者没有，加载本地信息
            if (Global.stockLstDstInfo == null || Global.stockLstDstInfo.size() == 0) {
                if (InternalStorageUtil.isFileExists("StockDstInfo")) {
                    String result = InternalStorageUtil.read(null, "StockDstInfo");
                    GlobalPicFunction.createStockAllDstInfo(result);
                }
            }

            if (Global.stockLstDstInfo == null || Global.stockLstDstInfo.size() == 0) {
                return false;
            }

            //如果tradetimeinfo信息为null或者没有，加载本地信息
            if (Global.stockLstTradeTimeInfo == null || Global.stockLstTradeTimeInfo.size() == 0) {
                if (InternalStorageUtil.isFileExists("StockTradeTimeInfo")) {
                    String result = InternalStorageUtil.read(null, "StockTradeTimeInfo");
                    GlobalPicFunction.createStockAllTradeTimeInfo(result);
                }
            }

            if (Global.stockLstTradeTimeInfo == null || Global.stockLstTradeTimeInfo.size() == 0) {
                return false;
            }

            //如果数据列表有,而且点击了刷线就清空数据列表
            LinkedList<MarketDataForAly> list = getkLineDataMap(exchangeNo + contractNo, ktype + klineinterval);
            // A refresh empties the cached list in place, so listSize becomes 0 and the full
            // 500-bar request is sent.
            if (isRefresh && list != null && !list.isEmpty()) {
                list.clear();
            }

            int listSize = (list == null || list.isEmpty()) ? 0 : list.size();
            String beginTime = null;
            int barCount = 500;
            //如果数据列表有
            if (list != null && listSize > 1) {
                // When the user asks again and history is cached, the view is told to redraw from
                // the cache right away, before the network request and even if that request later
                // fails the connection check.
                if (!ismarketupdate) {
                    LogUtils.e("StockMarketKLine----------sendKlineMarketDataReq----------has historylist notify klineview update");
                    chartsDateFeed.getAddMarketMessageID();
                    savekLineTypeMap(exchangeNo, commodityNo, contractNo, ktype, klineinterval);
                    //通知界面有数据更新
                    chartsDateFeed.notifyKlineUpdate();
                }
                // With history present, the request carries a begin time and a count of 0 instead
                // of a null begin time and 500.
                barCount = 0;
                //根据请求的k线类型来
                int reqCount = marketDataAnalysis.getReqCountByKType(ktype, listSize);

                //如果是行情更新请求
                if (ismarketupdate) {
                    LogUtils.e("StockMarketKLine----------sendKlineMarketDataReq-----------ismarketupdate");
                    // A quote-driven refresh starts at the second-to-last bar. Example: listSize
                    // 300 gives list.get(298), so the last two bars come back and
                    // chartsDataNotify's tail merge replaces them. If reqCount exceeds listSize
                    // the index throws, the exception is caught and false is returned.
                    reqCount = 2;
                }
                //有历史数据时,开始时间取历史数据倒数第reqCount条的时间
                Calendar marketTime = list.get(listSize - reqCount).marketTime;
                beginTime = DateUtils.parseCalendarToString(marketTime);
            }

            String newKLineType = marketDataAnalysis.getKType(ktype, klineinterval);
            //创建时间分割
            marketDataAnalysis.createInterVals();
            if (!chartsDateFeed.isConnected()) {
                LogUtils.e("StockMarketKLine sendKlineMarketDataReq chartsDateFeed is not Connected");
                return false;
            }
            // marketDataNotify patches the last bar only while this flag is true, and every
            // outgoing request clears it.
            Global.hasReceiveKlineBase = false;
            if (!ismarketupdate) {
                // Only user requests re-enable paging; chartsDataNotify clears this flag when a
                // reply holds 0 or 1 bars.
                Global.gHaveMoreKLine = true;
            }

            chartsDateFeed.sendKlineMarketDataReq(exchangeNo, commodityNo, contractNo, newKLineType, beginTime, null, barCount);
            //保存到请求类型表
            savekLineTypeMap(exchangeNo, commodityNo, contractNo, ktype, klineinterval);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Pages older history, ending at the first cached bar. It returns false when nothing is cached
     * yet, because there is no bar to anchor the end time. gGettingMoreKLine is set here and is
     * not cleared in this class.
     */
    public boolean sendKlineMarketDataMoreReq(Context context, String exchangeNo,
                                              String commodityNo, String contractNo, String klineType, int klineinterval) {
        try {
            mContext = context;
            String beginTime = null;
            String endTime = null;

            LinkedList<MarketDataForAly> list = getkLineDataMap(exchangeNo + contractNo, klineType + klineinterval);

            if (list == null || list.isEmpty()) {
                return false;
            }

            LogUtils.e("StockMarketKLine----------sendKlineMarketDataMoreReq");

            /** 正在请求 */
            Global.gGettingMoreKLine = true;

            //结束时间取现有数据的第一条
            MarketDataForAly marketDataBase = list.getFirst();
            Calendar marketTime = marketDataBase.marketTime;

            endTime = DateUtils.parseCalendarToString(marketTime);

            // For type codes of 14 and above, the window is the year before the first bar.
            // Example: a first bar on 1 March gives a begin time of 1 March one year earlier.
            // Lower codes send a null begin time and rely on the 500-bar count.
            if (DataCastUtil.stringToInt(klineType) >= 14) {
                Calendar beginCalendar = (Calendar) marketTime.clone();
                beginCalendar.add(Calendar.YEAR, -1);
                beginTime = DateUtils.parseCalendarToString(beginCalendar);
            }

            LogUtils.e("StockMarketKLine----------sendKlineMarketDataMoreReq----------startTime = " + beginTime
                    + " endTime = " + endTime);

            String newKLineType = marketDataAnalysis.getKType(klineType, klineinterval);
            if (!chartsDateFeed.isConnected()) {
                LogUtils.e("StockMarketKLine sendKlineMarketDataMoreReq chartsDateFeed is not Connected");
                return false;
            }
            Global.hasReceiveKlineBase = false;

            chartsDateFeed.sendKlineMarketDataReq(exchangeNo, commodityNo, contractNo, newKLineType, beginTime, endTime, 500);
            //保存到请求类型表
            savekLineTypeMap(exchangeNo, commodityNo, contractNo, klineType, klineinterval);

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    //1. 接收K线信息 K线分析 K线绘制
    @Override
    public void chartsDataNotify(MessageInfo msgInfo) {
        try {
            KLineInfo kLineInfo = kLineTypeMap.get(msgInfo.msgID);
            if (kLineInfo == null) {
                LogUtils.e("StockMarketKLine 返回的msgID本地没有");
                return;
            }

            // 有K线数据回来，加入参考线
            Global.gKBaseLineTag = new LineTag(100);

            //解析k线数据,返回集合
            LinkedList<MarketDataForAly> list = marketDataAnalysis.convertMarketDataFromMessageLinkedList(msgInfo.msgDetail, kLineInfo.klineType);
            MarketDataForAly lastListFirst = null;
            // A reply of 0 or 1 bars means there is no more history, which stops further paging.
            if (list.isEmpty() || list.size() == 1) {
                Global.gHaveMoreKLine = false;
                Global.gKBaseLineTag = new LineTag(107);
            }

            //获取该合约的K线数据
            HashMap<String, LinkedList<MarketDataForAly>> hashMap = getkLineDataMap(kLineInfo.exChangeNo + kLineInfo.contactNo);
            // The first reply for a contract gets a fresh inner map, which is stored in
            // kLineDataMap at the end.
            if (hashMap == null) {
                hashMap = new HashMap<>();
            }

            if (list == null || list.size() <= 0) {
                return;
            }
            String kType = kLineInfo.klineType + kLineInfo.klineIneterval;
            // DST and trade-time info are set per reply, for the reply's exchange and commodity,
            // before merging.
            marketDataAnalysis.setSingeDstInfo(kLineInfo.exChangeNo, kLineInfo.commodityNo, Global.stockLstDstInfo);
            marketDataAnalysis.setSingeTradeTime(kLineInfo.commodityNo, Global.stockLstTradeTimeInfo);
            if (hashMap.get(kType) != null && !hashMap.get(kType).isEmpty()) {
                // The cached list is changed in place while locked, so code that holds the same
                // list object and locks it sees either the old or the merged bars.
                synchronized (hashMap.get(kType)) {
                    int moreCount = list.size();
                    if (moreCount == 0)
                        return;

                    LinkedList<MarketDataForAly> oldList = hashMap.get(kType);
                    MarketDataForAly newFirstData = list.getFirst();
                    MarketDataForAly newLastData = list.getLast();
                    MarketDataForAly oldFirstData = oldList.getFirst();
                    Calendar calendar1 = newLastData.marketTime;
                    Calendar calendar2 = oldFirstData.marketTime;
                    LogUtils.e("StockMarketKLine----------listLastTime: " + DateUtils.parseCalendarToString(calendar1) + " oldListFirstTime: " + DateUtils.parseCalendarToString(calendar2));


                    if (calendar1.compareTo(calendar2) <= 0) {
                        LogUtils.e("StockMarketKLine----------add more list to oldlist");
                        //两组数据时间重复时，丢弃新数据的最后一条
                        if (calendar1.compareTo(calendar2) == 0) {
                            // Example: cached bars start at 09:35 and the page runs 09:00 to
                            // 09:35. The 09:35 copy from the page is dropped, so that bar is not
                            // duplicated.
                            list.pollLast();
                        }

                        // Taking bars from the page's end and adding each to the front keeps the
                        // merged list in time order.
                        while ((lastListFirst = list.pollLast()) != null) {
                            oldList.addFirst(lastListFirst);
                        }

                        //添加历史数据完成，重画
                        Global.gKBaseLineTag = new LineTag(107);
                        LogUtils.e("StockMarketKLine----------more list size = " + moreCount);
                    } else {
                        //从旧数据尾部移除晚于新数据开始时间的部分
                        MarketDataForAly removeNode1 = null;
                        // The loop stops right after popping the first tail bar that is not later
                        // than the new first bar. That bar is removed too if its time equals the
                        // new first bar, and put back if it is earlier. Example: old ends
                        // 10:01, 10:02 and new starts at 10:01. Both old bars are removed and the
                        // new bars are appended.
                        while ((removeNode1 = oldList.pollLast()) != null) {
                            if (newFirstData.marketTime.compareTo(removeNode1.marketTime) >= 0) {
                                if (newFirstData.marketTime.compareTo(removeNode1.marketTime) > 0) {
                                    oldList.addLast(removeNode1);
                                }
                                break;
                            }
                        }
                        // If every cached bar is later than the new first bar, the loop drains the
                        // cached list and the reply becomes its whole contents.
                        oldList.addAll(list);
                    }
                }
            } else {
                // The first reply for this type is stored as the parsed list object itself.
                hashMap.put(kType, list);
            }

            kLineDataMap.put(kLineInfo.exChangeNo + kLineInfo.contactNo, hashMap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //2.接收增量K线
    @Override
    public boolean marketDataNotify(MarketInfo marketInfo) {
        try {
            if (stockklinelinkedlist == null || stockklinelinkedlist.size() == 0) {
                return false;
            }
            KLineInfo kLineInfo = kLineTypeMap.get(chartsDateFeed.getMarketMessageID());
            if (kLineInfo == null) {
                return false;
            }

            String contractNo = kLineInfo.contactNo;
            MarketInfo curInfo = null;
            if (CommonUtils.isEmpty(contractNo)) return false;
            if (contractNo.equals(marketInfo.code)) {
                if (marketInfo == null) {
                    curInfo = Global.contractMarketMap.get(kLineInfo.exChangeNo + contractNo);
                } else {
                    curInfo = marketInfo;
                }

                if (curInfo == null) {
                    return false;
                }
                // Quotes with an empty or zero price are dropped before they can become the
                // baseline.
                if (CommonUtils.isEmpty(curInfo.currPrice) || Double.parseDouble(curInfo.currPrice) == 0) {
                    return false;
                }
                if (curInfo.code.equals(prevMarketlInfo.code)
                        && curInfo.currPrice.equals(prevMarketlInfo.currPrice)
                        && curInfo.filledNum.equals(prevMarketlInfo.filledNum)) {
                    return false;
                }
                prevMarketlInfo = curInfo;

                // The first quote, and the first quote after a contract switch, only sets the
                // baseline, because a volume delta needs two quotes.
                if (lastMarketlInfo == null) {
                    lastMarketlInfo = curInfo;
                    return false;
                }

                if (!curInfo.code.equals(lastMarketlInfo.code)) {
                    lastMarketlInfo = curInfo;
                    return false;
                }

                //如果不是天k线
                if (!MarketConst.ANY_DAYS.equals(kLineInfo.klineType)) {
                    if (lastMarketlInfo == null) {
                        return false;
                    }
                    synchronized (lastMarketlInfo) {

                        int lastFilledNum = CommonUtils.isEmpty(lastMarketlInfo.filledNum) ? 0 : Integer.parseInt(lastMarketlInfo.filledNum);
                        // Example: baseline filledNum 1200 and current 1350 give a delta of 150.
                        // An empty current value gives 0; a non-integer value throws, the
                        // exception is caught and false is returned.
                        int tradeVolDelta = CommonUtils.isEmpty(curInfo.filledNum) ? 0 : Integer.parseInt(curInfo.filledNum) - lastFilledNum; // 成交量的增量

                        MarketDataForAly lastData = stockklinelinkedlist.getLast();

                        Calendar marketTime = DateUtils.parseStringToCalendar(curInfo.time);
                        // A quote later than the last bar means a new bar has started, so the last
                        // two bars are re-fetched. This happens at most once per 10 seconds and
                        // never while older history is being paged.
                        if (marketTime.compareTo(lastData.marketTime) > 0 && !MarketConst.DAY.equals(kLineInfo.klineType)) {
                            // 行情时间晚于最后一条K线，间隔10秒以上才重新请求
                            if (System.currentTimeMillis() - lastTime > 10000L && !Global.gGettingMoreKLine) {
                                sendKlineMarketDataReq(mContext, kLineInfo.exChangeNo, kLineInfo.commodityNo, kLineInfo.contactNo, kLineInfo.klineType, Integer.parseInt(kLineInfo.klineIneterval), true, false);
                                lastTime = System.currentTimeMillis();
                            }

                        } else {
                            // 如果是天线，且当前时间10分钟后才发请求
                            if (MarketConst.DAY.equals(kLineInfo.klineType) && System.currentTimeMillis() - lastTime > 600000L && !Global.gGettingMoreKLine) {
                                sendKlineMarketDataReq(mContext, kLineInfo.exChangeNo, kLineInfo.commodityNo, kLineInfo.contactNo, kLineInfo.klineType, Integer.parseInt(kLineInfo.klineIneterval), true, false);
                                lastTime = System.currentTimeMillis();
                                return false;
                            }
                            if (Global.hasReceiveKlineBase) { // 当前最后一条K线已更新

                                // Example: last bar high 10.5, low 10.1, price 10.6 gives high
                                // 10.6 and close 10.6, with the low unchanged. DAY takes filledNum
                                // as the bar's total volume, while other types add the delta.
                                if (CommonUtils.getFloat(curInfo.currPrice) > lastData.high) {
                                    lastData.high = CommonUtils.getFloat(curInfo.currPrice);
                                }

                                if (CommonUtils.getFloat(curInfo.currPrice) < lastData.low) {
                                    lastData.low = CommonUtils.getFloat(curInfo.currPrice);
                                }

                                lastData.close = CommonUtils.getFloat(curInfo.currPrice);

                                if (MarketConst.DAY.equals(kLineInfo.klineType)) {
                                    lastData.tradeVol = CommonUtils.getFloat(curInfo.filledNum);
                                } else {
                                    lastData.tradeVol = lastData.tradeVol + tradeVolDelta;
                                }
                            }
                        }

                        // The baseline advances even when patching was skipped, so volume that
                        // arrives while hasReceiveKlineBase is false is never added to a bar.
                        lastMarketlInfo = curInfo;
                    }
                }

                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the per-type map for one exchange-plus-contract key, or null when the cache is empty
     * or has no entry for that key.
     */
    private HashMap<String, LinkedList<MarketDataForAly>> getkLineDataMap(String mConcactNo) {
        if (kLineDataMap == null || kLineDataMap.size() == 0) {
            return null;
        }

        return kLineDataMap.get(mConcactNo);
    }

    /**
     * The key is the type string joined with the interval digits, and the result also becomes the
     * list that marketDataNotify patches.
     */
    private LinkedList<MarketDataForAly> getkLineDataMap(String mConcactNo, String mKlineIneterval) {
        stockklinelinkedlist = null;
        if (kLineDataMap == null || kLineDataMap.size() == 0) {
            return null;
        }
        if (kLineDataMap.get(mConcactNo) == null) {
            return null;
        }

        stockklinelinkedlist = kLineDataMap.get(mConcactNo).get(mKlineIneterval);
        return stockklinelinkedlist;
    }

    /**
     * Being public, callers outside this class also switch which list marketDataNotify patches.
     */
    public LinkedList<MarketDataForAly> getkLineDataMap(String mConcactNo, String mKlineType, int mKlineIneterval) {
        stockklinelinkedlist = null;
        if (kLineDataMap == null || kLineDataMap.size() == 0) {
            return null;
        }
        if (kLineDataMap.get(mConcactNo) == null) {
            return null;
        }

        stockklinelinkedlist = kLineDataMap.get(mConcactNo).get(mKlineType + mKlineIneterval);
        return stockklinelinkedlist;
    }

    public boolean getIsIndex() {
        return marketDataAnalysis.getIsIndex();
    }

    /**
     * The interval is stored as text and parsed back with Integer.parseInt in marketDataNotify. A
     * later request under the same message ID replaces the earlier entry.
     */
    private void savekLineTypeMap(String exchangeNo, String mCommodityNo, String mContractNo, String mKlineType, int mKlineIneterval) {
        KLineInfo kLineInfo = new KLineInfo();
        kLineInfo.exChangeNo = exchangeNo;
        kLineInfo.commodityNo = mCommodityNo;
        kLineInfo.contactNo = mContractNo;
        kLineInfo.klineType = mKlineType;
        kLineInfo.klineIneterval = mKlineIneterval + "";

        kLineTypeMap.put(chartsDateFeed.getMarketMessageID(), kLineInfo);
    }

    //3.解析交易实时明细
    @Override
    public void transactionDetailNotify(MessageInfo msgInfo) {
        Global.transactionList.clear();
        String[] transactionArray = msgInfo.msgDetail.split(";");
        for (String data : transactionArray) {
            TransactionDetailInfo info = new TransactionDetailInfo();
            info.MyReadString(data);
            info.setOldClose(getOldClose());
            Global.transactionList.add(info);
        }
    }

    public String getOldClose() {
        return oldClose;
    }

    public void setOldClose(String oldClose) {
        this.oldClose = oldClose;
    }
}
