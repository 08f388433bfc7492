/*
 * Keeps one socket connection to a charts server for international futures. Over it, the code
 * requests history bars, trade details, daylight-saving tables and trading-time tables, and passes
 * replies on to its own observers. start() builds a ChartsClient from a host:port setting and
 * launches a worker thread; its run() loop blocks on the client's dataQueue and hands each parsed
 * message to chartsInfoHandle(). The client reports connection changes through
 * onConnectStateChange(), which logs in, fetches missing tables and drives reconnection. The feed
 * also observes the market data feed so live quotes reach the chart listener. Observers receive
 * LineTag objects for chart data and the integers 10, 11 and 12 for the status 2, 1 and 3
 * connection events.
 */
package com.dalverix.android.common.socketserver.chart.future.interfuture;

import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.socketserver.chart.GlobalPicFunction;
import com.dalverix.android.common.socketserver.chart.HandleChartsListener;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.tag.LineTag;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.InternalStorageUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.LogWriteFactory;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.drateren.beans.Constants;
import com.drateren.beans.MarketConst;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.MessageInfo;
import com.drateren.beans.NetInfo;
import com.drateren.core.net.ChartsClient;
import com.drateren.core.net.ConnectionStateListener;

import java.util.Observable;
import java.util.Observer;

import me.pqpo.librarylog4a.Log4a;

import org.apache.log4j.Logger;

/**
 * 国际期货分时K线历史数据获取类
 */
public class ChartsDateFeed extends Observable implements Runnable,
		ConnectionStateListener, Observer {
	private static String TAG = "ChartsDateFeed-----";
	/**
	 * Static, so one flag is shared by every instance. It is set true only in the status-2
	 * connection callback and cleared by start(), stop() and the other status callbacks.
	 */
	private static boolean isConnected = false; // 是否连接到服务器
	private HandleChartsListener chartsListener;
	private Logger logger;
	/**
	 * Loop condition of run(); volatile because pause(), resume() and stop() write it from threads
	 * other than the worker.
	 */
	private volatile boolean isStillRunning = false;
	private ChartsClient chartsClient = null;

	/**
	 * Worker running run(). It is null before start() and after stop(), and resume() uses that to
	 * decide whether to start a new one.
	 */
	private volatile Thread thread = null;

	/**
	 * Id of the latest history request; chartsInfoHandle() treats only replies with this id as
	 * history data.
	 */
	private int messageID = 0;

	public ChartsDateFeed() {
	}

	public void start() {
		try {
			// Returns at once if a client already exists, so a second start() without stop() keeps
			// the first connection.
			if(null != chartsClient){
				return;
			}

			// When no address has been chosen yet, falls back to the stored preference, then to a
			// built-in default.
			if(CommonUtils.isEmpty(Global.gBestIpFutureBar)){
				Global.gBestIpFutureBar = (String) SharePrefUtil.get(
						GlobalBaseApp.getInstance(), "sp_best_ip_key_futurebar","203.0.113.10:18606");
			}

			// Example: "host:1234" gives gChartsIp "host" and gChartsPort "1234". A value without
			// a colon leaves the previous ip and port in place.
			if(!CommonUtils.isEmpty(Global.gBestIpFutureBar) && Global.gBestIpFutureBar.contains(":")){
				Log4a.e(TAG,"Global.gBestIpFutureBar = " + Global.gBestIpFutureBar);
				Global.gChartsIp = Global.gBestIpFutureBar.split(":")[0].trim();
				Global.gChartsPort = Global.gBestIpFutureBar.split(":")[1].trim();
			}
			LogUtils.e("创建国际期货绘图消息连接 IP = " + Global.gChartsIp + " PORT = " + Global.gChartsPort);
			Log4a.e("skymarket_2","创建国际期货绘图消息连接 IP = " + Global.gChartsIp + " PORT = " + Global.gChartsPort);
			// The file log writer is passed to the client only when Global.WriteLog is on.
			chartsClient = new ChartsClient(Global.gChartsIp,Global.gChartsPort,Global.WriteLog ? LogWriteFactory.getInstances() : null);

			// The listener is attached before the client starts, so its first state change reaches
			// this object.
			chartsClient.setConnectionStateListener(this);
			isConnected = false; // before the client's thread can report the connection
			chartsClient.start();

			System.out.println("kkkkkk-----ChartsDateFeed-----start");

			isStillRunning = true;
			thread = new Thread(this);
			thread.start();

			// Subscribes to live quotes so update() can forward them; stop() removes this
			// subscription.
			MarketDataFeedFactory.getInstances().addObserver(this);
		} catch (Exception e) {
			Log4a.e("skymarket_2","创建国际期货绘图消息连接：\n" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Start the service to update the quotes.
	 */
	public void resume() {
		isStillRunning = true;
		// Starts a worker only when a client exists and the previous worker has ended. If the old
		// thread is still blocked in take(), it simply continues under the re-set flag, so no
		// second reader is created.
		if (null != chartsClient && (null == thread || !thread.isAlive())) {
			thread = new Thread(this);
			thread.start();
		}
	}

	/**
	 * Stop the service to update the quotes.
	 */
	public void pause() {
		// Clearing the flag makes run() leave its loop once the current take() returns. resume()
		// sets the flag and starts the loop again if it has exited.
		isStillRunning = false;
	}

	/**
	 * Stop the service.
	 */
	public void stop() {
		try {
			MarketDataFeedFactory.getInstances().deleteObserver(this);
			isConnected = false;
			// Everything below is skipped when no worker thread exists. The interrupt wakes a
			// worker blocked in take(); its catch block returns to the loop test, which now sees
			// the cleared flag and ends.
			if (thread != null) {
				isStillRunning = false;
				if(null != chartsClient) {
					LogUtils.e("国际期货绘图消息线程停止");
					Log4a.e("skymarket_2","国际期货绘图消息线程停止");
					System.out.println("kkkkkk-----ChartsDateFeed-----stop");
					chartsClient.stop();
					chartsClient = null;
				}
				thread.interrupt();
				thread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log4a.e("skymarket_2","国际期货绘图消息线程停止异常：\n" + e.getMessage());
		}
	}

	@Override
	public void run() {
		// Each pass handles one queued frame. Exceptions, including an interrupt while the flag is
		// still set, are logged and the loop goes on.
		while (isStillRunning) {
			try {
				byte[] newData = chartsClient.dataQueue.take();
				// Bytes are decoded with the platform default charset.
				String money = new String(newData);
				LogUtils.e(TAG, "期货绘图消息线程返回数据-----" + money);
				NetInfo info = new NetInfo();
				info.MyReadString(money);
				// Only SNDMSG01 frames with a non-empty infoT payload are parsed further; frames
				// with other codes are read and dropped.
				if ("SNDMSG01".equals(info.code)) {
					// 数据处理
					if (CommonUtils.isEmpty(info.infoT)) {
						continue;
					}
					MessageInfo msg = new MessageInfo();
					msg.MyReadString(info.infoT);
					chartsInfoHandle(msg);
				}
			} catch(InterruptedException e) {
				LogUtils.e("sky----------ChartsDateFeed----------InterruptedException");
				Log4a.e("skymarket_2","run InterruptedException：\n" + e.getMessage());
				e.printStackTrace();
			}

			catch (Exception e) {
				Log4a.e("skymarket_2","run Exception：\n" + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Routes a reply by msgID. DST and trading-time tables are rebuilt into globals and saved to
	 * internal storage. Trade-day replies are ignored. A history reply counts only if its id
	 * equals the current messageID, and trade details go to the listener. Example: after two
	 * K-line requests messageID is "2", so a late reply tagged "1" is dropped unless it matches a
	 * fixed id.
	 */
	private void chartsInfoHandle(MessageInfo msgInfo) throws Exception {
		// 夏令时数据文件
		if (MarketConst.DST_INFO.equals(msgInfo.msgID)) {
			GlobalPicFunction.createAllDstInfo(msgInfo.msgDetail);

			// Writes only when parsing produced entries, so a reply that yields no entries does
			// not overwrite the saved copy.
			if (null != msgInfo.msgDetail && null != Global.lstDstInfo
					&& !Global.lstDstInfo.isEmpty()) {
				// 保存最后一次请求的数据
				InternalStorageUtil.write(null,"DstInfo",msgInfo.msgDetail);
			}
			// 交易时间
		} else if (MarketConst.TRADE_TIME_INFO.equals(msgInfo.msgID)) {
			GlobalPicFunction.createAllTradeTimeInfo(msgInfo.msgDetail);

			if (null != msgInfo.msgDetail && null != Global.lstTradeTimeInfo
					&& !Global.lstTradeTimeInfo.isEmpty()) {
				// 保存最后一次请求的数据
				InternalStorageUtil.write(null,"TradeTimeInfo",msgInfo.msgDetail);
			}
			// 交易日数据不处理
		} else if (!MarketConst.TRADE_DAY.equals(msgInfo.msgID)) {
			// 历史行情数据
			if (getMarketMessageID().equals(msgInfo.msgID)) {
				if (null != msgInfo) {
					Log4a.i(TAG," 历史行情数据的请求返回:::MsgID = " + msgInfo.msgID + "MSG length = " + msgInfo.msgDetail.length());
				}

				// Observers are notified even when no listener matches; the tag is then null.
				LineTag tag = null;
				if (null != chartsListener) {
					// 分时图
					if (chartsListener instanceof MarketMinute) {
						// Minute-chart listeners get tag 103 and K-line listeners get the shared
						// Global.gKBaseLineTag; both checks run, so the later match wins.
						chartsListener.chartsDataNotify(msgInfo);
						tag = new LineTag(103);
					}
					// K线图
					if (chartsListener instanceof MarketKLine) {
						chartsListener.chartsDataNotify(msgInfo);
						tag = Global.gKBaseLineTag;
					}
				}
				setChanged();
				notifyObservers(tag);
			} else if (MarketConst.TRANSACTION_DETAIL.equals(msgInfo.msgID)) {
				if (null != chartsListener) {
					chartsListener.transactionDetailNotify(msgInfo);
				}
				// Detail replies are announced with tag 106 even when no listener is set.
				LineTag tag = new LineTag(106);
				setChanged();
				notifyObservers(tag);
			}
		}
	}

	/**
	 * Reads the static flag, so it reflects the last connection event seen by any instance.
	 */
	public boolean isConnected() {
		return isConnected;
	}

	@Override
	public void onConnectStateChange(int status, String msg) {
		// On status 2 the code logs in, then requests the DST and trading-time tables only if the
		// globals are still empty, so reconnects skip them. isConnected is set true only after
		// these sends, before the detail request, which needs it.
		if (status == 2) {
			Log4a.e("skymarket_2","国际期货历史行情服务器连接成功 prot = " + chartsClient.receiveSocket.getLocalPort() +
							" ip = " + chartsClient.receiveSocket.getLocalAddress().getHostAddress());

			sendLoginMsgServerReq();
			if (Global.lstDstInfo.isEmpty()) {
				Log4a.i(TAG,"ChartsDateFeed 获取冬夏令");
				sendDstInfoReq();
			}

			if (Global.lstTradeTimeInfo.isEmpty()) {
				Log4a.i(TAG,"ChartsDateFeed 获取交易时间");
				LogWriteFactory.getInstances().log(4,"ChartsDateFeed","onConnectStateChange","获取交易时间");
				sendTradeTimeInfoReq();
			}

			isConnected = true;
			// Resetting the timer lets the next failure retry at once instead of waiting 30
			// seconds.
			endtime = 0;

			// Re-requests trade details only when the details screen shows deal details on its
			// first bottom tab, and only for commodity type "00".
			if (Global.isInContractDetailsActivity
					&& Global.gShowDealDetails
					&& Global.gBottomDetailTabIndex == 0
					&& null != Global.gDetailsContractInfo) {
				String exChangeNo = Global.gDetailsContractInfo.getExchangeNo();
				String contractNo = Global.gDetailsContractInfo.getContractNo();
				if ("00".equals(Global.gDetailsContractInfo.getCommodityType())) {
					// 期货成交明细
					doreqFutureDealDetail(exChangeNo, contractNo);
				}
			}
			setChanged();
			notifyObservers(10);
		}
		// 断开连接
		else if (status == 1) {
			Log4a.e("skymarket_2","国际期货历史行情服务器连接断开");
			// On status 1 the code only clears the flag and tells observers; no reconnect is
			// attempted here.
			isConnected = false;
			setChanged();
			notifyObservers(11);
		}
		// 连接失败需要重连
		else if (status == 3) {
			// On status 3, retries are throttled to one per 30 seconds using endtime. Because
			// endtime starts at 0, the first failure is always handled.
			Log4a.i(TAG,"国际期货历史行情服务器连接失败");
			isConnected = false;
			// 每30s重连一次
			if ((System.currentTimeMillis() - endtime) > 30 * 1000) {
				Log4a.e("skymarket_2","国际期货历史行情服务器连接失败,尝试重连Global.gReconnectCountFutureBar = " + Global.gReconnectCountFutureBar);
				// Picks a fallback address by counter, resetting the counter to 1 when the address
				// comes back empty. The client is rebuilt through stop() then start() only if the
				// address differs from the current one. Example: counter 3 gives an empty address,
				// so address 1 is used and the counter ends at 2.
				String ip = CommonUtils.getReconnectIPByTypeAndCount("FutureBar",Global.gReconnectCountFutureBar);
				if(CommonUtils.isEmpty(ip)){

					Global.gReconnectCountFutureBar = 1;

					ip = CommonUtils.getReconnectIPByTypeAndCount("FutureBar",Global.gReconnectCountFutureBar);
				}

				if(!CommonUtils.isEmpty(ip) && !ip.equals(Global.gBestIpFutureBar)){
					//赋值新ip地址，然后断开重连
					Global.gBestIpFutureBar = ip;
					Log4a.e(TAG,"国际期货历史行情服务器连接失败,开始重连");
					stop();
					start();
				}
				Global.gReconnectCountFutureBar += 1;

				setChanged();
				notifyObservers(12);
				// Records the time even when the address was unchanged and no restart happened.
				endtime = System.currentTimeMillis();
			}
		}

	}

	/**
	 * Time in milliseconds of the last handled connection failure; 0 lets the next failure retry
	 * immediately.
	 */
	public long endtime = 0;

	/**
	 * 请求服务器,验证客户端
	 */
	public void sendLoginMsgServerReq() {
		// Builds the LOGIN001 frame with a fixed account name, a systemCode made from the app
		// version, and the socket's local address as clientNo.
		NetInfo netInfo = new NetInfo();
		netInfo.code = "LOGIN001";
		netInfo.accountNo = "hangqing";
		netInfo.todayCanUse = Constants.MESSAGEREQ;
		netInfo.systemCode = "android_nm" + CommonUtils.getVersionName();
		netInfo.clientNo = chartsClient.receiveSocket.getLocalAddress().getHostAddress();
		if (null != chartsClient) {
			chartsClient.sendAsciiMsg(netInfo.MyToString());
		}
		Log4a.i(TAG,netInfo.MyToString());
	}

	/**
	 * 夏令时请求
	 */
	public void sendDstInfoReq() {
		// The table requests share one shape: insertTime "XX", msgDetail of ",," plus the id, and
		// msgID set to that id, wrapped in an SNDMSG01 frame.
		MessageInfo msg = new MessageInfo();
		msg.insertTime = "XX";
		msg.msgTitle = Constants.MESSAGEREQ;
		msg.msgDetail = ",," + MarketConst.DST_INFO;
		msg.msgID = MarketConst.DST_INFO;
		msg.msgType = "M";

		NetInfo netInfo = new NetInfo();
		netInfo.code = "SNDMSG01";
		netInfo.infoT = msg.MyToString();
		if (null != chartsClient) {
			chartsClient.sendAsciiMsg(netInfo.MyToString());
		}
		Log4a.i(TAG,netInfo.MyToString());
	}

	/**
	 * 取开闭市请求
	 */
	public void sendTradeTimeInfoReq() {
		MessageInfo msg = new MessageInfo();
		msg.insertTime = "XX";
		msg.msgTitle = Constants.MESSAGEREQ;
		msg.msgDetail = ",," + MarketConst.TRADE_TIME_INFO;
		msg.msgID = MarketConst.TRADE_TIME_INFO;
		msg.msgType = "M";

		NetInfo netInfo = new NetInfo();
		netInfo.code = "SNDMSG01";
		netInfo.infoT = msg.MyToString();
		if (null != chartsClient) {
			chartsClient.sendAsciiMsg(netInfo.MyToString());
		}
		Log4a.i(TAG," 发送取开闭市时间:::" + netInfo.MyToString());
	}

	/**
	 * 发送取交易日的请求
	 */
	public void sendTradeDayReq() {
		// Same shape as the DST request; chartsInfoHandle() ignores replies with this id.
		MessageInfo msg = new MessageInfo();
		msg.insertTime = "XX";
		msg.msgTitle = Constants.MESSAGEREQ;
		msg.msgDetail = ",," + MarketConst.TRADE_DAY;
		msg.msgID = MarketConst.TRADE_DAY;
		msg.msgType = "M";

		NetInfo netInfo = new NetInfo();
		netInfo.code = "SNDMSG01";
		netInfo.infoT = msg.MyToString();
		if (null != chartsClient) {
			chartsClient.sendAsciiMsg(netInfo.MyToString());
		}
		Log4a.i(TAG," 发送取交易日的请求:::" + netInfo.MyToString());
	}

	/**
	 * 成交明细请求
	 */
	public void doreqFutureDealDetail(String exChangeNo, String contactNo) {
		// Returns silently when disconnected; onConnectStateChange() sends this request again
		// after a reconnect when the details screen needs it.
		if (!isConnected) {
			return;
		}

		// Exchange codes are mapped before sending. INE gets an "NY-" prefix on both exchange and
		// contract. DLDCE becomes DCE, with each "DL" in the contract turned into "DS". ZZCZCE
		// becomes CZCE, with each "ZZ" turned into "ZS".
		if (exChangeNo.equals(Constant.CF_INE)) {
			exChangeNo = "NY-" + exChangeNo;
			contactNo = "NY-" + contactNo;
		} else if (exChangeNo.equals(Constant.CF_DLDCE)) {
			exChangeNo = Constant.CF_DCE;
			contactNo = contactNo.replace("DL", "DS");
		} else if (exChangeNo.equals(Constant.CF_ZZCZCE)) {
			exChangeNo = Constant.CF_CZCE;
			contactNo = contactNo.replace("ZZ", "ZS");
		}

		MessageInfo msg = new MessageInfo();
		msg.insertTime = MarketConst.SEND_MESSAGE_TT;
		// The detail body is exchange, contract, "T" and Global.gFillDetailNum, separated by
		// commas.
		msg.msgDetail = exChangeNo + "," + contactNo + ","
				+ "T" + ","
				+ Global.gFillDetailNum;
		msg.msgTitle = Constants.MESSAGEREQ;
		msg.msgID = MarketConst.TRANSACTION_DETAIL;
		msg.msgType = "M";

		NetInfo netInfo = new NetInfo();
		netInfo.code = "SNDMSG01";
		netInfo.infoT = msg.MyToString();
		if (null != chartsClient) {
			chartsClient.sendAsciiMsg(netInfo.MyToString());
		}
		Log4a.i(TAG," 获取成交明细:::" + netInfo.MyToString());
	}

	/**
	 * 发送请求K线数据
	 */
	void sendKlineMarketDataReq(String exChangeNo, String commodityNo,
			String contactNo, String klineType, String startTime,
			String endTime, int count) {
		// Returns before the message id advances, so a request dropped while disconnected does not
		// make the current one stale.
		if (!isConnected) {
			return;
		}

		// Same exchange mapping as doreqFutureDealDetail().
		if (exChangeNo.equals(Constant.CF_INE)) {
			exChangeNo = "NY-" + exChangeNo;
			contactNo = "NY-" + contactNo;
		} else if (exChangeNo.equals(Constant.CF_DLDCE)) {
			exChangeNo = Constant.CF_DCE;
			contactNo = contactNo.replace("DL", "DS");
		} else if (exChangeNo.equals(Constant.CF_ZZCZCE)) {
			exChangeNo = Constant.CF_CZCE;
			contactNo = contactNo.replace("ZZ", "ZS");
		}

		MessageInfo msg = new MessageInfo();

		Log4a.e("skymarket_2","ChartsDateFeed----------sendKlineMarketDataReq" +
						"exChangeNo = " + exChangeNo +
						" commodityNo = " + commodityNo +
						" contactNo = " + contactNo +
						" klineType = " + klineType +
						" startTime = " + startTime +
						" endTime = " + endTime +
						" count = " + count);

		LogUtils.e("ChartsDateFeed----------sendKlineMarketDataReq",
				"exChangeNo = " + exChangeNo +
				" commodityNo = " + commodityNo +
				" contactNo = " + contactNo +
				" klineType = " + klineType +
				" startTime = " + startTime +
				" endTime = " + endTime +
				" count = " + count);

		LogWriteFactory.getInstances().log(4,"ChartsDateFeed","sendKlineMarketDataReq",
				"exChangeNo = " + exChangeNo +
						" commodityNo = " + commodityNo +
						" contactNo = " + contactNo +
						" klineType = " + klineType +
						" startTime = " + startTime +
						" endTime = " + endTime +
						" count = " + count);

		// The request shape depends on which times are given. X5 sends the start time and no
		// count. With neither time the count is sent. Start only sends no count. End only sends
		// ",end" plus the count. Both sends "start,end" and no count. Example: type "K1", empty
		// start, end "E" gives insertTime SEND_MESSAGE_TT + ",E" and msgDetail ending ",K1," plus
		// count.
		if (klineType.equals("X5")) {
			msg.insertTime = MarketConst.SEND_MESSAGE_TT + startTime + ",";
			msg.msgDetail = exChangeNo + "," + contactNo + "," + klineType + ",";
		} else {
			if (CommonUtils.isEmpty(startTime) && CommonUtils.isEmpty(endTime)) {
				msg.insertTime = MarketConst.SEND_MESSAGE_TT;
				msg.msgDetail = exChangeNo + "," + contactNo + "," + klineType
				+ "," + count;
			} else if (!CommonUtils.isEmpty(startTime)
					&& CommonUtils.isEmpty(endTime)) {
				msg.insertTime = MarketConst.SEND_MESSAGE_TT + startTime + ",";
				msg.msgDetail = exChangeNo + "," + contactNo + "," + klineType;
			} else if (CommonUtils.isEmpty(startTime)
					&& !CommonUtils.isEmpty(endTime)) {
				msg.insertTime = MarketConst.SEND_MESSAGE_TT + "," + endTime;
				msg.msgDetail = exChangeNo + "," + contactNo + "," + klineType
						+ "," + count;
			} else {
				msg.insertTime = MarketConst.SEND_MESSAGE_TT + startTime + ","
						+ endTime;
				msg.msgDetail = exChangeNo + "," + contactNo + "," + klineType;
			}
		}
		msg.msgTitle = Constants.MESSAGEREQ;
		// Each request takes a new id, which makes replies to every earlier history request stale.
		msg.msgID = getAddMarketMessageID();
		msg.msgType = "M";

		NetInfo netInfo = new NetInfo();
		netInfo.code = "SNDMSG01";
		netInfo.infoT = msg.MyToString();
		if (null != chartsClient) {
			chartsClient.sendAsciiMsg(netInfo.MyToString());
		}
		Log4a.i(TAG," 发送请求历史行情数据的请求:::" + "MsgID = " + msg.msgID
				+ " netInfo = " + netInfo.MyToString());
	}

	protected String getMarketMessageID() {
		// The id of the most recent request, or "0" before any request.
		return messageID + "";
	}

	protected String getAddMarketMessageID() {
		// Pre-increments, so the first request uses "1".
		++messageID;
		return messageID + "";
	}

	@Override
	public void update(Observable paramObservable, Object data) {
		try {
			// Quotes are forwarded only while something observes this feed and the connection is
			// up.
			if (countObservers() <= 0) {
				return;
			}
			if (!isConnected) {
				return;
			}

			if (data instanceof MarketInfo) {
				if (null != chartsListener) {
					boolean refresh = false;
					LineTag tag = null;
					// A quote reaches the minute listener only while the time fragment is shown
					// (tag 104), and the K-line listener only while the K-line fragment is shown
					// (tag 101). Observers hear of it only when the listener reports a change.
					if (chartsListener instanceof MarketMinute
							&& Global.isInTimeFragment) {
						refresh = chartsListener
								.marketDataNotify((MarketInfo) data);
						tag = new LineTag(104);
					}
					if (chartsListener instanceof MarketKLine
							&& Global.isInKlineFragment) {
						refresh = chartsListener
								.marketDataNotify((MarketInfo) data);
						tag = new LineTag(101);
					}
					if (refresh) {
						setChanged();
						notifyObservers(tag);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public HandleChartsListener getChartsListener() {
		return chartsListener;
	}

	public void setChartsListener(HandleChartsListener chartsListener) {
		this.chartsListener = chartsListener;
	}

	public void notifyTimesUpdate() {
		// Lets callers announce a minute-chart refresh (tag 105) without new data.
		LineTag tag = new LineTag(105);
		setChanged();
		notifyObservers(tag);
	}

	public void notifyKlineUpdate() {
		// Lets callers announce a K-line refresh (tag 102) without new data.
		LineTag tag = new LineTag(102);
		setChanged();
		notifyObservers(tag);
	}
}
