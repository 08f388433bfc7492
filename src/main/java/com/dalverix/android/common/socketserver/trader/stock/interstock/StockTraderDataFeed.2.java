package com.dalverix.android.common.socketserver.trader.stock.interstock;

import android.content.Context;
import android.text.TextUtils;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.AccessDataQueueManager;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.dialog.job.MarginExpiredDialogTask;
import com.dalverix.android.common.business.option.StockOptionDownloadUtil;
import com.dalverix.android.common.business.password.RemeberPasswordUtils;
import com.dalverix.android.common.businessmodel.beans.RemeberPasswordBean;
import com.dalverix.android.common.db.beandao.StockFeeDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.news.NewsDataFeedFactory;
import com.dalverix.android.common.tag.TraderTag;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.drateren.beans.AccountInfo;
import com.drateren.beans.AccountResponseInfo;
import com.drateren.beans.BorrowCancelInfo;
import com.drateren.beans.BorrowFillInfo;
import com.drateren.beans.BorrowHoldAggregationInfo;
import com.drateren.beans.BorrowHoldInfo;
import com.drateren.beans.BorrowHoldTotalResponseInfo;
import com.drateren.beans.BorrowInteRateInfo;
import com.drateren.beans.BorrowInterestProportion;
import com.drateren.beans.BorrowOrderInfo;
import com.drateren.beans.BorrowOrderStatusInfo;
import com.drateren.beans.CancelResponseInfo;
import com.drateren.beans.CommandCode;
import com.drateren.beans.Constants;
import com.drateren.beans.ErrorCode;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.beans.GroupSubCode;
import com.drateren.beans.HoldResponseInfoStock;
import com.drateren.beans.LoginHistoryIpInfo;
import com.drateren.beans.LoginResponseInfo;
import com.drateren.beans.ModifyClientPWS;
import com.drateren.beans.NetInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.QuestionInfo;
import com.drateren.beans.ShortSellingDeposit;
import com.drateren.beans.StockClientFeeInfo;
import com.drateren.beans.UnifiedResponseInfoHold;
import com.drateren.core.net.ConnectionStateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class StockTraderDataFeed extends Observable implements Runnable, ConnectionStateListener {

	private Context context;

	/* 是否登录成功判断 */
	private boolean isStockConnrcted = false;
	/* 股票持仓标志位置 */
	private boolean isStockHoldSuccess;
	/* 股票期权持仓标志位置 */
	private boolean isStockOptionHoldSuccess;

	/* 用户手机号 */
	private String stockUserMobile = "";
	/* 风险评估是否测试 */
	private boolean stockHasSetQA = false;
	/* 是否首次登录 */
	private boolean stockIsFirstLogin = false;
	/* Mac是否需要绑定 */
	private boolean stockExistMac = false;

	/* 定义登录信息的Map */
	private HashMap<String, LoginResponseInfo> stockLoginInfoMap;

	/* 定义委托的Map */
	private HashMap<String, OrderResponseInfo> stockWeiTuoInfoMap;

	/* 定义委托挂单的Map */
	private HashMap<String, OrderResponseInfo> stockGuaDanInfoMap;

	/* 定义成交的Map */
	private HashMap<String, FilledResponseInfo> stockChengJiaoInfoMap;

	/* 定义资金的Map */
	private HashMap<String, AccountResponseInfo> stockZiJinInfoMap;

	/* 定义持仓的Map */
	private HashMap<String, UnifiedResponseInfoHold> stockChiCangInfoMap;

	/* 定义风险测评的问题列表 */
	private ArrayList<QuestionInfo> stockQuestionList;

	/* 定义融券委托Map */
	private HashMap<String, BorrowOrderStatusInfo> stockBorrowWeituoMap;
	/* 定义融券挂单Map */
	private HashMap<String, BorrowOrderStatusInfo> stockBorrowGuadanMap;
	/* 定义融券成交记录Map */
	private HashMap<String, BorrowFillInfo> stockBorrowFillMap;
	/* 定义融券持仓记录Map */
	private HashMap<String, BorrowHoldInfo> stockBorrowHoldMap;
	/* 定义融券持仓汇总Map */
	private HashMap<String, BorrowHoldInfo> stockBorrowHoldTotalMap;

	/**
	 * 港股交易 定义下单的Map
	 */
	private HashMap<String, OrderResponseInfo> stockXiaDanInfoMap;

	/* 融券保证金，键为交易所号或交易所号+商品号 */
	private HashMap<String, Double> shortSellingDepositMap = new HashMap<>();
	/* 默认融券保证金 */
	private double defaultShortSellingDeposit = 0.0;

	/**
	 * Socket返回信息处理
	 *
	 * @param netInfo
	 */
	private void traderInfoHandler(final NetInfo netInfo) {
		// 改密回执含新密码，不写入日志
		String logInfoT = "MODIFYPW".equals(netInfo.code) ? "" : netInfo.infoT;
		LogUtils.e("StockTraderDataFeed traderInfoHandler netInfo.code = " + netInfo.code + " netInfo.infoT = begin----+" + logInfoT
				+ "+----end");
		// The market message queue also receives the masked text, so a new password does not reach
		// it either.
		addMarketMessageToQueue("股票交易返回数据：netInfo.code =" + netInfo.code + " netInfo.infoT = begin----+" + turnToDisplayMode(logInfoT)
				+ "+----end");
		if (CommandCode.LOGINHK.equals(netInfo.code)) {
			// 登录
			if (ErrorCode.SUCCESS.equals(netInfo.errorCode)) {
				// The lists are reset before the login records are parsed.
				initDateList();

				if (stockLoginInfoMap == null) {
					stockLoginInfoMap = new HashMap<String, LoginResponseInfo>();
				} else {
					stockLoginInfoMap.clear();
				}

				LoginResponseInfo info = null;
				String[] infoT = infoTSplit(netInfo.infoT);
				if (infoT.length > 0 && !infoT[0].equals("")) {
					for (String s : infoT) {
						info = new LoginResponseInfo();
						info.MyReadString(s);
						// There is one record per currency. A repeated currency keeps the later
						// record.
						stockLoginInfoMap.put(info.FCurrencyNo, info);
					}
					// 全局变量信息赋值区
					Global.stockUserAccount = info.userId;
					// The pre-market risk notice is shown unless the server sends "1".
					Global.USPanQianRiskNeedShow = !info.FPreMarketRiskInfo.equals("1");
					// An empty value leaves the earlier Hong Kong flags untouched. The Singapore
					// and stock option branches below reset their flags to false instead.
					if (!CommonUtils.isEmpty(info.FCMEMarket)) {
						switch (info.FCMEMarket) {
							case "0":
								Global.isStockHKMarket = false;
								Global.isNeedNotifyStockHKEXMarket = false;// 港交所未购买行情
								break;
							case "3":
								Global.isStockHKMarket = false;
								Global.isNeedNotifyStockHKEXMarket = true;// 港交所有行情，未延时
								break;
							default:
								Global.isStockHKMarket = true;
								Global.isNeedNotifyStockHKEXMarket = false;// 港交所有行情
								break;
						}
					}
					// 美国市场是否可用
					if (!CommonUtils.isEmpty(info.FCMECOMEXMarket)) {
						Global.isStockUSMarket = info.FCMECOMEXMarket.equals("1");
					}
					// 韩国市场是否可用
					if (!CommonUtils.isEmpty(info.FCMENYMEXMarket)) {
						Global.isStockKRXMarket = info.FCMENYMEXMarket.equals("1");
					}
					// 上海市场是否可用
					if (!CommonUtils.isEmpty(info.FSHStockMarket)) {
						Global.isStockXSSCMarket = info.FSHStockMarket.equals("1");
					}
					// 深圳市场是否可用
					if (!CommonUtils.isEmpty(info.FSZStockMarket)) {
						Global.isStockXSECMarket = info.FSZStockMarket.equals("1");
					}
					// 是否是粉单行情账号
					if (!CommonUtils.isEmpty(info.FPinkSheet)) {
						Global.gIsPinkSheet = info.FPinkSheet.trim();
					}
					// 新加坡市场是否可用
					if (!CommonUtils.isEmpty(info.FCMECBTMarket)) {
						switch (info.FCMECBTMarket) {
							case "0":// 新加坡交易所未购买行情
								Global.isStockSGXQMarket = false;
								Global.isNeedNotifyStockSGXQMarket = false;
								break;
							case "2":// 购买行情，未延时
								Global.isStockSGXQMarket = false;
								Global.isNeedNotifyStockSGXQMarket = true;
								break;
							default:
								Global.isStockSGXQMarket = true;// 新加坡交易所购买了行情
								Global.isNeedNotifyStockSGXQMarket = false;// 不延时
								break;
						}
					} else {
						Global.isStockSGXQMarket = false;
						Global.isNeedNotifyStockSGXQMarket = false;
					}
					// 判断客户是否是港股期权账号
					if (!CommonUtils.isEmpty(info.FStockOptionMarket)) {
						// Both "0" and "3" mean the account cannot use the stock option market.
						switch (info.FStockOptionMarket) {
							case "0":
							case "3":
								Global.isStockOptionMarket = false;
								break;
							default:
								Global.isStockOptionMarket = true;
								break;
						}
					} else {
						Global.isStockOptionMarket = false;
					}
					// 判断是否是港股期权的最大投入
					if (!CommonUtils.isEmpty(info.HKEXIsOverMaxTerminal)) {
						// The over-limit state is set only when the flag is not "0" and an amount
						// is present. Otherwise the amount is reset to "0".
						if (!info.HKEXIsOverMaxTerminal.equals("0")
								&& !CommonUtils.isCurrPriceEmpty(info.HKEXOverMoney)) {
							Global.isStockOptionOverMaxTerminal = true;
							Global.StockOptionOverMoney = info.HKEXOverMoney;
						} else {
							Global.isStockOptionOverMaxTerminal = false;
							Global.StockOptionOverMoney = "0";
						}
					}
					// 判断是否是美股的最大投入
					if (!CommonUtils.isEmpty(info.NASDIsOverMaxTerminal)) {
						if (!info.NASDIsOverMaxTerminal.trim().equals("0")) {
							Global.isNASDIsOverMaxTerminal = true;
							// The amount may carry a currency after a comma. For example, "100,
							// USD" gives amount "100" and currency "USD". Without a comma, the
							// earlier currency is kept.
							String[] NASDOverMoney = info.NASDOverMoney.split(",");
							Global.NASDOverMoney = NASDOverMoney[0].trim();
							if (NASDOverMoney.length > 1) {
								Global.NASDOverCurrency = NASDOverMoney[1].trim();
							}
							//美股行情不可用
							Global.isStockUSMarket = false;
						} else {
							Global.isNASDIsOverMaxTerminal = false;
							Global.NASDOverMoney = "0";
						}
					}

					// 密码是否过期
					if (!CommonUtils.isEmpty(info.frontendPort)) {
						Global.isStockpasswdOverdue = info.frontendPort.equals("1");
					}
					// 判断是否需要显示重新声明本人账户和联名用户
					if (!CommonUtils.isEmpty(info.FIsDeclaration)) {
						Global.isNeedShowTraderId = info.FIsDeclaration.trim().equals("0");
					}
					Global.stockAccountType = info.userType;
					Global.RiskAssessmentLevel = info.FRiskLevel;
					Global.FCanTradeStockOptionHK = info.FCanTradeStockOptionHK.equals("1");
					Global.FCanTradeStockOptionAM = info.FCanTradeStockOptionAM.equals("1");
					Global.isFIsTradeStockOption = info.FIsTradeOption.equals("1");
					Global.gIsTradeBorrow = info.FIsTradeBorrow.trim();
					Global.gIsTradeLoan = info.FIsTradeLoan.trim();
					stockUserMobile = info.userMobile;
					stockHasSetQA = info.hasSetQA.equals("1");
					stockExistMac = info.existMac.equals("1");
					// Under unified login, this handler neither asks for the question list nor
					// loads trade data.
					if (!Global.isClickUnifiedLoginFlag) {
						// On a first login that has not yet completed, the risk questionnaire is
						// requested and the method returns. This skips the trade data load and the
						// remembered-password refresh below.
						if (info.isFirstLogin.equals("1") && !Global.isStockLogin) {
							stockIsFirstLogin = true;
							sendQuestionListSearch();
							return;
						} else {
							loadTraderDate();
						}
					}
				}
				// The remembered password is refreshed only if an entry already exists for this
				// account, and its original login time is kept.
				RemeberPasswordBean remeberPassword = RemeberPasswordUtils.INSTANCE.getRemeberPassword("S", Global.stockUserAccount);
				if (remeberPassword != null) {
					RemeberPasswordUtils.INSTANCE.setRemeberPassword("S", Global.stockUserAccount, Global.stockUserPassWd,remeberPassword.getLoginTime());
				}
			} else {
				// Credentials are cleared before loginOut, so nothing that runs afterwards can
				// reuse them.
				Global.stockUserAccount = "";
				Global.stockUserPassWd = "";
				Global.stockAccountType = "";
				loginOut();
				String failMsg = "";
				TraderTag traderTag = new TraderTag(302);
				// For this code the raw error code is passed instead of a message, so observers
				// can match on it.
				if (netInfo.errorCode.equals(ErrorCode.ERR_LOGIN_0001)) {
					traderTag.STOCK_TRADER_TYPE_ERROR_MSG = netInfo.errorCode;
				} else {
					failMsg = ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
					LogUtils.e("StockTraderDataFeed Login failmsg = begin-----" + failMsg + "-----end");
					addMarketMessageToQueue("Error Code：" + StringUtils.combineString(netInfo.errorCode, failMsg, "#"));
					traderTag.STOCK_TRADER_TYPE_ERROR_MSG = failMsg;
				}
				setChanged();
				notifyObservers(traderTag);
			}
		} else if ("LOGIN002".equals(netInfo.code)) {
			// 退出登录
			loginOut();
			// After a forced logout, eventMultiport is called so the session ending elsewhere can
			// be handled.
			eventMultiport();
		} else if ("LOGIN003".equals(netInfo.code)) {
			// 不做处理
		} else if (CommandCode.GetLoginHistoryList.equals(netInfo.code)) {
			// 登录历史记录
			String[] info = infoTSplit(netInfo.infoT);
			// An empty reply returns early, leaving the earlier same-IP list and last-login text
			// in place.
			if (CommonUtils.isEmpty(info[0])) {
				return;
			}
			;
			Global.stockLoginSameIpList.clear();
			for (String aInfo : info) {
				LoginHistoryIpInfo loihi = new LoginHistoryIpInfo();
				loihi.MyReadString(aInfo);
				// Entries before the first LoginType "1" record are collected as same-IP logins.
				// The first "1" record supplies the last-login address and ends the scan.
				if (loihi.LoginType.equals("1")) {
					Global.stockLastLoginInfo = "";
					Global.stockLastLoginInfo = loihi.IpPort;
					if (Global.isStockNeedTradeTip) {
						setChanged();
						notifyObservers(new TraderTag(323));
					}
					break;
				} else {
					Global.stockLoginSameIpList.add(loihi);
				}
			}
		} else if (CommandCode.SystemNoStockHK.equals(netInfo.code)) {
			// 港股交易请求系统编号成功后返回
			if (ErrorCode.SUCCESS.equals(netInfo.errorCode)) {
				// When the system number arrives, the draft order (keyed by local number) is moved
				// to the order map (keyed by system number). This happens only once, and only if
				// the draft still exists. Tag 314 is sent even when the request failed.
				if (!stockWeiTuoInfoMap.containsKey(netInfo.systemCode)
						&& stockXiaDanInfoMap.containsKey(netInfo.localSystemCode)) {
					OrderResponseInfo info = stockXiaDanInfoMap.remove(netInfo.localSystemCode);
					info.systemNo = netInfo.systemCode;
					info.localNo = netInfo.localSystemCode;
					info.accountNo = netInfo.accountNo;
					info.exchangeCode = netInfo.exchangeCode;
					stockWeiTuoInfoMap.put(netInfo.systemCode, info);
				}
			}
			setChanged();
			notifyObservers(new TraderTag(314));

		} else if (CommandCode.OrderStockHK.equals(netInfo.code)) {
			// 港股交易委托下单回执
			String failMsg = "";
			if (netInfo.errorCode.equals(ErrorCode.SUCCESS)) {
				OrderResponseInfo info = new OrderResponseInfo();
				info.MyReadString(netInfo.infoT);
				// The "B" (borrowing) state puts a fixed marker into failMsg even on success, so
				// tag 303 carries it to observers.
				if ("B".equals(info.orderState)) {// 融券中状态
					failMsg = "rongquanzhong";
				}
				// For a first-seen order, only the states other than "8", "9" and "B" are treated
				// as queued and added to the pending map.
				if (!stockWeiTuoInfoMap.containsKey(info.systemNo)) {
					if ("8".equals(info.orderState)) {
						info.orderState = Constants.TRADE_STATUS_DAISONGCHU;
					} else if ("9".equals(info.orderState)) {
						info.orderState = Constants.TRADE_STATUS_DAIGENGGAI;
					} else if ("B".equals(info.orderState)) {
						info.orderState = Constants.TRADE_STATUS_RONGQUANZHONG;
					} else {
						info.orderState = Constants.TRADE_STATUS_YIPAIDUI;// 已排队
						stockGuaDanInfoMap.put(info.systemNo, info);
					}
					stockWeiTuoInfoMap.put(info.systemNo, info);
				} else {
					OrderResponseInfo info2 = stockWeiTuoInfoMap.get(info.systemNo);
					info2.userId = info.userId;
					info2.systemNo = info.systemNo;
					info2.localNo = info.localNo;
					info2.origOrderNo = info.origOrderNo;
					info2.orderMethod = info.orderMethod;
					info2.acceptType = info.acceptType;
					info2.exchangeCode = info.exchangeCode;
					info2.buySale = info.buySale;
					info2.orderPrice = info.orderPrice;
					info2.tradeType = info.tradeType;
					info2.priceType = info.priceType;
					info2.htsType = info.htsType;
					info2.orderDate = info.orderDate;
					info2.orderTime = info.orderTime;
					info2.errorCode = info.errorCode;
					info2.FIsRiskOrder = info.FIsRiskOrder;
					info2.cancelUserId = info.cancelUserId;
					info2.triggerPrice = info.triggerPrice;
					info2.validDate = info.validDate;
					info2.addReduce = info.addReduce;
					info2.strategyId = info.strategyId;
					info2.cancelTime = info.cancelTime;
					info2.MaxShow = info.MaxShow;
					info2.MinQty = info.MinQty;
					// A receipt for an order that is already known never overwrites a completed,
					// partly filled, cancelled, insufficient-funds or failed state. This keeps a
					// late receipt from reviving such an order as queued.
					if (!info2.orderState.equals(Constants.TRADE_STATUS_WANQUAN)
							&& !info2.orderState.equals(Constants.TRADE_STATUS_BUFEN)
							&& !info2.orderState.equals(Constants.TRADE_STATUS_YICHEDAN)
							&& !info2.orderState.equals(Constants.TRADE_STATUS_YICHEYUDAN)
							&& !info2.orderState.equals(Constants.TRADE_STATUS_ZIJIN_LESS)
							&& !info2.orderState.equals(Constants.TRADE_STATUS_ZHILING_FAIL)) {
						if ("8".equals(info.orderState)) {
							info2.orderState = Constants.TRADE_STATUS_DAISONGCHU;
						} else if ("9".equals(info.orderState)) {
							info2.orderState = Constants.TRADE_STATUS_DAIGENGGAI;
						} else if ("B".equals(info.orderState)) {
							info2.orderState = Constants.TRADE_STATUS_RONGQUANZHONG;
						} else {
							info2.orderState = Constants.TRADE_STATUS_YIPAIDUI;
						}
					}
					stockWeiTuoInfoMap.put(info.systemNo, info2);
					// The order stays in the pending map only while it is partly filled or queued
					// and has unfilled quantity. For example, 300 filled of 1000 stays pending,
					// while 1000 of 1000 is not put back.
					if (Constants.TRADE_STATUS_BUFEN.equals(info2.orderState)
							|| Constants.TRADE_STATUS_YIPAIDUI.equals(info2.orderState)) {
						if (DataCastUtil.stringToInt(info2.filledNumber) < DataCastUtil
								.stringToInt(info2.orderNumber)) {
							stockGuaDanInfoMap.put(info.systemNo, info2);
						}
					}
					updateGuadanWeituoNum();
				}
				setChanged();
				notifyObservers(new TraderTag(340));
			} else {
				failMsg = ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
				// Error 20037 is refined by the order's own fields. The draft order is looked up
				// by local number first, then the accepted order by system number. Price type "2"
				// is checked before the add/reduce flag, and that flag before the buy/sell side.
				if (netInfo.errorCode.equals("20037")) {
					OrderResponseInfo info = stockXiaDanInfoMap.get(netInfo.localSystemCode);
					if (info == null) {
						info = stockWeiTuoInfoMap.get(netInfo.systemCode);
					}
					if (info != null) {
						if (info.priceType.equals("2")) {
							failMsg = ErrorCode.getErrorMsgByCode(context, "20037_1", netInfo.errorMsg);
						} else if (info.addReduce.equals("1")) {
							failMsg = ErrorCode.getErrorMsgByCode(context, "20037_2", netInfo.errorMsg);
						} else if (info.addReduce.equals("2")) {
							failMsg = ErrorCode.getErrorMsgByCode(context, "20037_3", netInfo.errorMsg);
						} else if (info.buySale.equals("1")) {
							failMsg = ErrorCode.getErrorMsgByCode(context, "20037_4", netInfo.errorMsg);
						} else if (info.buySale.equals("2")) {
							failMsg = ErrorCode.getErrorMsgByCode(context, "20037_5", netInfo.errorMsg);
						}
					}
				}
				addMarketMessageToQueue("Error Code：" + StringUtils.combineString(netInfo.errorCode, failMsg, "#"));

				// A rejected order that is not yet in the order map is moved out of the draft map
				// under its system number, now in a failure state. ERR_ORDER_0001 means
				// insufficient funds, and any other code means the instruction failed.
				if (!stockWeiTuoInfoMap.containsKey(netInfo.systemCode)) {
					if (stockXiaDanInfoMap.containsKey(netInfo.localSystemCode)) {
						OrderResponseInfo info = stockXiaDanInfoMap.get(netInfo.localSystemCode);
						if (ErrorCode.ERR_ORDER_0001.equals(netInfo.errorCode)) {
							info.orderState = Constants.TRADE_STATUS_ZIJIN_LESS;
						} else {
							info.orderState = Constants.TRADE_STATUS_ZHILING_FAIL;
						}
						stockWeiTuoInfoMap.put(netInfo.systemCode, stockXiaDanInfoMap.remove(netInfo.localSystemCode));
					}
				} else {
					OrderResponseInfo info = stockWeiTuoInfoMap.get(netInfo.systemCode);
					if (ErrorCode.ERR_ORDER_0001.equals(netInfo.errorCode)) {
						info.orderState = Constants.TRADE_STATUS_ZIJIN_LESS;
					} else {
						info.orderState = Constants.TRADE_STATUS_ZHILING_FAIL;
					}
				}
				// Whatever the branch above did, a rejected order never remains pending.
				stockGuaDanInfoMap.remove(netInfo.systemCode);
				updateGuadanWeituoNum();
				// This is the fallback when no readable text could be resolved for the error code.
				if (failMsg.equals("")) {
					failMsg = context.getString(R.string.error_code) + netInfo.errorCode;
				}
			}

			TraderTag traderTag = new TraderTag(303);
			traderTag.STOCK_TRADER_TYPE_ERROR_MSG = failMsg;
			setChanged();
			notifyObservers(traderTag);
		} else if (CommandCode.GetHoldListStock.equals(netInfo.code) && netInfo.clientNo.equals("1")) {
			// 获取股票实时持仓信息
			String[] info = infoTSplit(netInfo.infoT);
			if (!CommonUtils.isEmpty(info[0])) {
				synchronized (stockChiCangInfoMap) {
					// The hold map is rebuilt under its own lock, so readers that lock the map
					// never see a half-built list.
					clearHoldMap(false);
					for (String aInfo : info) {
						HoldResponseInfoStock hri = new HoldResponseInfoStock();
						hri.MyReadString(aInfo);
						updateChicangTotalByOrderStatusInfo(hri);
					}
				}
			}
			isStockHoldSuccess = true;
			// The stock hold list and the stock option hold list arrive as separate replies, in
			// either order. Tag 315 is sent only once both have arrived, and both flags are then
			// reset for the next round.
			if (isStockOptionHoldSuccess) {
				isStockHoldSuccess = false;
				isStockOptionHoldSuccess = false;
				setChanged();
				notifyObservers(new TraderTag(315));
			}
		} else if (CommandCode.HoldStOptionLs.equals(netInfo.code)) {
			// 港股期权现持仓推送
			String[] info = infoTSplit(netInfo.infoT);
			if (info.length > 0 && !CommonUtils.isEmpty(info[0])) {
				synchronized (stockChiCangInfoMap) {
					clearHoldMap(true);
					for (String aInfo : info) {
						OrderStatusInfo osi = new OrderStatusInfo();
						osi.MyReadString(aInfo);
						updateChicangTotalByOrderStatusInfo2(osi);
					}
				}
			}
			isStockOptionHoldSuccess = true;
			// This mirrors the stock hold branch. Whichever of the two hold replies arrives second
			// sends tag 315 and clears both flags.
			if (isStockHoldSuccess) {
				isStockHoldSuccess = false;
				isStockOptionHoldSuccess = false;
				setChanged();
				notifyObservers(new TraderTag(315));
			}

		} else if (CommandCode.GetOrderListStock.equals(netInfo.code)) {
			// 获取委托列表信息
			String[] info = infoTSplit(netInfo.infoT);
			// A full order list replaces both maps, even when it is empty. Tag 340 is sent only if
			// records arrived, while tag 310 is always sent.
			stockWeiTuoInfoMap.clear();
			stockGuaDanInfoMap.clear();
			if (!CommonUtils.isEmpty(info[0])) {
				for (String aInfo : info) {
					OrderResponseInfo ori = new OrderResponseInfo();
					ori.MyReadString(aInfo);
					// The numeric state is turned into a display state before the pending check,
					// which compares against the display constants.
					ori.orderState = Constants.tradeStatusByNum(context, ori.orderState);
					stockWeiTuoInfoMap.put(ori.systemNo, ori);
					if (Constants.TRADE_STATUS_BUFEN.equals(ori.orderState)
							|| Constants.TRADE_STATUS_YIPAIDUI.equals(ori.orderState)) {
						stockGuaDanInfoMap.put(ori.systemNo, ori);
					}
				}
				updateGuadanWeituoNum();
				setChanged();
				notifyObservers(new TraderTag(340));
			}
			StockOptionDownloadUtil.checkEntrustStockOption(context, getWeituoInfoList());
			setChanged();
			notifyObservers(new TraderTag(310));

		} else if (CommandCode.GetFilledListStock.equals(netInfo.code)) {
			// 获取成交列表信息
			String[] info = infoTSplit(netInfo.infoT);
			stockChengJiaoInfoMap.clear();
			if (!CommonUtils.isEmpty(info[0])) {
				for (String aInfo : info) {
					FilledResponseInfo fri = new FilledResponseInfo();
					fri.MyReadString(aInfo);
					stockChengJiaoInfoMap.put(fri.filledNo, fri);
					// The same line is parsed a second time, so the total calculation works on an
					// object that is not the one stored in the fill map.
					FilledResponseInfo mFilledResponseInfo = new FilledResponseInfo();
					mFilledResponseInfo.MyReadString(aInfo);
					updateStockChengjiaoTotalInfo(mFilledResponseInfo);
				}
			}
			StockOptionDownloadUtil.checkFilledStockOption(context, getChengjiaoInfoList(true));
			setChanged();
			notifyObservers(new TraderTag(311));
		} else if (CommandCode.GetAccountListStock.equals(netInfo.code) && netInfo.clientNo.equals("1")) {
			// 获取账号资金信息
			String[] info = infoTSplit(netInfo.infoT);
			stockZiJinInfoMap.clear();
			if (!CommonUtils.isEmpty(info[0])) {
				synchronized (stockZiJinInfoMap) {
					stockZiJinInfoMap.clear();
					for (String aInfo : info) {
						AccountResponseInfo ari = new AccountResponseInfo();
						ari.MyReadString(aInfo);
						stockZiJinInfoMap.put(ari.accountNo, ari);
					}
					updateBaseCurrenyByRate();
				}
			}
			setChanged();
			notifyObservers(new TraderTag(316));
			// The first fund list after login marks the connection complete and sends either the
			// login tag 301 or tag 325. Later fund lists only send 316.
			if (!isStockConnrcted) {
				isStockConnrcted = true;
				if (Global.isStockNeedTradeTip) {
					if (!Global.isClickUnifiedLoginFlag) {
						Global.isStockLogin = true;
					}
					// A simulated account registers an empty notification account.
					Global.stockNotificationAccount = Global.isMoniAccount_stock ? "" : Global.stockUserAccount;
					NewsDataFeedFactory.getInstances().sendStockLogin(Global.stockNotificationAccount);
					setChanged();
					notifyObservers(new TraderTag(301));
				} else {
					setChanged();
					notifyObservers(new TraderTag(325));
				}
			}

		} else if (CommandCode.StatusStockHK.equals(netInfo.code)) {
			// 港股交易实时委托回执推送
			updateWeituoInfoByOrderStatusInfo(netInfo);
			updateGuadanByWeituoInfo(stockWeiTuoInfoMap.get(netInfo.systemCode));
			TraderTag traderTag = new TraderTag(312);
			setChanged();
			notifyObservers(traderTag);
		} else if (CommandCode.FilledStockHK.equals(netInfo.code)) {
			// 港股交易实时成交回执推送
			Global.gStockChiCangInitIsOK = false;
			Global.gStockZiJinInitIsOK = false;
			Global.gStockTraderNeedReqMarket = true;
			FilledResponseInfo info = new FilledResponseInfo();
			info.MyReadString(netInfo.infoT);
			stockChengJiaoInfoMap.put(info.filledNo, info);

			FilledResponseInfo filledInfo = new FilledResponseInfo();
			filledInfo.MyReadString(netInfo.infoT);
			updateStockChengjiaoTotalInfo(filledInfo);
			// 更新界面
			setChanged();
			notifyObservers(new TraderTag(306));

		} else if (CommandCode.HoldStockHK.equals(netInfo.code)) {
			// 港股交易实时持仓信息推送
			HoldResponseInfoStock info = new HoldResponseInfoStock();
			info.MyReadString(netInfo.infoT);
			synchronized (stockChiCangInfoMap) {
				updateChicangTotalByOrderStatusInfo(info);
			}
			TraderTag traderTag = new TraderTag(315);
			// The exchange and commodity numbers travel in the tag, so observers can refresh that
			// single item.
			traderTag.TRADER_TYPE_ERROR_MSG = info.FExchangeNo + info.FCommodityNo;
			setChanged();
			notifyObservers(traderTag);
		} else if (CommandCode.HoldStOp.equals(netInfo.code)) {
			// 港股期权实时持仓信息推送
			StockOptionDownloadUtil.isHoldDownload = false;
			OrderStatusInfo info = new OrderStatusInfo();
			info.MyReadString(netInfo.infoT);
			updateChicangTotalByOrderStatusInfo2(info);
			TraderTag traderTag = new TraderTag(315);
			// The option hold push uses the exchange and contract number as the key for the
			// refresh.
			traderTag.TRADER_TYPE_ERROR_MSG = info.exchangeNo + info.contractNo;
			setChanged();
			notifyObservers(traderTag);
		} else if (CommandCode.AccountStockHK.equals(netInfo.code)) {
			// 港股交易实时账户资金信息推送
			AccountInfo info = new AccountInfo();
			info.MyReadString(netInfo.infoT);
			synchronized (stockZiJinInfoMap) {
				updateLastAccountByAccountInfo(info);
				updateBaseCurrenyByRate();
			}
			setChanged();
			notifyObservers(new TraderTag(316));
		} else if (CommandCode.CancelStockHK.equals(netInfo.code)) {
			// 港股交易撤单信息
			String failMsg = "";
			if (netInfo.errorCode.equals(ErrorCode.SUCCESS)) {
				CancelResponseInfo cri = new CancelResponseInfo();
				cri.MyReadString(netInfo.infoT);
				updateGuadanWeituoByCancelInfo(cri);
			} else {
				failMsg = ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
				addMarketMessageToQueue("Error Code：" + StringUtils.combineString(netInfo.errorCode, failMsg, "#"));
			}
			TraderTag traderTag = new TraderTag(308);
			traderTag.STOCK_TRADER_TYPE_ERROR_MSG = failMsg;
			setChanged();
			notifyObservers(traderTag);
		} else if (CommandCode.ModifyStockHK.equals(netInfo.code)) {
			// 港股交易改单信息
			String failMsg = "";
			if (netInfo.errorCode.equals(ErrorCode.SUCCESS)) {
				OrderResponseInfo ori = new OrderResponseInfo();
				ori.MyReadString(netInfo.infoT);
				if (stockWeiTuoInfoMap.containsKey(ori.systemNo)) {
					OrderResponseInfo info = stockWeiTuoInfoMap.get(ori.systemNo);
					info.orderNumber = ori.orderNumber;
					info.orderPrice = ori.orderPrice;
					info.triggerPrice = ori.triggerPrice;
				}
				if (stockGuaDanInfoMap.containsKey(ori.systemNo)) {
					OrderResponseInfo info = stockGuaDanInfoMap.get(ori.systemNo);
					info.orderNumber = ori.orderNumber;
					info.orderPrice = ori.orderPrice;
					info.triggerPrice = ori.triggerPrice;
					updateGuadanWeituoNum();
				}
			} else {
				failMsg = ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
				addMarketMessageToQueue("Error Code：" + StringUtils.combineString(netInfo.errorCode, failMsg, "#"));
			}
			TraderTag traderTag = new TraderTag(309);
			traderTag.STOCK_TRADER_TYPE_ERROR_MSG = failMsg;
			setChanged();
			notifyObservers(traderTag);
		} else if ("MODIFYPW".equals(netInfo.code)) {
			// 修改密码
			ModifyClientPWS modifyClientPws = new ModifyClientPWS();
			modifyClientPws.MyReadString(netInfo.infoT);
			TraderTag traderTag1 = new TraderTag(322);
			if (ErrorCode.SUCCESS.equals(netInfo.errorCode)) {
				// The new password replaces the session one. The remembered copy is updated only
				// if one was saved before.
				Global.stockUserPassWd = modifyClientPws.newPws;
				RemeberPasswordBean rActid = RemeberPasswordUtils.INSTANCE.getRemeberPassword("S", Global.stockUserAccount);
				if (rActid != null) {
					RemeberPasswordUtils.INSTANCE.setRemeberPassword("S", Global.stockUserAccount, Global.stockUserPassWd, rActid.getLoginTime());
				}
				traderTag1.STOCK_TRADER_TYPE_ERROR_MSG = netInfo.errorCode;
			} else {
				traderTag1.STOCK_TRADER_TYPE_ERROR_MSG = ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
			}
			addMarketMessageToQueue("Error Code："
					+ StringUtils.combineString(netInfo.errorCode, traderTag1.STOCK_TRADER_TYPE_ERROR_MSG, "#"));
			setChanged();
			notifyObservers(traderTag1);
		} else if (CommandCode.GetVerifyQuestionList.equals(netInfo.code)) {
			// 获取风险问题列表
			TraderTag traderTag;
			String failMsg = "";
			if (ErrorCode.SUCCESS.equals(netInfo.errorCode)) {
				if (stockQuestionList == null) {
					stockQuestionList = new ArrayList<QuestionInfo>();
				} else {
					stockQuestionList.clear();
				}
				String[] info = infoTSplit(netInfo.infoT);
				if (!CommonUtils.isEmpty(info[0])) {
					for (String mInfo : info) {
						QuestionInfo qi = new QuestionInfo();
						qi.MyReadString(mInfo);
						stockQuestionList.add(qi);
					}
				}
				// The first-login flag decides whether the questionnaire flow (329) or a plain
				// question fetch (333) is told.
				if (stockIsFirstLogin) {
					traderTag = new TraderTag(329);
				} else {
					traderTag = new TraderTag(333);
					traderTag.STOCK_TRADER_SOCKET_ONLY_GET_QUESTION_ERROR_MSG = ErrorCode.SUCCESS;
				}
			} else {
				failMsg = ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
				addMarketMessageToQueue("Error Code：" + StringUtils.combineString(netInfo.errorCode, failMsg, "#"));
				if (stockIsFirstLogin) {
					traderTag = new TraderTag(300);
					traderTag.STOCK_TRADER_TYPE_ERROR_MSG = failMsg;
				} else {
					traderTag = new TraderTag(333);
					traderTag.STOCK_TRADER_SOCKET_ONLY_GET_QUESTION_ERROR_MSG = failMsg;
				}
			}
			setChanged();
			notifyObservers(traderTag);
		} else if (CommandCode.ReqVerifyCode.equals(netInfo.code)) {
			// 获取风险问题短信验证码
			TraderTag traderTag = new TraderTag(330);
			if (ErrorCode.SUCCESS.equals(netInfo.errorCode)) {
				traderTag.STOCK_TRADER_SOCKET_REQVERIFYCODE_ERROR_MSG = ErrorCode.SUCCESS;
			} else {
				traderTag.STOCK_TRADER_SOCKET_REQVERIFYCODE_ERROR_MSG =
						ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
				addMarketMessageToQueue("Error Code："
						+ StringUtils.combineString(netInfo.errorCode, traderTag.STOCK_TRADER_SOCKET_REQVERIFYCODE_ERROR_MSG, "#"));
			}
			setChanged();
			notifyObservers(traderTag);
		} else if (CommandCode.SafeVerify.equals(netInfo.code)) {
			// 验证风险问题短信验证码接口
			TraderTag traderTag = new TraderTag(331);
			if (ErrorCode.SUCCESS.equals(netInfo.errorCode)) {
				traderTag.STOCK_TRADER_SOCKET_SAFEVERIFY_ERROR_MSG = ErrorCode.SUCCESS;
				// -----------返回数据处理----------
				String[] info = infoTSplit(netInfo.infoT);
				if (info.length > 0 && !info[0].equals("")) {
					String[] aString = info[0].split("@");
					// With fewer than 10 '@'-separated fields, only the verification result is
					// reported and login is not completed.
					if (aString.length < 10) {
						setChanged();
						notifyObservers(traderTag);
						return;
					}
					// A successful verification finishes a pending first login. Under unified
					// login the trade data load and login flags are left to that flow.
					if (!Global.isStockLogin) {
						if (!Global.isClickUnifiedLoginFlag) {
							loadTraderDate();
							isStockConnrcted = true;
							Global.isStockLogin = true;
						}
						initDateList();
						// 是否是模拟账号
						Global.stockNotificationAccount = Global.isMoniAccount_stock ? "" : Global.stockUserAccount;
						NewsDataFeedFactory
								.getInstances()
								.sendStockLogin(Global.stockNotificationAccount);
						TraderTag traderTag1 = new TraderTag(301);
						setChanged();
						notifyObservers(traderTag1);
					}
				} else {
					setChanged();
					notifyObservers(traderTag);
				}
				// -----------返回数据处理----------
			} else {
				traderTag.STOCK_TRADER_SOCKET_SAFEVERIFY_ERROR_MSG = ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
				addMarketMessageToQueue("Error Code："
						+ StringUtils.combineString(netInfo.errorCode, traderTag.STOCK_TRADER_SOCKET_SAFEVERIFY_ERROR_MSG, "#"));
				setChanged();
				notifyObservers(traderTag);
			}
		} else if (CommandCode.SetVerifyQA.equals(netInfo.code)) {
			// 风险评测信息返回结果
			TraderTag traderTag = new TraderTag(332);
			if (ErrorCode.SUCCESS.equals(netInfo.errorCode)) {
				traderTag.STOCK_TRADER_SOCKET_SETVERIFYQA_ERROR_MSG = ErrorCode.SUCCESS;
			} else {
				traderTag.STOCK_TRADER_SOCKET_SETVERIFYQA_ERROR_MSG =
						ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
			}
			addMarketMessageToQueue("Error Code："
					+ StringUtils.combineString(netInfo.errorCode, traderTag.STOCK_TRADER_SOCKET_SETVERIFYQA_ERROR_MSG, "#"));
			setChanged();
			notifyObservers(traderTag);
		} else if ("GetFeeStLs".equals(netInfo.code)) {
			// 获取股票手续费信息并保存
			if (netInfo.infoT != null) {
				// Several fee records are joined by '^'. A single record has no separator.
				if (netInfo.infoT.contains("^")) {
					String[] stockClientFeeInfos = netInfo.infoT.split("\\^");
					List<StockClientFeeInfo> mStockClientFeeInfoList = new ArrayList<StockClientFeeInfo>();
					for (String stockClientFeeInfo : stockClientFeeInfos) {
						StockClientFeeInfo mStockClientFeeInfo = new StockClientFeeInfo();
						mStockClientFeeInfo.MyReadString(stockClientFeeInfo);
						mStockClientFeeInfoList.add(mStockClientFeeInfo);
					}
					List<StockClientFeeInfo> streamStockClientFeeInfoList =
							new ArrayList<StockClientFeeInfo>();
					Map<String, Integer> streamMap = new HashMap<String, Integer>();
					for (StockClientFeeInfo mStockClientFeeInfo : mStockClientFeeInfoList) {
						// Only the first record for each exchange and type pair is saved, and
						// later ones are only counted. For example, (X,1),(X,1),(Y,1) saves the
						// first X and Y, with counts X→2 and Y→1.
						if (streamMap.containsKey(mStockClientFeeInfo.exchangeNo + mStockClientFeeInfo.type)) {
							Integer val = streamMap.get(mStockClientFeeInfo.exchangeNo + mStockClientFeeInfo.type);
							streamMap.put(mStockClientFeeInfo.exchangeNo + mStockClientFeeInfo.type, val + 1);
						} else {
							streamStockClientFeeInfoList.add(mStockClientFeeInfo);
							streamMap.put(mStockClientFeeInfo.exchangeNo + mStockClientFeeInfo.type, 1);
						}
					}
					// Old fees for this client number are deleted before the new ones are added.
					// With no client number, all fee rows are deleted.
					if (!TextUtils.isEmpty(netInfo.clientNo)) {
						AccessDbManager.create(StockFeeDao.class).delete(netInfo.clientNo);
					} else {
						AccessDbManager.create(StockFeeDao.class).delete();
					}
					AccessDbManager.create(StockFeeDao.class).add(streamStockClientFeeInfoList, netInfo.clientNo);
				} else {
					StockClientFeeInfo mStockClientFeeInfo = new StockClientFeeInfo();
					mStockClientFeeInfo.MyReadString(netInfo.infoT);
					if (!TextUtils.isEmpty(netInfo.clientNo)) {
						AccessDbManager.create(StockFeeDao.class).delete(netInfo.clientNo);
					} else {
						AccessDbManager.create(StockFeeDao.class).delete();
					}
					AccessDbManager.create(StockFeeDao.class).add(mStockClientFeeInfo, netInfo.clientNo);
				}
			} else {
				// With no payload, only this client's rows are removed, and only when a client
				// number is given.
				if (!TextUtils.isEmpty(netInfo.clientNo)) {
					AccessDbManager.create(StockFeeDao.class).delete(netInfo.clientNo);
				}
			}
			// The currency request is sent only for replies without a client number.
			if (TextUtils.isEmpty(netInfo.clientNo)) {
				sendPoundageCurrency();
			}
		} else if (netInfo.code.equals(CommandCode.StockOverTeminal)) {
			// 美股行情购买插口回执
			TraderTag traderTag;
			// Only "00000" counts as purchased. Any other code switches the US market off.
			if (netInfo.errorCode.equals("00000")) {
				// 美国行情有了
				Global.isStockUSMarket = true;
				traderTag = new TraderTag(334);
			} else {
				Global.isStockUSMarket = false;
				traderTag = new TraderTag(335);//美股行情ErrorCode不为"00000"，表示没购买美股行情
			}
			setChanged();
			notifyObservers(traderTag);
		} else if (netInfo.code.equals(CommandCode.OverTeminal)) {
			// 港股期权延时行情购买插口回执
			TraderTag traderTag;
			if (netInfo.errorCode.equals("00000")) {
				// 港股期权延时行情有了
				Global.isStockOptionMarket = true;
				// A successful purchase also clears the over-limit state.
				Global.isStockOptionOverMaxTerminal = false;// 未超过最大投入

				traderTag = new TraderTag(334);
			} else {
				Global.isStockOptionMarket = false;
				traderTag = new TraderTag(335);
			}
			setChanged();
			notifyObservers(traderTag);
		} else if (netInfo.code.equals(CommandCode.UpdStIsTradeOption)) {
			// 修改股票期权开通使用权限
			Global.isFIsTradeStockOption = true;
		} else if (netInfo.code.equals(CommandCode.REQUEST_EXPO_CURRENCY)) {
			// 基础数据，取分组501的可融资倍数
			LogUtils.e("基础数据" + netInfo.infoT);
			String[] info = infoTSplit(netInfo.infoT);
			if (CommonUtils.isEmpty(info[0])) {
				return;
			}
			for (String aInfo : info) {
				GroupSubCode groupSubCode = new GroupSubCode();
				groupSubCode.MyReadString(aInfo);
				// Group 501 carries the financing multiple in its sub-name. A blank value becomes
				// 0, and other non-numeric text makes parseDouble throw.
				if (groupSubCode.FGroupCode.trim().equals("501")) {
					Global.gCanLoanMoneyX = Double
							.parseDouble(groupSubCode.FGroupSubName.trim().equals("") ? "0"
									: groupSubCode.FGroupSubName.trim());
				}
			}
		} else if (netInfo.code.equals(CommandCode.GetShortSellingDeposit)) {
			// 融券保证金信息
			LogUtils.e("融券保证金" + netInfo.infoT);
			// The default deposit and the cleared map are set before the empty check, so an empty
			// reply still resets them.
			defaultShortSellingDeposit = Double.parseDouble(netInfo.todayCanUse.trim().equals("") ? "0" : netInfo.todayCanUse.trim());
			shortSellingDepositMap.clear();
			String[] info = infoTSplit(netInfo.infoT);
			if (CommonUtils.isEmpty(info[0])) {
				return;
			}
			for (String aInfo : info) {
				ShortSellingDeposit shortSellingDeposit = new ShortSellingDeposit();
				shortSellingDeposit.MyReadString(aInfo);
				// Only positive deposits with an exchange number are kept. The key is exchange
				// plus commodity for a single commodity, or the exchange alone for an
				// exchange-wide rate.
				if (!CommonUtils.isEmpty(shortSellingDeposit.exchangeNo) && shortSellingDeposit.deposit > 0) {
					if (!CommonUtils.isEmpty(shortSellingDeposit.commodityNo)) {
						shortSellingDepositMap.put((shortSellingDeposit.exchangeNo + shortSellingDeposit.commodityNo), shortSellingDeposit.deposit);
					} else {
						shortSellingDepositMap.put(shortSellingDeposit.exchangeNo, shortSellingDeposit.deposit);
					}
				}
			}
		} else if (netInfo.code.equals(CommandCode.GetBorrowInterestProportion)) {
			// 融券分成比例和最小分成额度
			LogUtils.e("融券分成比例和最小分成额度" + netInfo.infoT);
			BorrowInterestProportion bp = new BorrowInterestProportion();
			bp.MyReadString(netInfo.infoT);
			Global.gBorrowPlatformProportion = bp.LenderProportion;
			Global.gBorrowMinLimit = bp.LenderMinLimit;
		} else if (netInfo.code.equals(CommandCode.ChangeBorrowLimit)) {
			LogUtils.e("加入或者取消计划" + netInfo.errorCode);
		} else if (netInfo.code.equals(CommandCode.BorrowOrderStatusList)) {
			LogUtils.e("查询委托状态" + netInfo.errorCode);
			String[] info = infoTSplit(netInfo.infoT);
			stockBorrowWeituoMap.clear();
			stockBorrowGuadanMap.clear();
			if (!CommonUtils.isEmpty(info[0])) {
				for (String aInfo : info) {
					BorrowOrderStatusInfo orderInfo = new BorrowOrderStatusInfo();
					orderInfo.MyReadString(aInfo);
					orderInfo.commodityName = getContract(orderInfo.exchangeNo, orderInfo.commodityNo);
					stockBorrowWeituoMap.put(orderInfo.systemNo, orderInfo);
					// Pending lend orders in direction "B" are queued for the margin-expiry
					// dialog.
					if ("P".equals(orderInfo.status.trim()) && ("B").equals(orderInfo.direct.trim())) {
						//融资融券 Datamanager
						AccessDataQueueManager.get().createStatusInfoQueue(MarginExpiredDialogTask.userName).offer(orderInfo);
					}
					// Statuses 2, 3, 8 and 9 count as pending.
					if ("2".equals(orderInfo.status) ||
							"3".equals(orderInfo.status) ||
							"8".equals(orderInfo.status) ||
							"9".equals(orderInfo.status)) {

						stockBorrowGuadanMap.put(orderInfo.systemNo, orderInfo);
					}
				}
				setChanged();
				notifyObservers(new TraderTag(622));
			}
			setChanged();
			notifyObservers(new TraderTag(613));
		} else if (netInfo.code.equals(CommandCode.BorrowFillList)) {
			String[] info = infoTSplit(netInfo.infoT);
			LogUtils.e("查询融券成交记录" + netInfo.errorCode + "----" + info.length);
			stockBorrowFillMap.clear();
			if (!CommonUtils.isEmpty(info[0])) {
				for (String aInfo : info) {
					BorrowFillInfo fillInfo = new BorrowFillInfo();
					fillInfo.MyReadString(aInfo);
					// Fills are keyed by match number plus match time. A push with the same pair
					// replaces the stored record.
					stockBorrowFillMap.put(fillInfo.matchNo + fillInfo.matchTime, fillInfo);
				}
				updateBorrowFillTotalInfo();
			}
			setChanged();
			notifyObservers(new TraderTag(615));

		} else if (netInfo.code.equals(CommandCode.BorrowHoldList)) {
			LogUtils.e("查询融券持仓数据" + netInfo.infoT);
			String[] info = infoTSplit(netInfo.infoT);
			stockBorrowHoldMap.clear();
			if (!CommonUtils.isEmpty(info[0])) {
				synchronized (stockBorrowHoldMap) {
					String systemDate = DateUtils.getCurrentDate2();
					for (String aInfo : info) {
						BorrowHoldTotalResponseInfo holdInfo = new BorrowHoldTotalResponseInfo();
						holdInfo.MyReadString(aInfo);
						// Records without a commodity number are skipped.
						if (CommonUtils.isEmpty(holdInfo.commodityNo)) {
							continue;
						}
						BorrowHoldInfo holdInfo2 = getBorrowHoldFromResponse(holdInfo);
						holdInfo2.commodityName = getContract(holdInfo2.exchangeNo, holdInfo2.commodityNo);
						// One hold per commodity, direction, period and expiry date. A push with
						// the same four values replaces it.
						stockBorrowHoldMap.put(holdInfo2.commodityNo + holdInfo2.direct + holdInfo2.period + holdInfo2.expiryDate, holdInfo2);
						// Holds that expire on today's date, in the format given by
						// DateUtils.getCurrentDate2, are queued for the expiry notice.
						if (!CommonUtils.isEmpty(holdInfo.expiryDate) && holdInfo.expiryDate.trim().equals(systemDate)) {
							//融资融券 Datamanager -持仓通知
							AccessDataQueueManager.get().createHoldInfoQueue(MarginExpiredDialogTask
									.userName)
									.offer(holdInfo2);
						}
					}
				}
				updateHoldAllCashGuaranty();
				updateBorrowInOutDate();
			}
			setChanged();
			notifyObservers(new TraderTag(614));
		} else if (netInfo.code.equals(CommandCode.BorrowHold)) {
			LogUtils.e("融券持仓推送 NetInfo" + netInfo.infoT);
			BorrowHoldTotalResponseInfo holdInfo = new BorrowHoldTotalResponseInfo();
			holdInfo.MyReadString(netInfo.infoT);
			if (!CommonUtils.isEmpty(holdInfo.commodityNo)) {
				BorrowHoldInfo holdInfo2 = getBorrowHoldFromResponse(holdInfo);
				holdInfo2.commodityName = getContract(holdInfo2.exchangeNo, holdInfo2.commodityNo);
				stockBorrowHoldMap.put(holdInfo2.commodityNo + holdInfo2.direct + holdInfo2.period + holdInfo2.expiryDate, holdInfo2);
			}
			// The derived totals are recalculated even when the pushed record was skipped.
			updateHoldAllCashGuaranty();
			updateBorrowInOutDate();
			setChanged();
			notifyObservers(new TraderTag(618));
		} else if (netInfo.code.equals(CommandCode.BorrowHoldAggregationList)) {
			LogUtils.e("查询融券持仓合计数据" + netInfo.infoT);
			String[] info = infoTSplit(netInfo.infoT);
			stockBorrowHoldTotalMap.clear();
			if (!CommonUtils.isEmpty(info[0])) {
				synchronized (stockBorrowHoldTotalMap) {
					for (String aInfo : info) {
						BorrowHoldAggregationInfo holdInfo = new BorrowHoldAggregationInfo();
						holdInfo.MyReadString(aInfo);
						if (CommonUtils.isEmpty(holdInfo.commodityNo)) {
							continue;
						}
						BorrowHoldInfo holdInfo2 = getBorrowHoldFromHoldAggregation(holdInfo);
						// Aggregated holds are keyed by commodity and direction only.
						stockBorrowHoldTotalMap.put(
								holdInfo2.commodityNo + holdInfo2.direct,
								holdInfo2);
					}
				}
			}
			updateBorrowDetailCanRepayVol();
			setChanged();
			notifyObservers(new TraderTag(621));

		} else if (netInfo.code.equals(CommandCode.BorrowHoldAggregation)) {
			LogUtils.e("融券持仓合计推送 NetInfo" + netInfo.infoT);
			BorrowHoldAggregationInfo holdInfo = new BorrowHoldAggregationInfo();
			holdInfo.MyReadString(netInfo.infoT);
			if (!CommonUtils.isEmpty(holdInfo.commodityNo)) {
				BorrowHoldInfo holdInfo2 = getBorrowHoldFromHoldAggregation(holdInfo);
				stockBorrowHoldTotalMap.put(holdInfo2.commodityNo + holdInfo2.direct, holdInfo2);
			}
			updateBorrowDetailCanRepayVol();
			setChanged();
			notifyObservers(new TraderTag(621));
		} else if (netInfo.code.equals(CommandCode.BorrowFill)) {
			LogUtils.e("融券成交推送 NetInfo" + netInfo.infoT);
			BorrowFillInfo borrowFillInfo = new BorrowFillInfo();
			borrowFillInfo.MyReadString(netInfo.infoT);
			stockBorrowFillMap.put(borrowFillInfo.matchNo + borrowFillInfo.matchTime,
					borrowFillInfo);
			updateBorrowFillTotalInfo();
			setChanged();
			notifyObservers(new TraderTag(617));
		} else if (netInfo.code.equals(CommandCode.BorrowOrderStatus)) {
			BorrowOrderStatusInfo orderInfo = new BorrowOrderStatusInfo();
			orderInfo.MyReadString(netInfo.infoT);
			BorrowOrderStatusInfo orderStatusInfo = null;
			if (stockBorrowWeituoMap.containsKey(orderInfo.systemNo)) {
				orderStatusInfo = stockBorrowWeituoMap.get(orderInfo.systemNo);
			}
			if (orderStatusInfo != null) {
				// A status push is dropped when the stored order already has a higher status
				// number, so a late push cannot roll an order back. An equal number is applied
				// again. Both numbers go through Integer.parseInt, which throws on blank or
				// non-numeric text.
				if (Integer.parseInt(orderStatusInfo.statusNo) > Integer.parseInt(orderInfo.statusNo)) {
					return;
				}
			}
			orderInfo.commodityName = getContract(orderInfo.exchangeNo, orderInfo.commodityNo);
			stockBorrowWeituoMap.put(orderInfo.systemNo, orderInfo);

			if ("2".equals(orderInfo.status) || "3".equals(orderInfo.status)
					|| "8".equals(orderInfo.status) || "9".equals(orderInfo.status)) {
				stockBorrowGuadanMap.put(orderInfo.systemNo, orderInfo);
			} else if ("6".equals(orderInfo.status)||"5".equals(orderInfo.status)||"4".equals(orderInfo.status)) {
				stockBorrowGuadanMap.remove(orderInfo.systemNo);
			}
			setChanged();
			notifyObservers(new TraderTag(622));
			LogUtils.e("借出请求返回3-订单状态信息返回 NetInfo" + "    " + orderInfo.toString());
			setChanged();
			notifyObservers(new TraderTag(616));
			String failMsg = "";
			if (!netInfo.errorCode.equals(ErrorCode.SUCCESS)) {
				failMsg = ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
			} else {
				failMsg = context.getString(R.string.pingcang_success_msg);
			}
			addMarketMessageToQueue("Error Code：" + StringUtils.combineString(netInfo.errorCode, failMsg, "#"));
			TraderTag traderTag = new TraderTag(300);
			traderTag.STOCK_TRADER_TYPE_ERROR_MSG = failMsg;
			setChanged();
			notifyObservers(traderTag);
		} else if (netInfo.code.equals(CommandCode.BorrowOrder)) {
			LogUtils.e("融券借出返回1-借出请求返回" + netInfo.infoT);
			String failMsg = "";
			if (netInfo.errorCode.equals(ErrorCode.SUCCESS)) {
				failMsg = context.getString(R.string.stock_place_pool_msg);
			} else {
				failMsg = ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
				addMarketMessageToQueue("Error Code：" + StringUtils.combineString(netInfo.errorCode,
						failMsg, "#"));
				BorrowOrderInfo borrowOrderInfo = new BorrowOrderInfo();
				borrowOrderInfo.MyReadString(netInfo.infoT);
				BorrowOrderStatusInfo statusInfo = new BorrowOrderStatusInfo();
				statusInfo.systemNo = borrowOrderInfo.systemNo;
				statusInfo.exchangeNo = borrowOrderInfo.exchangeNo;
				statusInfo.commodityNo = borrowOrderInfo.commodityNo;
				// A rejected lend request is kept locally with status "7", nothing matched, and
				// the current time. Its period goes through Integer.parseInt and throws on
				// non-numeric text.
				statusInfo.status = "7";
				statusInfo.period = Integer.parseInt(borrowOrderInfo.period);
				statusInfo.interestRate = borrowOrderInfo.interestRate;
				statusInfo.orderVol = borrowOrderInfo.loanVol;
				statusInfo.matchVol = 0;
				statusInfo.orderTime = DateUtils.parseLongToDate(System.currentTimeMillis());
				// The text "gtc" maps to validity type "2", and anything else maps to "1".
				if ("gtc".equals(borrowOrderInfo.validateType.trim())) {
					statusInfo.validateType = "2";
				} else {
					statusInfo.validateType = "1";
				}
				statusInfo.commodityName = getContract(statusInfo.exchangeNo, statusInfo.commodityNo);
				stockBorrowWeituoMap.put(statusInfo.systemNo, statusInfo);
				TraderTag traderTag = new TraderTag(620);
				traderTag.STOCK_TRADER_TYPE_ERROR_MSG = failMsg;
				setChanged();
				notifyObservers(traderTag);
			}
			// Tag 300 is sent on both success and failure. On failure tag 620 is sent first.
			TraderTag traderTag1 = new TraderTag(300);
			traderTag1.STOCK_TRADER_TYPE_ERROR_MSG = failMsg;
			setChanged();
			notifyObservers(traderTag1);
		} else if (netInfo.code.equals(CommandCode.LoanModify)) {//融券改单
			LogUtils.e("融券改单返回1-改单请求返回" + netInfo.infoT);
		} else if (netInfo.code.equals(CommandCode.RepayStock)) {//融券收回
			LogUtils.e("收回股票返回2-收回请求返回" + netInfo.infoT);
			String failMsg = "";
			if (netInfo.errorCode.equals(ErrorCode.SUCCESS)) {
				failMsg = context.getString(R.string.pingcang_success_msg);
			} else {
				failMsg = ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
			}
			addMarketMessageToQueue("Error Code：" + StringUtils.combineString(netInfo.errorCode, failMsg, "#"));
			TraderTag traderTag = new TraderTag(300);
			traderTag.STOCK_TRADER_TYPE_ERROR_MSG = failMsg;
			setChanged();
			notifyObservers(traderTag);
		} else if (netInfo.code.equals(CommandCode.BORROW_INTE_RATE)) {//默认利率
			LogUtils.e("默认利率" + netInfo.infoT);
			BorrowInteRateInfo borrowInteRateInfo = new BorrowInteRateInfo();
			borrowInteRateInfo.MyReadString(netInfo.infoT);
		} else if (netInfo.code.equals(CommandCode.BorrowCancel)) {
			String failMsg = "";
			LogUtils.e("融券撤单返回1-撤单请求返回" + netInfo.infoT);
			TraderTag traderTag = new TraderTag(619);
			if (netInfo.errorCode.equals(ErrorCode.SUCCESS)) {
				BorrowCancelInfo cancelInfo = new BorrowCancelInfo();
				cancelInfo.MyReadString(netInfo.infoT);
				updateBorrowGuadanWeituo(cancelInfo);
			} else {
				// A failed cancel is reported through tag 300 instead of 619.
				traderTag = new TraderTag(300);
				failMsg = ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
				addMarketMessageToQueue("Error Code：" + StringUtils.combineString(netInfo.errorCode,
						failMsg, "#"));
			}
			traderTag.STOCK_TRADER_TYPE_ERROR_MSG = failMsg;
			setChanged();
			notifyObservers(traderTag);
		} else {
			//成功时无需提示信息
			if (netInfo.errorCode.equals(ErrorCode.SUCCESS)) {
				return;
			}
			String failMsg = ErrorCode.getErrorMsgByCode(context, netInfo.errorCode, netInfo.errorMsg);
			LogUtils.e("StockTraderDataFeed traderInfoHandler failMsg = " + failMsg);
			addMarketMessageToQueue("Error Code：" + StringUtils.combineString(netInfo.errorCode, failMsg, "#"));
			TraderTag traderTag = new TraderTag(300);
			traderTag.STOCK_TRADER_TYPE_ERROR_MSG = failMsg;
			setChanged();
			notifyObservers(traderTag);
		}
	}

}
