/*
 * Keeps per-contract K-line bar histories fetched through a ChartsDateFeed and keeps the newest
 * bar current from live quotes. Requests go out through sendKlineMarketDataReq or
 * sendKlineMarketDataMoreReq, and each one records its parameters in kLineTypeMap under the feed's
 * message ID. chartsDataNotify matches replies by that ID and merges the bars into kLineDataMap,
 * keyed first by exchange plus displayed contract code and then by type plus interval. The
 * getkLineDataMap lookups also remember the list they find in klinelinkedlist, whose last bar
 * marketDataNotify edits from quote prices and volume deltas. setChartsListener must run before
 * any request, because every request path dereferences chartsDateFeed.
 */
package com.dalverix.android.common.socketserver.chart.future.interfuture;

import android.content.Context;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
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

import me.pqpo.librarylog4a.Log4a;

/**
 * K线业务处理类
 */
public class MarketKLine implements HandleChartsListener {

	/**
	 * Feed that sends requests and calls back into this object; it is set only by
	 * setChartsListener and is null until then.
	 */
	private ChartsDateFeed chartsDateFeed;
	private Context mContext;
	private final String TAG = "MarketKLine...";
	/**
	 * 上一次请求最新K线数据的时间
	 */
	private long lastTime = 0L;
	private MarketInfo lastMarketlInfo = null;//每次update需要更新的最后一次MarketInfo, 用于与下一个MarketInfo对比差值
	/**
	 * Last quote that passed the change check in marketDataNotify; it starts as a new MarketInfo
	 * rather than null, so the field comparisons can run on the first quote.
	 */
	private MarketInfo prevMarketlInfo = new MarketInfo();//上一个MarketInfo

	/**
	 * List found by the latest two- or three-argument getkLineDataMap lookup, or null if that
	 * lookup missed; marketDataNotify edits its last bar in place.
	 */
	private LinkedList<MarketDataForAly> klinelinkedlist;//k线历史记录

	private MarketDataAnalysis marketDataAnalysis;
	// datafeed fetch data callback, use this msgID to identify response;
	private HashMap<String, KLineInfo> kLineTypeMap = new HashMap<String, KLineInfo>();
	// 存储ID&列表;
	private HashMap<String, HashMap<String, LinkedList<MarketDataForAly>>> kLineDataMap = new HashMap<String, HashMap<String, LinkedList<MarketDataForAly>>>();

	private String oldClose;//上一交易日收盘价


	// 设置K线监听
	public void setChartsListener(ChartsDateFeed chartsDateFeed) {
		// Clearing the baseline means the next quote only sets the cumulative volume reference and
		// is not diffed against a quote from an earlier feed.
		this.lastMarketlInfo = null;
		this.chartsDateFeed = chartsDateFeed;
		this.chartsDateFeed.setChartsListener(this);
	}

	public MarketKLine() {
		marketDataAnalysis = new MarketDataAnalysis();
	}

	/**
	 * 请求历史K线数据和定阅K线最新数据
	 *
	 * @param exContractCode   交易所编号
	 * @param contractCode     品种代码
	 * @param contractCodeShow 合约代码
	 * @param inetervalType    K线类型
	 * @param inetervalTime    K线周期
	 * @param ismarketupdate   判断是否为更新最新一条K线数据 true更新,false表示不更新
	 * @param ispullrefresh    是否点击刷新按钮刷新K线数据
	 */
	public boolean sendKlineMarketDataReq(Context context, String exContractCode, String contractCode,
										  String contractCodeShow, String inetervalType, int inetervalTime,
										  boolean ismarketupdate, boolean ispullrefresh) {

		try {
			this.mContext = context;
			// Set lazily to a GMT+8 calendar the first time any request runs.
			if (Global.tradeDay == null) {
				Global.tradeDay = DateUtils.getGMT8Calendar ();
			}
			// The DstInfo and TradeTimeInfo tables are loaded from internal storage when they are
			// missing from memory. If no file is stored, or parsing leaves the table empty
			// (checked again below), no request is sent and false is returned.
			if (Global.lstDstInfo == null || Global.lstDstInfo.size() == 0) {
				if (InternalStorageUtil.isFileExists("DstInfo")) {
					GlobalPicFunction.createAllDstInfo (InternalStorageUtil.read (null, "DstInfo"));
				} else {
					return false;
				}
			}
			if (Global.lstDstInfo == null || Global.lstDstInfo.size() == 0) {
				return false;
			}

			if (Global.lstTradeTimeInfo == null || Global.lstTradeTimeInfo.size() == 0) {
				if (InternalStorageUtil.isFileExists("TradeTimeInfo")) {
					GlobalPicFunction.createAllTradeTimeInfo (InternalStorageUtil.read (null, "TradeTimeInfo"));
				} else {
					return false;
				}
			}
			if (Global.lstTradeTimeInfo == null || Global.lstTradeTimeInfo.size() == 0) {
				return false;
			}

			// 判断是否已经请求过最长时间的K线历史数据
			LinkedList<MarketDataForAly> list = getkLineDataMap (exContractCode + contractCodeShow, inetervalType + inetervalTime);
			// The list is cleared in place, so it stays in the map but counts as empty, and the
			// request below asks for 500 bars with no start time.
			if (ispullrefresh) {//点击刷新按钮刷新的话，同样的k线图则需要清除linkedlist数据,重新请求数据
				if (list != null && !list.isEmpty()) {
					list.clear();
				}
			}
			int minKLineCount = 0;
			if (list != null && !list.isEmpty()) {
				minKLineCount = list.size();//k线历史数据条数
			}
			String startTime = null;
			int reqCount = 500;
			// With at least two cached bars, the request uses a start time instead of a count. For
			// a live update reqCount is 2, so with 300 cached bars the start is list.get(298), the
			// second-last bar. The index must fall inside the list; otherwise the exception is
			// caught below and false is returned. A single cached bar counts as no history.
			if (list != null && minKLineCount > 1) {//表示有历史k线记录，此时获取对应周期的时间段的数据
				if (!ismarketupdate) {//如果不是更新最新一条k线数据
					LogUtils.e ("MarketKLine----------sendKlineMarketDataReq----------has historylist notify klineview update");
					// For a normal load, getAddMarketMessageID runs before the parameters are
					// recorded, and the view is told to draw the cached bars before any reply
					// arrives.
					chartsDateFeed.getAddMarketMessageID();
					savekLineTypeMap (exContractCode, contractCode, contractCodeShow, inetervalType, inetervalTime);
					chartsDateFeed.notifyKlineUpdate ();//先用历史记录秒开已有K线
				}
				reqCount = marketDataAnalysis.getReqCountByKType (inetervalType, minKLineCount);
				if (ismarketupdate) {
					LogUtils.e ("MarketKLine----------sendKlineMarketDataReq-----------ismarketupdate");
					reqCount = 2;
				}
				startTime = DateUtils.parseCalendarToString (list.get (minKLineCount - reqCount).marketTime);//请求开始的时间
				reqCount = 0;//按开始时间请求，不限条数
			}
			String type = marketDataAnalysis.getKType (inetervalType, inetervalTime);
			marketDataAnalysis.createInterVals ();
			if (!chartsDateFeed.isConnected ()) {//没有连接服务器
				LogUtils.e ("MarketKLine sendKlineMarketDataReq chartsDateFeed is not Connected");
				Log4a.e ("skymarket_2", "MarketKLine sendKlineMarketDataReq chartsDateFeed is not Connected");
				return false;
			}
			// Cleared for every request; marketDataNotify edits prices only while this flag is
			// true, and nothing in this class sets it back.
			Global.hasReceiveKlineBase = false;//k线附加数据接收标记
			if (!ismarketupdate) {//更新k线最新数据
				// Only a full load resets the more-history flag; chartsDataNotify clears it when a
				// reply has at most one bar.
				Global.gHaveMoreKLine = true;//是否有更多k线历史数据标记
			}
			chartsDateFeed.sendKlineMarketDataReq (exContractCode, contractCode, contractCodeShow, type, startTime, null, reqCount);
			// Recorded after sending, so that the reply's msgID resolves to these parameters.
			savekLineTypeMap (exContractCode, contractCode, contractCodeShow, inetervalType, inetervalTime);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace ();
		}
		return false;
	}

	/**
	 * 请求历史K线数据
	 * @param exContractCode 交易所编号
	 * @param contractCode   品种代码
	 * @param contractCodeShow 合约代码
	 * @param inetervalType k线类型
	 * @param inetervalTime k线周期
	 */
	public boolean sendKlineMarketDataMoreReq(Context context,
											  String exContractCode, String contractCode, String contractCodeShow,
											  String inetervalType, int inetervalTime) {

		try {
			this.mContext = context;
			// 判断是否已经请求过最长时间的K线历史数据
			LinkedList<MarketDataForAly> list = getkLineDataMap(exContractCode
					+ contractCodeShow, inetervalType + inetervalTime);
			// Works only from cached bars; with none, false is returned and nothing is sent.
			if (list != null && !list.isEmpty()) {
				LogUtils.e("MarketKLine----------sendKlineMarketDataMoreReq");
				// While this flag is true, marketDataNotify sends no refresh requests; no code in
				// this class clears it.
				Global.gGettingMoreKLine = true;
				String startTime = null;
				Calendar minCal = list.getFirst().marketTime;
				// The oldest cached bar is the end of the window. A reply bar with exactly that
				// time is dropped when chartsDataNotify prepends the reply.
				String endTime = DateUtils.parseCalendarToString(minCal);
				int timetype = DataCastUtil.stringToInt(inetervalType);
				// Type codes 14 and above get a one-year window ending at the oldest bar; smaller
				// codes send no start time and rely on the 500-bar count.
				if (timetype >= 14) {//周、月、年线，设定为1次1年
					Calendar temCal = (Calendar) minCal.clone();
					temCal.add(Calendar.YEAR, -1);
					startTime = DateUtils.parseCalendarToString(temCal);
				}

				LogUtils.e("MarketKLine----------sendKlineMarketDataMoreReq----------startTime = " + startTime + " endTime = " + endTime);
				String type = marketDataAnalysis.getKType(inetervalType, inetervalTime);
				if (!chartsDateFeed.isConnected()) {
					LogUtils.e("MarketKLine sendKlineMarketDataMoreReq chartsDateFeed is not Connected");
					Log4a.e ("skymarket_2", "MarketKLine sendKlineMarketDataMoreReq chartsDateFeed is not Connected");
					return false;
				}
				Global.hasReceiveKlineBase = false;
				chartsDateFeed.sendKlineMarketDataReq(exContractCode, contractCode, contractCodeShow, type, startTime, endTime, 500);
				savekLineTypeMap (exContractCode, contractCode, contractCodeShow, inetervalType, inetervalTime);
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * 接收socket的K线结果
	 * @param msgInfo
	 */
	@Override
	public void chartsDataNotify(MessageInfo msgInfo) {
		try {
			// Replies are matched to their request by msgID, and replies with unknown IDs are
			// ignored.
			KLineInfo info = kLineTypeMap.get(msgInfo.msgID);
			if (info == null) {//返回的msgID本地没有
				LogUtils.e ("MarketKLine 返回的msgID本地没有");
				return;
			}

			// Tag 100 is set for every matched reply and is replaced by 107 when the reply has at
			// most one bar or when older history was prepended.
			Global.gKBaseLineTag = new LineTag (100);
			LinkedList<MarketDataForAly> list = marketDataAnalysis
					.convertMarketDataFromMessageLinkedList(msgInfo.msgDetail, info.klineType);
			if (list.isEmpty()||list.size()==1) {
				Global.gHaveMoreKLine = false;//已经是最新数据标记
				Global.gKBaseLineTag = new LineTag (107);
			}
			// Same key as the request-side lookups: exchange code plus displayed contract code.
			// The commodity code is used only to pick the DstInfo and trade-time entries.
			HashMap<String, LinkedList<MarketDataForAly>> tm = getkLineDataMap(info.exChangeNo + info.contactNo);
			if (tm == null) {
				tm = new HashMap<String, LinkedList<MarketDataForAly>>();
			}
			if (list != null && list.size() > 0) {
				String kLineTypeNo = info.klineType + info.klineIneterval;
				marketDataAnalysis.setSingeDstInfo(info.exChangeNo, info.commodityNo, Global.lstDstInfo);
				marketDataAnalysis.setSingeTradeTime(info.commodityNo, Global.lstTradeTimeInfo);
				// The cached list is locked and edited in place, so klinelinkedlist, which may
				// reference the same object, sees the merged bars.
				if (tm.get(kLineTypeNo) != null && !tm.get(kLineTypeNo).isEmpty()) {
					synchronized (tm.get(kLineTypeNo)) {
						int listSize = list.size();
						if (listSize == 0) {
							return;
						}
						Calendar listFirstTime = list.getFirst().marketTime;
						LinkedList<MarketDataForAly> oldList = tm.get(kLineTypeNo);
						Calendar listLastTime = list.getLast().marketTime;
						Calendar oldListFirstTime = oldList.getFirst().marketTime;
						LogUtils.e("MarketKLine----------listLastTime: "+ DateUtils.parseCalendarToString(listLastTime) + " oldListFirstTime: "+ DateUtils.parseCalendarToString(oldListFirstTime));
						// A reply ending at or before the oldest cached bar is older history. With
						// a reply of 09:00, 09:05, 09:10 and an oldest cached bar at 09:10, the
						// 09:10 bar is dropped, then 09:05 and 09:00 are moved from its tail onto
						// the front, so the order stays ascending.
						if(listLastTime.compareTo(oldListFirstTime)<=0){//返回的是更早的历史数据，插到旧列表前面
							LogUtils.e("MarketKLine----------add more list to oldlist");
							if(listLastTime.compareTo(oldListFirstTime)==0){//相等的话要去除list最后一个元素，重复
								list.pollLast();
							}
							MarketDataForAly mda = null;
							while ((mda = list.pollLast())!=null) {
								oldList.addFirst(mda);
							}
							Global.gKBaseLineTag = new LineTag (107);
							LogUtils.e("MarketKLine----------more list size = "+listSize);

						}else{//旧K线数据List的last 删除
							// Bars are popped from the tail up to and including the first one at
							// or before the new first bar's time; that one is put back if it is
							// earlier. Then the new bars are appended. With a 2-bar update starting
							// at the second-last bar, exactly the two resent bars are popped.
							MarketDataForAly mda = null;
							// If every cached bar is later than the new first bar, the old list
							// empties completely. If the newest cached bar is already earlier, it
							// is put back and nothing is removed.
							while((mda = oldList.pollLast())!=null){
								if(listFirstTime.compareTo(mda.marketTime)>=0){
									if(listFirstTime.compareTo(mda.marketTime)>0){
										oldList.addLast(mda);
									}
									break;
								}
							}
							oldList.addAll(list);
						}
					}
				} else {
					// A first reply is stored as it is, but klinelinkedlist is not pointed at it;
					// marketDataNotify sees it only after the next getkLineDataMap lookup.
					tm.put(kLineTypeNo, list);
				}
				LogUtils.i(TAG, "kLineDataMap...put..." + info.exChangeNo + info.contactNo);
				// The put stores a newly created inner map; for an existing one it re-puts the
				// same object.
				kLineDataMap.put(info.exChangeNo + info.contactNo, tm);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 根据实时行情更新最新的k线数据
	 * @param marketlInfo
	 */
	@Override
	public boolean marketDataNotify(MarketInfo marketlInfo) {
		try {
			// Without a list from the last lookup, there is no bar to update.
			if (klinelinkedlist == null || klinelinkedlist.size() == 0) {
				return false;
			}
			// The shown chart is found through the feed's current message ID, the same key
			// savekLineTypeMap used.
			KLineInfo info = kLineTypeMap.get(chartsDateFeed.getMarketMessageID());
			if (info == null) {
				return false;
			}
			String code = info.contactNo;
			// A main-contract code is resolved to the actual contract code, which the quote's code
			// must then equal.
			if (MarketUtils.isMainContract(code)) {
				code = MarketUtils.getMainContractCode(info.exChangeNo + code);
			}

			MarketInfo mi = marketlInfo;
			// With no pushed quote, the latest stored quote for the contract is used.
			if (mi == null) {
				mi = Global.contractMarketMap.get(info.exChangeNo + code);
			}
			if (mi == null) {
				return false;
			}
			if (CommonUtils.isEmpty(code) || !code.equals(mi.code)
					|| CommonUtils.isEmpty(mi.currPrice) || Double.parseDouble(mi.currPrice) == 0) {
				return false;
			}
			// Quotes that repeat the code, price and cumulative volume are dropped; any change
			// replaces prevMarketlInfo.
			if(mi.code.equals(prevMarketlInfo.code)
					&& mi.currPrice.equals(prevMarketlInfo.currPrice)
					&& mi.filledNum.equals(prevMarketlInfo.filledNum)){//当前行情与上一个行情无变化
				return false;
			}else{
				prevMarketlInfo = mi;
			}

			if(lastMarketlInfo==null){//第一个行情推送,因为行情总量是累计值
				lastMarketlInfo = mi;
				return false;
			}
			if (mi.code.equals(lastMarketlInfo.code)) {
				// ANY_DAYS charts are never edited, yet the method still returns true for them.
				if (!MarketConst.ANY_DAYS.equals(info.klineType)) {
					if (lastMarketlInfo != null) {
						synchronized (lastMarketlInfo) {
							int oldfillnum = 0;
							if (CommonUtils.isEmpty(lastMarketlInfo.filledNum)) {
								oldfillnum = 0;
							} else {
								oldfillnum = Integer.parseInt(lastMarketlInfo.filledNum);
							}
							int tradenum = 0;
							if (CommonUtils.isEmpty(mi.filledNum)) {
								tradenum = 0;
							} else {
								// filledNum is cumulative, so the bar grows by the difference: a
								// baseline of 1200 and a new 1250 add 50. An empty current value
								// adds 0, and an empty baseline adds the whole current value.
								tradenum = Integer.parseInt(mi.filledNum) - oldfillnum;
							}
							MarketDataForAly mda = klinelinkedlist.getLast();
							Calendar marketTime = DateUtils.parseStringToCalendar(mi.time);
							// A quote later than the last bar means a new bar has begun. Instead
							// of building that bar here, an update request is sent at most once
							// per 10 s and never while more history is being fetched; the quote
							// itself is not applied.
							if (marketTime.compareTo(mda.marketTime) > 0 && !MarketConst.DAY.equals(info.klineType)) {//市场开盘时间开始新的k线
								if (System.currentTimeMillis() - lastTime > 10000) {//每隔10s请求一次k线最新数据
									if (!Global.gGettingMoreKLine) {
										sendKlineMarketDataReq(mContext, info.exChangeNo, info.commodityNo, info.contactNo,
												info.klineType, Integer.parseInt(info.klineIneterval), true, false);
										lastTime = System.currentTimeMillis();
									}
								}
							} else {//数据动态更新在前一个k线之上
								// Day bars are refreshed from the server at most every 10 minutes.
								// When a refresh is sent, the quote is dropped and lastMarketlInfo
								// is left unchanged.
								if (MarketConst.DAY.equals(info.klineType)) {//日k线数据更新
									if (System.currentTimeMillis() - lastTime > 600000) {//每隔10min请求一次日k线数据更新
										if (!Global.gGettingMoreKLine) {
											sendKlineMarketDataReq(mContext, info.exChangeNo, info.commodityNo, info.contactNo,
													info.klineType, Integer.parseInt(info.klineIneterval), true, false);
											lastTime = System.currentTimeMillis();
											return false;
										}
									}
								}
								//已接受完k线数据，才更新最新价
								if (Global.hasReceiveKlineBase) {
									if(CommonUtils.getFloat(mi.currPrice) > mda.high){
										mda.high = CommonUtils.getFloat(mi.currPrice);
									}
									if(CommonUtils.getFloat(mi.currPrice) < mda.low){
										mda.low = CommonUtils.getFloat(mi.currPrice);
									}
									mda.close = CommonUtils.getFloat(mi.currPrice);
									if (MarketConst.DAY.equals(info.klineType)) {//日k线0点开始统计，总量为累计值
										mda.tradeVol = CommonUtils.getFloat(mi.filledNum);
									} else {
										mda.tradeVol = mda.tradeVol + tradenum;
									}
								}
							}
							// Moving the baseline forward on every processed quote makes each
							// volume delta count only once.
							lastMarketlInfo = mi;
						}
					}
				}
				return true;
			}else{
				// A quote for a different contract only resets the baseline.
				lastMarketlInfo = mi;
				return false;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the type-to-list map for one contract key, or null when nothing is stored.
	 */
	private HashMap<String, LinkedList<MarketDataForAly>> getkLineDataMap(String contractCode) {
		if (kLineDataMap == null || kLineDataMap.size() == 0) {
			return null;
		}
		return kLineDataMap.get(contractCode);
	}

	private LinkedList<MarketDataForAly> getkLineDataMap(String contractCode, String kLineTypeCode) {
		// Each lookup first clears klinelinkedlist, so a miss leaves marketDataNotify with nothing
		// to update.
		klinelinkedlist = null;
		if (kLineDataMap == null || kLineDataMap.size() == 0) {
			return null;
		}
		if (kLineDataMap.get(contractCode) == null) {
			return null;
		}
		klinelinkedlist = kLineDataMap.get(contractCode).get(kLineTypeCode);
		return klinelinkedlist;
	}

	/**
	 * Public variant keyed by type and interval joined as strings, so "5" and 15 give "515"; it
	 * sets klinelinkedlist in the same way.
	 */
	public LinkedList<MarketDataForAly> getkLineDataMap(String contractCode, String inetervalType, int inetervalTime) {
		klinelinkedlist = null;
		if (kLineDataMap == null || kLineDataMap.size() == 0) {
			return null;
		}
		if (kLineDataMap.get(contractCode) == null) {
			return null;
		}
		klinelinkedlist = kLineDataMap.get(contractCode).get(inetervalType + inetervalTime);
		return klinelinkedlist;
	}

	/**
	 * socket请求K线数据时，按返回的msgid记录K线信息
	 * @param exChangeNo
	 * @param commodityNo
	 * @param contactNo
	 * @param klineType
	 * @param kLineIneterval
	 */
	private void savekLineTypeMap(String exChangeNo, String commodityNo, String contactNo, String klineType, int kLineIneterval) {
		// The entry is stored under the ID that getMarketMessageID returns at call time; both
		// chartsDataNotify and marketDataNotify read it back by ID.
		KLineInfo info = new KLineInfo();
		info.exChangeNo = exChangeNo;
		info.commodityNo = commodityNo;
		info.contactNo = contactNo;
		info.klineType = klineType;
		// Stored as a string and parsed back with Integer.parseInt when marketDataNotify sends a
		// refresh.
		info.klineIneterval = kLineIneterval + "";
		kLineTypeMap.put(chartsDateFeed.getMarketMessageID(), info);
	}

	/**
	 * 获取上一交易日收盘价
	 */
	public String getOldClose() {
		return oldClose;
	}

	/**
	 * 设置上一交易日收盘价
	 */
	public void setOldClose(String oldClose) {
		this.oldClose = oldClose;
	}

	/**
	 * Replaces Global.transactionList with one record per ';'-separated entry, each stamped with
	 * the stored previous close. An empty detail string still yields one record, because split
	 * returns a single empty element.
	 */
	@Override
	public void transactionDetailNotify(MessageInfo msgInfo) {
		Global.transactionList.clear();
		String[] mm = msgInfo.msgDetail.split(";");

		for (int i = 0; i < mm.length; i++) {
			TransactionDetailInfo ti = new TransactionDetailInfo();
			ti.MyReadString(mm[i]);
			ti.setOldClose(getOldClose());
			Global.transactionList.add(ti);
		}
	}

}
