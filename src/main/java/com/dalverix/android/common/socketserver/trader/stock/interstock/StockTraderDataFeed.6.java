package com.dalverix.android.common.socketserver.trader.stock.interstock;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ExcComUpperTick;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.StockOptionContractDao;
import com.dalverix.android.common.db.beandao.UpperTickDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.UpperTickUtil;
import com.drateren.beans.BorrowCancelInfo;
import com.drateren.beans.BorrowFillInfo;
import com.drateren.beans.BorrowHoldInfo;
import com.drateren.beans.BorrowOrderInfo;
import com.drateren.beans.BorrowOrderStatusInfo;
import com.drateren.beans.BorrowRepayConfirmInfo;
import com.drateren.beans.CommandCode;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.beans.LoanModiyInfo;
import com.drateren.beans.NetInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.QuestionInfo;
import com.drateren.beans.UnifiedResponseInfoHold;
import com.drateren.core.net.ConnectionStateListener;
import com.drateren.core.net.TradingClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.apache.log4j.Logger;

/**
 * Observable feed for the stock trading connection. It caches working orders, positions and
 * securities-borrowing records by key, and sends the borrow, repay and currency requests to the
 * trading client.
 */
public class StockTraderDataFeed extends Observable implements Runnable,
		ConnectionStateListener {

	private TradingClient stockTradeClient = null;
	private String SearchWord = "StockTraderDataFeed++++++ ";
	private HashMap<String, OrderResponseInfo> stockGuaDanInfoMap;
	private HashMap<String, UnifiedResponseInfoHold> stockChiCangInfoMap;
	private HashMap<String, Integer> guadanweituoNumMap;
	private String stockUserMobile = "";
	private ArrayList<QuestionInfo> stockQuestionList = null; // qa问题
	private boolean stockHasSetQA = false;
	private boolean stockExistMac = false;
	/**
	 * Sent as todayCanUse on every borrow order.
	 */
	private String newServerConfig = "1";
	// 融券用
	private HashMap<String, BorrowOrderStatusInfo> stockBorrowWeituoMap;
	private HashMap<String, BorrowOrderStatusInfo> stockBorrowGuadanMap;
	private HashMap<String, BorrowFillInfo> stockBorrowFillMap;// 融券成交
	private HashMap<String, BorrowHoldInfo> stockBorrowHoldMap;// 融券持仓
	private HashMap<String, BorrowFillInfo> stockBorrowFillTotalMap;// 融券合计成交
	private HashMap<String, BorrowHoldInfo> stockBorrowHoldTotalMap;// 融券合计持仓
	private Logger stockLogger;
	/**
	 * Maps exchangeCode + code to an upper tick code. Entries are added only for lookups that
	 * returned non-null.
	 */
	private HashMap<String, String> upperTickCodeMap;

	private void setInfoDotnum(OrderResponseInfo info) {
		try {
			if (TradeUtil.isStockOptionInfo(info.code)) {
				// 期权
				if (!Global.tickLengthhashMap.containsKey(info.exchangeCode
						+ info.code)) {
					try {
						int dotnum = AccessDbManager.create(
								StockOptionContractDao.class)
								.getDotnumByContractNo(info.code);
						info.dotNum = dotnum;
						// A -1 result is still written to info.dotNum but is not cached, so the
						// next call for this contract queries the database again.
						if (dotnum != -1) {
							Global.tickLengthhashMap.put(info.exchangeCode
									+ info.code, info.dotNum);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					info.dotNum = Global.tickLengthhashMap.get(info.exchangeCode
							+ info.code);
				}
			} else {
				String upperTickCode = null;
				if (upperTickCodeMap.containsKey(info.exchangeCode + info.code)) {
					upperTickCode = upperTickCodeMap.get(info.exchangeCode + info.code);
				} else {
					upperTickCode = AccessDbManager.create(StockDao.class)
							.getUpperTickCodeByPrimaryKey(info.exchangeCode + info.code);
					// Only a non-null code is cached, so a contract missing from the stock table
					// is looked up again on every call.
					if (upperTickCode != null) {// 有结果才会缓存起来
						upperTickCodeMap.put(info.exchangeCode + info.code, upperTickCode);
					}
				}
				// With no upper tick code, dotNum keeps whatever value the info already had.
				if (upperTickCode == null) {
					return;
				}
				List<ExcComUpperTick> listUpperTick = null;
				if (Global.excListMap.containsKey(upperTickCode)) {
					listUpperTick = Global.excListMap.get(upperTickCode);
				} else {
					listUpperTick = AccessDbManager
							.create(UpperTickDao.class)
							.getExcListByupperTickCode(
									upperTickCode);
					// Whatever the DAO returns is cached under this code and reused for every
					// later contract that shares it.
					Global.excListMap.put(upperTickCode, listUpperTick);
				}
				LogUtils.e(listUpperTick.size() + "---" + info.orderPrice + "*----"
						+ info.filledPrice + "**---" + info.orderPrice);
				ExcComUpperTick excTemp = UpperTickUtil
						.getExcComUpperTickByList(
								listUpperTick,
								DataCastUtil.stringToDouble(CommonUtils.isCurrPriceEmpty(info.orderPrice) ? info.filledPrice : info.orderPrice));
				info.dotNum = excTemp.getFDotNum();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setInfoDotnum(FilledResponseInfo info) {
		try {
			// 获取小数位位数
			if (TradeUtil.isStockOptionInfo(info.code)) {
				// 期权
				if (!Global.tickLengthhashMap.containsKey(info.exchangeCode
						+ info.code)) {
					try {
						int dotnum = AccessDbManager.create(
								StockOptionContractDao.class)
								.getDotnumByContractNo(info.code);
						info.dotNum = dotnum;
						if (dotnum != -1) {
							Global.tickLengthhashMap.put(info.exchangeCode
									+ info.code, info.dotNum);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					info.dotNum = Global.tickLengthhashMap.get(info.exchangeCode
							+ info.code);
				}
			} else {
				String upperTickCode = null;
				if (upperTickCodeMap.containsKey(info.exchangeCode + info.code)) {
					upperTickCode = upperTickCodeMap.get(info.exchangeCode + info.code);
				} else {
					upperTickCode = AccessDbManager.create(StockDao.class)
							.getUpperTickCodeByPrimaryKey(info.exchangeCode + info.code);
					if (upperTickCode != null) {// 有结果才会缓存起来
						upperTickCodeMap.put(info.exchangeCode + info.code, upperTickCode);
					}
				}
				if (upperTickCode == null) {
					return;
				}
				List<ExcComUpperTick> listUpperTick = null;
				if (Global.excListMap.containsKey(upperTickCode)) {
					listUpperTick = Global.excListMap.get(upperTickCode);
				} else {
					listUpperTick = AccessDbManager
							.create(UpperTickDao.class)
							.getExcListByupperTickCode(
									upperTickCode);
					Global.excListMap.put(upperTickCode, listUpperTick);
				}
				ExcComUpperTick excTemp = UpperTickUtil
						.getExcComUpperTickByList(
								listUpperTick,
								DataCastUtil.stringToDouble(info.filledPrice));
				info.dotNum = excTemp.getFDotNum();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setInfoDotnum2(FilledResponseInfo info) {
		try {
			if (TradeUtil.isStockOptionInfo(info.code)) {
				// 期权
				if (!Global.tickLengthhashMap.containsKey(info.exchangeCode
						+ info.code)) {
					try {
						int dotnum = AccessDbManager.create(
								StockOptionContractDao.class)
								.getDotnumByContractNo(info.code);
						info.dotNum = dotnum;
						if (dotnum != -1) {
							Global.tickLengthhashMap.put(info.exchangeCode
									+ info.code, info.dotNum);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					info.dotNum = Global.tickLengthhashMap.get(info.exchangeCode
							+ info.code);
				}
			} else {
				String upperTickCode = null;
				if (upperTickCodeMap.containsKey(info.exchangeCode + info.code)) {
					upperTickCode = upperTickCodeMap.get(info.exchangeCode + info.code);
				} else {
					upperTickCode = AccessDbManager.create(StockDao.class)
							.getUpperTickCodeByPrimaryKey(info.exchangeCode + info.code);
					if (upperTickCode != null) {// 有结果才会缓存起来
						upperTickCodeMap.put(info.exchangeCode + info.code, upperTickCode);
					}
				}
				if (upperTickCode == null) {
					return;
				}
				List<ExcComUpperTick> listUpperTick = null;
				if (Global.excListMap.containsKey(upperTickCode)) {
					listUpperTick = Global.excListMap.get(upperTickCode);
				} else {
					listUpperTick = AccessDbManager
							.create(UpperTickDao.class)
							.getExcListByupperTickCode(
									upperTickCode);
					Global.excListMap.put(upperTickCode, listUpperTick);
				}
				ExcComUpperTick excTemp = UpperTickUtil
						.getExcComUpperTickByList(
								listUpperTick,
								ArithDecimal.div(DataCastUtil.stringToDouble(info.filledPrice), DataCastUtil.stringToDouble(info.filledNumber)));
				info.dotNum = excTemp.getFDotNum();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getUserMobile() {
		return stockUserMobile;
	}

	public boolean getHasSetQA() {
		return stockHasSetQA;
	}

	public void setHasSetQA(boolean hasSetQA) {
		stockHasSetQA = hasSetQA;
	}

	public boolean getExistMac() {
		return stockExistMac;
	}

	public ArrayList<QuestionInfo> getQuestionList() {
		return stockQuestionList;
	}

	/**
	 * isOption true removes only option positions, false removes only non-option ones. Each key is
	 * classified as if it were a contract code.
	 */
	private void clearHoldMap(boolean isOption) {
		if (stockChiCangInfoMap.isEmpty()) {
			return;
		}
		Iterator<Map.Entry<String, UnifiedResponseInfoHold>> it = stockChiCangInfoMap
				.entrySet().iterator();
		// Keys are collected first and removed after the loop, so the map is not changed while its
		// iterator is in use.
		List<String> needDeleteList = new ArrayList<String>();
		while (it.hasNext()) {
			Map.Entry<String, UnifiedResponseInfoHold> entry = (Map.Entry<String, UnifiedResponseInfoHold>) it
					.next();
			if (TradeUtil.isStockOptionInfo(entry.getKey()) && isOption) {
				// 是期权，且要清空期权数据，则删除
				needDeleteList.add(entry.getKey());
			} else if (!TradeUtil.isStockOptionInfo(entry.getKey()) && !isOption) {
				// 非期权，不要求删除期权数据，则删除
				needDeleteList.add(entry.getKey());
			}
		}
		for (int i = 0; i < needDeleteList.size(); i++) {
			stockChiCangInfoMap.remove(needDeleteList.get(i));
		}
	}

	/**
	 * Returns 0 for an unknown key, a null value, or before the counts are first built.
	 */
	public int getGuadanWeituoNum(String key) {
		if (guadanweituoNumMap != null && guadanweituoNumMap.containsKey(key)) {
			Integer num = guadanweituoNumMap.get(key);
			if (num != null) {
				return num;
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	/**
	 * Rebuilds the per-contract, per-side count of unfilled option order volume from the
	 * working-order map.
	 */
	private void updateGuadanWeituoNum() {
		try {
			// Holds the working-order map's lock, so the map cannot be changed by code that locks
			// the same object while it is read.
			synchronized (stockGuaDanInfoMap) {
				if (guadanweituoNumMap == null) {
					guadanweituoNumMap = new HashMap<String, Integer>();
				} else {
					// Cleared rather than replaced, so references already held keep seeing the new
					// counts. An exception part way through leaves a partial map.
					guadanweituoNumMap.clear();
				}
				Iterator<OrderResponseInfo> it = stockGuaDanInfoMap.values()
						.iterator();
				while (it.hasNext()) {
					OrderResponseInfo info = it.next();
					// Only option orders whose addReduce is not "1" are counted.
					if (TradeUtil.isStockOptionInfo(info.code)
							&& !info.addReduce.equals("1")) {
						// 合约代码+买卖，个人委托
						String mapKey = info.exchangeCode + info.code
								+ info.buySale;
						// Remaining volume, e.g. 10 ordered and 3 filled gives 7. Orders with the
						// same key are summed.
						int combo = DataCastUtil.stringToInt(info.orderNumber)
								- DataCastUtil.stringToInt(info.filledNumber);
						if (guadanweituoNumMap.containsKey(mapKey)) {
							Integer num = guadanweituoNumMap.get(mapKey);
							guadanweituoNumMap.put(mapKey, num + combo);
						} else {
							guadanweituoNumMap.put(mapKey, combo);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both borrow order maps are emptied before the query, so they hold only what the replies to
	 * this request bring back.
	 */
	public void sendBorrowWeituoList() {

		if (stockBorrowWeituoMap != null) {
			stockBorrowWeituoMap.clear();
		}
		if (stockBorrowGuadanMap != null) {
			stockBorrowGuadanMap.clear();
		}
		NetInfo netInfo = new NetInfo();
		netInfo.code = CommandCode.GetBorrowStatus;
		netInfo.clientNo = Global.stockUserAccount;
		addMarketMessageToQueue("查询融券委托记录传参：" + netInfo.MyToString());
		// With no client the request is not sent, but it is still queued and logged.
		if (stockTradeClient != null) {
			stockTradeClient.sendAsciiMsg(netInfo.MyToString());
		}
		if (stockLogger != null) {
			stockLogger.info("\n" + SearchWord + "SendMsg:"
					+ netInfo.MyToString());
		}
	}

	/**
	 * Detail and total fill maps are both cleared, because one request refills both.
	 */
	public void sendBorrowFillList() {
		if (stockBorrowFillMap != null) {
			stockBorrowFillMap.clear();
		}
		if (stockBorrowFillTotalMap != null) {
			stockBorrowFillTotalMap.clear();
		}

		NetInfo netInfo = new NetInfo();
		netInfo.code = CommandCode.GetBorrowFillList;
		netInfo.clientNo = Global.stockUserAccount;
		addMarketMessageToQueue("查询融券成交纪律传参：" + netInfo.MyToString());
		if (stockTradeClient != null) {
			stockTradeClient.sendAsciiMsg(netInfo.MyToString());
		}
		if (stockLogger != null) {
			stockLogger.info("\n" + SearchWord + "SendMsg:"
					+ netInfo.MyToString());
		}
	}

	/**
	 * Only the detail hold map is cleared. The total map is cleared by sendBorrowHoldTotalList.
	 */
	public void sendBorrowHoldList() {

		if (stockBorrowHoldMap != null) {
			stockBorrowHoldMap.clear();
		}
		NetInfo netInfo = new NetInfo();
		netInfo.code = CommandCode.GetBorrowHoldList;
		netInfo.clientNo = Global.stockUserAccount;
		addMarketMessageToQueue("查询融券持仓明细记录传参：" + netInfo.MyToString());
		if (stockTradeClient != null) {
			stockTradeClient.sendAsciiMsg(netInfo.MyToString());
		}
		if (stockLogger != null) {
			stockLogger.info("\n" + SearchWord + "SendMsg:"
					+ netInfo.MyToString());
		}
	}

	public void sendBorrowHoldTotalList() {

		if (stockBorrowHoldTotalMap != null) {
			stockBorrowHoldTotalMap.clear();
		}

		NetInfo netInfo = new NetInfo();
		netInfo.code = CommandCode.GetBorrowHoldAggregationList;
		netInfo.clientNo = Global.stockUserAccount;
		addMarketMessageToQueue("查询融券持仓合计记录传参：" + netInfo.MyToString());
		if (stockTradeClient != null) {
			stockTradeClient.sendAsciiMsg(netInfo.MyToString());
		}
		if (stockLogger != null) {
			stockLogger.info("\n" + SearchWord + "SendMsg:"
					+ netInfo.MyToString());
		}
	}

	public void sendBorrowOrder(BorrowOrderInfo info) {
		NetInfo netInfo = new NetInfo();
		netInfo.code = CommandCode.BorrowOrder;
		netInfo.localSystemCode = getLocalSystemCode();
		// The current newServerConfig value is sent, while the repay confirm below always sends
		// "1".
		netInfo.todayCanUse = newServerConfig;
		// Client and account come from the order info, not from Global.stockUserAccount as in the
		// queries.
		netInfo.clientNo = info.clientNo;
		netInfo.accountNo = info.accountNo;
		netInfo.exchangeCode = info.exchangeNo;
		netInfo.infoT = info.MyToString();
		addMarketMessageToQueue("融入融出股票传参：" + netInfo.MyToString());
		if (stockTradeClient != null) {
			stockTradeClient.sendAsciiMsg(netInfo.MyToString());
		}
		if (stockLogger != null) {
			stockLogger.info("\n" + SearchWord + "SendMsg:"
					+ netInfo.MyToString());
		}
	}

	public void sendRepayStock(BorrowOrderInfo info) {
		NetInfo netInfo = new NetInfo();
		netInfo.code = CommandCode.RepayStock;
		netInfo.accountNo = info.accountNo;
		netInfo.exchangeCode = info.exchangeNo;
		netInfo.clientNo = info.clientNo;
		netInfo.infoT = info.MyToString();
		addMarketMessageToQueue("收回还券传参：" + netInfo.MyToString());
		if (stockTradeClient != null) {
			stockTradeClient.sendAsciiMsg(netInfo.MyToString());
		}
		if (stockLogger != null) {
			stockLogger.info("\n" + SearchWord + "SendMsg:"
					+ netInfo.MyToString());
		}
	}

	public void sendRepayStockConfirm(BorrowRepayConfirmInfo info) {
		NetInfo netInfo = new NetInfo();
		netInfo.code = CommandCode.RepayStockConfirm;
		netInfo.exchangeCode = info.exchangeNo;
		netInfo.clientNo = info.clientNo;
		netInfo.systemCode = info.systemNo;
		netInfo.accountNo = info.accountNo;
		netInfo.todayCanUse = "1";
		netInfo.infoT = info.MyToString();
		addMarketMessageToQueue("同意还券传参：" + netInfo.MyToString());
		if (stockTradeClient != null) {
			stockTradeClient.sendAsciiMsg(netInfo.MyToString());
		}
		if (stockLogger != null) {
			stockLogger.info("\n" + SearchWord + "SendMsg:"
					+ netInfo.MyToString());
		}
	}

	/**
	 * The request is built and logged but not added to the market message queue.
	 */
	public void sendLoanModify(String accountNo, String systemNo,
			String modifyVol, String modifyInterestRate, String modifyPeriod) {
		NetInfo netInfo = new NetInfo();
		netInfo.code = CommandCode.LoanModify;
		netInfo.clientNo = Global.stockUserAccount;
		netInfo.accountNo = accountNo;
		LoanModiyInfo info = new LoanModiyInfo();
		info.clientNo = Global.stockUserAccount;
		info.systemNo = systemNo;
		info.modifyVol = modifyVol;
		info.modifyInterestRate = modifyInterestRate;
		info.modifyPeriod = modifyPeriod;
		netInfo.infoT = info.MyToString();
		if (stockTradeClient != null) {
			stockTradeClient.sendAsciiMsg(netInfo.MyToString());
		}
		if (stockLogger != null) {
			stockLogger.info("\n" + SearchWord + "SendMsg:"
					+ netInfo.MyToString());
		}
	}

	public void sendBorrowCancel(String accountNo, String systemNo,
			String orderLocalCode, String exchangeCode, String commodityCode) {
		NetInfo netInfo = new NetInfo();
		netInfo.code = CommandCode.BorrowCancel;
		netInfo.clientNo = Global.stockUserAccount;
		// accountNo, exchangeCode and commodityCode must not be null, since they are trimmed.
		// systemNo and orderLocalCode are passed as given.
		netInfo.accountNo = accountNo.trim();
		netInfo.exchangeCode = exchangeCode.trim();
		BorrowCancelInfo info = new BorrowCancelInfo();
		info.clientNo = Global.stockUserAccount;
		info.commodityNo = commodityCode.trim();
		info.systemNo = systemNo;
		info.orderNo = orderLocalCode;
		netInfo.infoT = info.MyToString();
		addMarketMessageToQueue("融券撤单传参：" + netInfo.MyToString());
		if (stockTradeClient != null) {
			stockTradeClient.sendAsciiMsg(netInfo.MyToString());
		}
		if (stockLogger != null) {
			stockLogger.info("\n" + SearchWord + "SendMsg:"
					+ netInfo.MyToString());
		}
	}

	/**
	 * 查询货币列表
	 */
	public void sendExpoCurrencyList() {
		NetInfo netInfo = new NetInfo();
		netInfo.code = CommandCode.REQUEST_EXPO_CURRENCY;
		netInfo.clientNo = Global.stockUserAccount;
		if (stockTradeClient != null) {
			stockTradeClient.sendAsciiMsg(netInfo.MyToString());
		}
		if (stockLogger != null) {
			stockLogger.info("\n" + SearchWord + "SendMsg:"
					+ netInfo.MyToString());
		}
	}
}
