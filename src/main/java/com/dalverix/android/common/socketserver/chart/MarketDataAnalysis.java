/*
 * Parses market-data messages into chart bars, maps chart period types to request codes and
 * request counts, and works out a commodity's trading sessions for a given date. Callers first
 * narrow the daylight-saving records and trade-time records to one commodity with setSingeDstInfo
 * and setSingeTradeTime. getSingleTradeTimeInfoBySW then reads those two lists, picks the session
 * rows for the date, and rewrites session times after midnight as hours of 24 or more.
 * createRestTime turns such a session list into the calendar times of the breaks between sessions.
 * getKType stores custom intervals in fields that createInterVal later copies, and the bar parsers
 * set the flag that getIsIndex returns.
 */
package com.dalverix.android.common.socketserver.chart;

import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.drateren.beans.MarketConst;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import me.pqpo.librarylog4a.Log4a;

import org.apache.commons.lang.StringUtils;

/**
 * Each instance keeps the filtered lists of one commodity plus parse state, and both setters clear
 * their list first, so switching commodity replaces what an earlier call stored.
 */
public class MarketDataAnalysis {

    /**
     * Public and set only by callers; createInterVal copies its current value into the
     * custom-seconds row of the interval table.
     */
    public int anySeconds;
    /**
     * Set by getKType for a custom-minutes period and copied into the interval table by
     * createInterVal.
     */
    public int anyMinutes;
    /**
     * Set by getKType for a custom-days period and copied into the interval table by
     * createInterVal.
     */
    public int anyDays;
    /**
     * Table rows of {period type, interval unit, count}, rebuilt only by createInterVals.
     */
    private List<String[]> interVals;
    /**
     * True when the last OHLC row parsed by either converter had "-" as its volume; reset per row.
     */
    private boolean isIndex;
    /**
     * DST records kept by setSingeDstInfo; getSingleTradeTimeInfoBySW takes the first one whose
     * year matches the date.
     */
    private List<DstInfo> singleDstinfo = null;
    /**
     * Trade-time rows of one commodity, in input order; that order decides which row
     * getSingleTradeTimeInfoBySW picks.
     */
    private List<CommodityTradeTimeInfo> singleTradeTimeinfo = null;

    /**
     * Both lists start empty, so getSingleTradeTimeInfoBySW returns null until setSingeTradeTime
     * has stored matching rows.
     */
    public MarketDataAnalysis() {
        singleDstinfo = new ArrayList<DstInfo>();
        singleTradeTimeinfo = new ArrayList<CommodityTradeTimeInfo>();
        isIndex = false;
    }

    /**
     * The old selection is cleared even when the new input is null or empty. Commodity-specific
     * records win over exchange-wide ones: with codes [EX, EX, CMD] and commodity CMD only the CMD
     * record is kept, while with [EX, EX] and exchange EX both are kept. Each record's
     * exchangeCode must be non-null.
     */
    public void setSingeDstInfo(String exchangeno, String commodity, List<DstInfo> dstinfo) {
        singleDstinfo.clear();
        if (dstinfo != null && dstinfo.size() > 0) {
            DstInfo tmpDstInfo = null;
            // This pass only tests whether any record carries the commodity code; the matching
            // records are gathered below.
            for (DstInfo info : dstinfo) {
                if (info.exchangeCode.equals(commodity)) {
                    tmpDstInfo = info;
                    break;
                }
            }
            if (tmpDstInfo != null) {
                for (DstInfo info : dstinfo) {
                    if (info.exchangeCode.equals(commodity)) {
                        singleDstinfo.add(info);
                    }
                }
            } else {
                // Fallback when no record names the commodity: keep the records that carry the
                // exchange code.
                for (DstInfo info : dstinfo) {
                    if (info.exchangeCode.equals(exchangeno)) {
                        singleDstinfo.add(info);
                    }
                }
            }
        }
    }

    /**
     * Keeps the rows whose commodityNo equals the commodity, in input order; a null or empty input
     * leaves the list empty, and a row with a null commodityNo throws.
     */
    public void setSingeTradeTime(String commodity, List<CommodityTradeTimeInfo> tardeTimeinfo) {
        singleTradeTimeinfo.clear();
        if (tardeTimeinfo != null && tardeTimeinfo.size() > 0) {
            for (CommodityTradeTimeInfo info : tardeTimeinfo) {
                if (info.commodityNo.equals(commodity)) {
                    singleTradeTimeinfo.add(info);
                }
            }
        }
    }

    /**
     * Returns the request code for a chart period, or null for a period not listed here. The two
     * custom periods also store the interval as a side effect: ANY_MINUTES with 7 gives "M7" and
     * sets anyMinutes to 7. Call this before createInterVals so the table holds that interval.
     */
    public String getKType(String mType, int nInterval) {
        String strkType = null;

        if (MarketConst.TIME.equals(mType)) {
            strkType = "X5";
        } else if (MarketConst.MIN01.equals(mType)) {
            strkType = "M1";
        } else if (MarketConst.MIN03.equals(mType)) {
            strkType = "M3";
        } else if (MarketConst.MIN05.equals(mType)) {
            strkType = "M5";
        } else if (MarketConst.MIN10.equals(mType)) {
            strkType = "M10";
        } else if (MarketConst.MIN15.equals(mType)) {
            strkType = "M15";
        } else if (MarketConst.MIN30.equals(mType)) {
            strkType = "M30";
        } else if (MarketConst.MIN60.equals(mType)) {
            strkType = "H1";
        } else if (MarketConst.MIN120.equals(mType)) {
            strkType = "M120";
        } else if (MarketConst.MIN180.equals(mType)) {
            strkType = "M180";
        } else if (MarketConst.MIN240.equals(mType)) {
            strkType = "M240";
        } else if (MarketConst.DAY.equals(mType)) {
            strkType = "D1";
        } else if (MarketConst.WEEK.equals(mType)) {
            strkType = "D-WEEK";
        } else if (MarketConst.MONTH.equals(mType)) {
            strkType = "D-MONTH";
        } else if (MarketConst.YEAR.equals(mType)) {
            strkType = "D-YEAR";
        } else if (MarketConst.ANY_MINUTES.equals(mType)) {
            anyMinutes = nInterval;
            strkType = "M" + nInterval;
        } else if (MarketConst.ANY_DAYS.equals(mType)) {
            anyDays = nInterval;
            strkType = "D" + nInterval;
        }

        return strkType;
    }


    /**
     * Splits the text on CRLF into one entry per line; empty input or a blank first line gives an
     * empty list. String.split drops trailing empty strings, so a final CRLF adds no entry. Every
     * line is written to the log.
     */
    public List<String> convertMarketData2StringArray(String data) {
        String[] datas = null;
        List<String> list = new ArrayList<>();
        if (!CommonUtils.isEmpty(data)) {
            datas = data.split("\r\n");
            if (!datas[0].trim().equals("")) {
                int size = datas.length;
                for (int i = 0; i < size; i++) {
                    String singleData = datas[i];
                    LogUtils.e("sky----------convertMarketData2StringArray i = " + i + " singleData = " + singleData);
                    list.add(singleData);
                }
            } else {
                LogUtils.e("convertMarketData2StringArray 没有数据");
            }
        }

        return list;
    }

    /**
     * Records are separated by ";" and fields by ",". Tick-style periods carry time, price and
     * volume; the other periods carry time, open, close, high, low and volume, with an optional
     * trading day as the eighth field. Field index 6 is not read. Every record yields one bar
     * tagged as coming from a message, in input order.
     */
    public List<MarketDataForAly> convertMarketDataFromMessage(String data, String type) {
        String[] a_Data = null;

        List<MarketDataForAly> list = new ArrayList<>();
        MarketDataForAly mdfa;

        if (!CommonUtils.isEmpty(data)) {
            a_Data = data.split(";");
            if (!a_Data[0].trim().equals("")) {
                int i = 0;
                for (String singleData : a_Data) {
                    // Per-record logging happens only while the market debug switch is on.
                    if (AccessConfig.marketDebug) {
                        Log4a.e("skymarket_2", "sky----------convertMarketDataFromMessage i = " + i + " singleData = " + singleData);
                    }
                    String[] eachKline = singleData.split(",");
                    i++;
                    mdfa = new MarketDataForAly();
                    mdfa.location = MarketConst.FILE_LOC_MESSAGE;

                    // A tick or seconds record has one price, so that price is used for open,
                    // high, low and close and the hold volume is zero, which gives a flat bar.
                    if (MarketConst.TICK.equals(type) || MarketConst.SEC30.equals(type) || MarketConst.ANY_SECONDS.equals(type)) {
                        mdfa.marketTime = DateUtils.parseStringToCalendarForChart(eachKline[0]);
                        mdfa.close = CommonUtils.getFloat(eachKline[1]);
                        mdfa.tradeVol = CommonUtils.getFloat(eachKline[2]);
                        mdfa.open = CommonUtils.getFloat(eachKline[1]);
                        mdfa.high = CommonUtils.getFloat(eachKline[1]);
                        mdfa.low = CommonUtils.getFloat(eachKline[1]);
                        mdfa.holdVol = 0;
                        mdfa.type = type;
                    } else {
                        String strTradeTime = eachKline[0];
                        // For day, week and month bars only the first ten characters of the time
                        // are kept and " 00:00" is appended, so every such bar is stamped at
                        // midnight; the time text must have at least ten characters or substring
                        // throws.
                        if (MarketConst.DAY.equals(type) || MarketConst.WEEK.equals(type) || MarketConst.MONTH.equals(type)) {
                            strTradeTime = strTradeTime.trim().substring(0, 10) + " 00:00";
                        }
                        mdfa.marketTime = DateUtils.parseStringToCalendarForChart(strTradeTime);
                        mdfa.open = CommonUtils.getFloat(eachKline[1]);
                        mdfa.close = CommonUtils.getFloat(eachKline[2]);
                        mdfa.high = CommonUtils.getFloat(eachKline[3]);
                        mdfa.low = CommonUtils.getFloat(eachKline[4]);

                        // The flag is reset for every row, so after the loop it describes only the
                        // last OHLC row; rows need at least six fields or the index throws.
                        isIndex = false;
                        // A "-" in the volume field gives a volume of 0 and marks the data as
                        // having no traded volume.
                        if (eachKline[5].equals("-")) {
                            mdfa.tradeVol = 0;
                            isIndex = true;
                        } else {
                            mdfa.tradeVol = CommonUtils.getFloat(eachKline[5]);
                        }

                        // The trading day is copied only when the row has eight or more fields;
                        // otherwise it keeps its default.
                        if (eachKline.length >= 8) {
                            mdfa.tradeDay = eachKline[7];
                        }
                        mdfa.type = type;
                    }
                    list.add(mdfa);
                }
            } else {
                LogUtils.e("MarketDataAnalysis 没有数据");
            }
        }
        return list;
    }

    /**
     * Same parsing and field layout as convertMarketDataFromMessage, but returns a LinkedList and
     * logs every record whatever the debug switch says.
     */
    public LinkedList<MarketDataForAly> convertMarketDataFromMessageLinkedList(String data, String type) {
        String[] a_Data = null;

        LinkedList<MarketDataForAly> list = new LinkedList<>();
        MarketDataForAly mdfa;

        if (!CommonUtils.isEmpty(data)) {
            a_Data = data.split(";");
            if (!a_Data[0].trim().equals("")) {
                int i = 0;
                for (String singleData : a_Data) {
                    LogUtils.e("sky----------convertMarketDataFromMessageLinkedList i = " + i + " singleData = " + singleData);
                    String[] eachKline = singleData.split(",");
                    i++;
                    mdfa = new MarketDataForAly();
                    mdfa.location = MarketConst.FILE_LOC_MESSAGE;

                    if (MarketConst.TICK.equals(type) || MarketConst.SEC30.equals(type) || MarketConst.ANY_SECONDS.equals(type)) {
                        mdfa.marketTime = DateUtils.parseStringToCalendarForChart(eachKline[0]);
                        mdfa.close = CommonUtils.getFloat(eachKline[1]);
                        mdfa.tradeVol = CommonUtils.getFloat(eachKline[2]);
                        mdfa.open = CommonUtils.getFloat(eachKline[1]);
                        mdfa.high = CommonUtils.getFloat(eachKline[1]);
                        mdfa.low = CommonUtils.getFloat(eachKline[1]);
                        mdfa.holdVol = 0;
                        mdfa.type = type;
                    } else {
                        String strTradeTime = eachKline[0];
                        if (MarketConst.DAY.equals(type) || MarketConst.WEEK.equals(type) || MarketConst.MONTH.equals(type)) {
                            strTradeTime = strTradeTime.trim().substring(0, 10) + " 00:00";
                        }
                        mdfa.marketTime = DateUtils.parseStringToCalendarForChart(strTradeTime);
                        mdfa.open = CommonUtils.getFloat(eachKline[1]);
                        mdfa.close = CommonUtils.getFloat(eachKline[2]);
                        mdfa.high = CommonUtils.getFloat(eachKline[3]);
                        mdfa.low = CommonUtils.getFloat(eachKline[4]);

                        // As in convertMarketDataFromMessage, the flag ends up reflecting only the
                        // last OHLC row parsed.
                        isIndex = false;
                        if (eachKline[5].equals("-")) {
                            mdfa.tradeVol = 0;
                            isIndex = true;
                        } else {
                            mdfa.tradeVol = CommonUtils.getFloat(eachKline[5]);
                        }

                        if (eachKline.length >= 8) {
                            mdfa.tradeDay = eachKline[7];
                        }
                        mdfa.type = type;
                    }
                    list.add(mdfa);
                }
            } else {
                LogUtils.e("MarketDataAnalysis 没有数据");
            }
        }
        return list;
    }

    /**
     * Builds rows of {period type, interval unit, count}. The three custom rows take anySeconds,
     * anyMinutes and anyDays as they are at build time, so the table is a snapshot: if getKType
     * later changes an interval, createInterVals must run again. The 60-minute row is expressed in
     * minutes even though getKType sends "H1" for it.
     */
    private List<String[]> createInterVal() {
        List<String[]> interval = new ArrayList<String[]>();
        String[] timeInter = {MarketConst.SEC30, MarketConst.INETERVAL_SECOND, "30"};//30 seconds K
        interval.add(timeInter);
        timeInter = new String[]{MarketConst.MIN01, MarketConst.INETERVAL_MINUTE, "1"};//1分钟K线
        interval.add(timeInter);
        timeInter = new String[]{MarketConst.MIN03, MarketConst.INETERVAL_MINUTE, "3"};//3分钟K线
        interval.add(timeInter);
        timeInter = new String[]{MarketConst.MIN05, MarketConst.INETERVAL_MINUTE, "5"};//5分钟K线
        interval.add(timeInter);
        timeInter = new String[]{MarketConst.MIN10, MarketConst.INETERVAL_MINUTE, "10"};//10分钟K线
        interval.add(timeInter);
        timeInter = new String[]{MarketConst.MIN15, MarketConst.INETERVAL_MINUTE, "15"};//15分钟K线
        interval.add(timeInter);
        timeInter = new String[]{MarketConst.MIN30, MarketConst.INETERVAL_MINUTE, "30"};//30分钟K线
        interval.add(timeInter);
        timeInter = new String[]{MarketConst.MIN60, MarketConst.INETERVAL_MINUTE, "60"};//60分钟K线
        interval.add(timeInter);
        timeInter = new String[]{MarketConst.MIN120, MarketConst.INETERVAL_MINUTE, "120"};//120分钟K线
        interval.add(timeInter);
        timeInter = new String[]{MarketConst.MIN180, MarketConst.INETERVAL_MINUTE, "180"};//180分钟K线
        interval.add(timeInter);
        timeInter = new String[]{MarketConst.MIN240, MarketConst.INETERVAL_MINUTE, "240"};//240分钟K线
        interval.add(timeInter);
        timeInter = new String[]{MarketConst.DAY, MarketConst.INETERVAL_DAY, "1"};//日K线
        interval.add(timeInter);
        timeInter = new String[]{MarketConst.WEEK, MarketConst.INETERVAL_WEEK, "1"};//周K线
        interval.add(timeInter);
        timeInter = new String[]{MarketConst.MONTH, MarketConst.INETERVAL_MONTH, "1"};//月K线
        interval.add(timeInter);
        timeInter = new String[]{MarketConst.YEAR, MarketConst.INETERVAL_YEAR, "1"};//年K线
        interval.add(timeInter);
        timeInter = new String[]{MarketConst.ANY_SECONDS, MarketConst.INETERVAL_SECOND, String.valueOf(anySeconds)};//自定义秒K
        interval.add(timeInter);
        timeInter = new String[]{MarketConst.ANY_MINUTES, MarketConst.INETERVAL_MINUTE, String.valueOf(anyMinutes)};//自定义分钟K
        interval.add(timeInter);
        timeInter = new String[]{MarketConst.ANY_DAYS, MarketConst.INETERVAL_DAY, String.valueOf(anyDays)};//自定义日K
        interval.add(timeInter);
        return interval;
    }

    /**
     * Replaces the whole interval table with a fresh snapshot of the current custom intervals.
     */
    public void createInterVals() {
        interVals = createInterVal();
    }

    /**
     * Works in five steps: find the DST record for the date's year, choose a trade-time row whose
     * expiry is not before the date, gather every row with that same expiry, keep the rows whose
     * summer type matches the DST state at the date, and shift the sessions that run past
     * midnight. The result is a list of deep copies, or null when no rows are stored or none
     * qualify.
     */
    public List<CommodityTradeTimeInfo> getSingleTradeTimeInfoBySW(Calendar myDate) throws Exception {
        Calendar summerStartCal = null, winterStartCal = null;
        String nowType = MarketConst.DST_NONE;
        DstInfo tmpDstInfo = null;
        List<CommodityTradeTimeInfo> resultLst = null;
        if (singleDstinfo != null && singleDstinfo.size() > 0) {
            for (DstInfo info : singleDstinfo) {
                // The year is compared as text, so a record's year must be the plain decimal year
                // of the date.
                if (info.year.equals("" + myDate.get(Calendar.YEAR))) {
                    tmpDstInfo = info;
                    break;
                }
            }

        }
        // Without trade-time rows the method returns null before any DST record is used.
        if (singleTradeTimeinfo == null || singleTradeTimeinfo.size() <= 0) {
            return null;
        } else {
            CommodityTradeTimeInfo info = null;
            // The loop does not stop at the first match, so the chosen row is the last one in list
            // order whose expiry is on or after the date, not necessarily the nearest expiry.
            for (CommodityTradeTimeInfo aInfo : singleTradeTimeinfo) {
                if (aInfo.expireDate.compareTo(myDate) >= 0) {
                    info = aInfo;
                }
            }

            if (info == null) {
                return null;
            } else {
                Calendar maxExpireDate = info.expireDate;
                List<CommodityTradeTimeInfo> sameExpiryList = new ArrayList<CommodityTradeTimeInfo>();
                // The chosen row has this expiry itself, so this list always gets at least one
                // entry.
                for (CommodityTradeTimeInfo aInfo2 : singleTradeTimeinfo) {
                    if ((aInfo2.expireDate.compareTo(maxExpireDate) == 0)) {
                        sameExpiryList.add(aInfo2);
                    }
                }

                if (sameExpiryList.size() > 0) {
                    resultLst = new ArrayList<CommodityTradeTimeInfo>();
                    for (CommodityTradeTimeInfo aInfo3 : sameExpiryList) {
                        // Deep copies let calcTradeSessionForCrossDay rewrite open and close times
                        // without changing the rows kept in singleTradeTimeinfo, which later calls
                        // read again.
                        resultLst.add((CommodityTradeTimeInfo) aInfo3.deepCopy());
                    }
                    sameExpiryList.clear();
                    if (resultLst.size() > 0) {
                        // The DST constants are parsed as integers, so they must be numeric text.
                        // Only the first row's summer type decides whether DST boundaries are
                        // computed at all.
                        if (resultLst.get(0).summerType == Integer
                                .parseInt(MarketConst.DST_NONE)) {
                            nowType = MarketConst.DST_NONE;
                        } else if (resultLst.get(0).summerType == (Integer
                                .parseInt(MarketConst.DST_SUMMER))
                                || resultLst.get(0).summerType == Integer
                                .parseInt(MarketConst.DST_WINTER)) {
                            // 存在有可能出现在一个交易品种下有不同夏令时状态
                            // 拿第一个去做判断
                            if (tmpDstInfo != null) {
                                // The boundary combines the record's year and summerFrom with the
                                // first session's opening hour and minute taken from its "HHMM"
                                // text: an open of "0900" yields "09:00". That open text needs at
                                // least four characters.
                                summerStartCal = DateUtils.parseStringToCalendar(tmpDstInfo.year
                                        + "-"
                                        + tmpDstInfo.summerFrom
                                        + " "
                                        + resultLst.get(0).open.substring(0, 2)
                                        .trim()
                                        + ":"
                                        + resultLst.get(0).open.substring(2, 4)
                                        .trim()); // 夏令时开始时间

                                winterStartCal = DateUtils.parseStringToCalendar(tmpDstInfo.year
                                        + "-"
                                        + tmpDstInfo.winterFrom
                                        + " "
                                        + resultLst.get(0).open.substring(0, 2)
                                        .trim()
                                        + ":"
                                        + resultLst.get(0).open.substring(2, 4)
                                        .trim()); // 简单处理冬令时开始时间加一小时

                                winterStartCal.add(Calendar.HOUR_OF_DAY, 1);

                                // When the summer start comes after the winter start within the
                                // year, the date counts as winter only from the winter start up to
                                // the summer start, and as summer on both sides of that span.
                                if (summerStartCal.compareTo(winterStartCal) > 0) { // 对于南半球

                                    if (myDate.compareTo(winterStartCal) >= 0
                                            && myDate.compareTo(summerStartCal) < 0) {
                                        nowType = MarketConst.DST_WINTER;
                                    } else {
                                        nowType = MarketConst.DST_SUMMER;
                                    }

                                } else { // 对于北半球
                                    // 作为简单处理仅考虑从开始使用夏令时还是冬令时开始分界线
                                    if (myDate.compareTo(summerStartCal) >= 0
                                            && myDate.compareTo(winterStartCal) < 0) {
                                        // Here the date counts as summer from the summer start,
                                        // inclusive, up to the winter start, exclusive, and as
                                        // winter otherwise.
                                        nowType = MarketConst.DST_SUMMER;
                                    } else {
                                        nowType = MarketConst.DST_WINTER;
                                    }

                                }
                            }

                        }

                        // With no DST record for the year, nowType stays DST_NONE even when the
                        // rows are typed summer or winter; then nothing matches here and all
                        // gathered rows are kept by the fallback below.
                        List<CommodityTradeTimeInfo> tmpResultLst = new ArrayList<CommodityTradeTimeInfo>();

                        for (CommodityTradeTimeInfo aInfoRemove : resultLst) {
                            if (aInfoRemove.summerType == Integer.parseInt(nowType)) {
                                tmpResultLst.add(aInfoRemove);
                            }
                        }


                        // If no row has the computed summer type the unfiltered list is returned,
                        // so the result is never emptied by this step.
                        if (!tmpResultLst.isEmpty()) {
                            resultLst = tmpResultLst;
                        }

                        // Runs on the filtered copies in place, so the returned sessions carry the
                        // shifted times.
                        calcTradeSessionForCrossDay(resultLst);
                    }
                }
            }
        }

        return resultLst;
    }

    /**
     * Same steps as the one-argument version, but rows are also filtered by session kind. The
     * ternary binds last: a row that is neither DISC_BEFORE nor DISC_AFTER qualifies on expiry
     * alone when DISC_IN is requested; in every other case the row's timeType must equal the
     * requested one as well. Both the parameter and each row's timeType must be non-null.
     */
    public List<CommodityTradeTimeInfo> getSingleTradeTimeInfoBySW(Calendar myDate, String timeType) throws Exception {
        Calendar summerStartCal = null, winterStartCal = null;
        String nowType = MarketConst.DST_NONE;
        DstInfo tmpDstInfo = null;
        List<CommodityTradeTimeInfo> resultLst = null;
        if (singleDstinfo != null && singleDstinfo.size() > 0) {
            for (DstInfo info : singleDstinfo) {
                if (info.year.equals("" + myDate.get(Calendar.YEAR))) {
                    tmpDstInfo = info;
                    break;
                }
            }
        }
        if (singleTradeTimeinfo == null || singleTradeTimeinfo.size() <= 0) {
            return null;
        } else {
            CommodityTradeTimeInfo info = null;
            for (CommodityTradeTimeInfo aInfo : singleTradeTimeinfo) {
                if (!aInfo.timeType.equals(MarketConst.DISC_BEFORE) && !aInfo.timeType.equals(MarketConst.DISC_AFTER)
                        && timeType.equals(MarketConst.DISC_IN) ? aInfo.expireDate.compareTo(myDate) >= 0 : (aInfo.expireDate
                        .compareTo(myDate) >= 0 && timeType
                        .equals(aInfo.timeType))) {
                    info = aInfo;
                }
            }

            if (info == null) {
                return null;
            } else {
                Calendar maxExpireDate = info.expireDate;
                List<CommodityTradeTimeInfo> sameExpiryList = new ArrayList<CommodityTradeTimeInfo>();
                for (CommodityTradeTimeInfo aInfo2 : singleTradeTimeinfo) {
                    // Applies the same session-kind rule while gathering every row that shares the
                    // chosen expiry.
                    if (!aInfo2.timeType.equals(MarketConst.DISC_BEFORE)
                            && !aInfo2.timeType.equals(MarketConst.DISC_AFTER)
                            && timeType.equals(MarketConst.DISC_IN)) {
                        if (aInfo2.expireDate.compareTo(maxExpireDate) == 0) {
                            sameExpiryList.add(aInfo2);
                        }
                    } else if ((aInfo2.expireDate
                            .compareTo(maxExpireDate) == 0)
                            && timeType.equals(aInfo2.timeType)) {
                        sameExpiryList.add(aInfo2);
                    }
                }

                if (sameExpiryList.size() > 0) {
                    resultLst = new ArrayList<CommodityTradeTimeInfo>();
                    for (CommodityTradeTimeInfo aInfo3 : sameExpiryList) {
                        resultLst.add((CommodityTradeTimeInfo) aInfo3
                                .deepCopy());
                    }
                    sameExpiryList.clear();
                    if (resultLst.size() > 0) {
                        if (resultLst.get(0).summerType == Integer
                                .parseInt(MarketConst.DST_NONE)) {
                            nowType = MarketConst.DST_NONE;
                        } else if (resultLst.get(0).summerType == (Integer
                                .parseInt(MarketConst.DST_SUMMER))
                                || resultLst.get(0).summerType == Integer
                                .parseInt(MarketConst.DST_WINTER)) {
                            // 存在有可能出现在一个交易品种下有不同夏令时状态
                            // 拿第一个去做判断

                            if (tmpDstInfo != null) {
                                // Same boundary construction as the one-argument version, from the
                                // first session's "HHMM" open text.
                                summerStartCal = DateUtils.parseStringToCalendar(tmpDstInfo.year + "-" + tmpDstInfo.summerFrom + " " + resultLst.get(0).open.substring(0, 2).trim() + ":" + resultLst.get(0).open.substring(2, 4).trim());

                                winterStartCal = DateUtils.parseStringToCalendar(tmpDstInfo.year + "-" + tmpDstInfo.winterFrom + " " + resultLst.get(0).open.substring(0, 2).trim()
                                        + ":" + resultLst.get(0).open.substring(2, 4).trim()); // 简单处理冬令时开始时间加一小时
                                winterStartCal.add(Calendar.HOUR_OF_DAY, 1);
                                if (summerStartCal.compareTo(winterStartCal) > 0) { // 对于南半球
                                    if (myDate.compareTo(winterStartCal) >= 0 && myDate.compareTo(summerStartCal) < 0) {
                                        nowType = MarketConst.DST_WINTER;
                                    } else {
                                        nowType = MarketConst.DST_SUMMER;
                                    }
                                } else { // 对于北半球
                                    // 作为简单处理仅考虑从开始使用夏令时还是冬令时开始分界线
                                    if (myDate.compareTo(summerStartCal) >= 0
                                            && myDate.compareTo(winterStartCal) < 0) {
                                        nowType = MarketConst.DST_SUMMER;
                                    } else {
                                        nowType = MarketConst.DST_WINTER;
                                    }

                                }
                            }

                        }

                        // With no matching summer type the unfiltered copies are kept, as in the
                        // one-argument version.
                        List<CommodityTradeTimeInfo> tmpResultLst = new ArrayList<CommodityTradeTimeInfo>();

                        for (CommodityTradeTimeInfo aInfoRemove : resultLst) {
                            if (aInfoRemove.summerType == Integer.parseInt(nowType)) {
                                tmpResultLst.add(aInfoRemove);
                            }
                        }

                        if (!tmpResultLst.isEmpty()) {
                            resultLst = tmpResultLst;
                        }

                        calcTradeSessionForCrossDay(resultLst);
                    }
                }
            }
        }

        return resultLst;
    }

    /**
     * 计算交易时段信息，主要为了处理好跨日情况
     */
    private void calcTradeSessionForCrossDay(List<CommodityTradeTimeInfo> lstTradeTimeInfo) {
        // Session times are "HHMM" text. A session with crossday above zero gets its close hour
        // raised by 24 per day: closeUncalc "0230" with crossday 1 becomes "2630". Every sum here
        // is at least 24, so the hour text already has two digits. The loop reads the previous
        // element after it may have been shifted, so one late session pushes every following
        // session too.
        for (int i = 0; i < lstTradeTimeInfo.size(); i++) {
            CommodityTradeTimeInfo commitinfo = lstTradeTimeInfo.get(i);
            if (commitinfo.crossday > 0) {
                String strTmpHour = commitinfo.closeUncalc.substring(0, 2).trim();
                String strTmpMinute = commitinfo.closeUncalc.substring(2, 4).trim();
                int nTmpValue = Integer.parseInt(strTmpHour) + 24 * commitinfo.crossday;
                String strNewHour = nTmpValue + "";
                StringUtils.leftPad(strNewHour, 2, '0');
                commitinfo.close = strNewHour + strTmpMinute;
            } else {
                // 如果存在a的时段就无需处理跨日逻辑
                if (commitinfo.stage.equals("a")) {
                    continue;
                }
                // Both tests compare text. If the previous close hour is "24" or more, or the
                // previous close is not before this open, this session moves a day later: after a
                // night close of "2630", a session "0900"-"1015" becomes "3300"-"3415", and the
                // one after it is shifted too.
                if (i > 0 && (lstTradeTimeInfo.get(i - 1).close.substring(0, 2).trim().compareTo("24") >= 0 || lstTradeTimeInfo.get(i - 1).close.compareTo(lstTradeTimeInfo.get(i).open) >= 0)) {
                    String strTmpHour = commitinfo.closeUncalc.substring(0, 2).trim();
                    String strTmpMinute = commitinfo.closeUncalc.substring(2, 4).trim();
                    int nTmpValue = Integer.parseInt(strTmpHour) + 24;
                    String strNewHour = nTmpValue + "";
                    StringUtils.leftPad(strNewHour, 2, '0');
                    commitinfo.close = strNewHour + strTmpMinute;

                    // The open is shifted as well as the close, so the two stay in order and the
                    // next session's comparison sees the new close.
                    strTmpHour = commitinfo.open.substring(0, 2).trim();
                    strTmpMinute = commitinfo.open.substring(2, 4).trim();
                    int nTmpValue2 = Integer.parseInt(strTmpHour) + 24;
                    String strNewHour2 = nTmpValue2 + "";
                    StringUtils.leftPad(strNewHour2, 2, '0');
                    commitinfo.open = strNewHour2 + strTmpMinute;
                }
            }
        }
    }


    /**
     * Returns a map where key 1 holds the close time of every session but the last and key 2 the
     * open time of every session but the first, so entry k of each list bounds the break between
     * session k and session k+1. An empty list gives null.
     */
    public HashMap<Integer, ArrayList<Calendar>> createRestTime(List<CommodityTradeTimeInfo> lstTradeTimeInfo, Calendar mCalendarTemp) {
        int size = lstTradeTimeInfo.size();
        if (size > 0) {
            HashMap<Integer, ArrayList<java.util.Calendar>> map = new HashMap<Integer, ArrayList<java.util.Calendar>>();
            ArrayList<Calendar> closeTimes = new ArrayList<java.util.Calendar>();
            ArrayList<Calendar> openTimes = new ArrayList<java.util.Calendar>();
            map.put(1, closeTimes);
            map.put(2, openTimes);
            // The placeholders hold the start of 1970, earlier than any session time, so the
            // compareTo tests below do not move a time before a real earlier time exists.
            java.util.Calendar defCalendar = java.util.Calendar.getInstance();
            defCalendar.clear();
            defCalendar.set(1970, 0, 1);

            java.util.Calendar mLastCloseTime = java.util.Calendar.getInstance();
            mLastCloseTime.clear();
            mLastCloseTime.set(1970, 0, 1);

            java.util.Calendar mOpenCalendar = java.util.Calendar.getInstance();
            mOpenCalendar.clear();
            mOpenCalendar.set(1970, 0, 1);

            for (int i = 0; i < size; i++) {
                CommodityTradeTimeInfo info = lstTradeTimeInfo.get(i);

                if (i != 0) {
                    // 如果是开盘的第一个时间，就不需要设置开盘时间啦
                    mOpenCalendar = java.util.Calendar.getInstance();
                    mOpenCalendar.clear();
                    // Times start at midnight of the given date and add the session's hours and
                    // minutes; Calendar.add rolls hours of 24 or more into later days, so a close
                    // of "2630" lands at 02:30 on the next day.
                    mOpenCalendar.set(mCalendarTemp.get(Calendar.YEAR), mCalendarTemp.get(Calendar.MONTH), mCalendarTemp.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                    mOpenCalendar.add(java.util.Calendar.HOUR_OF_DAY, Integer.parseInt(info.open.substring(0, 2).trim()));
                    mOpenCalendar.add(java.util.Calendar.MINUTE, Integer.parseInt(info.open.substring(2, 4).trim()));
                    // Only when the first session is marked as running into the next day are opens
                    // moved forward a day at a time until they fall on a weekday and not before
                    // the previous close.
                    if ("1".equals(lstTradeTimeInfo.get(0).isNextDay)) {
                        // 跨日
                        while (mOpenCalendar.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SATURDAY ||
                                mOpenCalendar.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY ||
                                (mLastCloseTime != defCalendar && mLastCloseTime.compareTo(mOpenCalendar) > 0)) {
                            mOpenCalendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
                        }

                    }
                    openTimes.add(mOpenCalendar);
                }
                // The close recorded just below for session k is the start of the break whose end
                // is the open of session k+1.
                if (i != size - 1) {
                    // 如果是收盘的最后一个时间，就不需要设置收盘时间啦
                    mLastCloseTime = java.util.Calendar.getInstance();
                    mLastCloseTime.clear();
                    mLastCloseTime.set(mCalendarTemp.get(Calendar.YEAR), mCalendarTemp.get(Calendar.MONTH), mCalendarTemp.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                    mLastCloseTime.add(java.util.Calendar.HOUR_OF_DAY, Integer.parseInt(info.close.substring(0, 2).trim()));
                    mLastCloseTime.add(java.util.Calendar.MINUTE, Integer.parseInt(info.close.substring(2, 4).trim()));

                    // A close other than the first is moved forward a day at a time while it falls
                    // on a weekend or is still earlier than the latest open computed above.
                    if ("1".equals(lstTradeTimeInfo.get(0).isNextDay)) {
                        // 跨日
                        while ((i != 0 && (mLastCloseTime.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SATURDAY ||
                                mLastCloseTime.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SUNDAY)) || (mOpenCalendar != defCalendar && mOpenCalendar.compareTo(mLastCloseTime) > 0)) {
                            mLastCloseTime.add(java.util.Calendar.DAY_OF_MONTH, 1);
                        }
                    }
                    closeTimes.add(mLastCloseTime);
                }
            }
            return map;

        }
        return null;
    }

    /**
     * Gives one less than the number of points, capped by period: 59 for the time chart and 1
     * minute, 29 for 3 and 5 minutes, 19 for 10 to 30 minutes, 9 for 60 minutes and longer. For a
     * 3-minute chart, 45 points give 29 and 12 points give 11. Day, week, month and unlisted
     * periods give 2, and zero points give -1.
     */
    public int getReqCountByKType(String kType, int pointsOfKtype) {
        int reqCount = 2;
        if (MarketConst.TIME.equals(kType)) {
            reqCount = pointsOfKtype > 60 ? 59 : pointsOfKtype - 1;
        } else if (MarketConst.MIN01.equals(kType)) {
            reqCount = pointsOfKtype > 60 ? 59 : pointsOfKtype - 1;
        } else if (MarketConst.MIN03.equals(kType)) {
            reqCount = pointsOfKtype > 30 ? 29 : pointsOfKtype - 1;
        } else if (MarketConst.MIN05.equals(kType)) {
            reqCount = pointsOfKtype > 30 ? 29 : pointsOfKtype - 1;
        } else if (MarketConst.MIN10.equals(kType)) {
            reqCount = pointsOfKtype > 20 ? 19 : pointsOfKtype - 1;
        } else if (MarketConst.MIN15.equals(kType)) {
            reqCount = pointsOfKtype > 20 ? 19 : pointsOfKtype - 1;
        } else if (MarketConst.MIN30.equals(kType)) {
            reqCount = pointsOfKtype > 20 ? 19 : pointsOfKtype - 1;
        } else if (MarketConst.MIN60.equals(kType)) {
            reqCount = pointsOfKtype > 10 ? 9 : pointsOfKtype - 1;
        } else if (MarketConst.MIN120.equals(kType)) {
            reqCount = pointsOfKtype > 10 ? 9 : pointsOfKtype - 1;
        } else if (MarketConst.MIN180.equals(kType)) {
            reqCount = pointsOfKtype > 10 ? 9 : pointsOfKtype - 1;
        } else if (MarketConst.MIN240.equals(kType)) {
            reqCount = pointsOfKtype > 10 ? 9 : pointsOfKtype - 1;
        } else if (MarketConst.DAY.equals(kType) || MarketConst.WEEK.equals(kType)) {
            reqCount = 2;
        } else if (MarketConst.MONTH.equals(kType)) {
            reqCount = 2;
        }
        return reqCount;
    }

    /**
     * Reflects only the last OHLC row parsed by either converter; parsing tick or seconds data
     * leaves it unchanged.
     */
    public boolean getIsIndex() {
        return isIndex;
    }

    private class TradeTime {
        public Calendar from;
        public Calendar to;
    }

}
