/*
 * Builds and keeps intraday minute-line (time-share) bars for one futures contract at a time.
 * sendMinuteLineMarketDataReq loads the daylight-saving and trade-time tables, derives the
 * trading-day window todayFrom..todayTo, picks a start time from any cached bars, sends a kline
 * request through the ChartsDateFeed, and saves a KLineInfo under the feed's message ID.
 * chartsDataNotify matches each answer to that KLineInfo and merges its bars into the per-contract
 * cache or replaces the cache, pointing recentList at the newest bar list. marketDataNotify then
 * folds live quotes into the last bar. setChartsListener must run before any request, and quotes
 * are ignored until Global.hasReceiveTimeBase, which each request clears, is true again.
 */
package com.dalverix.android.common.socketserver.chart.future.interfuture;

import android.content.Context;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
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

import me.pqpo.librarylog4a.Log4a;

public class MarketMinute implements HandleChartsListener {
	/**
	 * @return the oldClose
	 */
	public String getOldClose() {
		return oldClose;
	}

	/**
	 * @param oldClose
	 *            the oldClose to set
	 */
	public void setOldClose(String oldClose) {
		this.oldClose = oldClose;
	}

	/**
	 * Start of the trading-day window. It is moved back over weekends and early hours below, and
	 * each saved KLineInfo holds this same Calendar object.
	 */
	private Calendar todayFrom = null;
	private Calendar todayTo = null;
	private Calendar currTradeTimeFrom = null;
	/**
	 * Newest bar list of the contract last answered in chartsDataNotify. It is the same list
	 * object stored in dicMinuteLineData, so marketDataNotify edits the cache in place.
	 */
	private List<MarketDataForAly> recentList;
	private ChartsDateFeed chartsDateFeed;
	/**
	 * Baseline quote for volume deltas. It is reset to null by setChartsListener, so the first
	 * quote on a new feed only primes it.
	 */
	private MarketInfo lastMarketlInfo = null;
	private String oldClose;
	private MarketDataAnalysis marketDataAnalysis = new MarketDataAnalysis();
	/**
	 * Keyed by exchange code plus contract code. Each value is a list of bar lists, and the last
	 * of them is treated as the current one.
	 */
	private HashMap<String, List<List<MarketDataForAly>>> dicMinuteLineData;
	/**
	 * Break periods built by createRestTime. getTraderMinuteCount reads key 1 as break starts and
	 * key 2 as break ends, paired by index.
	 */
	private HashMap<Integer, ArrayList<Calendar>> dicRestTime;
	/**
	 * Request context keyed by the feed's message ID, so responses and quotes can be mapped back
	 * to exchange, contract and window.
	 */
	private HashMap<String, KLineInfo> dickLineType;
	/**
	 * Last quote that passed the duplicate filter. A quote with the same code, price and filled
	 * number is dropped.
	 */
	private MarketInfo prevMarketlInfo = new MarketInfo();
	/**
	 * Time in milliseconds of the last re-request caused by a new minute. It limits such requests
	 * to one per 10 seconds.
	 */
	private long lastTime = 0;
	private Context mContext;

	public MarketMinute() {
		dicMinuteLineData = new HashMap<String, List<List<MarketDataForAly>>>();
		dicRestTime = new HashMap<Integer, ArrayList<Calendar>>();
		dickLineType = new HashMap<String, KLineInfo>();
	}

	/**
	 * Registers this object as the feed's callback. Clearing lastMarketlInfo makes the next quote
	 * act only as the baseline.
	 */
	public void setChartsListener(ChartsDateFeed chartsDateFeed) {
		lastMarketlInfo = null;
		this.chartsDateFeed = chartsDateFeed;
		this.chartsDateFeed.setChartsListener(this);
	}

	/**
	 * 请求分时行情数据
	 * 
	 * @param exChangeNo
	 *            交易所代码
	 * @param commodityNo
	 *            品种代码
	 * 
	 */
	public boolean sendMinuteLineMarketDataReq(Context context, String exChangeNo, String commodityNo,
			String contactNo, boolean ismarketupdate, boolean ispullrefresh) {
		try {
			mContext = context;

			// The tables are read from internal storage only when the global lists are empty.
			// Without either table the method returns false before sending anything.
			if ((Global.lstDstInfo == null || Global.lstDstInfo.size() == 0)
					&& InternalStorageUtil.isFileExists("DstInfo")) {
				GlobalPicFunction.createAllDstInfo(InternalStorageUtil.read(null, "DstInfo"));
			}

			if (Global.lstDstInfo == null || Global.lstDstInfo.size() == 0) {
				return false;
			}

			if ((Global.lstTradeTimeInfo == null || Global.lstTradeTimeInfo.size() == 0)
					&& InternalStorageUtil.isFileExists("TradeTimeInfo")) {
				GlobalPicFunction.createAllTradeTimeInfo(InternalStorageUtil.read(null, "TradeTimeInfo"));
			}

			if (Global.lstTradeTimeInfo == null || Global.lstTradeTimeInfo.size() == 0) {
				return false;
			}

			// Defaults to the device clock, but the contract's last cached quote time replaces it,
			// so the session lookup follows the market's clock.
			Calendar currentTime = Calendar.getInstance();
			marketDataAnalysis.setSingeDstInfo(exChangeNo, commodityNo, Global.lstDstInfo);
			marketDataAnalysis.setSingeTradeTime(commodityNo, Global.lstTradeTimeInfo);
			MarketInfo marketInfo = Global.contractMarketMap
					.get(exChangeNo + contactNo);
			if (marketInfo != null) {
				if (!CommonUtils.isEmpty(marketInfo.time)) {
					currentTime = DateUtils.parseStringToCalendar(marketInfo.time);
				}
			}

			// Sessions valid at that time. The first session's open and the last session's close
			// bound the day, each read as an HHMM string.
			List<CommodityTradeTimeInfo> list = marketDataAnalysis.getSingleTradeTimeInfoBySW(currentTime);
			// 保存当前交易时间
			Global.tradeDay = DateUtils.getGMT8Calendar();
			if (list != null && list.size() > 0) {
				// 当天开始时间
				if (Global.tradeDay != null) {
					todayFrom = (Calendar) Global.tradeDay.clone();
				} else {
					todayFrom = DateUtils.getGMT8Calendar();
				}
				todayFrom.set(Calendar.HOUR_OF_DAY, 0);
				todayFrom.set(Calendar.MINUTE, 0);
				todayFrom.set(Calendar.SECOND, 0);
				todayFrom.set(Calendar.MILLISECOND, 0);
				// The open is added to midnight: for example "0930" adds 9 hours, then 30 minutes.
				todayFrom.add(Calendar.HOUR_OF_DAY, Integer.parseInt(list.get(0).open.substring(0, 2)));
				todayFrom.add(Calendar.MINUTE, Integer.parseInt(list.get(0).open.substring(2, 4)));

				// 当前时间的开始时间
				currTradeTimeFrom = DateUtils.getGMT8Calendar();
				currTradeTimeFrom.set(Calendar.HOUR_OF_DAY, 0);
				currTradeTimeFrom.set(Calendar.MINUTE, 0);
				currTradeTimeFrom.set(Calendar.SECOND, 0);
				currTradeTimeFrom.set(Calendar.MILLISECOND, 0);
				currTradeTimeFrom.add(Calendar.HOUR_OF_DAY, Integer.parseInt(list.get(0).open.substring(0, 2)));
				currTradeTimeFrom.add(Calendar.MINUTE, Integer.parseInt(list.get(0).open.substring(2, 4)));

				// 当天结束时间
				if ("1".equals(list.get(0).isNextDay)) {
					Calendar now = Calendar.getInstance();
					now.add(Calendar.MINUTE, 10);
					if (todayFrom.compareTo(now) > 0) {
						todayFrom.add(Calendar.DATE, -1);
						// 开始时间落在周末，则往前推到星期五
						while (todayFrom.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
								|| todayFrom.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
							todayFrom.add(Calendar.DATE, -1);
						}
					}
				}
				todayTo = (Calendar) todayFrom.clone();
				todayTo.add(Calendar.DATE, 1);
				todayTo.add(Calendar.MINUTE, -1);
				// Resets todayTo to midnight of todayFrom's date, then adds the last session's
				// close: a close of "1500" gives 15:00 on that date.
				todayTo.set(todayFrom.get(Calendar.YEAR), todayFrom.get(Calendar.MONTH), todayFrom.get(Calendar.DATE), 0,
						0, 0);
				todayTo.add(Calendar.HOUR_OF_DAY, Integer.parseInt(list.get(list.size() - 1).close.substring(0, 2)));
				todayTo.add(Calendar.MINUTE, Integer.parseInt(list.get(list.size() - 1).close.substring(2, 4)));
				// 结束时间落在周末，则往后推到星期一
				if ("1".equals(list.get(0).isNextDay)) {
					while (todayTo.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
							|| todayTo.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
						todayTo.add(Calendar.DATE, 1);
					}
				}

				String kType = marketDataAnalysis.getKType(MarketConst.TIME, 0);

				// On weekends, contracts not flagged isNextDay move back to Friday: one day from
				// Saturday, two from Sunday. Flagged contracts keep the placement from above.
				if (DateUtils.getWeekDay() == Calendar.SATURDAY) {
					// 周六：非跨日品种往前推一天
					if (!"1".equals(list.get(0).isNextDay)) {
						todayFrom.add(Calendar.DATE, -1);
						todayTo.add(Calendar.DATE, -1);
					}
				} else if (DateUtils.getWeekDay() == Calendar.SUNDAY) {
					// 周日：非跨日品种往前推两天
					if (!"1".equals(list.get(0).isNextDay)) {
						todayFrom.add(Calendar.DATE, -2);
						todayTo.add(Calendar.DATE, -2);
					}
				} else {
					// On weekdays, an open more than 15 minutes away shows the previous trading
					// day. Monday goes back three days, though todayTo moves only one for
					// isNextDay. On Friday, isNextDay moves todayFrom one day and todayTo three.
					// Example: Tuesday 08:00, open 09:00, is 60 minutes early, so the window moves
					// back one day to Monday.
					Date date = new Date();
					long now = date.getTime();
					if (todayFrom.getTime().getTime() > now) { // 当前时间早于开盘时间
						// 距离开盘超过15分钟，则取上一个交易日
						if ((todayFrom.getTime().getTime() - now) > 15 * 60 * 1000) {
							if (DateUtils.getWeekDay() == Calendar.MONDAY) {
								if (!"1".equals(list.get(0).isNextDay)) {
									todayFrom.add(Calendar.DATE, -3);
									todayTo.add(Calendar.DATE, -3);
								} else {
									todayFrom.add(Calendar.DATE, -3);
									todayTo.add(Calendar.DATE, -1);
								}
							} else if (DateUtils.getWeekDay() == Calendar.FRIDAY) {
								if (!"1".equals(list.get(0).isNextDay)) {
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
					} else if (todayTo.getTime().getTime() > now) {
					}
				}

				dicRestTime.clear();
				// Breaks are rebuilt from the sessions anchored at the final todayFrom, so they
				// line up with the requested window.
				dicRestTime = marketDataAnalysis.createRestTime(list, todayFrom);

				LogUtils.e("MarketMinute sendMinuteLineMarketDataReq 开始时间" + DateUtils.parseCalendarToString(todayFrom));
				LogUtils.e("MarketMinute sendMinuteLineMarketDataReq 结束时间" + DateUtils.parseCalendarToString(todayTo));

				String startTime = null;
				String endTime = null;
				String exContractNo = exChangeNo + contactNo;

				List<List<MarketDataForAly>> lstQueryMinuteLineDataResp = getMinuteLineDataMap(exContractNo);
				// A pull refresh empties the cached list object itself, which forces a full
				// request with a null start.
				if (ispullrefresh) {
					if (lstQueryMinuteLineDataResp != null && lstQueryMinuteLineDataResp.size() > 0) {
						lstQueryMinuteLineDataResp.clear();
					}
				}
				if (lstQueryMinuteLineDataResp != null && !lstQueryMinuteLineDataResp.isEmpty()) {
					// 存在历史分时数据
					List<MarketDataForAly> historylist = lstQueryMinuteLineDataResp
							.get(lstQueryMinuteLineDataResp.size() - 1);
					MarketDataForAly lastData = historylist.get(0);
					// A first cached bar older than todayFrom means the cache is from an earlier
					// day. It is cleared and a null start is sent.
					if (lastData.marketTime.compareTo(todayFrom) < 0) {
						Calendar fromCopy = (Calendar) todayFrom.clone();
						lstQueryMinuteLineDataResp.clear();
						startTime = null;
					} else {
						// Without a live update, the chart is redrawn from the cache first. The
						// start goes back getReqCountByKType bars from the end, for example count
						// 100 and queryCount 5 gives index 95. A live update restarts from the
						// last bar.
						if (historylist.size() > 1) { // 存在历史分时就刷新
							int count = historylist.size();
							if (!ismarketupdate) {
								LogUtils.e(
										"MarketMinute----------sendMinuteLineMarketDataReq----------has historylist notify timesview update");
								chartsDateFeed.getAddMarketMessageID();
								savekLineTypeMap(exChangeNo, commodityNo, contactNo);
								chartsDateFeed.notifyTimesUpdate();
							}
							int queryCount = marketDataAnalysis.getReqCountByKType(MarketConst.TIME,
									count);
							startTime = DateUtils.parseCalendarToString(
									historylist.get(count - (ismarketupdate ? 1 : queryCount)).marketTime);
						} else {
							MarketDataForAly lastHistoryData = historylist.get(0);
							startTime = DateUtils.parseCalendarToString(lastHistoryData.marketTime);
						}
					}
					endTime = DateUtils.parseCalendarToString(todayTo);
				} else {
					Calendar fromCopy = (Calendar) todayFrom.clone();
					endTime = DateUtils.parseCalendarToString(todayTo);
					startTime = null;
				}

				LogUtils.e("MarketMinute----------startTime = " + startTime + " endTime = " + endTime);

				if (!chartsDateFeed.isConnected()) {
					LogUtils.e("MarketMinute sendMinuteLineMarketDataReq chartsDateFeed is not Connected");
					Log4a.e("skymarket_2",
							"MarketMinute sendMinuteLineMarketDataReq chartsDateFeed is not Connected");
					return false;
				}

				// Cleared before sending, so marketDataNotify ignores quotes until the time base
				// for this request arrives.
				Global.hasReceiveTimeBase = false;
				chartsDateFeed.sendKlineMarketDataReq(exChangeNo, commodityNo, contactNo, kType, startTime, endTime, 0);

				// 保存返回时的节点信息
				savekLineTypeMap(exChangeNo, commodityNo, contactNo);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void chartsDataNotify(MessageInfo messageInfo) {
		String combineId = messageInfo.msgID;
		KLineInfo info = dickLineType.get(combineId);
		// Responses with no saved request context are ignored.
		if (info == null) {
			return;
		}

		String exContractNo = info.exChangeNo + info.contactNo;

		// The message detail is split into packets. When cached bars exist, only the first packet
		// is merged.
		List<String> dataPacketList = marketDataAnalysis.convertMarketData2StringArray(messageInfo.msgDetail);
		if (dataPacketList != null && !dataPacketList.isEmpty()) {
			List<List<MarketDataForAly>> lstQueryMinuteLineDataResp = getMinuteLineDataMap(exContractNo);
			if (lstQueryMinuteLineDataResp != null && !lstQueryMinuteLineDataResp.isEmpty()) { // 存在历史数据，进行数据的合并处理
				List<MarketDataForAly> historylist = lstQueryMinuteLineDataResp
						.get(lstQueryMinuteLineDataResp.size() - 1);
				recentList = historylist;

				// 增加同步块，防止多线程操作冲突
				synchronized (historylist) {
					List<MarketDataForAly> notifyDatas = marketDataAnalysis
							.convertMarketDataFromMessage(dataPacketList.get(0), info.klineType);
					if (notifyDatas != null && !notifyDatas.isEmpty()) {
						Calendar requestMarketDataMarketTime = notifyDatas.get(0).marketTime;
						Calendar historyMarketDataMarketTime = null;
						// 获取历史最后一数据的节点
						for (int j = historylist.size() - 1; j >= 0; j--) {
							historyMarketDataMarketTime = historylist.get(j).marketTime;
							// 待补充的数据跟历史数据有重叠部分，则删除历史数据
							if (requestMarketDataMarketTime.compareTo(historyMarketDataMarketTime) <= 0) {
								historylist.remove(j);
							} else {
								break;
							}
						}
						historylist.addAll(notifyDatas);
					}
				}
				// 不存在历史数据
			} else {
				List<List<MarketDataForAly>> lstMinuteLineDataResp = new ArrayList<List<MarketDataForAly>>();
				List<MarketDataForAly> historylist = null;
				// With no cache, each packet becomes one list. Trailing bars after the window end
				// are dropped, then trailing zero-volume bars, and empty lists are skipped. If
				// every list is empty, nothing is stored and recentList stays as it was.
				for (String dataPacket : dataPacketList) {
					historylist = marketDataAnalysis.convertMarketDataFromMessage(dataPacket, info.klineType);
					if (historylist.size() > 0) {
						for (int i = historylist.size() - 1; i >= 0; i--) {
							if (historylist.get(i).marketTime.compareTo(info.timeTo) > 0) {
								historylist.remove(i);
							} else {
								break;
							}
						}
					}
					if (historylist.size() > 0) {
						for (int i = historylist.size() - 1; i >= 0; i--) {
							if (historylist.get(i).tradeVol == 0) {
								historylist.remove(i);
							} else {
								break;
							}
						}
					}
					if (historylist.size() > 0) {
						lstMinuteLineDataResp.add(historylist);
					}
				}
				if (lstMinuteLineDataResp.isEmpty()) {
					return;
				}
				// 保存请求下来的历史分时数据
				dicMinuteLineData.put(exContractNo, lstMinuteLineDataResp);
				recentList = lstMinuteLineDataResp.get(lstMinuteLineDataResp.size() - 1);
			}
		}
	}

	@Override
	public boolean marketDataNotify(MarketInfo _marketInfo) {
		try {
			if (recentList == null || recentList.isEmpty()) {
				return false;
			}
			// 未初始化出TimeBase，无法判断合并数据还是增加新数据
			if (!Global.hasReceiveTimeBase) {
				return false;
			}

			MarketInfo marketInfo = null;

			// Context comes from the feed's current message ID, that is, the latest saved request.
			String combineId = chartsDateFeed.getMarketMessageID();
			KLineInfo info = dickLineType.get(combineId);
			if (info == null) {
				return false;
			}
			String exChangeNo = info.exChangeNo;
			String contractNo = info.contactNo;
			// A main-contract code is mapped to the real contract code before the lookup and the
			// code check.
			if (MarketUtils.isMainContract(contractNo)) {
				contractNo = MarketUtils.getMainContractCode(exChangeNo + contractNo);
			}

			// A null argument falls back to the cached quote for the contract.
			if (_marketInfo == null) {
				marketInfo = Global.contractMarketMap.get(exChangeNo + contractNo);
			} else {
				marketInfo = _marketInfo;
			}
			if (marketInfo == null) {
				return false;
			}

			if (CommonUtils.isEmpty(contractNo) || !contractNo.equals(marketInfo.code)) {
				return false;
			}

			if (CommonUtils.isCurrPriceEmpty(marketInfo.currPrice)) {
				return false;
			}

			if (marketInfo.code.equals(this.prevMarketlInfo.code)
					&& marketInfo.currPrice.equals(this.prevMarketlInfo.currPrice)
					&& marketInfo.filledNum.equals(this.prevMarketlInfo.filledNum)) {
				return false;
			}
			this.prevMarketlInfo = marketInfo;

			// The first quote, or a quote for another contract, only becomes the baseline and
			// returns false, since no volume delta can be taken from it.
			if (lastMarketlInfo == null) {
				lastMarketlInfo = marketInfo;
				return false;
			}
			if (!marketInfo.code.equals(lastMarketlInfo.code)) {
				lastMarketlInfo = marketInfo;
				return false;
			}

			synchronized (lastMarketlInfo) {
				// filledNum is treated as a running total, so the bar gets the difference: last
				// 1200 and new 1250 adds 50. A non-numeric value goes to the catch.
				int lastFilledNum = 0;
				if (!CommonUtils.isEmpty(lastMarketlInfo.filledNum)) {
					lastFilledNum = Integer.parseInt(lastMarketlInfo.filledNum);
				}

				int newFilledNum = 0;
				if (!CommonUtils.isEmpty(marketInfo.filledNum)) {
					newFilledNum = Integer.parseInt(marketInfo.filledNum) - lastFilledNum;
				}

				MarketDataForAly lastData = recentList.get(recentList.size() - 1);

				Calendar marketInfoTime = DateUtils.parseStringToCalendar(marketInfo.time);
				// A quote later than the last bar's time starts a new minute, and no bar is added
				// here. Instead the data is re-requested with ismarketupdate true, at most once
				// per 10 seconds. Otherwise the last bar's high, low, close and volume are updated
				// in place.
				if (marketInfoTime.compareTo(lastData.marketTime) > 0) {
					// 进入新的一分钟，最多每10秒重新请求一次分时数据
					if ((System.currentTimeMillis() - lastTime) > 10000) {
						sendMinuteLineMarketDataReq(mContext, info.exChangeNo, info.commodityNo, info.contactNo, true,
								false);
						lastTime = System.currentTimeMillis();
					}
				} else {
					if (Global.hasReceiveTimeBase) {
						if (CommonUtils.getFloat(marketInfo.currPrice) > lastData.high) {
							lastData.high = CommonUtils.getFloat(marketInfo.currPrice);
						}
						if (CommonUtils.getFloat(marketInfo.currPrice) < lastData.low) {
							lastData.low = CommonUtils.getFloat(marketInfo.currPrice);
						}
						lastData.close = CommonUtils.getFloat(marketInfo.currPrice);
						lastData.tradeVol += newFilledNum;
					}
				}

				// The baseline advances in both branches, so the next volume delta starts from
				// this quote.
				lastMarketlInfo = marketInfo;
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 查看当前时间分时一天需要显示多少根柱子
	 * 
	 * @return
	 */
	public int getTraderMinuteCount(String contractNo) {
		if (dicRestTime == null) {
			return 0;
		}

		String combineId = chartsDateFeed.getMarketMessageID();
		KLineInfo info = dickLineType.get(combineId);
		if (info == null) {
			return 0;
		}

		int traderMinuteCount = 0;

		ArrayList<Calendar> startTime = dicRestTime.get(1);
		ArrayList<Calendar> endTime = dicRestTime.get(2);

		// 已知一天的开始时间和结束时间
		double restTime = 0.0;
		int size = startTime == null ? 0 : startTime.size();
		for (int i = 0; i < size; i++) {
			Calendar start = startTime.get(i);
			Calendar end = endTime.get(i);
			restTime += ((end.getTimeInMillis() - start.getTimeInMillis()) / 1000.0 / 60.0);
		}
		traderMinuteCount = (int) (((info.timeTo.getTimeInMillis() - info.timeFrom.getTimeInMillis()) / 1000.0 / 60)
				- restTime) + 1;

		return traderMinuteCount;
	}

	public Calendar getStartTime() {
		return todayFrom;
	}

	public Calendar getEndTime() {
		return todayTo;
	}

	public Calendar getCurrTradeTime() {
		return currTradeTimeFrom;
	}

	/**
	 * 获取休市时间
	 * 
	 * @return
	 */
	public HashMap<Integer, ArrayList<Calendar>> getRestTime() {
		return dicRestTime;
	}

	public List<List<MarketDataForAly>> getMinuteLineDataMap(String excontractNo) {
		// Returns null when the cache is empty or the contract is unknown. Otherwise it returns
		// the live cached list, which callers may clear in place.
		if (dicMinuteLineData == null || dicMinuteLineData.size() == 0) {
			return null;
		}
		return dicMinuteLineData.get(excontractNo);
	}

	/**
	 * Saves a TIME request with interval "0" and the current todayFrom/todayTo objects. A later
	 * save under the same message ID replaces it.
	 */
	private void savekLineTypeMap(String exChangeNo, String commodityNo, String contactNo) {
		KLineInfo info = new KLineInfo();
		info.exChangeNo = exChangeNo;
		info.commodityNo = commodityNo;
		info.contactNo = contactNo;
		info.klineType = MarketConst.TIME;
		info.klineIneterval = "0";
		info.timeFrom = todayFrom;
		info.timeTo = todayTo;
		dickLineType.put(chartsDateFeed.getMarketMessageID(), info);
	}

	/**
	 * 请求逐笔成交
	 * 
	 * @param exChangeNo
	 * @param contactNo
	 */
	public void sendFutureTransactDetail(String exChangeNo, String contactNo) {
		chartsDateFeed.doreqFutureDealDetail(exChangeNo, contactNo);
	}

	/**
	 * 逐笔成交详情实时推送回调
	 */
	@Override
	public void transactionDetailNotify(MessageInfo messageInfo) {
		// Replaces the global list each time: it is cleared, then each ";"-separated record is
		// parsed and stamped with oldClose. For example, "a;b" yields two entries.
		Global.transactionList.clear();
		String[] tempStr = messageInfo.msgDetail.split(";");
		for (int i = 0; i < tempStr.length; i++) {
			TransactionDetailInfo tran = new TransactionDetailInfo();
			tran.MyReadString(tempStr[i]);
			tran.setOldClose(getOldClose());
			Global.transactionList.add(tran);
		}
	}
}
