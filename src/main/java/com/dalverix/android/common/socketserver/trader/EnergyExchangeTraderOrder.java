/*
 * Validates and sends futures orders and cancels through a TraderDataFeed, with toasts,
 * confirmation dialogs and a TradeCheckWindow before anything goes out. A public entry point first
 * copies its arguments into instance fields. checkPrice then resolves the contract from
 * Global.gContractInfoForOrder and the login entry for its currency, and showOrderCheckPop may ask
 * for confirmation. checkKaiping then picks the open/close flag and may split one request into
 * several traderOrderingSend calls. Closing flows go through pingCangCheck, or through
 * closeAllHoldsOfContract for both directions, and cancels build a CancelInfo from a stored
 * OrderResponseInfo. Because each step reads fields an earlier step wrote, a value set by one
 * entry point stays in effect until the next one overwrites it.
 */
package com.dalverix.android.common.socketserver.trader;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeed;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.ConnectionUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.dalverix.android.common.view.popup.TradeCheckWindow;
import com.google.gson.Gson;
import com.drateren.beans.CancelInfo;
import com.drateren.beans.Constants;
import com.drateren.beans.LoginResponseInfo;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.OrderInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.OrderTypeCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one pending order's state in mutable fields; dialog callbacks read those fields when they
 * run, not when the dialog is shown.
 */
public class EnergyExchangeTraderOrder {
    /* 数据传输类 */
    private TraderDataFeed mTraderDataFeed;

    /* 当前界面使用的数据信息 */
    private ContractInfo mContractInfo;
    /**
     * Login entry for the contract's currency, picked by checkPrice or pingCangCheck;
     * traderOrderingSend copies user id, password, user type and account number from it and
     * refuses to send while it is null.
     */
    private LoginResponseInfo mResponseInfo;
    /**
     * Order that cancelOrder copies; each cancel entry point overwrites it, and the list variant
     * reassigns it once per element.
     */
    private OrderResponseInfo mOrderResponseInfo;
    /**
     * Exchange and contract codes of the order being built; their concatenation, with no
     * separator, is the key for the futures and options table lookups and for matching entries in
     * mHoldList.
     */
    private String mContractCode;
    private String mExchangeCode;

    /* 单独委托信息 */
    private int mPriceType;
    private String mBuySale;
    private String mOrderNum;
    private String mPriceBuySell;
    private int mValidTimeType;
    /**
     * 0 lets checkKaiping choose the flag from the matching position; any other value is sent
     * unchanged as OrderInfo.addReduce.
     */
    private int mKaiping;

    private boolean isFastOrderClose;

    private Context mContext;

    private Dialog mAlertDialog;

    /**
     * Created on the first confirmation and reused afterwards, so its confirm listener is replaced
     * on every showOrderCheckPop.
     */
    private TradeCheckWindow tradeCheckWindow;


    private boolean mIsCross = false;//是否为套利合约
    /**
     * Positions used by checkKaiping and closeAllHoldsOfContract; either the caller's list or the
     * shared chiCangList returned by getHoldList.
     */
    private ArrayList<OrderStatusInfo> mHoldList;
    private boolean isBuySalePingCang;
    /**
     * When false, showOrderCheckPop skips the confirmation and goes straight to checkKaiping.
     */
    private boolean isorderconfirm;
    /**
     * Buffer that getHoldList clears and refills on every call and returns by reference.
     */
    private ArrayList<OrderStatusInfo> chiCangList;

    /**
     * With a null context both mContext and mTraderDataFeed stay null until an entry point
     * supplies a context; the feed itself is obtained only here, from the application context.
     */
    public EnergyExchangeTraderOrder(Context context) {
        if (null != context) {
            mContext = context;
            mTraderDataFeed = TraderDataFeedFactory.getInstances(context.getApplicationContext());
        }
        chiCangList = new ArrayList<OrderStatusInfo>();
    }


    //单独委托下单检查
    public void traderOrderingCheck(Context context, String priceBuySell, int orderTypePos,
                                    String buysale, String orderNum, int activeValidTime,
                                    int kaiping, ArrayList<OrderStatusInfo> holdList, boolean isorderconfirm) {

        // mPriceType codes: 0, 1 and 3 display and send the entered price, 2 and 4 are sent with
        // an empty price, and 0 is sent as 1.
        mPriceType = orderTypePos;
        mBuySale = buysale;
        mOrderNum = orderNum;
        mPriceBuySell = priceBuySell;
        mValidTimeType = activeValidTime;
        mKaiping = kaiping;
        mContext = context;
        // A null holdList falls back to getHoldList, the shared buffer of positions filtered by
        // TradeUtil.isChinaExchangeNo.
        if (holdList == null) {
            mHoldList = getHoldList();
        } else {
            mHoldList = holdList;
        }
        this.isorderconfirm = isorderconfirm;

        // All fields are stored before this early return, so the no-argument traderOrderingCheck
        // can later run the same order without passing the arguments again.
        if (TradeUtil.getNeedShowSwapDialog()) {
            return;
        }

        traderOrderingCheck();
    }

    /**
     * Reuses the fields from the last full call or from the setters; the confirmation or routing
     * happens only when every check in checkPrice passes.
     */
    public void traderOrderingCheck() {
        if (checkPrice()) {
            showOrderCheckPop();
        }
    }

    //检查数据正确性
    public boolean checkPrice() {
        //数据检查
        if (!ConnectionUtils.checkNet(mContext)) {
            return false;
        }

        // Each check below shows a toast and returns false on the first failure, leaving the order
        // unsent; a null feed skips this connection check.
        if (mTraderDataFeed != null && !mTraderDataFeed.isConnrcted()) {
            ToastUtil.showShort(mContext.getString(R.string.orderpage_tradorder_tradebreak));
            return false;
        }

        // Cleared first so a contract from an earlier call cannot survive when
        // Global.gContractInfoForOrder is now null.
        mContractInfo = null;
        String contractNo = null;

        if (null != Global.gContractInfoForOrder) {
            mContractInfo = Global.gContractInfoForOrder;
            contractNo = mContractInfo.getContractNo();

            // For a main contract, the code used in lookups and sent with the order is the one
            // MarketUtils.getMainContractCode returns, while mContractInfo itself is kept.
            if (MarketUtils.isMainContract(mContractInfo)) {
                contractNo = MarketUtils.getMainContractCode(mContractInfo);
            }

        }

        if (mContractInfo == null) {
            ToastUtil.showShort(mContext.getString(R.string.orderpage_no_contractinfo2));
            return false;
        }
        // The quantity string must be non-empty, not exactly "0", and at most nine characters once
        // trimmed, so "1000000000" is refused while "999999999" still fits in an int for the later
        // DataCastUtil.stringToInt calls.
        if (CommonUtils.isEmpty(mOrderNum) || mOrderNum.equals("0")) {
            ToastUtil.showShort(mContext.getString(R.string.orderpage_entrustnum_null));
            return false;
        }

        if (mOrderNum.trim().length() > 9) {
            ToastUtil.showShort(mContext.getString(R.string.orderpage_entrustnum_toobig));
            return false;
        }

        mExchangeCode = mContractInfo.getExchangeNo();
        mContractCode = contractNo;

        // Both lookups use exchange code plus contract code as one key; the currency selects the
        // login entry, and the commodity, when found, replaces the contract code in the order-type
        // check.
        String currencyNo = AccessDbManager.create(FuturesDao.class).getCurrencyNoByPrimary(mExchangeCode + mContractCode);
        String commodityNo = AccessDbManager.create(FuturesDao.class).getFuturesCommodityNo(mExchangeCode + mContractCode);

        if (!mTraderDataFeed.getLoginInfoMap().containsKey(currencyNo)) {
            ToastUtil.showLong(mContext.getString(R.string.orderpage_traderaccount_no_currency));
            return false;
        }

        // FLowerTick scaled down by 10 to the power FDotNum must be non-zero: a tick of 5 with 1
        // decimal gives 0.5 and passes, while a tick of 0 is refused.
        if (ArithDecimal.div(mContractInfo.getFLowerTick(), Math.pow(10, mContractInfo.getFDotNum())) == 0) {
            ToastUtil.showLong(mContext.getString(R.string.orderpage_uppertick_errow));
            return false;
        }
        // Must be set here because traderOrderingSend reads mResponseInfo rather than looking the
        // login up again.
        mResponseInfo = mTraderDataFeed.getLoginInfoMap().get(currencyNo);

        // Type 0 is checked as 1, matching how traderOrderingSend maps it; isSimulation equal to
        // "1" marks a simulated account.
        if (!OrderTypeCheck.checkIsSupportOrderType(mExchangeCode,
                commodityNo == null ? mContractCode : commodityNo,
                mPriceType == 0 ? 1 : mPriceType,
                mValidTimeType, "1".equals(mResponseInfo.isSimulation), Global.CanMarketOrderHKEXFlag)) {
            ToastUtil.showShort(mContext.getString(R.string.orderpage_notsupport_ordertype));
            return false;
        }

        // Checked last, so an order missing several inputs reports the earlier problem first.
        if (CommonUtils.isCurrPriceEmpty(mPriceBuySell) || mPriceBuySell.equals("--")) {
            ToastUtil.showShort(mContext.getString(R.string.orderpage_no_orderprice));
            return false;
        }


        return true;
    }


    //显示下单检查弹窗
    private void showOrderCheckPop() {
        /**
         * 下单确认开关、报撤单确认处理
         */
        boolean serialOrder = false;
        // A true entry for this contract, stored when the box in TradeCheckWindow is ticked,
        // suppresses the confirmation for later orders on it.
        if (mContractInfo != null && Global.gFutureSerialOrderMap.containsKey(mContractInfo.getExchange_Contract())) {
            serialOrder = Global.gFutureSerialOrderMap.get(mContractInfo.getExchange_Contract());
        }

        LogUtils.e("ge----------EnergyExchangeTraderOrder serialOrder = " + serialOrder);

        if (isorderconfirm && !serialOrder) {
            String priceType;
            String price = null;
            // Only types 0, 1 and 3 carry a displayed price; an unknown type leaves both the label
            // and the price null.
            if (mPriceType == 0) {
                priceType = mContext.getString(R.string.orderpage_ordercheck_ordertype_xianjia2);
                price = mPriceBuySell;
            } else if (mPriceType == 1) {
                priceType = mContext.getString(R.string.orderpage_ordercheck_ordertype_xianjia2);
                price = mPriceBuySell;
            } else if (mPriceType == 2) {
                priceType = mContext.getString(R.string.orderpage_ordercheck_ordertype_shijia2);
            } else if (mPriceType == 3) {
                priceType = mContext.getString(R.string.orderpage_ordercheck_ordertype_xianjia_zhisun2);
                price = mPriceBuySell;
            } else if (mPriceType == 4) {
                priceType = mContext.getString(R.string.orderpage_ordercheck_ordertype_shijia_zhisun);
            } else {
                priceType = null;
            }
            String entrustNum = mOrderNum;

            //委托数量超过可平数量时提示
            if (mKaiping == 0 || mKaiping == 2) {
                OrderStatusInfo orderStatusInfo = mTraderDataFeed.getChicangInfoMap().get(mContractInfo.getContractNo());
                if (orderStatusInfo != null) {
                    int orderNum = DataCastUtil.stringToInt(mOrderNum);
                    int canCloseNum = 0;
                    if (Constants.TRADE_BUYSALE_BUY.equals(mBuySale))
                    {
                        canCloseNum = DataCastUtil.stringToInt(orderStatusInfo.saleHoldNumber);
                    } else {
                        canCloseNum = DataCastUtil.stringToInt(orderStatusInfo.buyHoldNumber);
                    }
                    // Example: buying 10 against a short of 6 shows the alert with 6; confirming
                    // sets mOrderNum to "6" and re-enters this method, which now passes and shows
                    // the normal window. A position of 0 skips the alert.
                    if (canCloseNum > 0 && orderNum > canCloseNum) {
                        final int maxNum = canCloseNum;

                        String alert = mContext.getString(R.string.orderpage_alert7);
                        if (isFastOrderClose) {
                            alert = mContext.getString(R.string.orderpage_alert7_2);
                        }
                        AccessDialog.getInstance().build(mContext)
                                .message(String.format(alert, canCloseNum))
                                .setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                                    @Override
                                    public void onConfirm() {
                                        mOrderNum = String.valueOf(maxNum);
                                        showOrderCheckPop();
                                    }
                                }).show();

                        // Returns so that the normal window appears only through the re-entry from
                        // onConfirm.
                        return;
                    }
                }
            }

            // Valid-time values 1 and 2 have labels; any other value shows none but is still sent
            // as given.
            String validTime = null;
            if (mValidTimeType == 1) {
                validTime = mContext.getResources().getString(R.string.orderpage_tradorder_validtime_today);
            } else if (mValidTimeType == 2) {
                validTime = mContext.getResources().getString(R.string.orderpage_tradorder_validtime_forever);
            }

            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }

            if (tradeCheckWindow == null) {
                tradeCheckWindow = new TradeCheckWindow(mContext, 0, this);
            }
            tradeCheckWindow.setMeg2(mBuySale, mContractInfo, priceType, price, null, entrustNum, validTime);
            tradeCheckWindow.showWindow();
            // The confirm button runs checkPrice again, since the connection, contract or inputs
            // may have changed while the window was open. Only on success is the order routed and
            // the window hidden; otherwise it stays open. The serial-order tick is saved even when
            // that recheck fails.
            tradeCheckWindow.getConfirmBtn().setOnClickListener(v -> {
                if (tradeCheckWindow.getSerialOrderIsChecked() && null != mContractInfo) {
                    Global.gFutureSerialOrderMap.put(mContractInfo.getExchange_Contract(), true);//勾选不再提醒
                }
                if (checkPrice()) {
                    checkKaiping();
                    tradeCheckWindow.hidePopupWindow();
                }
            });

        } else {
            // No confirmation: checkKaiping runs directly with the values checkPrice validated.
            checkKaiping();
        }

    }


    //检查开平方式,区分不同交易所
    private void checkKaiping() {
        // Flag 0 means automatic: find a position in the opposite direction for this exchange and
        // contract and close against it, otherwise open with flag 1. A null mHoldList returns with
        // nothing sent.
        if (mKaiping == 0) {
            if (mHoldList == null) return;

            OrderStatusInfo orderInfo = null;
            String filterBuySale = null;
            // Takes the first matching entry; buying looks for a sale position, selling for a buy
            // position.
            if (Constants.TRADE_BUYSALE_BUY.equals(mBuySale))
            {
                for (int i = 0; i < mHoldList.size(); i++) {
                    if ((mHoldList.get(i).exchangeNo + mHoldList.get(i).contractNo).equals(mExchangeCode + mContractCode)) {
                        if (mHoldList.get(i).buySale.equals(Constants.TRADE_BUYSALE_SALE))
                        {
                            orderInfo = mHoldList.get(i);
                            filterBuySale = Constants.TRADE_BUYSALE_SALE;
                            break;
                        }
                    }
                }
            } else {
                for (int i = 0; i < mHoldList.size(); i++) {
                    if ((mHoldList.get(i).exchangeNo + mHoldList.get(i).contractNo).equals(mExchangeCode + mContractCode)) {
                        if (mHoldList.get(i).buySale.equals(Constants.TRADE_BUYSALE_BUY))
                        {
                            orderInfo = mHoldList.get(i);
                            filterBuySale = Constants.TRADE_BUYSALE_BUY;
                            break;
                        }
                    }
                }
            }
            //查看该类型持仓是否存在
            if (!CommonUtils.isEmpty(filterBuySale) && orderInfo != null) {
                int orderNum = DataCastUtil.stringToInt(mOrderNum);
                if (Constants.TRADE_BUYSALE_BUY.equals(mBuySale) && filterBuySale.equals(Constants.TRADE_BUYSALE_SALE))
                {
                    int canCloseNum = DataCastUtil.stringToInt(orderInfo.saleHoldNumber);
                    // INE splits closes by age, flag 3 for the today quantity and flag 2 for the
                    // rest. Example: buying 5 against a short of 8 with 3 from today sends 3 with
                    // flag 3 and then 2 with flag 2.
                    if (mExchangeCode.equals(Constant.CF_NY_INE)) {
                        if (orderNum <= orderInfo.todaySaleHoldNumber)  //委托数量小于等于今持仓数量
                        {
                            traderOrderingSend(mContractCode, mExchangeCode, mPriceType, mPriceBuySell, mOrderNum, mBuySale, 3);//平今仓
                        } else if (orderNum > orderInfo.todaySaleHoldNumber && orderNum <= canCloseNum) {
                            if (orderInfo.todaySaleHoldNumber > 0) {
                                traderOrderingSend(mContractCode, mExchangeCode, mPriceType, mPriceBuySell, orderInfo.todaySaleHoldNumber + "", mBuySale, 3);//平今仓
                            }
                            traderOrderingSend(mContractCode, mExchangeCode, mPriceType, mPriceBuySell, (orderNum - orderInfo.todaySaleHoldNumber) + "", mBuySale, 2);
                        } else if (orderNum > canCloseNum)//超过可平数量时自动处理
                        {
                            // More than can be closed: sends the today and yesterday quantities as
                            // separate orders and does not open the excess.
                            if (orderInfo.todaySaleHoldNumber > 0) {
                                traderOrderingSend(mContractCode, mExchangeCode, mPriceType, mPriceBuySell, orderInfo.todaySaleHoldNumber + "", mBuySale, 3);
                            }
                            if (orderInfo.yestodaySaleHoldNumber > 0) {
                                traderOrderingSend(mContractCode, mExchangeCode, mPriceType, mPriceBuySell, orderInfo.yestodaySaleHoldNumber + "", mBuySale, 2);
                            }
                        }
                    } else if (mExchangeCode.equals(Constant.CF_DLDCE) || mExchangeCode.equals(Constant.CF_ZZCZCE)) {
                        // DCE and ZCE use flag 2 only; a quantity at or above the position is
                        // replaced by the full position, so 7 against a position of 5 sends 5. Any
                        // other exchange with a matching position sends nothing on this path.
                        if (orderNum < canCloseNum) {
                            traderOrderingSend(mContractCode, mExchangeCode, mPriceType, mPriceBuySell, mOrderNum, mBuySale, 2);
                        } else {
                            traderOrderingSend(mContractCode, mExchangeCode, mPriceType, mPriceBuySell, orderInfo.saleHoldNumber, mBuySale, 2);//直接全平
                        }
                    }

                } else if (Constants.TRADE_BUYSALE_SALE.equals(mBuySale) && filterBuySale.equals(Constants.TRADE_BUYSALE_BUY))
                {
                    // Mirror of the branch above for selling against a long position, using the
                    // buy-side counts.
                    int canCloseNum = DataCastUtil.stringToInt(orderInfo.buyHoldNumber);
                    if (mExchangeCode.equals(Constant.CF_NY_INE)) {
                        if (orderNum <= orderInfo.todayBuyHoldNumber)  //委托数量小于等于今持仓数量
                        {
                            traderOrderingSend(mContractCode, mExchangeCode, mPriceType, mPriceBuySell, mOrderNum, mBuySale, 3);//平今仓
                        } else if (orderNum > orderInfo.todayBuyHoldNumber && orderNum <= canCloseNum) {
                            if (orderInfo.todayBuyHoldNumber > 0) {
                                traderOrderingSend(mContractCode, mExchangeCode, mPriceType, mPriceBuySell, orderInfo.todayBuyHoldNumber + "", mBuySale, 3);//平今仓
                            }
                            traderOrderingSend(mContractCode, mExchangeCode, mPriceType, mPriceBuySell, (orderNum - orderInfo.todayBuyHoldNumber) + "", mBuySale, 2);
                        } else if (orderNum > canCloseNum)//超过可平数量时自动处理
                        {
                            if (orderInfo.todayBuyHoldNumber > 0) {
                                traderOrderingSend(mContractCode, mExchangeCode, mPriceType, mPriceBuySell, orderInfo.todayBuyHoldNumber + "", mBuySale, 3);//平今仓
                            }

                            if (orderInfo.yestodayBuyHoldNumber > 0) {
                                traderOrderingSend(mContractCode, mExchangeCode, mPriceType, mPriceBuySell, orderInfo.yestodayBuyHoldNumber + "", mBuySale, 2);
                            }

                        }
                    } else if (mExchangeCode.equals(Constant.CF_DLDCE) || mExchangeCode.equals(Constant.CF_ZZCZCE)) {
                        if (orderNum < canCloseNum) {
                            traderOrderingSend(mContractCode, mExchangeCode, mPriceType, mPriceBuySell, mOrderNum, mBuySale, 2);
                        } else {
                            traderOrderingSend(mContractCode, mExchangeCode, mPriceType, mPriceBuySell, orderInfo.buyHoldNumber, mBuySale, 2);//直接全平
                        }
                    }
                } else //没有可平的对应持仓，按开平标志1下单
                {
                    // Reached only when mBuySale is neither direction constant, since the search
                    // above always sets filterBuySale to the opposite side.
                    traderOrderingSend(mContractCode, mExchangeCode, mPriceType, mPriceBuySell, mOrderNum, mBuySale, 1);
                }
            } else //没有对应持仓
            {
                // No opposite position for this contract: sent as an opening order with flag 1 and
                // the full quantity.
                traderOrderingSend(mContractCode, mExchangeCode, mPriceType, mPriceBuySell, mOrderNum, mBuySale, 1);
            }
        } else //强制开平
        {
            // Any non-zero flag is passed through without looking at positions.
            traderOrderingSend(mContractCode, mExchangeCode, mPriceType, mPriceBuySell, mOrderNum, mBuySale, mKaiping);
        }
    }

    //平掉该合约的全部多空持仓
    private void closeAllHoldsOfContract(MarketInfo marketInfo) {
        // Closes both sides at once. A long is closed by a sell ("2") at the quote's buy price,
        // and a short by a buy ("1") at its sale price. It uses the same INE and DCE/ZCE splitting
        // as checkKaiping but always for the whole position.
        if (mHoldList == null) return;

        //市价平仓时没有行情，价格在下单时置空
        String buyPrice = marketInfo == null ? "" : marketInfo.buyPrice;
        String salePrice = marketInfo == null ? "" : marketInfo.salePrice;

        int buyCount = 0, saleCount = 0;
        OrderStatusInfo buy = null, sale = null;
        // No break, so when several entries match, the last one of each direction is used.
        for (int i = 0; i < mHoldList.size(); i++) {
            if ((mHoldList.get(i).exchangeNo + mHoldList.get(i).contractNo).equals(mExchangeCode + mContractCode)) {
                if (mHoldList.get(i).buySale.equals(Constants.TRADE_BUYSALE_SALE))
                {
                    sale = mHoldList.get(i);
                    saleCount = 1;
                } else if (mHoldList.get(i).buySale.equals(Constants.TRADE_BUYSALE_BUY)) {
                    buy = mHoldList.get(i);
                    buyCount = 1;
                }
            }
        }


        if (buyCount != 0) {
            if (buy != null) {
                if (mExchangeCode.equals(Constant.CF_NY_INE)) {
                    if (buy.todayBuyHoldNumber > 0) {
                        traderOrderingSend(mContractCode, mExchangeCode, mPriceType, buyPrice, buy.todayBuyHoldNumber + "", "2", 3);//平今仓
                    }
                    if (buy.yestodayBuyHoldNumber > 0) {
                        traderOrderingSend(mContractCode, mExchangeCode, mPriceType, buyPrice, buy.yestodayBuyHoldNumber + "", "2", 2);
                    }

                } else if (mExchangeCode.equals(Constant.CF_DLDCE) || mExchangeCode.equals(Constant.CF_ZZCZCE)) {
                    traderOrderingSend(mContractCode, mExchangeCode, mPriceType, buyPrice, buy.buyHoldNumber, "2", 2);
                }
            }
        }

        if (saleCount != 0) {
            if (sale != null) {
                if (mExchangeCode.equals(Constant.CF_NY_INE)) {
                    if (sale.todaySaleHoldNumber > 0) {
                        traderOrderingSend(mContractCode, mExchangeCode, mPriceType, salePrice, sale.todaySaleHoldNumber + "", "1", 3);//平今仓
                    }
                    if (sale.yestodaySaleHoldNumber > 0) {
                        traderOrderingSend(mContractCode, mExchangeCode, mPriceType, salePrice, sale.yestodaySaleHoldNumber + "", "1", 2);
                    }

                } else if (mExchangeCode.equals(Constant.CF_DLDCE) || mExchangeCode.equals(Constant.CF_ZZCZCE)) {
                    traderOrderingSend(mContractCode, mExchangeCode, mPriceType, salePrice, sale.saleHoldNumber, "1", 2);
                }

            }
        }

    }


    //下单
    private void traderOrderingSend(String contractCode, String exchangeCode, int orderTypePos,
                                    String entrustPrice, String entrustNumber, String buySale,
                                    int kaiping) {
        OrderInfo info = new OrderInfo();
        // Connection and login are rechecked on every send; a failure stops only this piece, so an
        // earlier piece of a split order may already have been sent.
        if (mTraderDataFeed == null || !mTraderDataFeed.isConnrcted()) {
            ToastUtil.showShort(mContext.getString(R.string.orderpage_tradorder_tradebreak));
            return;
        }

        LoginResponseInfo responseInfo = mResponseInfo;
        if (responseInfo == null) {
            ToastUtil.showLong(mContext.getString(R.string.orderpage_login_message_error));
            return;
        }

        // Types 2 and 4 always go out with an empty price, whatever was entered.
        if (orderTypePos == 2 || orderTypePos == 4) {
            entrustPrice = "";
        }

        info.userId = responseInfo.userId;
        info.tradePwd = responseInfo.tradePwd;
        info.FIsRiskOrder = "";
        info.userType = responseInfo.userType;
        info.exchangeCode = exchangeCode;  //交易所代码
        info.code = contractCode; //合约代码
        info.buySale = buySale;  //交易方向 1 买 2 卖
        info.orderNumber = entrustNumber; //委托数量
        info.orderPrice = entrustPrice;   //委托价格
        info.tradeType = "";       //投机套保
        info.priceType = (orderTypePos == 0 ? 1 : orderTypePos) + ""; //委托类型
        if (mIsCross) {
            info.htsType = "STARTEGY"; //跨期合约组合类型
        } else {//单品种功能
            info.htsType = "";
        }

        info.flID = ""; //跨期标志
        // Sent as mValidTimeType: 1 is today-only and 2 is good-till-cancelled.
        info.validDate = mValidTimeType + "";//委托有效期
        info.strategyId = "";
        // Open/close flag chosen by checkKaiping or closeAllHoldsOfContract.
        info.addReduce = kaiping + "";
        info.accountNo = mResponseInfo.accountNo; //帐号代号

        mTraderDataFeed.sendOrder(info);

        //保存最后一笔下单委托数量
        Gson gson = new Gson();
        // Key is exchange code, comma, contract code; when Global.gPankouOrDianjiaOrder is set the
        // direction is appended, so exchange "X", contract "C1" and direction "2" give "X,C12".
        // Each map is written as JSON to shared preferences after the update.
        String key = exchangeCode + "," + contractCode;
        // An order whose key equals Global.gClickChiCang is not remembered.
        if (!Global.gClickChiCang.equals(key)) {
            if (Global.gPankouOrDianjiaOrder) {
                Global.gPointOrderNumSaveMap.put(key + buySale, entrustNumber);//exchangeNo,contractNo_1
                String str = gson.toJson(Global.gPointOrderNumSaveMap);
                if (!CommonUtils.isEmpty(str)) {
                    SharePrefUtil.put(GlobalBaseApp.getInstance(), "point_order_num_save", str);
                }
            } else {
                Global.gOrderNumSaveMap.put(key, entrustNumber);//exchangeNo,contractNo
                String str = gson.toJson(Global.gOrderNumSaveMap);
                if (!CommonUtils.isEmpty(str)) {
                    SharePrefUtil.put(GlobalBaseApp.getInstance(), "order_num_save", str);
                }
            }
        }

        // Both globals are reset after every send, so in a split order only the first piece sees
        // them; later pieces are saved to gOrderNumSaveMap under the plain key with their own
        // quantity.
        Global.gPankouOrDianjiaOrder = false;
        Global.gClickChiCang = "";
    }


    //平仓下单检查(对价或市价委托)
    public void pingCangOrderingCheck(Context context, OrderStatusInfo info,
                                      ArrayList<OrderStatusInfo> holdlist, boolean isDuiJia, boolean isAllTurnOff) {
        if (info == null) {
            ToastUtil.showShort(mContext.getString(R.string.orderpage_no_contractinfo));
            return;
        }

        if (TradeUtil.getNeedShowSwapDialog()) {
            return;
        }

        // Closing a position fixes valid-time to 1 and the flag to 0, so checkKaiping matches the
        // position automatically.
        mContext = context;
        // When true, confirming closes both long and short through closeAllHoldsOfContract. The flag is
        // cleared on first use.
        isBuySalePingCang = isAllTurnOff;
        // Codes must be set before pingCangCheck, which builds its table keys from them.
        mContractCode = info.contractNo;
        mExchangeCode = info.exchangeNo;
        mValidTimeType = 1;
        mKaiping = 0;

        if (holdlist == null) {
            mHoldList = getHoldList();
        } else {
            mHoldList = holdlist;
        }

        // Type 1 uses the opposing quote and needs permission for exchanges that
        // PermissionUtils.isStrictPermission flags; type 2 is checked as written. mPriceType is
        // assigned only after its check passes.
        if (isDuiJia) {
            if (!pingCangCheck(info, 1))
                return;
            mPriceType = 1;
            if (PermissionUtils.isStrictPermission(info.exchangeNo) && !PermissionUtils.havePermission(info.exchangeNo, true)) {
                ToastUtil.showLong(mContext.getString(R.string.orderpage_no_market));
                return;
            }

        } else //市价
        {
            if (!pingCangCheck(info, 2))
                return;

            mPriceType = 2;
        }

        // Stays null for market closes, so closeAllHoldsOfContract then sends empty prices.
        MarketInfo marketInfo = null;

        //获取最新行情
        if (isDuiJia) {
            // Needs a cached quote for exchange plus contract, or the close stops here.
            if (!Global.contractMarketMap.containsKey(info.exchangeNo + info.contractNo)) {
                ToastUtil.showLong(mContext.getString(R.string.orderpage_no_market));
                return;
            }

            marketInfo = Global.contractMarketMap.get(info.exchangeNo + info.contractNo);
        }

        StringBuffer sb = new StringBuffer();
        sb.append(mContext.getString(R.string.orderpage_ordercheck_exchange) + info.exchangeNo + "\n");
        sb.append(mContext.getString(R.string.orderpage_ordercheck_contractno) + info.contractNo + "(" + info.contractName + ")" + "\n");
        // The order reverses the held side: a long is sold at the quote's buyPrice for
        // buyHoldNumber, a short is bought at salePrice for saleHoldNumber. Any other buySale
        // leaves mBuySale and mOrderNum from the previous order.
        if (Constants.TRADE_BUYSALE_BUY.equals(info.buySale))
        {
            if (marketInfo != null) {
                mPriceBuySell = marketInfo.buyPrice;
            }
            mOrderNum = info.buyHoldNumber;
            mBuySale = Constants.TRADE_BUYSALE_SALE;
            sb.append(mContext.getString(R.string.orderpage_ordercheck_buysale_sale) + "\n");

        } else if (Constants.TRADE_BUYSALE_SALE.equals(info.buySale))
        {
            if (marketInfo != null) {
                mPriceBuySell = marketInfo.salePrice;
            }
            mOrderNum = info.saleHoldNumber;
            mBuySale = Constants.TRADE_BUYSALE_BUY;
            sb.append(mContext.getString(R.string.orderpage_ordercheck_buysale_buy) + "\n");
        }
        // Market close clears the price; traderOrderingSend would blank it for type 2 anyway.
        if (isDuiJia)//对价
        {
            sb.append(mContext.getString(R.string.orderpage_ordercheck_ordertype_xianjia) + "\n");
            sb.append(mContext.getString(R.string.orderpage_ordercheck_entrustprice) + mPriceBuySell + "\n");
        } else {
            sb.append(mContext.getString(R.string.orderpage_ordercheck_ordertype_shijia) + "\n");
            mPriceBuySell = "";
        }

        sb.append(mContext.getString(R.string.orderpage_ordercheck_entrustcount) + mOrderNum);

        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }

        MarketInfo finalMarketInfo = marketInfo;
        // Unlike traderOrderingCheck this flow does not run checkPrice; confirming goes straight
        // to routing with the login found by pingCangCheck.
        AccessDialog.getInstance().build(mContext)
                .title(mContext.getString(isDuiJia ? R.string.dialog_title_duijia_pingcang : R.string.dialog_title_shijia_pingcang))
                .message(mContext.getString(isDuiJia ? R.string.dialog_message_duijia_pingcang : R.string.dialog_message_shijia_pingcang))
                .setConfirmBtnListener(() -> {
                    if (isBuySalePingCang) {
                        isBuySalePingCang = false;
                        closeAllHoldsOfContract(finalMarketInfo);
                    } else {
                        checkKaiping();
                    }
                }).show();

    }


    //撤单下单检查
    public void cancelOrderingCheck(Context context, OrderResponseInfo info) {
        if (info == null) {
            ToastUtil.showShort(mContext.getString(R.string.orderpage_no_contractinfo));
            return;
        }

        if (TradeUtil.getNeedShowSwapDialog()) {
            return;
        }

        // Stored in a field, so the confirm callback cancels whichever order the field holds when
        // it runs.
        mContext = context;
        mOrderResponseInfo = info;

        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }

        AccessDialog.getInstance().build(mContext).
                title(mContext.getString(R.string.dialog_title_cancelorder)).
                message(mContext.getString(R.string.dialog_message_cancelorder)).
                gravity(Gravity.BOTTOM).
                setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                    @Override
                    public void onConfirm() {
                        // Connection is checked at confirm time, not when the dialog opens.
                        if (mTraderDataFeed == null || !mTraderDataFeed.isConnrcted()) {
                            ToastUtil.showShort(mContext.getString(R.string.orderpage_tradorder_tradebreak));
                            return;
                        }

                        if (mOrderResponseInfo != null) {
                            cancelOrder();
                        } else {
                            ToastUtil.showLong(mContext.getString(R.string.orderpage_no_contractinfo));
                        }
                    }
                }).show();
    }

    //撤单下单检查
    public void cancelOrderingCheckForAccount(Context context, OrderResponseInfo info, String content) {
        if (info == null) {
            ToastUtil.showShort(mContext.getString(R.string.orderpage_no_contractinfo));
            return;
        }

        if (TradeUtil.getNeedShowSwapDialog()) {
            return;
        }

        mContext = context;
        mOrderResponseInfo = info;

        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }

        // Same flow as cancelOrderingCheck, with a caller-supplied message, a different title and
        // the default gravity.
        AccessDialog.getInstance().build(mContext).
                title(mContext.getString(R.string.dialog_title_chedan)).
                message(content).
                setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                    @Override
                    public void onConfirm() {
                        if (mTraderDataFeed == null || !mTraderDataFeed.isConnrcted()) {
                            ToastUtil.showShort(mContext.getString(R.string.orderpage_tradorder_tradebreak));
                            return;
                        }

                        if (mOrderResponseInfo != null) {
                            cancelOrder();
                        } else {
                            ToastUtil.showLong(mContext.getString(R.string.orderpage_no_contractinfo));
                        }
                    }
                }).show();
    }

    //撤单下单检查
    public void cancelOrderingListCheck(Context context, List<OrderResponseInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        if (TradeUtil.getNeedShowSwapDialog()) {
            return;
        }

        mContext = context;

        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }

        AccessDialog.getInstance().build(mContext).
                title(mContext.getString(R.string.dialog_title_cancelorder)).
                message(mContext.getString(R.string.dialog_message_cancelorder)).
                gravity(Gravity.BOTTOM).
                setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                    @Override
                    public void onConfirm() {
                        if (mTraderDataFeed == null || !mTraderDataFeed.isConnrcted()) {
                            ToastUtil.showShort(mContext.getString(R.string.orderpage_tradorder_tradebreak));
                            return;
                        }

                        // Connection is checked once for the batch; each non-null order is
                        // cancelled in turn through the shared field, which holds the last element
                        // afterwards.
                        for (int i = 0; i < list.size(); i++) {
                            mOrderResponseInfo = list.get(i);
                            if (mOrderResponseInfo != null) {
                                cancelOrder();
                            }
                        }
                    }
                }).show();
    }

    //撤单下单
    private void cancelOrder() {
        CancelInfo info = new CancelInfo();
        // User id comes from Global.userAccount when it is non-empty, otherwise from whichever
        // login entry the map iterates first; with neither, it stays unset.
        if (!CommonUtils.isEmpty(Global.userAccount)) {
            info.userId = Global.userAccount;
        } else if (mTraderDataFeed.getLoginInfoMap() != null && mTraderDataFeed.getLoginInfoMap().size() > 0) {
            for (LoginResponseInfo loginResponseInfo : mTraderDataFeed.getLoginInfoMap().values()) {
                info.userId = loginResponseInfo.userId;
                break;
            }
        }
        // All other fields are copied from the stored response, including the exchange order
        // number.
        info.accountNo = mOrderResponseInfo.accountNo; //帐号代号
        info.systemNo = mOrderResponseInfo.systemNo;       //交易所系统号
        info.orderNo = mOrderResponseInfo.orderNo;       //交易所返回的原始单号,  撤查使用, 必填
        info.exchangeCode = mOrderResponseInfo.exchangeCode;  //交易所代码
        info.code = mOrderResponseInfo.code; //合约代码
        info.buySale = mOrderResponseInfo.buySale;  //交易方向 1 买 2 卖
        info.orderNumber = mOrderResponseInfo.orderNumber; //委托数量
        info.orderPrice = mOrderResponseInfo.orderPrice;   //委托价格
        info.filledNumber = mOrderResponseInfo.filledNumber;
        info.tradeType = mOrderResponseInfo.tradeType;       //投机套保
        info.priceType = mOrderResponseInfo.priceType; //委托类型
        info.htsType = mOrderResponseInfo.htsType; //跨期合约组合类型
        info.FIsRiskOrder = mOrderResponseInfo.FIsRiskOrder;
        mTraderDataFeed.sendCancel(info);
    }

    /**
     * Resolves mContractInfo, then the currency through the futures table for contract types F and
     * S or the options table for O, then the login entry, and checks the price type with
     * valid-time 1. Any other contract type leaves the currency null and fails; any exception is
     * reported as a generic close error.
     */
    private boolean pingCangCheck(OrderStatusInfo info, int priceType) {
        try {
            mContractInfo = null;
            if (null != Global.gContractInfoForOrder) {//首选参数
                mContractInfo = Global.gContractInfoForOrder;
            }

            if (null == mContractInfo) {
                ToastUtil.showShort(mContext.getString(R.string.orderpage_no_contractinfo));
                return false;
            }

            String currencyNo = null;
            String commodityNo = null;

            if (mContractInfo.getContractType().equals("F") || mContractInfo.getContractType().equals("S")) {
                currencyNo = AccessDbManager.create(FuturesDao.class).getCurrencyNoByPrimary(mExchangeCode + mContractCode);
                commodityNo = AccessDbManager.create(FuturesDao.class).getFuturesCommodityNo(mExchangeCode + mContractCode);

            } else if (mContractInfo.getContractType().equals("O")) {
                currencyNo = AccessDbManager.create(OptionsDao.class).getCurrencyNoByPrimary(mExchangeCode + mContractCode);
                commodityNo = AccessDbManager.create(OptionsDao.class).getOptionsCommodityNo(mExchangeCode + mContractCode);
            }

            if (null == currencyNo) {
                ToastUtil.showLong(mContext.getString(R.string.orderpage_traderaccount_no_currency));
                return false;
            }

            if (!mTraderDataFeed.getLoginInfoMap().containsKey(currencyNo)) {
                ToastUtil.showShort(mContext.getString(R.string.orderpage_pingcang_check_error));
                return false;
            }

            // Sets mResponseInfo for traderOrderingSend, as checkPrice does.
            mResponseInfo = mTraderDataFeed.getLoginInfoMap().get(currencyNo);


            if (!OrderTypeCheck.checkIsSupportOrderType(info.exchangeNo, commodityNo == null ? info.contractNo : commodityNo,
                    priceType, 1, "1".equals(mResponseInfo.isSimulation), Global.CanMarketOrderHKEXFlag)) {
                ToastUtil.showShort(mContext.getString(R.string.orderpage_notsupport_ordertype));
                return false;
            }
        } catch (Exception e) {
            ToastUtil.showShort(mContext.getString(R.string.orderpage_pingcang_check_error));
            return false;
        }

        return true;
    }


    /**
     * Returns null only when the feed or buffer is missing; otherwise it returns the shared
     * chiCangList, cleared and refilled, so a list returned earlier changes too.
     */
    private ArrayList<OrderStatusInfo> getHoldList() {
        try {
            if (mTraderDataFeed == null || chiCangList == null) {
                return null;
            }
            chiCangList.clear();
            if (mTraderDataFeed.getFloatingProfit() == null) {
                return chiCangList;
            }
            ArrayList<OrderStatusInfo> list = mTraderDataFeed.getFloatingProfit().getChicangList();
            if (list == null || list.size() <= 0) {
                return chiCangList;
            }
            for (int i = 0; i < list.size(); i++) {
                // Keeps only entries whose exchange code TradeUtil.isChinaExchangeNo accepts.
                if (TradeUtil.isChinaExchangeNo(list.get(i).exchangeNo)) {
                    chiCangList.add(list.get(i));
                }
            }
            return chiCangList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After an exception the partly filled buffer is still returned.
        return chiCangList;
    }

    public TradeCheckWindow getTradeCheckWindow() {
        return tradeCheckWindow;
    }

    /**
     * The setters change the pending order in place; the no-argument traderOrderingCheck then
     * revalidates and routes it.
     */
    public void setmPriceType(int mPriceType) {
        this.mPriceType = mPriceType;
    }

    public String getmBuySale() {
        return mBuySale;
    }

    public void setmBuySale(String mBuySale) {
        this.mBuySale = mBuySale;
    }

    public void setmOrderNum(String mOrderNum) {
        this.mOrderNum = mOrderNum;
    }

    public void setmPriceBuySell(String mPriceBuySell) {
        this.mPriceBuySell = mPriceBuySell;
    }

    public void setmValidTimeType(int mValidTimeType) {
        this.mValidTimeType = mValidTimeType;
    }

    /**
     * Only selects which over-close alert text showOrderCheckPop shows.
     */
    public void setFastOrderClose(boolean flag) {
        isFastOrderClose = flag;
    }
}
