/*
 * Validates and places China futures orders and cancellations for the current contract, showing a
 * toast whenever a check fails. A caller stores an order's side, quantity, price, order type and
 * open/close flag through traderOrderingCheck or the setters. orderCheck then checks the network,
 * the feed connection, the contract, the quantity and the price. showOrderCheckPop either opens a
 * confirmation window or sends the order at once through traderOrderSend, splitting close orders
 * on SHFE and INE into close-today and close-yesterday parts. The order state sits in instance
 * fields shared by these steps and the confirm-button listener, and several Global fields are read
 * and reset along the way; cancels pass through a confirmation dialog before cancelOrder sends
 * them.
 */
package com.dalverix.android.common.socketserver.trader;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeed;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.ChinaFuturesTradeDataFeedFactory;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfHoldResponceInfo;
import com.dalverix.android.common.socketserver.trader.future.chinafuture.beans.CfOrderResponceValue;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.ConnectionUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.dalverix.android.common.view.popup.TradeCheckWindow;
import com.google.gson.Gson;
import com.drateren.beans.CancelInfo;
import com.drateren.beans.OrderInfo;

/**
 * Holds the pending order's state; the confirmation window's listener reads these fields when it
 * is clicked, not when the window opens.
 */
public class CfTradeOrder {

    /**
     * When true, and the contract is not flagged for serial ordering, the order is shown in a
     * confirmation window before it is sent.
     */
    private boolean isorderconfirm;
    /**
     * Position being closed; it is required when addReduce is "2", and its today and yesterday
     * counts drive the SHFE/INE split.
     */
    private CfHoldResponceInfo.RequestDataBean cfHoldRequestBean;
    private Dialog mAlertDialog;
    /**
     * Set by orderCheck from the resolved contract and read when sending.
     */
    private String mExchangeCode;
    private String mContractCode;
    private ContractInfo mContractInfo;

    private Context context;

    /**
     * Created on the first confirmation and reused afterwards; orderCheck also reads whether it is
     * currently showing.
     */
    private TradeCheckWindow tradeCheckWindow;

    private ChinaFuturesTradeDataFeed chinaFuturesTradeDataFeed;

    private int orderType;//5 市价，其他为限价

    /**
     * Quantity as text; orderCheck limits it to nine characters so the Integer.parseInt calls stay
     * within int range.
     */
    private String orderNum;

    private String buySale;

    private String orderPrice;

    private String addReduce;//2 平仓


    /**
     * Without a context, both context and the feed stay null.
     */
    public CfTradeOrder(Context context) {
        if (context != null) {
            this.context = context;
            chinaFuturesTradeDataFeed = ChinaFuturesTradeDataFeedFactory.getInstances(context);
        }
    }

    /**
     * 每次进来都获取合约信息来下单
     *
     * @param mBuySell
     * @param mBary
     * @param mOrderNum
     */
    public void traderOrderingCheck(CfHoldResponceInfo.RequestDataBean cfHoldRequestBean, String mBuySell, int mBary, String orderPrice, String mOrderNum, boolean isorderconfirm, String addReduce, boolean isConFIrm) {
        // Stores the order before validation; these stored values are also what the confirm button
        // reads later.
        this.cfHoldRequestBean = cfHoldRequestBean;
        this.orderType = mBary;
        this.orderPrice = orderPrice;
        orderNum = mOrderNum;
        buySale = mBuySell;
        this.isorderconfirm = isorderconfirm;
        this.addReduce = addReduce;
        traderOrderingCheck(isConFIrm);
    }

    /**
     * Re-runs the check on the stored order, for example after the setters changed quantity or
     * price, using the standard over-quantity message.
     */
    public void traderOrderingCheck() {
        traderOrderingCheck(false);
    }

    /**
     * For a close order, a quantity above the closable amount is not rejected here but offered as
     * a reduced order: with orderNum "5" and getCanCloseOut 3, the dialog shows 3, and confirming
     * sets orderNum to "3" before continuing. isConFIrm only picks an alternative message text.
     */
    public void traderOrderingCheck(boolean isConFIrm) {
        if (!orderCheck()) return;
        if (addReduce.equals("2")) {
            if (null == cfHoldRequestBean) {
                ToastUtil.showShort(context.getString(R.string.orderpage_alert6));
                return;
            }
            // orderCheck has already ruled out empty, "0" and over-nine-character quantities
            // before this parse.
            int couldorderNum = Integer.parseInt(orderNum);
            int positionstate = cfHoldRequestBean.getCanCloseOut();//该持仓可平数量
            if (positionstate == 0) {
                //可平为0，不能平仓
                ToastUtil.showShort(context.getString(R.string.orderpage_alert8));
                return;
            } else if (couldorderNum > positionstate) {
                //可平不为0，但平仓手数超过可平数量的
                String message = context.getString(R.string.orderpage_alert7);
                if (isConFIrm) {
                    message = context.getString(R.string.orderpage_alert7_2);
                }
                AccessDialog.getInstance().build(context)
                        .message(String.format(message, positionstate))
                        .setConfirmBtnListener(() -> {
                            orderNum = String.valueOf(positionstate);
                            showOrderCheckPop();
                        }).show();
            } else {
                //平仓手数OK
                showOrderCheckPop();
            }
        } else {
            //开仓
            showOrderCheckPop();
        }
    }

    /**
     * Returns false after a toast for the first failed check. On success it leaves mContractInfo,
     * mExchangeCode and mContractCode set for sending; the connection check is skipped when the
     * feed is null.
     */
    private boolean orderCheck() {
        if (!ConnectionUtils.checkNet(context))
            return false;
        if (null != chinaFuturesTradeDataFeed) {
            if (!chinaFuturesTradeDataFeed.isConnrcted()) {
                ToastUtil.showShort(context.getString(R.string.orderpage_tradorder_tradebreak));
                return false;
            }
        }
        // Reset on each call so a contract from an earlier order is not reused when the global one
        // is absent.
        mContractInfo = null;
        if (null != Global.gContractInfoForOrder_cf) {
            mContractInfo = Global.gContractInfoForOrder_cf;
            // A main (continuous) contract is replaced by its resolved contract; if the result is
            // still a main contract, it is rejected below.
            if (MarketUtils.isMainContract(mContractInfo)) {
                //当前合约为主连
                mContractInfo = MarketUtils.getMainContractInfo(mContractInfo);
            }
        }
        if (null == mContractInfo || MarketUtils.isMainContract(mContractInfo)) {
            ToastUtil.showShort(context.getString(R.string.orderpage_no_contractinfo2));
            return false;
        }
        if (CommonUtils.isEmpty(orderNum) || orderNum.equals("0")) {
            ToastUtil.showShort(context.getString(R.string.orderpage_entrustnum_null));
            return false;
        } else if (orderNum.trim().length() > 9) {
            ToastUtil.showShort(context.getString(R.string.orderpage_entrustnum_toobig));
            return false;
        }
        //检查买卖价
        if (CommonUtils.isCurrPriceEmpty(orderPrice) || orderPrice.equals("--")) {
            ToastUtil.showShort(context.getString(R.string.orderpage_no_orderprice));
            return false;
        }

        mExchangeCode = mContractInfo.getExchangeNo();
        mContractCode = mContractInfo.getContractNo();
        // Minimum price step, from tick units and decimal places: FLowerTick 5 with FDotNum 1
        // gives 5 / 10 = 0.5. A zero step stops the order.
        String minTickValue = String.valueOf(ArithDecimal.div(mContractInfo.getFLowerTick(), Math.pow(10, mContractInfo.getFDotNum())));
        if (Double.parseDouble(minTickValue) == 0) {
            ToastUtil.showLong(context.getString(R.string.orderpage_uppertick_errow));
            return false;
        }

        if (addReduce.equals("2")) {
            if (null == cfHoldRequestBean) {
                ToastUtil.showShort(context.getString(R.string.orderpage_alert6));
                return false;
            }
            // These repeated close checks matter when the confirm button calls orderCheck. While
            // the window is showing, an over-quantity close is rejected outright instead of being
            // offered as a reduced order.
            int positionstate = cfHoldRequestBean.getCanCloseOut();//该持仓可平数量
            if (positionstate == 0) {
                //可平为0，不能平仓
                ToastUtil.showShort(context.getString(R.string.orderpage_alert8));
                return false;
            } else if (tradeCheckWindow != null && tradeCheckWindow.getIsShow() && Integer.parseInt(orderNum) > positionstate) {
                //可平不为0，但平仓手数超过可平数量的
                ToastUtil.showShort(context.getString(R.string.orderpage_alert15));
                return false;
            }
        }
        return true;
    }

    /**
     * 判断今仓昨仓的规则及流程
     * 1，合约不为上期所、上海能源中心时，直接平仓
     * 2，上期所、上海能源中心
     * 2.1，点击的平仓数<=今天持仓 直接平仓
     * 2.2, >今天持仓 <=今天持仓+昨仓 ****分两笔****
     * <p>
     * 3，拆分后的3，4分别对应 平今 平昨
     * serialOrder 多品种快速下单，为false的时候，每次都弹框确认，为true的时候，不弹框。
     */
    private void showOrderCheckPop() {
        // Contracts flagged true in this map skip the confirmation window; the flag is set from
        // the window's serial-order checkbox.
        boolean serialOrder = false;
        if (!(null == mContractInfo) && Global.gCFutureSerialOrderMap.containsKey(mContractInfo.getExchange_Contract())) {
            serialOrder = Global.gCFutureSerialOrderMap.get(mContractInfo.getExchange_Contract());
        }
        LogUtils.e("ge----------CfTradeOrder serialOrder = " + serialOrder);
        if (isorderconfirm && serialOrder == false) {
            String price = orderPrice;
            String type = "";
            // For a market order the window shows no price, but the stored orderPrice is still
            // what gets sent.
            if (orderType == 5) {
                price = null;
                type = context.getString(R.string.orderpage_shijia);
            } else {
                type = context.getString(R.string.orderpage_xianjia);
            }
            if (null == tradeCheckWindow) {
                // Passes this instance to the window so the window can reach the order.
                tradeCheckWindow = new TradeCheckWindow(context, 2, this);
            }
            tradeCheckWindow.setMeg2(buySale, mContractInfo, type, price, null, orderNum, null);
            tradeCheckWindow.showWindow();
            // The listener is replaced on every show, so a click acts on the fields as they are at
            // click time.
            tradeCheckWindow.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Validates again, because the contract, the connection or the quantities may
                    // have changed while the window was open.
                    if (!orderCheck()) return;
                    if (tradeCheckWindow.getSerialOrderIsChecked() && mContractInfo != null) {
                        Global.gCFutureSerialOrderMap.put(mContractInfo.getExchange_Contract(), true);
                    }
                    // Close orders on these two exchanges name today's or yesterday's position.
                    // With getTodayPosition 2, getYdPosition 5 and orderNum 4, code "3" is sent
                    // for 2 lots and then code "4" for 2. With no today position, only the "4"
                    // order is sent; a quantity above today plus yesterday sends no order.
                    if (addReduce.equals("2") && (mExchangeCode.equals("SHFE") || mExchangeCode.equals("INE"))) {
                        int couldorderNum = Integer.parseInt(orderNum);
                        if (couldorderNum <= cfHoldRequestBean.getTodayPosition()) {
                            traderOrderSend(mContractCode, mExchangeCode, buySale, orderPrice, orderNum, "3");//平今仓
                        } else if (couldorderNum > cfHoldRequestBean.getTodayPosition() && couldorderNum <= cfHoldRequestBean.getTodayPosition() + cfHoldRequestBean.getYdPosition()) {//够平
                            if (cfHoldRequestBean.getTodayPosition() > 0) {
                                traderOrderSend(mContractCode, mExchangeCode, buySale, orderPrice, cfHoldRequestBean.getTodayPosition() + "", "3");//先平今仓
                            }
                            //再平昨仓
                            traderOrderSend(mContractCode, mExchangeCode, buySale, orderPrice, (couldorderNum - cfHoldRequestBean.getTodayPosition()) + "", "4");
                        }
                    } else {
                        traderOrderSend(mContractCode, mExchangeCode, buySale, orderPrice, orderNum, addReduce);
                    }
                    // Reached after sending, or after the split sends nothing; when orderCheck
                    // fails, the window stays open.
                    tradeCheckWindow.hidePopupWindow();
                }
            });
        } else {
            // Same split as in the confirm listener, used when no confirmation window is shown.
            if (addReduce.equals("2") && (mExchangeCode.equals("SHFE") || mExchangeCode.equals("INE"))) {
                int couldorderNum = Integer.parseInt(orderNum);
                if (couldorderNum <= cfHoldRequestBean.getTodayPosition()) {
                    traderOrderSend(mContractCode, mExchangeCode, buySale, orderPrice, orderNum, "3");//平今仓
                } else if (couldorderNum > cfHoldRequestBean.getTodayPosition() && couldorderNum <= cfHoldRequestBean.getTodayPosition() + cfHoldRequestBean.getYdPosition()) {//够平
                    if (cfHoldRequestBean.getTodayPosition() > 0) {
                        traderOrderSend(mContractCode, mExchangeCode, buySale, orderPrice, cfHoldRequestBean.getTodayPosition() + "", "3");//先平今仓
                    }
                    //再平昨仓
                    traderOrderSend(mContractCode, mExchangeCode, buySale, orderPrice, (couldorderNum - cfHoldRequestBean.getTodayPosition()) + "", "4");
                }
            } else {
                traderOrderSend(mContractCode, mExchangeCode, buySale, orderPrice, orderNum, addReduce);
            }
        }
    }

    /**
     * Builds an OrderInfo with the same account as both user and account number, sends it if the
     * feed is connected, and then records the quantity in a persisted map keyed by contract.
     */
    public void traderOrderSend(String contractNo, String exchangeNo, String buySale, String price, String orderNum, String addReduce) {
        if (null != chinaFuturesTradeDataFeed) {
            if (chinaFuturesTradeDataFeed.isConnrcted()) {
                OrderInfo orderInfo = new OrderInfo();
                orderInfo.code = contractNo;
                orderInfo.userId = Global.cfUserAccount;
                orderInfo.exchangeCode = exchangeNo;
                orderInfo.accountNo = Global.cfUserAccount;
                orderInfo.buySale = buySale;
                orderInfo.orderNumber = orderNum;
                orderInfo.orderPrice = price;
                orderInfo.addReduce = addReduce;
                if (chinaFuturesTradeDataFeed != null)
                    chinaFuturesTradeDataFeed.sendOrder(orderInfo);
                Gson gson = new Gson();
                // Quantities are not recorded when the order is for the contract selected in the
                // holdings list; Global.gClickChiCang holds "exchange,contract" in the same
                // format.
                if (!Global.gClickChiCang.equals(exchangeNo + "," + contractNo)) {//不是持仓列表选中的合约
                    if (Global.gPankouOrDianjiaOrder) {
                        // This key appends the side, for example "EX,C" followed by buySale, so
                        // each side keeps its own quantity.
                        String key = exchangeNo + "," + contractNo + "" + buySale;
                        Global.gPointOrderNumSaveMap.put(key, orderNum);
                        // The whole map is serialised to JSON again and overwrites the stored
                        // preference on each send.
                        String savePointOrderNum = gson.toJson(Global.gPointOrderNumSaveMap);
                        if (!CommonUtils.isEmpty(savePointOrderNum)) {
                            SharePrefUtil.put(GlobalBaseApp.getInstance(), "point_order_num_save", savePointOrderNum);
                        }
                    } else {
                        String key = exchangeNo + "," + contractNo;
                        Global.gOrderNumSaveMap.put(key, orderNum);
                        String saveOrderNum = gson.toJson(Global.gOrderNumSaveMap);
                        if (!CommonUtils.isEmpty(saveOrderNum)) {
                            SharePrefUtil.put(GlobalBaseApp.getInstance(), "order_num_save", saveOrderNum);
                        }
                    }
                }
                // Both flags apply to a single send and are cleared after every connected send,
                // including each part of a split close.
                Global.gPankouOrDianjiaOrder = false;
                Global.gClickChiCang = "";
            } else {
                ToastUtil.showShort(context.getString(R.string.orderpage_tradorder_tradebreak));
            }
        } else {
            ToastUtil.showShort(context.getString(R.string.orderpage_tradorder_tradebreak));
        }
    }

    /**
     * A null order only shows a toast. Otherwise the cancel is sent only when the user confirms
     * the bottom dialog and the feed is connected at that moment.
     */
    public void cancelOrderingCheck(CfOrderResponceValue mValue) {
        if (null == mValue) {
            ToastUtil.showShort(context.getString(R.string.orderpage_no_contractinfo));
            return;
        }

        if (null != mAlertDialog && mAlertDialog.isShowing())
            mAlertDialog.dismiss();
        AccessDialog.getInstance().build(context)
                .title(context.getString(R.string.dialog_title_cancelorder))
                .gravity(Gravity.BOTTOM)
                .message(context.getString(R.string.dialog_message_cancelorder))
                .setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                    @Override
                    public void onConfirm() {
                        if (null != chinaFuturesTradeDataFeed) {
                            if (chinaFuturesTradeDataFeed.isConnrcted()) {
                                cancelOrder(mValue);//撤单
                            } else {
                                ToastUtil.showShort(context.getString(R.string.orderpage_tradorder_tradebreak));
                            }
                        } else {
                            ToastUtil.showShort(context.getString(R.string.orderpage_tradorder_tradebreak));
                        }
                    }
                }).show();
    }

    /**
     * Identifies the order by its exchange system ID, exchange and instrument taken from the order
     * response; the connection is checked again at send time.
     */
    private void cancelOrder(CfOrderResponceValue value) {
        if (null != chinaFuturesTradeDataFeed) {
            if (chinaFuturesTradeDataFeed.isConnrcted()) {
                CancelInfo info = new CancelInfo();
                info.userId = Global.cfUserAccount;
                info.orderNo = value.getOrderSysID();
                info.exchangeCode = value.getExchangeID();
                info.code = value.getInstrumentID();
                chinaFuturesTradeDataFeed.sendCancel(info);
            } else {
                ToastUtil.showShort(context.getString(R.string.orderpage_tradorder_tradebreak));
            }
        } else {
            ToastUtil.showShort(context.getString(R.string.orderpage_tradorder_tradebreak));
        }
    }


    /**
     * Gives callers access to the confirmation window, which stays null until the first
     * confirmation.
     */
    public TradeCheckWindow getTradeCheckWindow() {
        return tradeCheckWindow;
    }

    public String getmBuySale() {
        return buySale;
    }

    public void setmBuySale(String buySale) {
        this.buySale = buySale;
    }

    public void setmOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * Sets orderPrice, the price that is validated and sent.
     */
    public void setmPriceBuySell(String priceBuySell) {
        this.orderPrice = priceBuySell;
    }

}
