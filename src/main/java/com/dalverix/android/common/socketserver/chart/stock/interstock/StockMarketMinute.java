/*
 * Builds the time window of a stock's minute chart from stored trade-time tables, asks
 * StockChartsDateFeed for minute bars in that window, caches the bars it gets back and keeps the
 * newest bar current from live quotes. A send method computes the window and rest periods, sends
 * the request and saves a KLineInfo under a session key: DISC_IN_2 for the regular request, the
 * caller's type for the Pan request. chartsDataNotify finds that KLineInfo by the key carried in
 * the reply and fills minuteLineDataMap and recentListMap. marketDataNotify returns false until
 * recentListMap has data and Global.hasReceiveTimeBase is true. After that it merges each tick
 * into the last bar or, when the tick is newer than that bar, re-sends the request at most once
 * per 10 seconds. setChartsListener has to run before any request, because otherwise the
 * chartsDateFeed calls throw and the send methods return false.
 */
package com.dalverix.android.common.socketserver.chart.stock.interstock;

import android.content.Context;
import android.text.TextUtils;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.socketserver.chart.CommodityTradeTimeInfo;
import com.dalverix.android.common.socketserver.chart.GlobalPicFunction;
import com.dalverix.android.common.socketserver.chart.HandleChartsListener;
import com.dalverix.android.common.socketserver.chart.KLineInfo;
import com.dalverix.android.common.socketserver.chart.MarketDataAnalysis;
import com.dalverix.android.common.socketserver.chart.MarketDataForAly;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.InternalStorageUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.drateren.beans.MarketConst;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.MessageInfo;
import com.drateren.beans.TransactionDetailInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Registered with the feed in setChartsListener, so the feed delivers bar replies, live ticks and
 * deal details to the three overridden notify methods below.
 */
public class StockMarketMinute implements HandleChartsListener {
    /**
     * Start of the regular-session window. Each regular request that finds trade-time entries
     * gives it a new Calendar, and the same object is passed to createRestTime and stored in that
     * request's KLineInfo.
     */
    private Calendar todayFrom = null;
    /**
     * Start of the window from the latest Pan request. It is kept apart from todayFrom, so a Pan
     * request leaves the regular window untouched.
     */
    private Calendar todayFromPan = null;
    private Calendar todayTo = null;
    private Calendar todayToPan = null;
    /**
     * Today's GMT+8 midnight plus the session open. Unlike todayFrom, it never gets the
     * night-session or weekday shifts, so the two can fall on different days.
     */
    private Calendar currTradeTimeFrom = null;
    private Calendar currPanTradeTimeFrom = null;
    /**
     * Wall-clock millis of the last re-request triggered by a tick. marketDataNotify compares
     * against it so it re-requests at most once per 10 seconds.
     */
    private long lastTime = 0;
    /**
     * The last accepted tick. Its filledNum is the base for the volume delta added to the newest
     * bar. setChartsListener resets it to null, and the first tick after that only seeds it.
     */
    private MarketInfo lastMarketlInfo = null;
    /**
     * The previous tick that passed the duplicate check. It is used only to drop repeated ticks,
     * and starts as an empty MarketInfo so the first comparison has an object to read.
     */
    private MarketInfo prevMarketlInfo = new MarketInfo();
    private MarketDataAnalysis marketDataAnalysis = new MarketDataAnalysis();
    /**
     * Key is exchange number + contract number + session key. The value holds lists of bars, and
     * the last list is the one that live ticks extend.
     */
    private HashMap<String, List<List<MarketDataForAly>>> minuteLineDataMap = new HashMap<String, List<List<MarketDataForAly>>>();
    /**
     * Same key as minuteLineDataMap, pointing at the last bar list of each session.
     * marketDataNotify reads the newest bar from here.
     */
    private HashMap<String, List<MarketDataForAly>> recentListMap = new HashMap<String, List<MarketDataForAly>>();
    /**
     * Rest periods of the latest request. Regular and Pan requests both overwrite it, so it always
     * matches whichever ran last. getTraderMinuteCount reads key 1 as starts and key 2 as ends.
     */
    private HashMap<Integer, ArrayList<Calendar>> dicRestTime = new HashMap<Integer, ArrayList<Calendar>>();
    /**
     * Session key to KLineInfo of the last request for that session. A later request for the same
     * key replaces the entry.
     */
    private HashMap<String, KLineInfo> kLineTypeMap = new HashMap<String, KLineInfo>();
    /**
     * Set only by the regular request. getTradeTimeScope reads its first open and last close.
     */
    private List<CommodityTradeTimeInfo> savedTradeTimeInfo;
    private StockChartsDateFeed chartsDateFeed;
    /**
     * Chooses between the dark-market and the normal trade-time table. Only the ContractInfo
     * overload sets it, so the other entry points reuse the last value.
     */
    private boolean isDarkMarket;
    private Context mContext;
    /**
     * Copied onto every TransactionDetailInfo built in transactionDetailNotify.
     */
    private String oldClose;
    private String panType;


    public Calendar getCurrPanTradeTimeFrom() {
        return currPanTradeTimeFrom;
    }

    public Calendar getTodayFromPan() {
        return todayFromPan;
    }

    public Calendar getTodayToPan() {
        return todayToPan;
    }


    public void setPanType(String panType) {
        this.panType = panType;
    }

    public String getPanType() {
        return panType;
    }

    public String getOldClose() {
        return oldClose;
    }

    public void setOldClose(String oldClose) {
        this.oldClose = oldClose;
    }

    /**
     * Clearing lastMarketlInfo makes the first tick after a listener change only seed the volume
     * base instead of adding its whole filledNum to a bar.
     */
    public void setChartsListener(StockChartsDateFeed chartsDateFeed) {
        lastMarketlInfo = null;
        this.chartsDateFeed = chartsDateFeed;
        this.chartsDateFeed.setChartsListener(this);
    }

    /**
     * 订阅分时行情
     */
    public boolean sendMinuteLineMarketDataReq(Context context, ContractInfo loInfo, boolean ismarketupdate, boolean ispullrefresh) {
        if (loInfo == null) {
            return false;
        }
        // The flag comes from comparing the contract's share date with the current date through
        // DateUtils.isEqualDate.
        isDarkMarket = DateUtils.isEqualDate(loInfo.getShareDate());
        // The exchange number is passed as both exChangeNo and commodityNo, so the dst-info and
        // trade-time lookups below are keyed by it.
        return sendMinuteLineMarketDataReq(context, loInfo.getExchangeNo(), loInfo.getExchangeNo(), loInfo.getContractNo(),
                ismarketupdate, ispullrefresh);
    }

    /**
     * 订阅分时行情
     */
    public boolean sendMinuteLineMarketDataReq(Context context, String exChangeNo, String commodityNo, String contactNo, boolean ismarketupdate, boolean ispullrefresh) {
        // Stored so that marketDataNotify can re-issue this request later with the same context.
        mContext = context;
        try {
            LogUtils.i("sendKlineMarketDataReq....   " + "11111111111");
            // When the in-memory dst list is empty, it is rebuilt from the "StockDstInfo" file if
            // that file exists. If the list is still empty afterwards, the request is abandoned.
            if ((Global.stockLstDstInfo == null || Global.stockLstDstInfo.size() == 0) && InternalStorageUtil.isFileExists("StockDstInfo")) {
                GlobalPicFunction.createStockAllDstInfo(InternalStorageUtil.read(null, "StockDstInfo"));
            }

            if ((Global.stockLstDstInfo == null || Global.stockLstDstInfo.size() == 0)) {
                return false;
            }

            // The table comes from the Global dark-market list or the normal list. If that list is
            // empty, the matching stored file is parsed and the list is read from Global again.
            ArrayList<CommodityTradeTimeInfo> tradeTimeInfo = isDarkMarket ? Global.stockDarkMarketTradeTimeInfo : Global.stockLstTradeTimeInfo;

            LogUtils.i("sendKlineMarketDataReq....   isDarkMarket:" + isDarkMarket);

            if (tradeTimeInfo == null || tradeTimeInfo.size() == 0) {
                if (isDarkMarket) {
                    if (InternalStorageUtil.isFileExists("StockDarkMarketTradeTimeInfo")) {
                        GlobalPicFunction.createStockDarkMarketTradeTimeInfo(InternalStorageUtil.read(null, "StockDarkMarketTradeTimeInfo"));
                    }
                } else {
                    if (InternalStorageUtil.isFileExists("StockTradeTimeInfo")) {
                        GlobalPicFunction.createStockAllTradeTimeInfo(InternalStorageUtil.read(null, "StockTradeTimeInfo"));
                    }
                }
                tradeTimeInfo = isDarkMarket ? Global.stockDarkMarketTradeTimeInfo : Global.stockLstTradeTimeInfo;
            }

            if (tradeTimeInfo == null || tradeTimeInfo.size() == 0) {
                return false;
            }

            // Reference time for choosing session entries. It is the current time unless the
            // cached quote for this contract carries a time string, in which case that time is
            // used.
            Calendar t1 = Calendar.getInstance();

            marketDataAnalysis.setSingeDstInfo(exChangeNo, commodityNo, Global.stockLstDstInfo);
            marketDataAnalysis.setSingeTradeTime(commodityNo, tradeTimeInfo);

            MarketInfo minfo = Global.contractMarketMap.get(exChangeNo + contactNo);
            if (minfo != null && !CommonUtils.isEmpty(minfo.time)) {
                t1 = DateUtils.parseStringToCalendar(minfo.time);
            }

            // Only DISC_IN entries for the reference time are used. If none come back, the method
            // returns false without touching the window fields.
            List<CommodityTradeTimeInfo> tradeTimeInfos = marketDataAnalysis.getSingleTradeTimeInfoBySW(t1, MarketConst.DISC_IN);
            savedTradeTimeInfo = tradeTimeInfos;
            // Global.tradeDay is reset to GMT+8 now on every request, and todayFrom is cloned from
            // it, so the window is always based on the current GMT+8 date.
            Global.tradeDay = DateUtils.getGMT8Calendar();
            if ((tradeTimeInfos != null) && (tradeTimeInfos.size() > 0)) {
                // 存入起始时间
                todayFrom = ((Calendar) Global.tradeDay.clone());
                todayFrom.set(Calendar.HOUR_OF_DAY, 0);
                todayFrom.set(Calendar.MINUTE, 0);
                todayFrom.set(Calendar.SECOND, 0);
                todayFrom.set(Calendar.MILLISECOND, 0);

                // Zeroing the clock fields makes the two open-time adds below land exactly on the
                // open minute.
                currTradeTimeFrom = DateUtils.getGMT8Calendar();
                currTradeTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
                currTradeTimeFrom.set(Calendar.MINUTE, 0);
                currTradeTimeFrom.set(Calendar.SECOND, 0);
                currTradeTimeFrom.set(Calendar.MILLISECOND, 0);

                // With several entries, the loop stops at the first stage "a" entry and adds its
                // open. Every DISC_IN stage "b" entry met before it also adds its open, so two
                // such entries sum their offsets.
                if (tradeTimeInfos.size() > 1) {
                    for (CommodityTradeTimeInfo tmpInfo : tradeTimeInfos) {
                        if ("a".equals(tmpInfo.stage)) {
                            // open is read as "HHmm": the first two characters are added as hours
                            // and the next two as minutes. For example, "0930" moves midnight to
                            // 09:30.
                            todayFrom.add(Calendar.HOUR_OF_DAY, Integer.parseInt(tmpInfo.open.substring(0, 2)));
                            todayFrom.add(Calendar.MINUTE, Integer.parseInt(tmpInfo.open.substring(2, 4)));

                            currTradeTimeFrom.add(Calendar.HOUR_OF_DAY, Integer.parseInt(tmpInfo.open.substring(0, 2)));
                            currTradeTimeFrom.add(Calendar.MINUTE, Integer.parseInt(tmpInfo.open.substring(2, 4)));

                            break;
                        }
                        if (tmpInfo.timeType.equals(MarketConst.DISC_IN) && "b".equals(tmpInfo.stage)) {
                            todayFrom.add(Calendar.HOUR_OF_DAY, Integer.parseInt(tmpInfo.open.substring(0, 2)));
                            todayFrom.add(Calendar.MINUTE, Integer.parseInt(tmpInfo.open.substring(2, 4)));

                            currTradeTimeFrom.add(Calendar.HOUR_OF_DAY, Integer.parseInt(tmpInfo.open.substring(0, 2)));
                            currTradeTimeFrom.add(Calendar.MINUTE, Integer.parseInt(tmpInfo.open.substring(2, 4)));
                        }
                    }
                } else {
                    // A single entry is used as it stands, whatever its stage.
                    todayFrom.add(Calendar.HOUR_OF_DAY, Integer.parseInt(tradeTimeInfos.get(0).open.substring(0, 2)));
                    todayFrom.add(Calendar.MINUTE, Integer.parseInt(tradeTimeInfos.get(0).open.substring(2, 4)));

                    currTradeTimeFrom.add(Calendar.HOUR_OF_DAY, Integer.parseInt(tradeTimeInfos.get(0).open.substring(0, 2)));
                    currTradeTimeFrom.add(Calendar.MINUTE, Integer.parseInt(tradeTimeInfos.get(0).open.substring(2, 4)));
                }

                // 是否夜盘直接-1天
                if ("1".equals(tradeTimeInfos.get(0).isNextDay)) {
                    // For a session whose first entry is flagged isNextDay "1", an open more than
                    // 10 minutes after now is taken to belong to the previous day. The start then
                    // moves back one day, and again while it lands on Calendar.SATURDAY (7) or
                    // SUNDAY (1).
                    Calendar tmpcal = Calendar.getInstance();
                    tmpcal.add(Calendar.MINUTE, 10);

                    if (todayFrom.compareTo(tmpcal) > 0) {
                        todayFrom.add(Calendar.DATE, -1);
                        while (todayFrom.get(Calendar.DAY_OF_WEEK) == 7 || todayFrom.get(Calendar.DAY_OF_WEEK) == 1) {
                            todayFrom.add(Calendar.DATE, -1);
                        }
                    }
                }

                // 获取Date
                todayTo = (Calendar) todayFrom.clone();
                todayTo.add(Calendar.DATE, 1);
                todayTo.add(Calendar.MINUTE, -1);
                // The set call replaces date and clock with todayFrom's date at 00:00:00, so the
                // two adds above have no effect. The end becomes midnight of the start day plus
                // the last entry's close, so close "1500" gives 15:00 that day.
                todayTo.set(todayFrom.get(Calendar.YEAR), todayFrom.get(Calendar.MONTH), todayFrom.get(Calendar.DATE), 0, 0, 0);
                todayTo.add(Calendar.HOUR_OF_DAY, Integer.parseInt(tradeTimeInfos.get(tradeTimeInfos.size() - 1).close.substring(0, 2)));
                todayTo.add(Calendar.MINUTE, Integer.parseInt(tradeTimeInfos.get(tradeTimeInfos.size() - 1).close.substring(2, 4)));

                if ("1".equals(tradeTimeInfos.get(0).isNextDay)) {
                    // For a night-session table, an end that falls on Saturday or Sunday rolls
                    // forward to the next weekday.
                    while (todayTo.get(Calendar.DAY_OF_WEEK) == 7 || todayTo.get(Calendar.DAY_OF_WEEK) == 1) {
                        todayTo.add(Calendar.DATE, 1);
                    }
                }

                // Minute-line type string for the bar request, taken from MarketDataAnalysis for
                // MarketConst.TIME.
                String nType = marketDataAnalysis.getKType(MarketConst.TIME, 0);

                // Weekday shifts for day sessions: when DateUtils.getWeekDay() returns 7, the
                // window moves back one day, and when it returns 1, two days. Night-session tables
                // keep the dates set above.
                if (DateUtils.getWeekDay() == 7) {
                    if (!"1".equals(tradeTimeInfos.get(0).isNextDay)) {
                        todayFrom.add(Calendar.DATE, -1);
                        todayTo.add(Calendar.DATE, -1);
                    }
                } else if (DateUtils.getWeekDay() == 1) {
                    if (!"1".equals(tradeTimeInfos.get(0).isNextDay)) {
                        todayFrom.add(Calendar.DATE, -2);
                        todayTo.add(Calendar.DATE, -2);
                    }
                } else {

                    Date tradeDayTemp = new Date();
                    long startLong = tradeDayTemp.getTime();
                    // The shift applies only when the computed start is more than 15 minutes ahead
                    // of now. For example, at 08:00 with an open of 09:30 the start is 90 minutes
                    // ahead, so the previous session is shown.
                    if (todayFrom.getTime().getTime() > startLong) {
                        if (todayFrom.getTime().getTime() - startLong > 900000) {//预留15分钟时间
                            // When getWeekDay() returns 2, a day session moves back 3 days at both
                            // ends. A night session moves its start back 3 days but its end only
                            // 1, and the return value 6 has the mirror case.
                            if (DateUtils.getWeekDay() == 2) {
                                if (!"1".equals(tradeTimeInfos.get(0).isNextDay)) {
                                    todayFrom.add(Calendar.DATE, -3);
                                    todayTo.add(Calendar.DATE, -3);
                                } else {
                                    todayFrom.add(Calendar.DATE, -3);
                                    todayTo.add(Calendar.DATE, -1);
                                }
                            } else if (DateUtils.getWeekDay() == 6) {
                                if (!"1".equals(tradeTimeInfos.get(0).isNextDay)) {
                                    todayFrom.add(Calendar.DATE, -1);
                                    todayTo.add(Calendar.DATE, -1);
                                } else {
                                    todayFrom.add(Calendar.DATE, -1);
                                    todayTo.add(Calendar.DATE, -3);
                                }
                            } else {
                                todayFrom.add(Calendar.DATE, -1);
                                todayTo.add(Calendar.DATE, -1);
                            }
                        }
                    } else {
                        long endLong = todayTo.getTime().getTime();
                    }
                }
                // 创建休息时间段
                dicRestTime.clear();
                // Rest periods are built from the final, shifted todayFrom, so they fall on the
                // same day as the window.
                dicRestTime = marketDataAnalysis.createRestTime(tradeTimeInfos, todayFrom);
                LogUtils.e("StockMarketMinute sendMinuteLineMarketDataReq " + "分时开始时间" + DateUtils.parseCalendarToString(todayFrom));
                LogUtils.e("StockMarketMinute sendMinuteLineMarketDataReq " + "分时结束时间" + DateUtils.parseCalendarToString(todayTo));

                // The cache key for the regular session always uses DISC_IN_2, matching the key
                // saved in kLineTypeMap below.
                List<List<MarketDataForAly>> clineMarketDataList = getMinuteLineDataMap(exChangeNo + contactNo + MarketConst.DISC_IN_2);

                // A pull-to-refresh empties the cached list, so the full window is requested
                // again.
                if (ispullrefresh && (clineMarketDataList != null) && (clineMarketDataList.size() > 0)) {
                    clineMarketDataList.clear();
                }

                String startTimestr = null;
                String endTimestr = null;

                // With no cached bars the start stays null, and only the end of the window is
                // sent.
                if ((clineMarketDataList == null) || (clineMarketDataList != null && clineMarketDataList.isEmpty())) {
                    endTimestr = DateUtils.parseCalendarToString(todayTo);
                } else {
                    List<MarketDataForAly> marketlist = clineMarketDataList.get(clineMarketDataList.size() - 1);
                    MarketDataForAly tmpMarketData = marketlist.get(0);

                    // If the first bar of the cached list is earlier than the new window start,
                    // the cache belongs to an older session. It is cleared and the start stays
                    // null.
                    if (tmpMarketData.marketTime.compareTo(todayFrom) < 0) {
                        clineMarketDataList.clear();
                    } else if (marketlist.size() > 1) {
                        int size = marketlist.size();

                        // A paging request, not a tick update, first tells the view to redraw from
                        // the cached bars. The KLineInfo is saved before the redraw, so the redraw
                        // sees the current window.
                        if (!ismarketupdate) {
                            LogUtils.e("StockMarketMinute" + "----------sendMinuteLineMarketDataReq----------has historylist notify timesview update");

                            chartsDateFeed.getAddMarketMessageID();

                            savekLineTypeMap(exChangeNo, commodityNo, contactNo, todayFrom, todayTo, MarketConst.DISC_IN_2);

                            chartsDateFeed.notifyTimesUpdate();
                        }


                        // An update starts from the last cached bar, so that bar is re-fetched and
                        // replaced. A paging request goes back pageCount bars instead. For
                        // example, with 120 bars, an update starts at index 119.
                        int pageCount = marketDataAnalysis.getReqCountByKType(MarketConst.TIME, size);
                        startTimestr = DateUtils.parseCalendarToString(marketlist.get(size - (ismarketupdate ? 1 : pageCount)).marketTime);
                    } else {
                        // With a single cached bar, the request starts at that bar's time.
                        startTimestr = DateUtils.parseCalendarToString(tmpMarketData.marketTime);
                    }

                    endTimestr = DateUtils.parseCalendarToString(todayTo);
                }

                LogUtils.e("StockMarketMinute----------startTime = " + startTimestr + " endTime = " + endTimestr);
                LogUtils.e("StockMarketMinute sendMinuteLineMarketDataReq " + "分时开始时间" + startTimestr);
                LogUtils.e("StockMarketMinute sendMinuteLineMarketDataReq " + "分时结束时间" + endTimestr);

                // If the feed is disconnected, the method returns false after the window fields
                // and rest periods have already been updated.
                if (!chartsDateFeed.isConnected()) {
                    LogUtils.e("StockMarketMinute sendMinuteLineMarketDataReq" + " chartsDateFeed is not Connected");
                    return false;
                }

                // Clearing the flag makes marketDataNotify ignore ticks until a new time base
                // arrives for this request.
                Global.hasReceiveTimeBase = false;
                LogUtils.i("sendKlineMarketDataReq....   " + "22222222222");
                chartsDateFeed.sendKlineMarketDataReq(exChangeNo, commodityNo, contactNo, nType, startTimestr, endTimestr, 0);

                // The KLineInfo is saved under DISC_IN_2 after sending. chartsDataNotify uses it
                // to trim bars past timeTo, and getTraderMinuteCount uses it to measure the
                // window.
                savekLineTypeMap(exChangeNo, commodityNo, contactNo, todayFrom, todayTo, MarketConst.DISC_IN_2);

            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a malformed open or close string, ends the request with
            // false.
            return false;
        }
        return true;
    }


    /**
     * 订阅分时行情
     */
    public boolean sendPanMinuteLineMarketDataReq(Context context, String exChangeNo, String commodityNo, String contactNo,
                                                  boolean ismarketupdate, boolean ispullrefresh, String type) {
        // This follows the same steps as the regular request, but for the session named by type.
        // It writes only the Pan window fields and does not update savedTradeTimeInfo.
        mContext = context;
        try {
            LogUtils.i("sendKlineMarketDataReq....   " + "11111111111");
            if ((Global.stockLstDstInfo == null || Global.stockLstDstInfo.size() == 0) && InternalStorageUtil.isFileExists("StockDstInfo")) {
                GlobalPicFunction.createStockAllDstInfo(InternalStorageUtil.read(null, "StockDstInfo"));
            }


            if ((Global.stockLstDstInfo == null || Global.stockLstDstInfo.size() == 0)) {
                return false;
            }


            ArrayList<CommodityTradeTimeInfo> tradeTimeInfo = isDarkMarket ? Global.stockDarkMarketTradeTimeInfo : Global.stockLstTradeTimeInfo;

            if (tradeTimeInfo == null || tradeTimeInfo.size() == 0) {
                if (isDarkMarket) {
                    if (InternalStorageUtil.isFileExists("StockDarkMarketTradeTimeInfo")) {
                        GlobalPicFunction.createStockDarkMarketTradeTimeInfo(InternalStorageUtil.read(null, "StockDarkMarketTradeTimeInfo"));
                    }
                } else {
                    if (InternalStorageUtil.isFileExists("StockTradeTimeInfo")) {
                        GlobalPicFunction.createStockAllTradeTimeInfo(InternalStorageUtil.read(null, "StockTradeTimeInfo"));
                    }
                }
            }

            if (tradeTimeInfo == null || tradeTimeInfo.size() == 0) {
                return false;
            }

            Calendar t1 = Calendar.getInstance();

            marketDataAnalysis.setSingeDstInfo(exChangeNo, commodityNo, Global.stockLstDstInfo);
            marketDataAnalysis.setSingeTradeTime(commodityNo, tradeTimeInfo);

            MarketInfo minfo = Global.contractMarketMap.get(exChangeNo + contactNo);
            if (minfo != null && !CommonUtils.isEmpty(minfo.time)) {
                t1 = DateUtils.parseStringToCalendar(minfo.time);
            }

            // Session entries are chosen by the caller's type instead of DISC_IN.
            List<CommodityTradeTimeInfo> tradeTimeInfos = marketDataAnalysis.getSingleTradeTimeInfoBySW(t1, type);
            Global.tradeDay = DateUtils.getGMT8Calendar();
            if ((tradeTimeInfos != null) && (tradeTimeInfos.size() > 0)) {
                // 存入起始时间
                todayFromPan = ((Calendar) Global.tradeDay.clone());
                todayFromPan.set(Calendar.HOUR_OF_DAY, 0);
                todayFromPan.set(Calendar.MINUTE, 0);
                todayFromPan.set(Calendar.SECOND, 0);
                todayFromPan.set(Calendar.MILLISECOND, 0);

                currPanTradeTimeFrom = DateUtils.getGMT8Calendar();
                currPanTradeTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
                currPanTradeTimeFrom.set(Calendar.MINUTE, 0);
                currPanTradeTimeFrom.set(Calendar.SECOND, 0);
                currPanTradeTimeFrom.set(Calendar.MILLISECOND, 0);

                // Only the first stage "a" entry sets the open here. With several entries and none
                // at stage "a", the start stays at midnight.
                if (tradeTimeInfos.size() > 1) {
                    for (CommodityTradeTimeInfo tmpInfo : tradeTimeInfos) {
                        if ("a".equals(tmpInfo.stage)) {
                            todayFromPan.add(Calendar.HOUR_OF_DAY, Integer.parseInt(tmpInfo.open.substring(0, 2)));
                            todayFromPan.add(Calendar.MINUTE, Integer.parseInt(tmpInfo.open.substring(2, 4)));

                            currPanTradeTimeFrom.add(Calendar.HOUR_OF_DAY, Integer.parseInt(tmpInfo.open.substring(0, 2)));
                            currPanTradeTimeFrom.add(Calendar.MINUTE, Integer.parseInt(tmpInfo.open.substring(2, 4)));

                            break;
                        }
                    }
                } else {
                    todayFromPan.add(Calendar.HOUR_OF_DAY, Integer.parseInt(tradeTimeInfos.get(0).open.substring(0, 2)));
                    todayFromPan.add(Calendar.MINUTE, Integer.parseInt(tradeTimeInfos.get(0).open.substring(2, 4)));

                    currPanTradeTimeFrom.add(Calendar.HOUR_OF_DAY, Integer.parseInt(tradeTimeInfos.get(0).open.substring(0, 2)));
                    currPanTradeTimeFrom.add(Calendar.MINUTE, Integer.parseInt(tradeTimeInfos.get(0).open.substring(2, 4)));
                }

                // 是否夜盘直接-1天
                if ("1".equals(tradeTimeInfos.get(0).isNextDay)) {
                    Calendar tmpcal = Calendar.getInstance();
                    tmpcal.add(Calendar.MINUTE, 10);

                    if (todayFromPan.compareTo(tmpcal) > 0) {
                        todayFromPan.add(Calendar.DATE, -1);
                        while (todayFromPan.get(Calendar.DAY_OF_WEEK) == 7 || todayFromPan.get(Calendar.DAY_OF_WEEK) == 1) {
                            todayFromPan.add(Calendar.DATE, -1);
                        }
                    }
                }

                // 获取Date
                todayToPan = (Calendar) todayFromPan.clone();
                todayToPan.add(Calendar.DATE, 1);
                todayToPan.add(Calendar.MINUTE, -1);
                todayToPan.set(todayFromPan.get(Calendar.YEAR), todayFromPan.get(Calendar.MONTH), todayFromPan.get(Calendar.DATE), 0, 0, 0);
                todayToPan.add(Calendar.HOUR_OF_DAY, Integer.parseInt(tradeTimeInfos.get(tradeTimeInfos.size() - 1).close.substring(0, 2)));
                todayToPan.add(Calendar.MINUTE, Integer.parseInt(tradeTimeInfos.get(tradeTimeInfos.size() - 1).close.substring(2, 4)));


                // Weekday shifts apply only to DISC_AFTER: back one day when getWeekDay() returns
                // 1, and back two days when it returns 2. No shift is made when it returns 7.
                if (DateUtils.getWeekDay() != 7) {
                    if (DateUtils.getWeekDay() == 1) {
                        if (type == MarketConst.DISC_AFTER) {
                            todayFromPan.add(Calendar.DATE, -1);
                            todayToPan.add(Calendar.DATE, -1);
                        }
                    } else if (type == MarketConst.DISC_AFTER) {
                        if (DateUtils.getWeekDay() == 2) {
                            todayFromPan.add(Calendar.DATE, -2);
                            todayToPan.add(Calendar.DATE, -2);
                        }
                    }
                }
                // 创建休息时间段
                dicRestTime.clear();
                // This overwrites the rest periods of any earlier regular request, so
                // getTraderMinuteCount then measures against this session's breaks.
                dicRestTime = marketDataAnalysis.createRestTime(tradeTimeInfos, todayFromPan);
                LogUtils.e("StockMarketMinute sendMinuteLineMarketDataReq " + "盘开始时间" + DateUtils.parseCalendarToString(todayFromPan));
                LogUtils.e("StockMarketMinute sendMinuteLineMarketDataReq " + "盘结束时间" + DateUtils.parseCalendarToString(todayToPan));

                // The cache key ends with the session type, so each session keeps its own bar
                // lists.
                List<List<MarketDataForAly>> clineMarketDataList = getMinuteLineDataMap(exChangeNo + contactNo + type);

                if (ispullrefresh && (clineMarketDataList != null) && (clineMarketDataList.size() > 0)) {
                    clineMarketDataList.clear();
                }

                String startTimestr = null;
                String endTimestr = null;

                // Unlike the regular request, an empty cache sends the window start explicitly.
                if ((clineMarketDataList == null) || (clineMarketDataList != null && clineMarketDataList.isEmpty())) {
                    startTimestr = DateUtils.parseCalendarToString(todayFromPan);
                    endTimestr = DateUtils.parseCalendarToString(todayToPan);
                } else {
                    List<MarketDataForAly> marketlist = clineMarketDataList.get(clineMarketDataList.size() - 1);
                    MarketDataForAly tmpMarketData = marketlist.get(0);

                    // A stale cache is cleared, and the window start is sent instead of null.
                    if (tmpMarketData.marketTime.compareTo(todayFromPan) < 0) {
                        startTimestr = DateUtils.parseCalendarToString(todayFromPan);
                        clineMarketDataList.clear();
                    } else if (marketlist.size() > 1) {
                        int size = marketlist.size();

                        if (!ismarketupdate) {
                            LogUtils.e("StockMarketMinute" + "----------sendMinuteLineMarketDataReq----------has historylist notify timesview update");
                            chartsDateFeed.getAddMarketMessageID();
                            savekLineTypeMap(exChangeNo, commodityNo, contactNo, todayFromPan, todayToPan, type);
                            chartsDateFeed.notifyTimesUpdate();
                        }

                        int pageCount = marketDataAnalysis.getReqCountByKType(MarketConst.TIME, size);
                        startTimestr = DateUtils.parseCalendarToString(marketlist.get(size - (ismarketupdate ? 1 : pageCount)).marketTime);
                    } else {
                        startTimestr = DateUtils.parseCalendarToString(tmpMarketData.marketTime);
                    }

                    endTimestr = DateUtils.parseCalendarToString(todayToPan);
                }

                LogUtils.e("StockMarketMinute----------startTime 盘= " + startTimestr + " endTime = " + endTimestr);

                if (!chartsDateFeed.isConnected()) {
                    LogUtils.e("StockMarketMinute sendMinuteLineMarketDataReq" + " chartsDateFeed is not Connected");
                    return false;
                }

                Global.hasReceiveTimeBase = false;
                LogUtils.i("sendKlineMarketDataReq....   " + "22222222222");
                // Sent through the Pan variant of the feed request with the fixed type string "X1"
                // and the session type.
                chartsDateFeed.sendPanKlineMarketDataReq(exChangeNo, commodityNo, contactNo, "X1", startTimestr, endTimestr, type);

                // Saved under the session type so that replies and ticks for this session find
                // this window.
                savekLineTypeMap(exChangeNo, commodityNo, contactNo, todayFromPan, todayToPan, type);

            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void chartsDataNotify(MessageInfo msgInfo) {
        // msgInfo.msgLength carries the session key that savekLineTypeMap used. A reply for a
        // session with no saved request is ignored.
        KLineInfo kLineInfo = kLineTypeMap.get(msgInfo.msgLength);
        if (kLineInfo == null) return;

        // The reply is split into one string per bar list. Each string is parsed in turn on first
        // load; on incremental updates only the first is used.
        List<String> curList = marketDataAnalysis.convertMarketData2StringArray(msgInfo.msgDetail);

        if (curList == null || curList.isEmpty()) return;

        List<List<MarketDataForAly>> curMaketDataList = getMinuteLineDataMap(kLineInfo.exChangeNo + kLineInfo.contactNo + msgInfo.msgLength);

        // First load: each parsed list is trimmed and stored. Later replies take the else branch,
        // which merges into the last cached list.
        if (curMaketDataList == null || curMaketDataList.isEmpty()) {
            List<List<MarketDataForAly>> marketDataList = new ArrayList<List<MarketDataForAly>>();

            for (String strCst : curList) {
                List<MarketDataForAly> marketlist = marketDataAnalysis.convertMarketDataFromMessage(strCst, kLineInfo.klineType);

                if (marketlist.size() > 0) {
                    // Bars after the window end are removed from the tail. The scan stops at the
                    // first bar inside the window, so out-of-window bars in the middle stay.
                    for (int i = marketlist.size() - 1; i >= 0; i--) {
                        if (marketlist.get(i).marketTime.compareTo(kLineInfo.timeTo) > 0) {
                            marketlist.remove(i);
                        } else {
                            break;
                        }
                    }
                }

                // For non-index contracts, trailing bars with zero volume are also removed, so
                // bars not traded yet are not drawn.
                if (!marketDataAnalysis.getIsIndex() && marketlist.size() > 0) {
                    for (int i = marketlist.size() - 1; i >= 0; i--) {
                        if (marketlist.get(i).tradeVol == 0) {
                            marketlist.remove(i);
                        } else {
                            break;
                        }
                    }
                }

                if (marketlist.size() > 0) {
                    marketDataList.add(marketlist);
                }
            }

            // If every list trimmed to nothing, no cache entry is created, and the next reply is
            // treated as a first load again.
            if (marketDataList.isEmpty()) {
                return;
            }

            minuteLineDataMap.put(kLineInfo.exChangeNo + kLineInfo.contactNo + msgInfo.msgLength, marketDataList);
            // recentListMap shares the list object stored in minuteLineDataMap, so ticks that
            // change its bars change the cached data as well.
            recentListMap.put(kLineInfo.exChangeNo + kLineInfo.contactNo + msgInfo.msgLength, marketDataList.get(marketDataList.size() - 1));
        } else {
            List<MarketDataForAly> curMarketDataList = curMaketDataList.get(curMaketDataList.size() - 1);
            // Locks the shared bar list, so removal and append happen as one step for other code
            // that synchronizes on the same list.
            synchronized (curMarketDataList) {
                List<MarketDataForAly> tMaysList = marketDataAnalysis.convertMarketDataFromMessage(curList.get(0), kLineInfo.klineType);
                if (tMaysList == null || tMaysList.isEmpty()) return;

                Calendar timebase = tMaysList.get(0).marketTime;
                // Every tail bar at or after the first new bar's time is replaced. For example,
                // cached 09:30–09:35 and a reply starting at 09:34 drop 09:34 and 09:35 before the
                // new bars are appended.
                for (int j = curMarketDataList.size() - 1; j >= 0; j--) {
                    if (timebase.compareTo(curMarketDataList.get(j).marketTime) <= 0) {
                        curMarketDataList.remove(j);
                    } else {
                        break;
                    }
                }

                curMarketDataList.addAll(tMaysList);
                recentListMap.put(kLineInfo.exChangeNo + kLineInfo.contactNo + msgInfo.msgLength, curMarketDataList);
            }
        }
    }

    @Override
    public boolean marketDataNotify(MarketInfo marketlInfo) {//实时K线和分时

        try {
            // Ticks are ignored until some bar list has been cached.
            if (recentListMap == null || recentListMap.size() <= 0) return false;
            String type = MarketConst.DISC_IN_2;

            if (!Global.hasReceiveTimeBase) return false;

            // PriceType "1" maps to DISC_BEFORE, "3" to DISC_AFTER, and anything else to the
            // regular DISC_IN_2 session. The tick then goes only to the request saved under that
            // key.
            if (marketlInfo.PriceType.equals("1")) {
                type = MarketConst.DISC_BEFORE;
            } else if (marketlInfo.PriceType.equals("3")) {
                type = MarketConst.DISC_AFTER;
            } else {
                type = MarketConst.DISC_IN_2;
            }

            KLineInfo kLineInfo = kLineTypeMap.get(type);
            if (kLineInfo == null) return false;

            String contractNo = kLineInfo.contactNo;
            MarketInfo routMarketInfo = marketlInfo;
            if (marketlInfo == null) {
                routMarketInfo = Global.contractMarketMap.get(kLineInfo.exChangeNo + contractNo);
            }

            if (routMarketInfo == null) return false;

            // A tick for another contract is dropped. So is a tick with an empty or zero current
            // price; a non-numeric price throws and ends in the catch, which also returns false.
            if (CommonUtils.isEmpty(contractNo) || !contractNo.equals(routMarketInfo.code)) return false;
            if (CommonUtils.isEmpty(routMarketInfo.currPrice) || Double.parseDouble(routMarketInfo.currPrice) == 0) {
                return false;
            }
            LogUtils.i("marketDataNotify.....222222222222");
            // For a repeated code, price and filled count: a PriceType "1" tick is dropped only if
            // prePrice is also unchanged, a "3" tick only if afterPrice is unchanged, and a tick
            // with an empty PriceType is always dropped.
            if (routMarketInfo.code.equals(prevMarketlInfo.code) && routMarketInfo.currPrice.equals(prevMarketlInfo.currPrice)
                    && routMarketInfo.filledNum.equals(prevMarketlInfo.filledNum)) {
                if (!TextUtils.isEmpty(routMarketInfo.PriceType)) {
                    if (routMarketInfo.PriceType.equals("1") && routMarketInfo.prePrice.equals(prevMarketlInfo.prePrice)) {
                        return false;
                    }
                    if (routMarketInfo.PriceType.equals("3") && routMarketInfo.afterPrice.equals(prevMarketlInfo.afterPrice)) {
                        return false;
                    }
                } else {
                    return false;
                }


            }
            // A regular-session tick with the same code, current price and filled count as the
            // previous one is dropped.
            if (routMarketInfo.code.equals(prevMarketlInfo.code) && routMarketInfo.currPrice.equals(prevMarketlInfo.currPrice)
                    && routMarketInfo.filledNum.equals(prevMarketlInfo.filledNum)
                    && !"1".equals(routMarketInfo.PriceType) && !"3".equals(routMarketInfo.PriceType)) {
                return false;
            }
            LogUtils.e("test", routMarketInfo.prePrice + "    " + prevMarketlInfo.prePrice);
            // Every tick that passes the duplicate checks becomes the reference for the next
            // check.
            prevMarketlInfo = routMarketInfo;

            // The first tick only sets the volume base, so its cumulative filled count is never
            // added to a bar.
            if (lastMarketlInfo == null) {
                lastMarketlInfo = routMarketInfo;
                return false;
            }

            int currCount = 0;
            int lastCount = 0;

            // When the contract changes, the base is reset to the new contract and nothing is
            // merged.
            if (!routMarketInfo.code.equals(lastMarketlInfo.code)) {
                lastMarketlInfo = routMarketInfo;
                return false;
            }

            if (lastMarketlInfo == null) return false;

            synchronized (lastMarketlInfo) {

                // filledNum is cumulative, so the difference is the volume since the last tick.
                // For example, 1200 then 1250 adds 50. An empty current value gives 0.
                lastCount = CommonUtils.isEmpty(lastMarketlInfo.filledNum) ? 0 : Integer.parseInt(lastMarketlInfo.filledNum);
                currCount = CommonUtils.isEmpty(routMarketInfo.filledNum) ? 0 : (Integer.parseInt(routMarketInfo.filledNum) - lastCount);

                // If no list is cached for this session, chartList is null and the exception is
                // caught below, returning false.
                List<MarketDataForAly> chartList = recentListMap.get(kLineInfo.exChangeNo + kLineInfo.contactNo + type);
                MarketDataForAly lastMarket = chartList.get(chartList.size() - 1);

                // A tick newer than the newest bar starts a new minute. Instead of building the
                // bar locally, the request is re-sent as an update; in this branch the volume
                // delta is not added to any bar.
                if (DateUtils.parseStringToCalendar(routMarketInfo.time).compareTo(lastMarket.marketTime) > 0) {
                    if (System.currentTimeMillis() - lastTime > 10 * 1000) {
                        // 刷新分时数据(每隔10秒刷新一次)
                        if (routMarketInfo.PriceType.equals("1") || routMarketInfo.PriceType.equals("3")) {
                            // Pan sessions re-request through the Pan method with the resolved
                            // session type. Other ticks use the regular method, whose update mode
                            // starts from the last cached bar.
                            sendPanMinuteLineMarketDataReq(mContext, kLineInfo.exChangeNo, kLineInfo.commodityNo, kLineInfo.contactNo, true, false, type);
                        } else {
                            sendMinuteLineMarketDataReq(mContext, kLineInfo.exChangeNo, kLineInfo.commodityNo, kLineInfo.contactNo, true, false);
                        }
                        lastTime = System.currentTimeMillis();
                    }
                } else {
                    if (Global.hasReceiveTimeBase) {
                        // Within the current minute the newest bar is updated in place. High and
                        // low widen to include the tick price, and close takes it. The price field
                        // used is prePrice for "1", afterPrice for "3", and currPrice otherwise.
                        if (routMarketInfo.PriceType.equals("1")) {
                            if (CommonUtils.getFloat(routMarketInfo.prePrice) > lastMarket.high) {
                                lastMarket.high = CommonUtils.getFloat(routMarketInfo.prePrice);
                            }

                            if (CommonUtils.getFloat(routMarketInfo.prePrice) < lastMarket.low) {
                                lastMarket.low = CommonUtils.getFloat(routMarketInfo.prePrice);
                            }

                            lastMarket.close = CommonUtils.getFloat(routMarketInfo.prePrice);
                        } else if (routMarketInfo.PriceType.equals("3")) {
                            if (CommonUtils.getFloat(routMarketInfo.afterPrice) > lastMarket.high) {
                                lastMarket.high = CommonUtils.getFloat(routMarketInfo.afterPrice);
                            }

                            if (CommonUtils.getFloat(routMarketInfo.afterPrice) < lastMarket.low) {
                                lastMarket.low = CommonUtils.getFloat(routMarketInfo.afterPrice);
                            }

                            lastMarket.close = CommonUtils.getFloat(routMarketInfo.afterPrice);
                        } else {
                            if (CommonUtils.getFloat(routMarketInfo.currPrice) > lastMarket.high) {
                                lastMarket.high = CommonUtils.getFloat(routMarketInfo.currPrice);
                            }

                            if (CommonUtils.getFloat(routMarketInfo.currPrice) < lastMarket.low) {
                                lastMarket.low = CommonUtils.getFloat(routMarketInfo.currPrice);
                            }

                            lastMarket.close = CommonUtils.getFloat(routMarketInfo.currPrice);
                        }

                        // The tick's volume delta is added to the bar. A filled count lower than
                        // the last one makes the delta negative.
                        lastMarket.tradeVol = lastMarket.tradeVol + currCount;
                    }
                }

                // The base moves forward on both branches, so the next delta counts only from this
                // tick.
                lastMarketlInfo = routMarketInfo;
            }
            // True means the tick passed every filter, whether it changed the bar or triggered a
            // re-request.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Counts the chart's minute slots: the minutes from timeFrom to timeTo of the saved request,
     * minus all rest minutes, plus one. It returns 0 when there are no rest periods or no request
     * saved for the type.
     */
    public int getTraderMinuteCount(String type) {
        if (dicRestTime == null) return 0;

        KLineInfo kLineInfo = kLineTypeMap.get(type);
        if (kLineInfo == null) return 0;

        // Starts and ends are paired by index. A missing start list counts as no rest periods.
        ArrayList<Calendar> trimsta = dicRestTime.get(1);
        ArrayList<Calendar> trimend = dicRestTime.get(2);

        int nTimeCount = trimsta != null ? trimsta.size() : 0;

        double restMinuteCount = 0;

        for (int i = 0; i < nTimeCount; i++) {
            Calendar restBeginTime = trimsta.get(i);
            Calendar restEndTime = trimend.get(i);

            long millsecond = restBeginTime.getTimeInMillis();
            long endsecond = restEndTime.getTimeInMillis();

            double minute = ((double) (endsecond - millsecond) / 1000 / 60);

            restMinuteCount = restMinuteCount + minute;
        }

        long millsecond2 = kLineInfo.timeFrom.getTimeInMillis();
        long endsecond2 = kLineInfo.timeTo.getTimeInMillis();

        LogUtils.e("test", kLineInfo.timeTo.getTimeInMillis() + "    " + "StockMarketMinute getTraderMinuteCount " + "开始时间" + DateUtils.parseCalendarToString(kLineInfo.timeFrom));
        LogUtils.e("test", kLineInfo.timeFrom.getTimeInMillis() + "    " + "StockMarketMinute getTraderMinuteCount " + "结束时间" + DateUtils.parseCalendarToString(kLineInfo.timeTo));

        // Example: 09:30 to 15:00 is 330 minutes. With a rest from 11:30 to 13:00 (90 minutes),
        // 240 remain and the result is 241, because both end minutes count. Fractions are cut off
        // by the int cast.
        double totalTime = ((double) (endsecond2 - millsecond2) / 1000 / 60);


        return (int) (totalTime - restMinuteCount) + 1;
    }

    public Calendar getStartTime() {
        return todayFrom;
    }

    public Calendar getEndTime() {
        return todayTo;
    }

    /**
     * This is the unshifted open of today, not the window start returned by getStartTime.
     */
    public Calendar getCurrTradeTime() {
        return currTradeTimeFrom;
    }

    public HashMap<Integer, ArrayList<Calendar>> getRestTime() {
        return dicRestTime;
    }


    /**
     * Returns null both when nothing is cached at all and when the key has no entry, so callers
     * treat the two cases alike.
     */
    public List<List<MarketDataForAly>> getMinuteLineDataMap(String exContractNo) {
        if (minuteLineDataMap == null || minuteLineDataMap.size() == 0) return null;
        return minuteLineDataMap.get(exContractNo);
    }

    /**
     * KLineInfo stores the given Calendar objects themselves, not copies, so later changes to them
     * show up in the saved window.
     */
    private void savekLineTypeMap(String exChangeNo, String commodityNo, String contractNo, Calendar todayFrom, Calendar todayTo, String type) {
        KLineInfo kLineInfo = new KLineInfo();
        kLineInfo.exChangeNo = exChangeNo;
        kLineInfo.commodityNo = commodityNo;
        kLineInfo.contactNo = contractNo;
        kLineInfo.klineType = MarketConst.TIME;
        // Every saved entry is a minute line: klineType TIME with interval "0", whatever the
        // session key.
        kLineInfo.klineIneterval = "0";
        kLineInfo.timeFrom = todayFrom;
        kLineInfo.timeTo = todayTo;
        kLineTypeMap.put(type, kLineInfo);
    }

    /**
     * Without a listener set, the call is skipped and does nothing.
     */
    public void sendStockTransactDetail(String exChangeNo, String contactNo) {
        if (chartsDateFeed != null) {
            chartsDateFeed.doreqStockDealDetail(exChangeNo, contactNo);
        }
    }

    @Override
    public void transactionDetailNotify(MessageInfo msgInfo) {
        // The shared Global list is cleared first, so it holds only the deals from the latest
        // reply.
        Global.transactionList.clear();

        // Deals are separated by ";", and each piece is parsed by
        // TransactionDetailInfo.MyReadString and given this instance's oldClose.
        String[] arrayDealList = msgInfo.msgDetail.split(";");
        for (String s : arrayDealList) {
            TransactionDetailInfo transactionInfo = new TransactionDetailInfo();
            transactionInfo.MyReadString(s);
            transactionInfo.setOldClose(getOldClose());
            Global.transactionList.add(transactionInfo);
        }
    }

    public boolean getIsIndex() {
        // The answer comes from the current MarketDataAnalysis, which getFromTo replaces with a
        // new instance.
        return marketDataAnalysis.getIsIndex();
    }

    /**
     * Computes a session window the same way as the requests, but only into local Calendars, and
     * returns its start and end as "HH:mm". On early exit or failure the two elements stay null.
     */
    public String[] getFromTo(String exChangeNo, String commodityNo, String contactNo, String type) {
        String[] result = new String[2];
        try {
            LogUtils.i("sendKlineMarketDataReq....   " + "11111111111");
            if ((Global.stockLstDstInfo == null || Global.stockLstDstInfo.size() == 0) && InternalStorageUtil.isFileExists("StockDstInfo")) {
                GlobalPicFunction.createStockAllDstInfo(InternalStorageUtil.read(null, "StockDstInfo"));
            }


            if ((Global.stockLstDstInfo == null || Global.stockLstDstInfo.size() == 0)) {
                return result;
            }


            ArrayList<CommodityTradeTimeInfo> tradeTimeInfo = isDarkMarket ? Global.stockDarkMarketTradeTimeInfo : Global.stockLstTradeTimeInfo;

            if (tradeTimeInfo == null || tradeTimeInfo.size() == 0) {
                if (isDarkMarket) {
                    if (InternalStorageUtil.isFileExists("StockDarkMarketTradeTimeInfo")) {
                        GlobalPicFunction.createStockDarkMarketTradeTimeInfo(InternalStorageUtil.read(null, "StockDarkMarketTradeTimeInfo"));
                    }
                } else {
                    if (InternalStorageUtil.isFileExists("StockTradeTimeInfo")) {
                        GlobalPicFunction.createStockAllTradeTimeInfo(InternalStorageUtil.read(null, "StockTradeTimeInfo"));
                    }
                }
            }

            if (tradeTimeInfo == null || tradeTimeInfo.size() == 0) {
                return result;
            }

            Calendar t1 = Calendar.getInstance();
            // A fresh MarketDataAnalysis replaces the shared one, so later requests and getIsIndex
            // use the contract and tables set here.
            marketDataAnalysis = new MarketDataAnalysis();
            marketDataAnalysis.setSingeDstInfo(exChangeNo, commodityNo, Global.stockLstDstInfo);
            marketDataAnalysis.setSingeTradeTime(commodityNo, tradeTimeInfo);

            MarketInfo minfo = Global.contractMarketMap.get(exChangeNo + contactNo);
            if (minfo != null && !CommonUtils.isEmpty(minfo.time)) {
                t1 = DateUtils.parseStringToCalendar(minfo.time);
            }

            List<CommodityTradeTimeInfo> tradeTimeInfos = marketDataAnalysis.getSingleTradeTimeInfoBySW(t1, type);

            Global.tradeDay = DateUtils.getGMT8Calendar();
            if ((tradeTimeInfos != null) && (tradeTimeInfos.size() > 0)) {
                // 存入起始时间
                Calendar todayFromPan = ((Calendar) Global.tradeDay.clone());
                todayFromPan.set(Calendar.HOUR_OF_DAY, 0);
                todayFromPan.set(Calendar.MINUTE, 0);
                todayFromPan.set(Calendar.SECOND, 0);
                todayFromPan.set(Calendar.MILLISECOND, 0);

                Calendar currPanTradeTimeFrom = DateUtils.getGMT8Calendar();
                currPanTradeTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
                currPanTradeTimeFrom.set(Calendar.MINUTE, 0);
                currPanTradeTimeFrom.set(Calendar.SECOND, 0);
                currPanTradeTimeFrom.set(Calendar.MILLISECOND, 0);

                if (tradeTimeInfos.size() > 1) {
                    for (CommodityTradeTimeInfo tmpInfo : tradeTimeInfos) {
                        if ("a".equals(tmpInfo.stage)) {
                            todayFromPan.add(Calendar.HOUR_OF_DAY, Integer.parseInt(tmpInfo.open.substring(0, 2)));
                            todayFromPan.add(Calendar.MINUTE, Integer.parseInt(tmpInfo.open.substring(2, 4)));

                            currPanTradeTimeFrom.add(Calendar.HOUR_OF_DAY, Integer.parseInt(tmpInfo.open.substring(0, 2)));
                            currPanTradeTimeFrom.add(Calendar.MINUTE, Integer.parseInt(tmpInfo.open.substring(2, 4)));

                            break;
                        }
                    }
                } else {
                    todayFromPan.add(Calendar.HOUR_OF_DAY, Integer.parseInt(tradeTimeInfos.get(0).open.substring(0, 2)));
                    todayFromPan.add(Calendar.MINUTE, Integer.parseInt(tradeTimeInfos.get(0).open.substring(2, 4)));

                    currPanTradeTimeFrom.add(Calendar.HOUR_OF_DAY, Integer.parseInt(tradeTimeInfos.get(0).open.substring(0, 2)));
                    currPanTradeTimeFrom.add(Calendar.MINUTE, Integer.parseInt(tradeTimeInfos.get(0).open.substring(2, 4)));
                }

                // 是否夜盘直接-1天
                if ("1".equals(tradeTimeInfos.get(0).isNextDay)) {
                    Calendar tmpcal = Calendar.getInstance();
                    tmpcal.add(Calendar.MINUTE, 10);

                    if (todayFromPan.compareTo(tmpcal) > 0) {
                        todayFromPan.add(Calendar.DATE, -1);
                        while (todayFromPan.get(Calendar.DAY_OF_WEEK) == 7 || todayFromPan.get(Calendar.DAY_OF_WEEK) == 1) {
                            todayFromPan.add(Calendar.DATE, -1);
                        }
                    }
                }

                // 获取Date
                Calendar todayToPan = (Calendar) todayFromPan.clone();
                todayToPan.add(Calendar.DATE, 1);
                todayToPan.add(Calendar.MINUTE, -1);
                todayToPan.set(todayFromPan.get(Calendar.YEAR), todayFromPan.get(Calendar.MONTH), todayFromPan.get(Calendar.DATE), 0, 0, 0);
                todayToPan.add(Calendar.HOUR_OF_DAY, Integer.parseInt(tradeTimeInfos.get(tradeTimeInfos.size() - 1).close.substring(0, 2)));
                todayToPan.add(Calendar.MINUTE, Integer.parseInt(tradeTimeInfos.get(tradeTimeInfos.size() - 1).close.substring(2, 4)));


                // These are the weekday shifts of the regular request, not the DISC_AFTER-only
                // rule of sendPanMinuteLineMarketDataReq, so the two can give different windows
                // for the same type.
                if (DateUtils.getWeekDay() == 7) {
                    if (!"1".equals(tradeTimeInfos.get(0).isNextDay)) {
                        todayFromPan.add(Calendar.DATE, -1);
                        todayToPan.add(Calendar.DATE, -1);
                    }
                } else if (DateUtils.getWeekDay() == 1) {
                    if (!"1".equals(tradeTimeInfos.get(0).isNextDay)) {
                        todayFromPan.add(Calendar.DATE, -2);
                        todayToPan.add(Calendar.DATE, -2);
                    }
                } else {

                    Date tradeDayTemp = new Date();
                    long startLong = tradeDayTemp.getTime();
                    if (todayFromPan.getTime().getTime() > startLong) {
                        if (todayFromPan.getTime().getTime() - startLong > 900000) {//预留15分钟时间
                            if (DateUtils.getWeekDay() == 2) {
                                if (!"1".equals(tradeTimeInfos.get(0).isNextDay)) {
                                    todayFromPan.add(Calendar.DATE, -3);
                                    todayToPan.add(Calendar.DATE, -3);
                                } else {
                                    todayFromPan.add(Calendar.DATE, -3);
                                    todayToPan.add(Calendar.DATE, -1);
                                }
                            } else if (DateUtils.getWeekDay() == 6) {
                                if (!"1".equals(tradeTimeInfos.get(0).isNextDay)) {
                                    todayFromPan.add(Calendar.DATE, -1);
                                    todayToPan.add(Calendar.DATE, -1);
                                } else {
                                    todayFromPan.add(Calendar.DATE, -1);
                                    todayToPan.add(Calendar.DATE, -3);
                                }
                            } else {
                                todayFromPan.add(Calendar.DATE, -1);
                                todayToPan.add(Calendar.DATE, -1);
                            }
                        }
                    } else {
                        long endLong = todayToPan.getTime().getTime();
                    }
                }

                LogUtils.e("StockMarketMinute sendMinuteLineMarketDataReq " + "盘开始时间" + DateUtils.parseCalendarToString(todayFromPan));
                LogUtils.e("StockMarketMinute sendMinuteLineMarketDataReq " + "盘结束时间" + DateUtils.parseCalendarToString(todayToPan));

                // Only the clock part is returned. For example, a window from 09:30 to 15:00 gives
                // "09:30" and "15:00" whatever dates the shifts produced.
                String startTimestr = DateUtils.parseCalendarToString(todayFromPan, "HH:mm");
                String endTimestr = DateUtils.parseCalendarToString(todayToPan, "HH:mm");

                result[0] = startTimestr;
                result[1] = endTimestr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Joins the first entry's open and the last entry's close from the last regular request. For
     * example, "0930" and "1500" give "09:30-15:00". Returns null before any regular request has
     * found entries.
     */
    public String getTradeTimeScope() {
        if (savedTradeTimeInfo == null || savedTradeTimeInfo.size() < 1) {
            return null;
        }
        CommodityTradeTimeInfo commodityTradeTimeInfoStart = savedTradeTimeInfo.get(0);
        CommodityTradeTimeInfo commodityTradeTimeInfoEnd = savedTradeTimeInfo.get(savedTradeTimeInfo.size() - 1);
        String open = commodityTradeTimeInfoStart.open;
        String close = commodityTradeTimeInfoEnd.close;
        String startTime = new StringBuilder(open).insert(2, ":").toString();
        String endTime = new StringBuilder(close).insert(2, ":").toString();
        return startTime + "-" + endTime;
    }
}
