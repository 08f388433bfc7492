/*
 * Checks stock and stock-option order input, asks the user to confirm, and builds order, modify,
 * cancel and securities-borrowing requests that go out through a shared StockTraderDataFeed.
 * Public entry points copy their arguments into fields and then run the checks in a fixed order:
 * dark market, then quantity/price/account (checkPrice), then option authorization, then an
 * odd-lot price warning. After that the order goes either to a TradeCheckWindow confirmation or
 * straight to a send method. The contract's currency, looked up in local tables, selects the
 * LoginResponseInfo the request uses. The checks also leave responseInfo and addReduce in fields
 * that the send methods later read, so a check has to run before every send. Closing positions,
 * cancels and borrow requests each take a shorter path of their own, and every send records the
 * order quantity in global maps and preferences.
 */
package com.dalverix.android.common.socketserver.trader;

import android.app.Dialog;
import android.content.Context;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.encrypt.DesEncrypt;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.ExcComUpperTick;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.StockOptionContractDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.beandao.UpperTickDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeed;
import com.dalverix.android.common.socketserver.trader.stock.interstock.StockTraderDataFeedFactory;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.ConnectionUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.UpperTickUtil;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.dalverix.android.common.view.dialog.RiskAssessmentDialog;
import com.dalverix.android.common.view.dialog.ViewDialog;
import com.dalverix.android.common.view.popup.TradeCheckWindow;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.drateren.arouter.RouterKt;
import com.drateren.beans.BorrowHoldInfo;
import com.drateren.beans.BorrowOrderInfo;
import com.drateren.beans.BorrowOrderStatusInfo;
import com.drateren.beans.BorrowRepayConfirmInfo;
import com.drateren.beans.CancelInfo;
import com.drateren.beans.Constants;
import com.drateren.beans.HoldResponseInfoStock;
import com.drateren.beans.LoginResponseInfo;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.ModifyInfo;
import com.drateren.beans.OrderInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.UnifiedResponseInfoHold;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the order currently being entered in mutable fields. Each entry point overwrites them, so
 * an instance tracks one order at a time, and confirm callbacks read whatever the fields hold when
 * the user taps.
 */
public class StockTraderOrder {

    //-----information collect-----
    private String mPriceBuySale;
    /**
     * Validity code. The option-order path sends it unchanged as validDate, and showCheckDialog
     * picks the "today" label only when it is "1". traderOrderingCheck2 refuses any other value
     * before it is used.
     */
    private String mValidDate = "1";          //有效期;
    /**
     * -1 sends a US buy through the short-cover checks and requires the account's FSellStockAM to
     * be "1". In the sell branch, -1 and 0 select the plain sell path and any other value selects
     * the sell-to-close checks.
     */
    private int maiKongMode = 1;
    /**
     * Created on the first confirmation and reused afterwards. Its confirm and cancel listeners
     * are replaced each time showCheckDialog runs.
     */
    private TradeCheckWindow tradeCheckWindow;
    /**
     * When true, showCheckDialog shows the confirmation window unless the contract is flagged for
     * serial ordering.
     */
    private boolean gNeedOrderConfrim;
    private String mBuySale;
    /**
     * Quantity as text. checkPrice parses it as a long, and the closing paths overwrite it with
     * the holding's quantity.
     */
    private String mOrderNum;
    private Context mContext;
    /**
     * Set by pingCangOrderingCheck. It picks addReduce "2" instead of "0" and the short-cover
     * dialog title and message.
     */
    private boolean isMaikong;    //是否是买空平仓
    /**
     * Account for the contract's currency, set by checkPrice, pingCangCheck, getAccountNo and
     * modityOrderCheck. Every send method reads userId, tradePwd and accountNo from it and shows
     * an error toast when it is null.
     */
    private LoginResponseInfo responseInfo;
    /**
     * The order that cancelOrder reads. The cancel entry points set it just before cancelOrder
     * runs, and the batch cancel reassigns it for each list element.
     */
    private OrderResponseInfo orderResponseInfo;
    private int mPriceType;
    /**
     * Stored through its setter only.
     */
    private String asxCurrPrice;
    /**
     * When true, the order's htsType becomes "STARTEGY". isSuigu is applied afterwards, so an
     * odd-lot order's "1" takes precedence.
     */
    private boolean isCross;

    /**
     * Odd-lot mode. It changes the quantity rules in checkPrice, adds a warning for prices under
     * 0.01, and sets htsType "1".
     */
    private boolean isSuigu;
    /**
     * Odd-lot shares available. With isSuigu, 0 blocks the order and larger quantities are
     * rejected.
     */
    private int suiguNum;

    /**
     * Obtained from the factory with the application context. It stays null when the constructor
     * receives a null context.
     */
    private StockTraderDataFeed mTraderDataFeed;
    /**
     * Dismissed before new dialogs whenever it is showing.
     */
    private Dialog mAlertDialog;
    private ContractInfo mContractInfo;
    /**
     * gLotSize through gMi keep the original arguments so that dialogs raised inside
     * maiKongKaiCangCheck can rerun the full check with the same lot size, order type, tick table
     * and market info.
     */
    private int gLotSize;
    private int gOrderType;
    private List<ExcComUpperTick> gExcList;
    private MarketInfo gMi;

    /**
     * Open/close flag sent as addReduce. checkPrice resets it to "0" and maiKongKaiCangCheck or
     * maiKongPingCangCheck may change it to "1" or "2".
     */
    private String addReduce = "0";
    /**
     * For a US stock that is not an option, true sends validDate "A" instead of "1".
     */
    private boolean isPanQianHouOrder;

    /**
     * The three values accepted as pingcangType in pingCangOrderingCheck, which compares them with
     * equals. Any other value skips both price-building branches.
     */
    public final String pingCangType_duijia = "duijiaValue";
    public final String pingCangType_shijia = "shijiaValue";
    public final String pingCangType_input = "inputValue";

    /**
     * With a null context nothing is initialised, and the later methods then dereference the null
     * fields.
     */
    public StockTraderOrder(Context context){
        if (context != null) {
            this.mContext = context;
            mTraderDataFeed = StockTraderDataFeedFactory.getInstances(mContext.getApplicationContext());
        }
    }

    /**
     * @param isSuigu 是否是随股交易
     * @param suiguNum 可随股数量
     */
    public void traderOrderingCheck(boolean isSuigu, int suiguNum, String buySale, final ContractInfo contractInfo, String orderNum, final int lotSize, String pricebuySaleType, int orderPriceType, int pricetype, List<ExcComUpperTick> excList, MarketInfo mi, int maikongMode, boolean isPanQianHouOrder,boolean needOrderConfrim) {
        // Public order entry for normal and odd-lot trades. It stores the odd-lot state first
        // because the private overload does not take it.
        this.isSuigu = isSuigu;
        this.suiguNum = suiguNum;
        // This path has no validity choice, so the code that sends option orders always gets "1"
        // here.
        mValidDate = "1";
        // When TradeUtil reports that a pink-sheet dialog is needed, the order stops here and none
        // of the checks run.
        if(TradeUtil.getNeedShowPinkSheetDialog(contractInfo)){
            return;
        }
        // The window may still show margin details from an earlier margin order, so they are
        // hidden before the next confirmation.
        if(tradeCheckWindow != null){
            tradeCheckWindow.setMarginInfoLayoutGone();
        }
        traderOrderingCheck(buySale, contractInfo, orderNum, lotSize, pricebuySaleType, orderPriceType, pricetype, excList, mi, maikongMode, isPanQianHouOrder,needOrderConfrim);
    }
    
    /**
     * 可选有效期
     */
    public void traderOrderingCheck2(String buySale, ContractInfo contractInfo, String orderNum, int lotSize, String pricebuySaleType, int orderPriceType, int pricetype, List<ExcComUpperTick> excList, MarketInfo mi, int maikongMode, boolean isPanQianHouOrder, boolean needOrderConfrim, String validDate) {
        // Entry point with a chosen validity. It clears odd-lot state and continues only for "1";
        // any other value shows the unsupported toast.
        mValidDate = validDate;
        isSuigu = false;
        suiguNum =0;
        if("1".equals(validDate)) {
            traderOrderingCheck(buySale, contractInfo, orderNum, lotSize, pricebuySaleType, orderPriceType, pricetype, excList, mi, maikongMode, isPanQianHouOrder,needOrderConfrim);
        }else{
            ToastUtil.showShort(mContext.getString(R.string.orderpage_no_support_forever));
        }
    }

    /**
     * @param pricetype 1：限价；2：市价；5：竞价；6：竞价市价；7：增强限价
     */
    private void traderOrderingCheck(String buySale, ContractInfo contractInfo, String orderNum, int lotSize, String pricebuySaleType, int orderPriceType, int pricetype, List<ExcComUpperTick> excList, MarketInfo mi, int maikongMode, boolean isPanQianHouOrder,boolean needOrderConfrim) {
        // Every argument is copied into fields before checking, because checkPrice,
        // showCheckDialog and the dialog callbacks inside maiKongKaiCangCheck read the fields
        // rather than parameters.
        this.mBuySale = buySale;
        this.mContractInfo = contractInfo;
        this.mOrderNum = orderNum;
        this.mPriceBuySale = pricebuySaleType;
        this.mPriceType = pricetype;
        this.gLotSize = lotSize;
        this.gOrderType = orderPriceType;
        this.gExcList = excList;
        this.gMi = mi;
        this.gNeedOrderConfrim = needOrderConfrim;
        this.maiKongMode = maikongMode;
        this.isPanQianHouOrder = isPanQianHouOrder;
        // The dark-market check runs before everything else so that an auction order is rejected
        // without a network or account lookup.
        if(!checkDarkMarket()){
            return;
        }
        traderOrderingCheck();
    }

    /**
     * 设置保证金参数
     */
    public void setMarginParam(boolean isAbleBorrow, String period, String yearRate, String dayRate, String margin,  boolean isShijia) {
        if(tradeCheckWindow != null){
            tradeCheckWindow.setMarginParam(isAbleBorrow, period,yearRate,dayRate,margin,isShijia);
        }
    }

    /**
     * 下单检测
     */
    public void traderOrderingCheck(){
        // Runs the checks in order: input and account first (checkPrice, which also sets
        // responseInfo and addReduce), then option authorization, then the odd-lot warning and
        // confirmation. Each failing step has already shown its own message or dialog.
        if(!checkPrice()){
            return;
        }
        if(!checkStockOption()){
            return;
        }
        //预警
        traderOrderingCheck2();
    }

    public void traderOrderingCheck2() {
         // An odd-lot order priced below 0.01 needs an extra confirmation. For example, a price of
         // "0.005" is under 0.01, so the alert is shown and the order continues only from its
         // confirm button. Other orders go straight to the confirmation step.
         if(isSuigu && DataCastUtil.stringToDouble(mPriceBuySale) < 0.01){
             AccessDialog.getInstance().build(mContext)
                     .message(mContext.getString(R.string.orderpage_alert13))
                     .setConfirmBtnListener(() -> showCheckDialog(gNeedOrderConfrim))
                     .show();
        }else{
             showCheckDialog(gNeedOrderConfrim);
        }
    }

    /**
     * Returns false only when the contract's share date matches according to DateUtils.isEqualDate
     * and the price type is 5 (auction). Any other type, or a null contract, passes.
     */
    private boolean checkDarkMarket(){
        //暗盘期间不能下竞价单
        if(mContractInfo != null) {
            boolean isDarkMarketTime = DateUtils.isEqualDate(mContractInfo.getShareDate());
            if(isDarkMarketTime){
                if(mPriceType == 5){
                    ToastUtil.showShort(mContext.getString(R.string.orderpage_darkmarket_check));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 价格检测
     * @return
     */
    private boolean checkPrice() {
        // Returns false after showing a toast at the first failed rule, in this order: network,
        // contract, quantity, lot rules, price presence, price tick, account currency, then the
        // short-sell checks. It also sets responseInfo and addReduce as side effects.
        if(!ConnectionUtils.isNetworkAvailable(mContext)){
            ToastUtil.showShort(mContext.getString(R.string.app_netfail));
            return false;
        }

        if(mContractInfo == null){
            ToastUtil.showShort(mContext.getString(R.string.orderpage_no_contractinfo2));
            return false;
        }

        if(CommonUtils.isEmpty(mOrderNum)){
            ToastUtil.showShort(mContext.getString(R.string.orderpage_entrustnum_null));
            return false;
        }
        // A NumberFormatException covers both non-digit text and values beyond the long range, and
        // both cases show the "too big" message.
        long orderNum;
        try {
            orderNum = Long.parseLong(mOrderNum);

        } catch (NumberFormatException e) {
            ToastUtil.showShort(mContext.getString(R.string.orderpage_entrustnum_toobig));
            return false;
        }

        if(orderNum == 0){
            ToastUtil.showShort(mContext.getString(R.string.orderpage_entrustnum_error));
            return false;
        }

        // Odd-lot rules, for example with lot 100 and 30 odd shares: 0 odd shares blocks every
        // order, 100 is rejected as a whole lot, 40 is rejected because it exceeds 30, and 25
        // passes.
        if(isSuigu){
            if(suiguNum == 0){
                ToastUtil.showShort(mContext.getString(R.string.suigu_alert_orderCheck5));
                return false;
            }
            //零股 &&  >= 整手
            if(orderNum >= gLotSize){
                ToastUtil.showShort(mContext.getString(R.string.suigu_alert_orderCheck));
                return false;
            }
            //零股中  >  碎股数量
            if(orderNum > suiguNum){
                ToastUtil.showShort(mContext.getString(R.string.suigu_alert_orderCheck3));
                return false;
            }

        }else{
            // For normal orders with lot 100, a quantity of 250 gives 250 % 100 = 50 and is
            // rejected, while 300 passes. A lot size of 0 skips this check to avoid division by
            // zero.
            if(gLotSize != 0 && orderNum % gLotSize != 0){
                ToastUtil.showShort(mContext.getString(R.string.orderpage_entrustnum_error2));
                return false;
            }
        }

        //委托价格为空
        if (mPriceType != 2 &&
                mPriceType != 6) {
            if (CommonUtils.isCurrPriceEmpty(mPriceBuySale) || mPriceBuySale.equals("--")) {
                ToastUtil.showShort(mContext.getString(R.string.orderpage_no_orderprice));
                return false;
            }
        }

        if (mPriceType != 2 &&
                mPriceType != 6) {
            // The price must be a whole number of ticks for the band that contains it. With a 0.02
            // tick, 10.05 leaves a remainder of 0.01 and is rejected, while 10.04 passes. No
            // matching band skips the check, and any parse or lookup exception shows the
            // invalid-price toast.
            try {
                double price = Double.parseDouble(mPriceBuySale);
                ExcComUpperTick excComUpperTick = UpperTickUtil.getExcComUpperTickByList(gExcList, price);
                if (excComUpperTick != null) {
                    double upperTick = excComUpperTick.getFUpperTick();
                    int dotNum = excComUpperTick.getFDotNum();
                    double tick = ArithDecimal.remainder(price, upperTick);
                    if (tick != 0.00) {
                        ToastUtil.showShort(mContext.getString(R.string.orderpage_entrustprice_error2));
                        return false;
                    }
                }
            } catch (Exception e) {
                ToastUtil.showShort(mContext.getString(R.string.orderpage_entrustprice_error3));
                return false;
            }
        }

        // Options look up their currency by contract number in the option table. Stocks look it up
        // by exchange plus contract in the stock table and fall back to the turbine table when the
        // first result is null.
        String currency = "";
        if(TradeUtil.isStockOptionInfo(mContractInfo.getContractNo())) {
            currency = AccessDbManager.create(StockOptionContractDao.class).getCurrencyNoByKey(mContractInfo.getContractNo());
        }else{
            currency = AccessDbManager.create(StockDao.class).getCurrencyNoByKey(StringUtils.combineString(mContractInfo.getExchangeNo(), mContractInfo.getContractNo()));
            if (currency == null) {
                currency = AccessDbManager.create(TurbineDao.class).getCurrencyNoByKey(StringUtils.combineString(mContractInfo.getExchangeNo(), mContractInfo.getContractNo()));
            }
        }

        // The login map is keyed by currency. With no account for this currency the order cannot
        // be sent, so the check fails.
        if (mTraderDataFeed.getLoginInfoMap().containsKey(currency)) {
            responseInfo = mTraderDataFeed.getLoginInfoMap().get(currency);

            // Reset before the short-sell checks so that a flag left by the previous order is not
            // reused. maiKongKaiCangCheck may set it to "1" or "2".
            addReduce = "0";//默认为0

            String canSell = AccessDbManager.create(StockDao.class).getCanSellByKey(StringUtils.combineString(mContractInfo.getExchangeNo(), mContractInfo.getContractNo()));
            // The US short-sell rules apply only when the stock table marks the contract as
            // sellable ("1"), the contract ends in ".US", and its contract type is not "1".
            if ((canSell != null && canSell.equals("1") && mContractInfo.getContractNo().endsWith(".US") && !mContractInfo.getContractType().equals("1"))) {

                if(responseInfo == null) {
                    ToastUtil.showShort(mContext.getString(R.string.orderpage_trade_account_error1));
                    return false;
                }

                // Mode -1 (buy to cover) also requires the account's FSellStockAM flag to be "1".
                if(maiKongMode == -1){
                    if(!responseInfo.FSellStockAM.equals("1")){
                        ToastUtil.showShort(mContext.getString(R.string.orderpage_trade_account_error2));
                        return false;
                    }
                }

                if(!maiKongKaiCangCheck(maiKongMode, mContractInfo, mBuySale, mOrderNum, "US")){
                    return false;
                }
            } else if(canSell != null && canSell.equals("1") && mContractInfo.getContractNo().endsWith(".HK")){
                if(!maiKongKaiCangCheck(maiKongMode, mContractInfo, mBuySale, mOrderNum, "HK")){
                    return false;
                }
            }

            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }

            return true;
        }else{
            ToastUtil.showShort(mContext.getString(R.string.orderpage_trade_no_currency));
            return false;
        }
    }

    /**
     * 弹出确认框
     */
    private void showCheckDialog(boolean needOrderConfrim) {
        // The serial-order flag is stored per exchange_contract key in a global map. Once the user
        // ticks serial ordering in the window, later orders for that contract skip confirmation
        // and are sent directly.
        boolean serialOrder = false;
        if(mContractInfo!=null){
            if( Global.gStockSerialOrderMap.containsKey(mContractInfo.getExchange_Contract())) {
                serialOrder = Global.gStockSerialOrderMap.get(mContractInfo.getExchange_Contract());
            }
        }
        LogUtils.e("ge----------StockTraderOrder"+" serialOrder = "+serialOrder);

        if(needOrderConfrim && !serialOrder) {

            String orderPriceType;
            String orderPrice = null;
            String expirePriceType = null;

            // Maps the price type to its label. Types 2 and 6 show no price, HK stock options show
            // type 1 with the common label, and any type outside 1, 2, 5, 6 and 7 shows an error
            // and stops.
            if (mPriceType == 7) {
                orderPriceType = mContext.getString(R.string.orderpage_ordercheck_ordertype_zengqiang2);
                orderPrice = mPriceBuySale;
            } else if (mPriceType == 5) {
                orderPriceType = mContext.getString(R.string.orderpage_ordercheck_ordertype_jingjia2);
                orderPrice = mPriceBuySale;
            } else if (mPriceType == 6) {
                orderPriceType = mContext.getString(R.string.orderpage_ordercheck_ordertype_jingjiashijia2);
                orderPrice = null;
            } else if (mPriceType == 1) {

                if (MarketUtils.isHKStockOption(mContractInfo)) {//港股期权的限价为港股期权的普通类型
                    orderPriceType = mContext.getString(R.string.orderpage_ordercheck_common);
                } else {
                    orderPriceType = mContext.getString(R.string.orderpage_ordercheck_ordertype_xianjia2);
                }
                orderPrice = mPriceBuySale;
            } else if (mPriceType == 2) {
                orderPriceType = mContext.getString(R.string.orderpage_ordercheck_ordertype_shijia2);
                orderPrice = null;
            } else{
                ToastUtil.showShort(mContext.getString(R.string.orderpage_ordercheck_pricetype_error));
                return;
            }

            // Only "1" gets the "today" label; every other validity value is shown as "forever".
            expirePriceType = (mValidDate.equals("1")) ? mContext.getString(R.string.orderpage_tradorder_validtime_today) : mContext.getString(R.string.orderpage_tradorder_validtime_forever);

            if(mAlertDialog !=null && mAlertDialog.isShowing()){
                mAlertDialog.dismiss();
            }

            if(tradeCheckWindow == null){
                tradeCheckWindow = new TradeCheckWindow(mContext, 1, this);
            }

            tradeCheckWindow.setMeg(mBuySale, mContractInfo, mPriceType, orderPriceType, orderPrice, null, mOrderNum, expirePriceType, isSuigu);
            tradeCheckWindow.showWindow();
            // The listener is set again on every call, so it reads the current fields. checkPrice
            // runs a second time at confirm, recomputing responseInfo and addReduce. If that check
            // fails, the window stays open.
            tradeCheckWindow.getConfirmBtn().setOnClickListener(v -> {

                boolean isSerialOrder=tradeCheckWindow.getSerialOrderIsChecked();

                if(isSerialOrder && mContractInfo!=null) {
                    Global.gStockSerialOrderMap.put(mContractInfo.getExchange_Contract(),isSerialOrder);
                }

                //点击确定才进行价格判定
                if(checkPrice()) {
                    //港股卖出时，判断是否是融资交易
                    if("HKEX".equals(mContractInfo.getExchangeNo().trim()) && Constants.TRADE_BUYSALE_SALE.equals(mBuySale) && mIsMargin){//融券
                        borrowTraderOrderingSend(mContractInfo.getContractNo(), mContractInfo.getExchangeNo(), mPriceType+"", mPriceBuySale, mBuySale, mOrderNum, mBorrowAddReduce, mBorrowPeriod, mBorrowInteRate, mBorrowOrderType);
                    }else{
                        traderOrderingSend(mContractInfo.getContractNo(), mContractInfo.getExchangeNo(), mPriceType + "", mPriceBuySale, mBuySale, mOrderNum, addReduce);
                    }
                    mIsMargin = false;
                    tradeCheckWindow.hidePopupWindow();
                    return;
                }
                mIsMargin = false;
            });
            tradeCheckWindow.getCancelBtn().setOnClickListener(v -> {
                LogUtils.e("gggggg----------"+"tradeCheckWindow.getCancelBtn()");
                mIsMargin = false;
                tradeCheckWindow.hidePopupWindow();
            });
        }else{
            // This path has no confirmation window (confirmation is off or the contract is
            // serial), so the order is sent with the fields as checkPrice left them.
            if(mContractInfo != null) {
                //港股卖出时，判断是否是融资交易
                if("HKEX".equals(mContractInfo.getExchangeNo().trim()) && Constants.TRADE_BUYSALE_SALE.equals(mBuySale) && mIsMargin){//融券
                    borrowTraderOrderingSend(mContractInfo.getContractNo(), mContractInfo.getExchangeNo(), mPriceType+"", mPriceBuySale, mBuySale, mOrderNum, mBorrowAddReduce, mBorrowPeriod, mBorrowInteRate, mBorrowOrderType);
                }else{
                    traderOrderingSend(mContractInfo.getContractNo(), mContractInfo.getExchangeNo(), mPriceType + "", mPriceBuySale, mBuySale, mOrderNum, addReduce);
                }
            }else{
                ToastUtil.showShort(mContext.getString(R.string.orderpage_no_contractinfo2));
            }
            mIsMargin = false;
        }
    }

    /**
     * 委托改单
     * @param isSuiGu 是否是随股交易； true：是；false：不是
     * @param contractInfo 合约信息
     * @param selectedInfo 改单信息
     * @param orderNumStr 委托数量
     * @param lotSize 最小交易单位（手数）
     * @param orderPriceStr 委托价格
     * @param pricetype 委托类型
     * @param excList 报价单位list
     * @param mi 行情信息
     */
    public void modityOrderCheck(boolean isSuiGu, final ContractInfo contractInfo, final OrderResponseInfo selectedInfo, final String orderNumStr, int lotSize, final String orderPriceStr, int pricetype, List<ExcComUpperTick> excList, MarketInfo mi,PopupWindow pw) {
        // Checks an order modification much like checkPrice, but the quantity is parsed as an int.
        // The price rules follow the selected order's own price type. On success it closes the
        // given popup and sends the modification.
        if(!ConnectionUtils.isNetworkAvailable(mContext)){
            ToastUtil.showShort(mContext.getString(R.string.app_netfail));
            return;
        }

        if(contractInfo == null){
            ToastUtil.showShort(mContext.getString(R.string.orderpage_no_contractinfo));
            return;
        }

        if(CommonUtils.isEmpty(orderNumStr)){
            ToastUtil.showShort(mContext.getString(R.string.orderpage_entrustnum_null));
            return;
        }
        try {
            Integer.parseInt(orderNumStr);
        } catch (NumberFormatException e) {
            ToastUtil.showShort(mContext.getString(R.string.orderpage_entrustnum_toobig));
            return;
        }

        //期权可以修改委托数量
        if (!TradeUtil.isStockOptionInfo(contractInfo.getContractNo())){
            if (Integer.parseInt(orderNumStr)>Integer.parseInt(selectedInfo.orderNumber)){
                ToastUtil.showShort(mContext.getString(R.string.orderpage_entrustnum_error3));
                return;
            }
        }
        if (Integer.parseInt(orderNumStr) == 0) {
            ToastUtil.showShort(mContext.getString(R.string.orderpage_entrustnum_error));
            return;
        }

        //委托数量是最小送单单位的整数倍
        if (lotSize != 0){
            if (ArithDecimal.remainder(Integer.parseInt(orderNumStr), lotSize) != 0){
                ToastUtil.showShort(mContext.getString(R.string.orderpage_entrustnum_error2));
                return;
            }
        }

        //委托价格为空
        if (!selectedInfo.priceType.equals("2") && !selectedInfo.priceType.equals("6")) {
            if (CommonUtils.isCurrPriceEmpty(orderPriceStr) || orderPriceStr.equals("--")) {
                ToastUtil.showShort(mContext.getString(R.string.orderpage_no_orderprice));
                return;
            }
        }

        //港股判断报价单位
        if (!selectedInfo.priceType.equals("2") && !selectedInfo.priceType.equals("6")) {
            // The tick check runs only when pricetype is 4. Each price is split into integer and
            // fraction parts, and only the fraction is rescaled by lowerTick = FLowerTick /
            // 10^FDotNum. For example, FLowerTick 1 and FDotNum 3 give 0.001, so a tick of 0.005
            // becomes 5 and the price 12.345 becomes 345 + 12 = 357. Then 357 / 5 = 71.4 leaves a
            // fraction, so the price is rejected.
            if (pricetype == 4) {
                try {
                    double price = Double.parseDouble(orderPriceStr);
                    ExcComUpperTick excComUpperTick = UpperTickUtil.getExcComUpperTickByList(excList, price);
                    //港股新增价位修改报价单位过渡
                    if (excComUpperTick != null) {
                        double lowerTick = ArithDecimal.div(excComUpperTick.getFLowerTick(), Math.pow(10, excComUpperTick.getFDotNum()));
                        //判断除数是否为0
                        if (lowerTick == 0) {
                            ToastUtil.showShort(mContext.getString(R.string.orderpage_uppertick_errow));
                            return;
                        }
                        double temUpperTick = ArithDecimal.sub(excComUpperTick.getFUpperTick(), Math.floor(excComUpperTick.getFUpperTick()));
                        double upperTick = ArithDecimal.add(ArithDecimal.div(temUpperTick, lowerTick), Math.floor(excComUpperTick.getFUpperTick()));
                        double temPrice = ArithDecimal.sub(price, (int) price);
                        price = ArithDecimal.add(ArithDecimal.div(temPrice, lowerTick), (int) price);
                        double tick = ArithDecimal.div(price, upperTick);
                        tick = ArithDecimal.sub(tick, Math.floor(tick));
                        if (tick != 0) {
                            ToastUtil.showShort(mContext.getString(R.string.orderpage_entrustprice_error2));
                            return;
                        }
                    }
                } catch (Exception e) {
                    ToastUtil.showShort(mContext.getString(R.string.orderpage_entrustprice_error3));
                    return;
                }
            }
        }


        String currency = "";
        if (TradeUtil.isStockOptionInfo(contractInfo.getContractNo())) {
            currency = AccessDbManager.create(StockOptionContractDao.class).getCurrencyNoByKey(contractInfo.getContractNo());
        } else {
            currency = AccessDbManager.create(StockDao.class).getCurrencyNoByKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
            if (currency == null) {
                currency = AccessDbManager.create(TurbineDao.class).getCurrencyNoByKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
            }
        }
        // The currency lookup matches checkPrice. The matched account is stored in responseInfo,
        // and gaidanOrderSend reads it.
        if (mTraderDataFeed.getLoginInfoMap().containsKey(currency)) {
            responseInfo = mTraderDataFeed.getLoginInfoMap().get(currency);

            //关闭弹出框
            if (pw != null && pw.isShowing()) {
                pw.dismiss();
            }

            // As with new orders, an odd-lot modification priced under 0.01 needs the extra
            // confirmation.
            if(isSuiGu && DataCastUtil.stringToDouble(orderPriceStr) < 0.01){
                AccessDialog.getInstance().build(mContext)
                        .message(mContext.getString(R.string.orderpage_alert13))
                        .setConfirmBtnListener(() -> gaidanOrderSend(selectedInfo, orderNumStr, orderPriceStr))
                        .show();
            }else {
                gaidanOrderSend(selectedInfo, orderNumStr, orderPriceStr);
            }
        }else{
            ToastUtil.showShort(mContext.getString(R.string.orderpage_trade_no_currency));
        }
    }

    /**
     * 委托下单
     */
    private void traderOrderingSend(String contractNo, String exchangeNo, String priceTypeStr, String orderPrice, String buySale, String orderNum, String addReduce) {
        // Sends a new order. The account, network and connection are checked again because callers
        // may reach this point from dialogs shown later. The price is blanked for types 2 and 6.
        if(responseInfo == null){
            ToastUtil.showShort(mContext.getString(R.string.orderpage_login_message_error));
            return;
        }

        if(!ConnectionUtils.isNetworkAvailable(mContext)){
            ToastUtil.showShort(mContext.getString(R.string.app_netfail));
            return;
        }

        if(mTraderDataFeed != null && !mTraderDataFeed.isConnrcted()){
            ToastUtil.showShort(mContext.getString(R.string.orderpage_tradorder_tradebreak));
            return;
        }
		
        if (priceTypeStr.equals("2") || priceTypeStr.equals("6")) {
            orderPrice = "";
        }

        OrderInfo orderInfo = new OrderInfo();
        //用户Id
        orderInfo.userId = responseInfo.userId;
        //交易密码
        orderInfo.tradePwd = responseInfo.tradePwd;
        //风险识别码
        orderInfo.FIsRiskOrder = "C";
        //用户类型
        orderInfo.userType = responseInfo.userType;
        //交易市场
        orderInfo.exchangeCode = exchangeNo;
        //交易合约
        orderInfo.code = contractNo;
        //买卖类型
        orderInfo.buySale = buySale;
        //委托数量
        orderInfo.orderNumber = orderNum;
        //委托价格
        orderInfo.orderPrice = orderPrice;
        //委托方式
        orderInfo.tradeType = "";
        //报单类型
        orderInfo.priceType = priceTypeStr;
        //Hts委托类型
        orderInfo.htsType = "";
        if(isCross){    //是否交叉盘
            orderInfo.htsType = "STARTEGY";
        }
        if(isSuigu){    //是否是随股交易
            orderInfo.htsType = "1";
        }
        //期权组合追单ID
        orderInfo.flID = "";
        //触发价
        orderInfo.triggerPrice = "";
        //有效日期
        if(TradeUtil.isStockOptionInfo(contractNo)) {
            orderInfo.validDate = mValidDate;
        }else if(MarketUtils.isUSStock(contractNo) && isPanQianHouOrder){
            orderInfo.validDate = "A";
        } else {
            orderInfo.validDate = "1";
        }
        //策略ID
        orderInfo.strategyId = "";
        //开平（内陆和美股）
        orderInfo.addReduce = addReduce;
        //资金账号
        orderInfo.accountNo = responseInfo.accountNo;
        //是否是统仓账户
        orderInfo.IsMemberAccount = Global.isUnifiedLogin ? "1" : "0";

        // The order is sent before the quantity is saved, so the saved-quantity bookkeeping below
        // never blocks or delays the send.
        mTraderDataFeed.sendOrder(orderInfo);

        // Remembers the last quantity per contract. The key is "exchange,contract", for example
        // "HKEX,ABC.HK". Order-book or point-price orders append buySale to the key and go to a
        // separate map and preference, and nothing is saved when gClickChiCang equals the key. The
        // whole map is written back as JSON.
        Gson gson = new Gson();
        String map_key = exchangeNo + "," + contractNo;
        if (!Global.gClickChiCang.equals(map_key)) {
            if (Global.gPankouOrDianjiaOrder) {
                map_key += buySale;
                Global.gPointOrderNumSaveMap.put(map_key,orderNum);
                String json = gson.toJson(Global.gPointOrderNumSaveMap);
                if (!CommonUtils.isEmpty(json)) {
                    SharePrefUtil.put(GlobalBaseApp.getInstance(), "point_order_num_save",json);
                }
            } else {
                Global.gOrderNumSaveMap.put(map_key, orderNum);
                String json = gson.toJson(Global.gOrderNumSaveMap);
                if (!CommonUtils.isEmpty(json)) {
                    SharePrefUtil.put(GlobalBaseApp.getInstance(), "order_num_save", json);
                }
            }
        }

        // Both globals are cleared after every send, so they affect only the order that was placed
        // right after they were set.
        Global.gPankouOrDianjiaOrder = false;
        Global.gClickChiCang = "";

    }

    /**
     * 委托改单
     */
    private void gaidanOrderSend(OrderResponseInfo selectedInfo, String orderNumStr, String orderPrice) {
        // Builds the modification from the selected order. The original quantity and price are
        // sent alongside the new ones, and the local and system numbers are passed separately to
        // sendModify. Validity is always "1".
        if(responseInfo == null){
            ToastUtil.showShort(mContext.getString(R.string.orderpage_login_message_error));
            return;
        }

        if(!ConnectionUtils.isNetworkAvailable(mContext)){
            ToastUtil.showShort(mContext.getString(R.string.app_netfail));
            return;
        }

        if(mTraderDataFeed != null && !mTraderDataFeed.isConnrcted()){
            ToastUtil.showShort(mContext.getString(R.string.orderpage_tradorder_tradebreak));
            return;
        }

        ModifyInfo modifyInfo = new ModifyInfo();
        //用户Id
        modifyInfo.userId = responseInfo.userId;
        //交易密码
        modifyInfo.tradePwd = responseInfo.tradePwd;
        //风险识别码
        modifyInfo.FIsRiskOrder = "C";
        //用户类型
        modifyInfo.userType = responseInfo.userType;
        //交易市场
        modifyInfo.exchangeCode = selectedInfo.exchangeCode;
        //交易合约
        modifyInfo.code = selectedInfo.code;
        //本地单 号
        modifyInfo.orderNo = selectedInfo.orderNo;
        //买卖类型1.买  2.卖
        modifyInfo.buySale = selectedInfo.buySale;
        //原委托数量
        modifyInfo.orderNumber = selectedInfo.orderNumber;
        //原委托价格
        modifyInfo.orderPrice = selectedInfo.orderPrice;
        //修改的委托数量
        modifyInfo.modifyNumber = orderNumStr;
        //修改的委托价格
        modifyInfo.modifyPrice = orderPrice;
        //成交数量
        modifyInfo.filledNumber = selectedInfo.filledNumber;
        //买卖开平
        modifyInfo.tradeType = "";
        //委托类型
        modifyInfo.priceType = selectedInfo.priceType;
        //触发价
        modifyInfo.triggerPrice = "";
        //有效日期
        modifyInfo.validDate = "1";
        //资金账号
        modifyInfo.accountNo = responseInfo.accountNo;
        //是否是统仓账户
        modifyInfo.IsMemberAccount = Global.isUnifiedLogin ? "1" : "0";

        //改单发送
        mTraderDataFeed.sendModify(modifyInfo,selectedInfo.localNo,selectedInfo.systemNo);

    }

    /**
     * Finds the account for a holding and stores it in responseInfo. Option rows are cast to
     * OrderStatusInfo and others to HoldResponseInfoStock, and the key is exchange and commodity
     * joined as plain text. Any exception, including a failed cast, shows the close-check error
     * and returns false.
     */
    private boolean pingCangCheck(UnifiedResponseInfoHold baseModel) {

        String currency = "";
        try {
            if(TradeUtil.isStockOptionInfo(baseModel.contractNo)){
                OrderStatusInfo orderStatusInfo = (OrderStatusInfo)baseModel;
                currency = AccessDbManager.create(StockOptionContractDao.class).getCurrencyNoByKey(orderStatusInfo.contractNo);
            }else {
                HoldResponseInfoStock holdResponseInfoStock = (HoldResponseInfoStock) baseModel;
                currency = AccessDbManager.create(StockDao.class).getCurrencyNoByKey(holdResponseInfoStock.FExchangeNo + holdResponseInfoStock.FCommodityNo);
                if (currency == null) {
                    currency = AccessDbManager.create(TurbineDao.class).getCurrencyNoByKey(holdResponseInfoStock.FExchangeNo + holdResponseInfoStock.FCommodityNo);
                }
            }
                // A null currency and a currency with no login entry show the same no-account
                // toast.
                if (currency == null) {
                    ToastUtil.showShort(mContext.getString(R.string.orderpage_traderaccount_no_currency));
                    return false;
                }else{
                    if (mTraderDataFeed.getLoginInfoMap().containsKey(currency)) {
                        responseInfo = mTraderDataFeed.getLoginInfoMap().get(currency);
                    }else{
                        ToastUtil.showShort(mContext.getString(R.string.orderpage_traderaccount_no_currency));
                        return false;
                    }
                }

        } catch (Exception e) {
            ToastUtil.showShort(mContext.getString(R.string.orderpage_pingcang_check_error));
            return false;
        }
        return true;
    }

    /**
     * @param pingcangType  duijiaValue 对家，shijiaValue 市价，inputValue 指定价
     * @param selectedInfo 持仓选中信息
     */
    public void pingCangOrderingCheck(String pingcangType, final HoldResponseInfoStock selectedInfo) {
        // Closes a stock holding at the opposite side's price or at market. It rebuilds the price
        // type, side and price fields, works out whether this is a short cover, and sends the
        // order after the user confirms.
        if(!pingCangCheck(selectedInfo)){
            return ;
        }
        MarketInfo mi = null;
        int dotNum = 2;

        // Closing orders never use pre/post-market validity, so non-option orders from here are
        // sent with validDate "1".
        isPanQianHouOrder = false;
        // A counterparty-price close needs cached market info for the contract with a usable
        // opposite price. Direction "1" needs buyPrice and direction "2" needs salePrice.
        if (pingcangType.equals(pingCangType_duijia)) {
            String contractKey = selectedInfo.FExchangeNo + selectedInfo.FCommodityNo;
            if(!Global.contractMarketMap.containsKey(contractKey)){
                ToastUtil.showShort(mContext.getString(R.string.orderpage_no_market_pincang));
                return;
            }
            mi = Global.contractMarketMap.get(contractKey);
            if(mi == null){
                //无内存行情信息
                ToastUtil.showLong(mContext.getString(R.string.orderpage_no_market_pincang));
                return;
            }else{
                if(("1".equals(selectedInfo.FDirect) && (CommonUtils.isCurrPriceEmpty(mi.buyPrice))) || ("2".equals(selectedInfo.FDirect) && (CommonUtils.isCurrPriceEmpty(mi.salePrice)))){
                    //买价或者卖价为空
                    ToastUtil.showLong(mContext.getString(R.string.orderpage_no_market_pincang));
                    return;
                }
            }

            // Without market permission for the exchange, the counterparty close is refused. With
            // permission, the decimal places come from the contract's tick table at the current
            // price.
            if(PermissionUtils.havePermission(selectedInfo.FExchangeNo, false)){
                if(mi != null){
                    UpperTickDao upperTickDao = AccessDbManager.create(UpperTickDao.class);
                    StockDao stockDao = AccessDbManager.create(StockDao.class);
                    String FDsbUpperTickNo = stockDao.getUpperTickCodeByPrimaryKey(contractKey);
                    dotNum = upperTickDao.getDotNumByUpperTickCode(FDsbUpperTickNo, mi.currPrice);
                }
            }else{
                ToastUtil.showShort(mContext.getString(R.string.orderpage_no_market_pincang));
                return;
            }
        }

        StringBuilder message = new StringBuilder();
        message.append(mContext.getString(R.string.orderpage_ordercheck_exchange) + selectedInfo.FExchangeNo + "\n");
        message.append(mContext.getString(R.string.orderpage_ordercheck_contractno) + selectedInfo.FCommodityNo + "(" + selectedInfo.FCommodityName + ")" + "\n");
        // Direction "1" closes by selling at the buy price and any other direction closes by
        // buying at the sell price. HK uses type 7 (enhanced limit). US, KR, SG, SH and SZ use
        // type 1 (limit). Other suffixes keep whatever price type and side the fields already
        // hold.
        if (pingcangType.equals(pingCangType_duijia)) {
            //对家
            if ("1".equals(selectedInfo.FDirect)) {//买平仓
                message.append(mContext.getString(R.string.orderpage_ordercheck_buysale_sale) + "\n");
                if (selectedInfo.FCommodityNo != null && selectedInfo.FCommodityNo.endsWith(".HK")){
                    message.append(mContext.getString(R.string.orderpage_ordercheck_ordertype_zengqiang) + "\n");
                    mPriceType = 7;
                    mBuySale = Constants.TRADE_BUYSALE_SALE;
                }else if(selectedInfo.FCommodityNo != null && (selectedInfo.FCommodityNo.endsWith(".US")
                        || selectedInfo.FCommodityNo.endsWith(".KR")||selectedInfo.FCommodityNo.endsWith(".SG") || selectedInfo.FCommodityNo.endsWith(".SH")
                            || selectedInfo.FCommodityNo.endsWith(".SZ"))){
                    message.append(mContext.getString(R.string.orderpage_ordercheck_ordertype_xianjia) + "\n");
                    mPriceType = 1;
                    mBuySale = Constants.TRADE_BUYSALE_SALE;
                }

                //买价
                mPriceBuySale = ArithDecimal.formatDouNum(mi.buyPrice, dotNum);
                message.append(mContext.getString(R.string.orderpage_ordercheck_entrustprice) + mPriceBuySale + "\n");
            } else {
                message.append(mContext.getString(R.string.orderpage_ordercheck_buysale_buy) + "\n");
                if (selectedInfo.FCommodityNo != null && selectedInfo.FCommodityNo.endsWith(".HK")){
                    message.append(mContext.getString(R.string.orderpage_ordercheck_ordertype_zengqiang) + "\n");
                    mPriceType = 7;
                    mBuySale = Constants.TRADE_BUYSALE_BUY;
                }else if(selectedInfo.FCommodityNo != null && (selectedInfo.FCommodityNo.endsWith(".US")
                        || selectedInfo.FCommodityNo.endsWith(".KR")||selectedInfo.FCommodityNo.endsWith(".SG") || selectedInfo.FCommodityNo.endsWith(".SH")
                        || selectedInfo.FCommodityNo.endsWith(".SZ"))){
                    message.append(mContext.getString(R.string.orderpage_ordercheck_ordertype_xianjia) + "\n");
                    mPriceType = 1;
                    mBuySale = Constants.TRADE_BUYSALE_BUY;
                }
                //卖价
                mPriceBuySale = ArithDecimal.formatDouNum(mi.salePrice, dotNum);
                message.append(mContext.getString(R.string.orderpage_ordercheck_entrustprice) + mPriceBuySale + "\n");
            }
        } else if (pingcangType.equals(pingCangType_shijia)) {
            if ("1".equals(selectedInfo.FDirect)) {
                message.append(mContext.getString(R.string.orderpage_ordercheck_buysale_sale) + "\n");
                mBuySale = Constants.TRADE_BUYSALE_SALE;
            } else {
                message.append(mContext.getString(R.string.orderpage_ordercheck_buysale_buy) + "\n");
                mBuySale = Constants.TRADE_BUYSALE_BUY;
            }
            // Only US holdings get type 2 with price "0". For other markets a toast appears and
            // the method carries on with the fields as they are.
            if (selectedInfo.FCommodityNo != null && selectedInfo.FCommodityNo.endsWith(".US")){
                message.append(mContext.getString(R.string.orderpage_ordercheck_ordertype_shijia) + "\n");
                mPriceType = 2;
                mPriceBuySale = "0";
            } else {
                ToastUtil.showShort( mContext.getString(R.string.orderpage_no_contractinfo3));
            }
        }
        // The close quantity is the absolute tradable volume, so "-300" gives 300.
        mCanSellCount = Math.abs(Integer.parseInt(selectedInfo.FCanTradeVol));
        message.append(mContext.getString(R.string.orderpage_ordercheck_entrustcount) + mCanSellCount);
        // Net position is total bought minus total sold. With 100 bought and 300 sold it is -200,
        // so a US or HK close by buying is a short cover.
        int totalProfit = Integer.parseInt(selectedInfo.FTotalBuyVol) - Integer.parseInt(selectedInfo.FTotalSellVol);
        isMaikong = (selectedInfo.FCommodityNo.endsWith(".US") || selectedInfo.FCommodityNo.endsWith(".HK")) && (mBuySale.equals(Constants.TRADE_BUYSALE_BUY) && totalProfit < 0);

        addReduce = "0";//平仓 默认为0
        // The short-cover and sell-to-close rules apply only to US contracts that the stock table
        // marks as sellable. maiKongPingCangCheck also sets addReduce here.
        String canSell = AccessDbManager.create(StockDao.class).getCanSellByKey(selectedInfo.FExchangeNo + selectedInfo.FCommodityNo);
        if (!CommonUtils.isEmpty(canSell) && (canSell.equals("1") && selectedInfo.FCommodityNo.endsWith(".US"))) {
            if(!maiKongPingCangCheck(isMaikong, selectedInfo, null, mCanSellCount)){
                return;
            }

            // A short cover also requires a loaded account whose FSellStockAM flag is "1".
            if(isMaikong){
                if(responseInfo == null) {
                    ToastUtil.showShort(mContext.getString(R.string.orderpage_trade_account_error1));
                    return;
                }
                if(!responseInfo.FSellStockAM.equals("1")){
                    ToastUtil.showShort(mContext.getString(R.string.orderpage_trade_account_error2));
                    return;
                }
            }
        }

        AccessDialog.getInstance().build(mContext)
                .title(obtainTitle(pingcangType))
                .message(obtainMessage(pingcangType))
                .setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                    @Override
                    public void onConfirm() {
                        // Quantity 0 is rejected at confirm time rather than before the dialog.
                        if (mCanSellCount == 0) {
                            ToastUtil.showShort(mContext.getString(R.string.orderpage_entrustnum_error));
                            return;
                        }
                        //平仓 默认为0，买空平仓为2
                        String addReduce = isMaikong ? "2" : "0";

                        // Only whole lots are closed. With 250 tradable and lot 100 the remainder
                        // is 50, so a second dialog offers to close 200. When less than one lot is
                        // held, finalNum is 0 and a toast is shown instead.
                        int gLotSize = UpperTickUtil.getStockCountUpperTick(AccessDbManager.create(StockDao.class), selectedInfo.FExchangeNo + selectedInfo.FCommodityNo);
                        int remainder = (int) ArithDecimal.remainder(mCanSellCount, gLotSize);
                        LogUtils.i("股票平仓。。。。", "mPriceBuySale:" + mPriceBuySale + "   mBuySale:" + mBuySale + "   count:" + mCanSellCount + "   addReduce:" + addReduce);

                        if (remainder == 0) {
                            traderOrderingSend(selectedInfo.FCommodityNo, selectedInfo.FExchangeNo, mPriceType + "", mPriceBuySale, mBuySale, mCanSellCount + "", addReduce);
                        } else {
                            //非整手数量只平整手部分
                            AccessDialog.getInstance().build(mContext)
                                    .message(mContext.getString(R.string.suigu_alert_pingcang))
                                    .setConfirmCallback(new AccessDialog.ConfirmBtnCallback() {
                                        @Override
                                        public boolean onConfirm() {
                                            int finalNum = mCanSellCount - remainder;
                                            if (finalNum != 0) {
                                                traderOrderingSend(selectedInfo.FCommodityNo, selectedInfo.FExchangeNo, mPriceType + "", mPriceBuySale, mBuySale, finalNum + "", addReduce);
                                            } else {
                                                ToastUtil.showShort(mContext.getString(R.string.suigu_alert_pingcang2));
                                            }
                                            return true;
                                        }
                                    })
                                    .show();
                        }
                    }
                })
                .show();
    }

    /**
     * Returns the dialog message for the close type and short-cover state, and an empty string for
     * any other type.
     */
    private String obtainMessage(String pingcangType) {
        if (pingcangType.equals(pingCangType_duijia)){
            //对家
            if (isMaikong) {
                return mContext.getString(R.string.dialog_message_duijia_maikong_pingcang);
            } else {
                return mContext.getString(R.string.dialog_message_duijia_pingcang);
            }
        } else if (pingcangType.equals(pingCangType_shijia)) {
            //市价
            if (isMaikong) {
                return mContext.getString(R.string.dialog_message_shijia_maikong_pingcang);
            } else {
                return mContext.getString(R.string.dialog_message_shijia_pingcang);
            }
        }
        return "";
    }

    /**
     * Returns the dialog title in the same way, and an empty string for a type it does not know.
     */
    private String obtainTitle(String pingcangType) {
        if (pingcangType.equals(pingCangType_duijia)){
            //对家
            if (isMaikong) {
                return mContext.getString(R.string.dialog_title_duijia_maikong_pingcang);
            } else {
                return mContext.getString(R.string.dialog_title_duijia_pingcang);
            }
        } else if (pingcangType.equals(pingCangType_shijia)) {
            //市价
            if (isMaikong) {
                return mContext.getString(R.string.dialog_title_shijia_maikong_pingcang);
            } else {
                return mContext.getString(R.string.dialog_title_shijia_pingcang);
            }
        }
        return "";
    }

    /**
     * 期权平仓
     */
    public void pingCangOrderingCheck2(OrderStatusInfo selectedInfo, boolean isDuiJia) {
        // Closes an option position. A counterparty close is sent as a limit order (type 1) at the
        // opposite price and needs STOCKOPTION permission and cached prices. Otherwise it is a
        // market order (type 2) with a blank price.
        StringBuffer message = new StringBuffer();
        if(selectedInfo == null){
            ToastUtil.showShort(mContext.getString(R.string.orderpage_no_contractinfo));
            return ;
        }
        // Option closes always send validDate "1" through mValidDate.
        mValidDate = "1";

        if(isDuiJia) {
            if (!pingCangCheck(selectedInfo)) {
                return;
            }
            mPriceType = 1;

            if(!PermissionUtils.havePermission("STOCKOPTION", false)){
                ToastUtil.showLong(mContext.getString(R.string.orderpage_no_market_pincang));
                return;
            }

        }else{
            if (!pingCangCheck(selectedInfo)) {
                return;
            }
            mPriceType = 2;
        }

        MarketInfo mi = null;
        if(isDuiJia) {
            String contractKey = selectedInfo.exchangeNo + selectedInfo.contractNo;
            if(!Global.contractMarketMap.containsKey(contractKey)){
                ToastUtil.showLong(mContext.getString(R.string.orderpage_no_market_pincang));
                return;
            }
            mi = Global.contractMarketMap.get(contractKey);
            if(mi == null){
                //无内存行情信息
                ToastUtil.showLong(mContext.getString(R.string.orderpage_no_market_pincang));
                return;
            }else{
                if((Constants.TRADE_BUYSALE_BUY.equals(selectedInfo.buySale) && (CommonUtils.isCurrPriceEmpty(mi.buyPrice))) || (Constants.TRADE_BUYSALE_SALE.equals(selectedInfo.buySale) && (CommonUtils.isCurrPriceEmpty(mi.salePrice)))){
                    //买价或者卖价为空
                    ToastUtil.showLong(mContext.getString(R.string.orderpage_no_market_pincang));
                    return;
                }
            }
        }

        message.append(mContext.getString(R.string.orderpage_ordercheck_exchange) + selectedInfo.exchangeNo + "\n");
        message.append(mContext.getString(R.string.orderpage_ordercheck_contractno) + selectedInfo.contractNo + "(" + selectedInfo.contractName + ")" + "\n");
        // A buy position is closed by selling its buyHoldNumber at the buy price, and a sell
        // position by buying its saleHoldNumber at the sell price. A buySale that matches neither
        // leaves the side and quantity fields as they were.
        if (Constants.TRADE_BUYSALE_BUY.equals(selectedInfo.buySale)) {
            if(mi != null) {
                mPriceBuySale = mi.buyPrice;
            }
            mOrderNum = selectedInfo.buyHoldNumber;
            mBuySale = Constants.TRADE_BUYSALE_SALE;
            message.append(mContext.getString(R.string.orderpage_ordercheck_buysale_sale) + "\n");
        } else if (Constants.TRADE_BUYSALE_SALE.equals(selectedInfo.buySale)) {
            if(mi != null) {
                mPriceBuySale = mi.salePrice;
            }
            mOrderNum = selectedInfo.saleHoldNumber;
            mBuySale = Constants.TRADE_BUYSALE_BUY;
            message.append(mContext.getString(R.string.orderpage_ordercheck_buysale_buy) + "\n");
        }
        if (isDuiJia) {
            message.append(mContext.getString(R.string.orderpage_ordercheck_ordertype_xianjia) + "\n");
            message.append(mContext.getString(R.string.orderpage_ordercheck_entrustprice) +mPriceBuySale + "\n");
        }else{
            message.append(mContext.getString(R.string.orderpage_ordercheck_ordertype_shijia) + "\n");
            mPriceBuySale = "";
        }

        message.append(mContext.getString(R.string.orderpage_ordercheck_entrustcount) + mOrderNum);

        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }

        AccessDialog.getInstance().build(mContext)
                .title(mContext.getString(isDuiJia ? R.string.dialog_title_duijia_pingcang : R.string.dialog_title_shijia_pingcang))
                .message(mContext.getString(isDuiJia ? R.string.dialog_message_duijia_pingcang : R.string.dialog_message_shijia_pingcang))
                .setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                    @Override
                    public void onConfirm() {
                        // Sends whatever the addReduce field holds at the moment the user
                        // confirms.
                        traderOrderingSend(selectedInfo.contractNo, selectedInfo.exchangeNo, mPriceType + "", mPriceBuySale, mBuySale, mOrderNum, addReduce);
                    }
                })
                .show();
    }

    /**
     * Asks before cancelling one order. The connection is checked when the user confirms, not when
     * the dialog opens.
     */
    public void cancelOrderingCheck(final OrderResponseInfo selectedInfo) {
        if(selectedInfo == null){
            ToastUtil.showShort(mContext.getString(R.string.orderpage_no_contractinfo3));
            return ;
        }else{
            orderResponseInfo = selectedInfo;
        }

        if(mAlertDialog != null && mAlertDialog.isShowing()){
            mAlertDialog.dismiss();
        }

        AccessDialog.getInstance().build(mContext)
                .title(mContext.getString(R.string.dialog_title_cancelorder))
                .message(mContext.getString(R.string.dialog_message_cancelorder))
                .gravity(Gravity.BOTTOM)
                .setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                    @Override
                    public void onConfirm() {
                        if ( mTraderDataFeed != null && mTraderDataFeed.isConnrcted()) {
                            cancelOrder();
                        } else {
                            ToastUtil.showShort(mContext.getString(R.string.orderpage_tradorder_tradebreak));
                        }
                    }
                })
                .show();
    }

    /**
     * 撤单确认，提示内容由调用方传入
     * @param selectedInfo
     * @param selectDate
     */
    public void cancelOrderingCheckForAccount(final OrderResponseInfo selectedInfo, String selectDate) {
        if(selectedInfo == null){
            ToastUtil.showShort(mContext.getString(R.string.orderpage_no_contractinfo3));
            return ;
        }else{
            orderResponseInfo = selectedInfo;
        }

        if(mAlertDialog != null && mAlertDialog.isShowing()){
            mAlertDialog.dismiss();
        }

        AccessDialog.getInstance().build(mContext)
                .title(mContext.getString(R.string.dialog_title_chedan))
                .message(selectDate)
                .setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                    @Override
                    public void onConfirm() {
                        if ( mTraderDataFeed != null && mTraderDataFeed.isConnrcted()) {
                            cancelOrder();
                        } else {
                            ToastUtil.showShort(mContext.getString(R.string.orderpage_tradorder_tradebreak));
                        }
                    }
                })
                .show();
    }

    /**
     * A null or empty list does nothing. After one confirmation, every non-null order in the list
     * is cancelled in turn, and orderResponseInfo is left pointing at the last one.
     */
    public void cancelOrderingCheck(final List<OrderResponseInfo> cancelOrders) {
        if (cancelOrders == null ||cancelOrders.size() ==0) {
            return;
        }

        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }

        AccessDialog.getInstance().build(mContext)
                .title(mContext.getString(R.string.dialog_title_cancelorder))
                .message(mContext.getString(R.string.dialog_message_cancelorder))
                .gravity(Gravity.BOTTOM)
                .setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                    @Override
                    public void onConfirm() {
                        if (mTraderDataFeed != null && mTraderDataFeed.isConnrcted()) {
                            //撤单
                            for (int i = 0; i < cancelOrders.size(); i++) {
                                orderResponseInfo = cancelOrders.get(i);
                                if (orderResponseInfo != null) {
                                    cancelOrder();
                                }
                            }
                        } else {
                            ToastUtil.showShort(mContext.getString(R.string.orderpage_tradorder_tradebreak));
                        }
                    }
                })
                .show();
    }

    /**
     * The user id comes from Global.stockUserAccount. When that is empty it comes from the first
     * value the login map yields. The rest of the request is copied from the order.
     */
    private void cancelOrder() {
        if(orderResponseInfo == null){
            ToastUtil.showShort(mContext.getString(R.string.orderpage_no_contractinfo3));
            return ;
        }

        CancelInfo cancelInfo = new CancelInfo();
        if(!CommonUtils.isEmpty(Global.stockUserAccount)){
            cancelInfo.userId = Global.stockUserAccount;
        }else if(mTraderDataFeed.getLoginInfoMap() != null && mTraderDataFeed.getLoginInfoMap().size()>0){
            Collection<LoginResponseInfo> values = mTraderDataFeed.getLoginInfoMap().values();
            for (LoginResponseInfo value : values) {
                cancelInfo.userId = value.userId;
                break;
            }
        }

        //资金账号
        cancelInfo.accountNo = orderResponseInfo.accountNo;
        //系统号
        cancelInfo.systemNo = orderResponseInfo.systemNo;
        //本地号
        cancelInfo.orderNo = orderResponseInfo.orderNo;
        //市场号
        cancelInfo.exchangeCode = orderResponseInfo.exchangeCode;
        //合约号
        cancelInfo.code = orderResponseInfo.code;
        //买卖类型
        cancelInfo.buySale = orderResponseInfo.buySale;
        //委托数量
        cancelInfo.orderNumber = orderResponseInfo.orderNumber;
        //委托价格
        cancelInfo.orderPrice = orderResponseInfo.orderPrice;
        //成交数量
        cancelInfo.filledNumber = orderResponseInfo.filledNumber;
        //委托方式
        cancelInfo.tradeType = orderResponseInfo.tradeType;
        //报单类型
        cancelInfo.priceType = orderResponseInfo.priceType;
        //Hts委托类型
        cancelInfo.htsType = orderResponseInfo.htsType;
        //是否是风险单
        cancelInfo.FIsRiskOrder = orderResponseInfo.FIsRiskOrder;

        mTraderDataFeed.sendCancel(cancelInfo);
    }

    /**
     * 港股按报价单位表计算向上若干档后的价格
     */
    private double getHkOrderPriceUpCheck(List<ExcComUpperTick> excList, double orderPrice, double FUpperTick, int gearNum) {

        // With fewer than two bands, or a price at or above the last band's start, the step is
        // linear: price + FUpperTick × gearNum.
        if(excList != null && excList.size() > 1){
            double priceTo = Double.parseDouble(excList.get(excList.size() -1).getFPriceFrom());
            if(orderPrice >= priceTo){  //当前价格>=单位表格中最大价格
                return ArithDecimal.add(orderPrice, ArithDecimal.mul(FUpperTick, gearNum));
            }else{  //当前价格<单位表格中最大价格
                for (int i = 0; i < excList.size(); i++) {
                    priceTo = Double.parseDouble(excList.get(i).getFPriceFrom());
                    if(orderPrice < priceTo){  //当前价格小于单位表格中当前价格
                        // The tick count to the next band is truncated to an int, so part of a
                        // tick toward the boundary counts as zero.
                        int num = (int)ArithDecimal.div(ArithDecimal.sub(priceTo, orderPrice), FUpperTick);
                        if(num < gearNum){  //到下一价位区间的档数小于需要加上的档数
                            double fUpperTick = excList.get(i).getFUpperTick();
                            return ArithDecimal.add(ArithDecimal.add(orderPrice, ArithDecimal.mul(FUpperTick, num)), ArithDecimal.mul(fUpperTick, ArithDecimal.sub(gearNum, num)));
                        }else{ //到下一价位区间的档数不小于需要加上的档数
                            return ArithDecimal.add(orderPrice, ArithDecimal.mul(FUpperTick, gearNum));
                        }

                    }
                }
                return ArithDecimal.add(orderPrice, ArithDecimal.mul(FUpperTick, gearNum));
            }
        }else{
            return ArithDecimal.add(orderPrice, ArithDecimal.mul(FUpperTick, gearNum));
        }
    }

    /**
     * 港股按报价单位表计算向下若干档后的价格，不低于0
     */
    private double getHkOrderPriceLowCheck(List<ExcComUpperTick> excList, double orderPrice, double FUpperTick, int gearNum) {
        double priceAll = ArithDecimal.sub(orderPrice, ArithDecimal.mul(FUpperTick, gearNum));
        if(excList != null && excList.size() > 1){
            for (int i = 0; i < excList.size(); i++) {
                double priceTo = Double.parseDouble(excList.get(i).getFPriceFrom());
                double priceEnd;
                if(i+1 > excList.size()-1){
                    priceEnd = 1E7;
                }else{
                    priceEnd = Double.parseDouble(excList.get(i+1).getFPriceFrom());
                }
                if(orderPrice >= priceTo && orderPrice < priceEnd){
                    int num = (int)ArithDecimal.div(ArithDecimal.sub(orderPrice, priceTo), FUpperTick);
                    if(num < gearNum){  //到上一价位区间的档数小于需要减去的档数
                        double fUpperTick;
                        // The first band has no lower neighbour, so its own tick is used for the
                        // ticks below its start.
                        if(i > 0){
                            fUpperTick = excList.get(i-1).getFUpperTick();
                        }else{
                            fUpperTick = FUpperTick;
                        }
                        priceAll = ArithDecimal.sub(ArithDecimal.sub(orderPrice , ArithDecimal.mul(FUpperTick, num)), ArithDecimal.mul(fUpperTick, ArithDecimal.sub(gearNum, num)));
                        if(priceAll <0)
                            priceAll = 0;
                        return priceAll;
                    }else{
                        return priceAll;
                    }
                }
            }
        }

        if(priceAll <0)
            priceAll = 0;
        return priceAll;
    }

    /**
     * 下单前判断是开仓、平仓还是卖空操作
     * @param contractInfo
     * @return
     */
    private boolean maiKongKaiCangCheck(int maiKongMode, ContractInfo contractInfo, String buySale, String orderNum, String currency){

        List<UnifiedResponseInfoHold> chiCangList = mTraderDataFeed.getFloatingProfit().getChicangList2();
        List<HoldResponseInfoStock> chicangList = new ArrayList<>();
        //去除期权
        for (int i = 0; i < chiCangList.size(); i++) {
            if(TradeUtil.isStockOptionInfo(chiCangList.get(i).contractNo)){
                continue;
            }
            chicangList.add((HoldResponseInfoStock)(chiCangList.get(i)));
        }
        List<OrderResponseInfo> guadanInfoList = mTraderDataFeed.getGuadanInfoList();//委托;

        // HK buy: when the summed tradable holding of direction "2" is negative, the buy is sent
        // with addReduce "2"; otherwise addReduce keeps its reset value.
        if("HK".equals(currency)){
            if(buySale.equals(Constants.TRADE_BUYSALE_BUY)){//买入
                int buyHoldCount = 0;
                for (int i = 0; i < chicangList.size(); i++) {
                    if(chicangList.get(i).FCommodityNo.equals(contractInfo.getContractNo()) && chicangList.get(i).FDirect.equals("2")){

                        int tradeHoldNum = TradeUtil.getStockTradeHoldNum(chicangList.get(i));
                        buyHoldCount += tradeHoldNum;
                    }
                }
                if(buyHoldCount < 0){//开仓还是卖空
                    addReduce = "2";
                }

            }else if(buySale.equals(Constants.TRADE_BUYSALE_SALE)){//卖出
                int ordetCount = CommonUtils.isEmpty(orderNum) ? 0 : Integer.parseInt(orderNum);

                boolean FIsHaveLEnabledSell = false;

                //判断有没有融券委托单
                List<BorrowOrderStatusInfo> securitiesGuadanInfoList =  StockTraderDataFeedFactory.getInstances(mContext).getSecuritiesGuadanInfoList();
                for (int i = 0; i < securitiesGuadanInfoList.size(); i++) {
                    BorrowOrderStatusInfo bean = securitiesGuadanInfoList.get(i);
                    if (bean.commodityNo.equals(contractInfo.getContractNo()) && bean.direct.equals("L")) {
                        FIsHaveLEnabledSell = true;
                        break;
                    }
                }

                for (int i = 0; i < chicangList.size(); i++) {

                    if(chicangList.get(i).FCommodityNo.equals(contractInfo.getContractNo()) && chicangList.get(i).FDirect.equals("1")) {

                        int FCanTradeVol = CommonUtils.isEmpty(chicangList.get(i).FCanTradeVol) ? 0 : Integer.parseInt(chicangList.get(i).FCanTradeVol);

                        if (chicangList.get(i).loanedVol>0 || FIsHaveLEnabledSell) { //可以融券
                            if (ordetCount > FCanTradeVol) {  //输入的数量大于可用数量，出现买卖转换提示
                                AccessDialog.getInstance().build(mContext)
                                        .title(mContext.getString(R.string.stockoption_show2))
                                        .message(mContext.getString(R.string.orderpage_ordercheck_maikongcheck9))
                                        .setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                                            @Override
                                            public void onConfirm() {

                                            }
                                        })
                                        .setCancelBtnListener(new AccessDialog.CancelBtnListener() {
                                            @Override
                                            public void onCancel() {
                                                traderOrderingCheck2();
                                            }
                                        })
                                        .show();
                                return false;
                            }
                        }

                    }
                }

                return true;
            }

            return true;
        }

        // US buy to cover (mode -1) is refused when there are no holdings, when a positive buy
        // holding exists, or when a pending buy not marked "2" exists. It is also refused when the
        // quantity exceeds the sell holding's tradable volume or no sell holding exists. Otherwise
        // addReduce is "2".
        if(buySale.equals(Constants.TRADE_BUYSALE_BUY)){//买入；
            if(maiKongMode == -1){
                if(chicangList.size() == 0){
                    ToastUtil.showShort(mContext.getString(R.string.orderpage_ordercheck_maikongcheck1));
                    return false;
                }

                for (int i = 0; i < chicangList.size(); i++) {

                    if(chicangList.get(i).FCommodityNo.equals(contractInfo.getContractNo()) && chicangList.get(i).FDirect.equals("1")
                            && TradeUtil.getStockTradeHoldNum(chicangList.get(i)) > 0){ //买持仓
                        ToastUtil.showShort(mContext.getString(R.string.orderpage_ordercheck_maikongcheck1));
                        return false;
                    }
                }

                for (int i = 0; i < guadanInfoList.size(); i++) {
                    if(guadanInfoList.get(i).code.equals(contractInfo.getContractNo()) && guadanInfoList.get(i).buySale.equals(Constants.TRADE_BUYSALE_BUY) && !guadanInfoList.get(i).addReduce.equals("2")){    //买挂单
                        ToastUtil.showShort(mContext.getString(R.string.orderpage_ordercheck_maikongcheck1));
                        return false;
                    }
                }

                for (int i = 0; i < chicangList.size(); i++) {
                    if(chicangList.get(i).FCommodityNo.equals(contractInfo.getContractNo()) && chicangList.get(i).FDirect.equals("2")){    //卖持仓
                        int ordetCount = CommonUtils.isEmpty(orderNum) ? 0 :Integer.parseInt(orderNum);
                        int FCanTradeVol = CommonUtils.isEmpty(chicangList.get(i).FCanTradeVol) ? 0 :  Integer.parseInt(chicangList.get(i).FCanTradeVol);
                        if(ordetCount > FCanTradeVol){  //买入数量超过可平卖持仓
                            ToastUtil.showShort(mContext.getString(R.string.errorcode_20038));
                            return false;
                        }
                    }
                }

                boolean hasCount = true;
                for (int i = 0; i < chicangList.size(); i++) {
                    if(chicangList.get(i).FCommodityNo.equals(contractInfo.getContractNo()) && chicangList.get(i).FDirect.equals("2")){    //卖持仓
                        hasCount = false;
                        break;
                    }
                }

                if(hasCount){
                    ToastUtil.showShort(mContext.getString(R.string.orderpage_ordercheck_maikongcheck1));
                    return false;
                }

                addReduce = "2";
            }else{
                // A plain US buy against a negative sell holding offers to rerun the order as a
                // buy to cover (mode -1) for the absolute holding quantity instead.
                if(chicangList.size() > 0){
                    for (int i = 0; i < chicangList.size(); i++) {
                        if(chicangList.get(i).FCommodityNo.equals(contractInfo.getContractNo()) && chicangList.get(i).FDirect.equals("2")){    //卖持仓
                            int tradeHoldNum = TradeUtil.getStockTradeHoldNum(chicangList.get(i));
                            if(tradeHoldNum < 0) {//卖持仓小于0
                                AccessDialog.getInstance().build(mContext)
                                        .title(mContext.getString(R.string.option_reminder))
                                        .message(mContext.getString(R.string.orderpage_ordercheck_maikongcheck8))
                                        .setConfirmBtnListener(() -> {
                                            new CheckBox(mContext).setChecked(true);
                                            traderOrderingCheck("1", contractInfo, "" + Math.abs(tradeHoldNum), gLotSize, mPriceBuySale, gOrderType, mPriceType, gExcList, gMi, -1, isPanQianHouOrder, gNeedOrderConfrim);
                                        })
                                        .show();
                                return false;
                            }
                        }
                    }
                }

                //判断是否存在 卖平挂单
                if(guadanInfoList != null && guadanInfoList.size()>0){
                    for (int i = 0; i < guadanInfoList.size(); i++) {
                        if(guadanInfoList.get(i).code.equals(contractInfo.getContractNo()) && guadanInfoList.get(i).buySale.equals(Constants.TRADE_BUYSALE_SALE) && guadanInfoList.get(i).addReduce.equals("1")){//卖平单
                            ToastUtil.showShort(mContext.getString(R.string.orderpage_ordercheck_maikongcheck3));
                            return false;
                        }
                    }
                }
                addReduce = "0";
            }

        }else if(buySale.equals(Constants.TRADE_BUYSALE_SALE)){    //卖

            // US sell with a mode other than -1 or 0 is sell to close. It needs a positive buy
            // holding, no negative sell holding, no pending sell marked "1", and a quantity within
            // the tradable volume. It then sends addReduce "0".
            if(maiKongMode != -1 && maiKongMode != 0){
                if(chicangList.size() == 0){
                        ToastUtil.showShort(mContext.getString(R.string.orderpage_ordercheck_maikongcheck5));
                    return false;
                }

                for (int i = 0; i < chicangList.size(); i++) {
                    if(chicangList.get(i).FCommodityNo.equals(contractInfo.getContractNo()) && chicangList.get(i).FDirect.equals("2")
                            && TradeUtil.getStockTradeHoldNum(chicangList.get(i)) < 0){   //卖持仓
                        ToastUtil.showShort(mContext.getString(R.string.orderpage_ordercheck_maikongcheck5));
                        return false;
                    }
                }

                for (int i = 0; i < guadanInfoList.size(); i++) {
                    if(guadanInfoList.get(i).code.equals(contractInfo.getContractNo()) && guadanInfoList.get(i).buySale.equals(Constants.TRADE_BUYSALE_SALE)
                            && guadanInfoList.get(i).addReduce.equals("1")){   //卖挂单
                        ToastUtil.showShort(mContext.getString(R.string.orderpage_ordercheck_maikongcheck5));
                        return false;
                    }
                }

                for (int i = 0; i < chicangList.size(); i++) {
                    if(chicangList.get(i).FCommodityNo.equals(contractInfo.getContractNo()) && chicangList.get(i).FDirect.equals("1")){  //买持仓
                        int ordetCount = CommonUtils.isEmpty(orderNum) ? 0 :Integer.parseInt(orderNum);

                        int FCanTradeVol = CommonUtils.isEmpty(chicangList.get(i).FCanTradeVol) ? 0 : Integer.parseInt(chicangList.get(i).FCanTradeVol);
                        if(ordetCount > FCanTradeVol){  //卖出数量超过可卖买持仓
                            ToastUtil.showShort(mContext.getString(R.string.orderpage_ordercheck_maikongcheck5));
                            return false;
                        }
                    }
                }

                boolean hasMairu = true;
                for (int i = 0; i < chicangList.size(); i++) {
                    if(chicangList.get(i).FCommodityNo.equals(contractInfo.getContractNo()) && chicangList.get(i).FDirect.equals("1")) {    //买持仓
                        hasMairu = false;
                        break;
                    }
                }

                if(hasMairu){
                    ToastUtil.showShort(mContext.getString(R.string.orderpage_ordercheck_maikongcheck5));
                    return false;
                }

                addReduce = "0";
            }else{//卖出；
                // A plain sell against a positive buy holding offers to rerun the order as a sell
                // to close (mode 1) for that holding quantity.
                for (int i = 0; i < chicangList.size(); i++) {
                    if(chicangList.get(i).FCommodityNo.equals(contractInfo.getContractNo()) && chicangList.get(i).FDirect.equals("1")){    //买持仓
                        int tradeHoldNum = TradeUtil.getStockTradeHoldNum(chicangList.get(i));
                        if(tradeHoldNum > 0){//买持仓大于0
                            AccessDialog.getInstance().build(mContext)
                                    .message(mContext.getString(R.string.orderpage_ordercheck_maikongcheck6))
                                    .setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                                        @Override
                                        public void onConfirm() {
                                            traderOrderingCheck("2", contractInfo, "" + tradeHoldNum, gLotSize, mPriceBuySale, gOrderType, mPriceType, gExcList, gMi, 1, isPanQianHouOrder, gNeedOrderConfrim);
                                        }
                                    })
                                    .show();
                            return false;
                        }
                    }
                }

                //判断是否存在 买挂单
                if(guadanInfoList != null && guadanInfoList.size()>0){
                    for (int i = 0; i < guadanInfoList.size(); i++) {
                        if(guadanInfoList.get(i).code.equals(contractInfo.getContractNo()) && guadanInfoList.get(i).buySale.equals(Constants.TRADE_BUYSALE_BUY) && !guadanInfoList.get(i).addReduce.equals("2")){//买单；
                            ToastUtil.showShort(mContext.getString(R.string.orderpage_ordercheck_maikongcheck3));
                            return false;
                        }
                    }
                }

                addReduce = "1";
            }
        }

        return true;
    }

    /**
     * Close-position form of the short-sell rules. The contract comes from the selected holding or
     * else from contractInfo, and with neither it returns false without a toast. The quantity to
     * close is checked against the matching holding's tradable volume.
     */
    private boolean maiKongPingCangCheck(boolean isMaikong, HoldResponseInfoStock selectedInfo, ContractInfo contractInfo, int orderNum){

        List<UnifiedResponseInfoHold> chiCangList = mTraderDataFeed.getFloatingProfit().getChicangList2();
        List<HoldResponseInfoStock> chicangList = new ArrayList<>();
        //去除期权
        for (int i = 0; i < chiCangList.size(); i++) {
            if(TradeUtil.isStockOptionInfo(chiCangList.get(i).contractNo))
                continue;

            chicangList.add((HoldResponseInfoStock)(chiCangList.get(i)));
        }
        List<OrderResponseInfo> guadanInfoList = mTraderDataFeed.getGuadanInfoList();//委托;

        String contractNo = null;
        if(selectedInfo == null && contractInfo != null){
            contractNo = contractInfo.getContractNo();
        }else if(selectedInfo != null){
            contractNo = selectedInfo.FCommodityNo;
        }

        if(contractNo == null){
            return  false;
        }

        // A short cover needs a sell holding and no positive buy holding. It also needs no pending
        // buy marked "0" and a quantity within the sell holding's tradable volume, and then it
        // sets addReduce "2".
        if(isMaikong){

            if(chicangList.size() == 0){
                ToastUtil.showShort(mContext.getString(R.string.orderpage_ordercheck_maikongcheck1));
                return false;
            }

            for (int i = 0; i < chicangList.size(); i++) {

                if(chicangList.get(i).FCommodityNo.equals(contractNo) && chicangList.get(i).FDirect.equals("1")
                        && TradeUtil.getStockTradeHoldNum(chicangList.get(i)) > 0){ //买持仓
                    ToastUtil.showShort(mContext.getString(R.string.orderpage_ordercheck_maikongcheck1));
                    return false;
                }
            }

            for (int i = 0; i < guadanInfoList.size(); i++) {
                if(guadanInfoList.get(i).code.equals(contractNo) && guadanInfoList.get(i).buySale.equals(Constants.TRADE_BUYSALE_BUY) && guadanInfoList.get(i).addReduce.equals("0")){    //买开挂单
                    ToastUtil.showShort(mContext.getString(R.string.orderpage_ordercheck_maikongcheck1));
                    return false;
                }
            }

            for (int i = 0; i < chicangList.size(); i++) {
                if(chicangList.get(i).FCommodityNo.equals(contractNo) && chicangList.get(i).FDirect.equals("2")){    //卖持仓
                    int FCanTradeVol = CommonUtils.isEmpty(chicangList.get(i).FCanTradeVol) ? 0 :  Integer.parseInt(chicangList.get(i).FCanTradeVol);
                    if(orderNum > FCanTradeVol){  //平仓数量超过可平卖持仓
                        ToastUtil.showShort(mContext.getString(R.string.orderpage_ordercheck_maikongcheck1));
                        return false;
                    }
                }
            }

            boolean hasCount = true;
            for (int i = 0; i < chicangList.size(); i++) {
                if(chicangList.get(i).FCommodityNo.equals(contractNo) && chicangList.get(i).FDirect.equals("2")){    //卖持仓
                    hasCount = false;
                    break;
                }
            }

            if(hasCount){
                ToastUtil.showShort(mContext.getString(R.string.orderpage_ordercheck_maikongcheck1));
                return false;
            }

            addReduce = "2";
            return true;
        }else{

            // A normal close needs a buy holding and no negative sell holding. It also needs no
            // pending sell marked "1" and a quantity within the buy holding's tradable volume, and
            // then it sets addReduce "0".
            if(chicangList.size() == 0){
                ToastUtil.showShort(mContext.getString(R.string.orderpage_ordercheck_maikongcheck5));
                return false;
            }

            for (int i = 0; i < chicangList.size(); i++) {
                if(chicangList.get(i).FCommodityNo.equals(contractNo) && chicangList.get(i).FDirect.equals("2")
                        && TradeUtil.getStockTradeHoldNum(chicangList.get(i)) < 0){   //卖持仓
                    ToastUtil.showShort(mContext.getString(R.string.orderpage_ordercheck_maikongcheck5));
                    return false;
                }
            }

            for (int i = 0; i < guadanInfoList.size(); i++) {
                if(guadanInfoList.get(i).code.equals(contractNo) && guadanInfoList.get(i).buySale.equals(Constants.TRADE_BUYSALE_SALE) && guadanInfoList.get(i).addReduce.equals("1")){   //卖挂单
                    ToastUtil.showShort(mContext.getString(R.string.orderpage_ordercheck_maikongcheck5));
                    return false;
                }
            }

            for (int i = 0; i < chicangList.size(); i++) {
                if(chicangList.get(i).FCommodityNo.equals(contractNo) && chicangList.get(i).FDirect.equals("1")){
                    int FCanTradeVol = CommonUtils.isEmpty(chicangList.get(i).FCanTradeVol) ? 0 : Integer.parseInt(chicangList.get(i).FCanTradeVol);
                    if(orderNum > FCanTradeVol){  //平仓数量超过可卖买持仓
                        ToastUtil.showShort(mContext.getString(R.string.orderpage_ordercheck_maikongcheck5));
                        return false;
                    }
                }
            }

            boolean hasMairu = true;
            for (int i = 0; i < chicangList.size(); i++) {
                if(chicangList.get(i).FCommodityNo.equals(contractNo) && chicangList.get(i).FDirect.equals("1")) {    //买持仓
                    hasMairu = false;
                    break;
                }
            }

            if(hasMairu){
                ToastUtil.showShort(mContext.getString(R.string.orderpage_ordercheck_maikongcheck5));
                return false;
            }

            addReduce = "0";
        }

        return true;
    }

    /**
     * 期权输入状态检测
     */
    private boolean checkStockOption(){
        if(TradeUtil.isStockOptionInfo(mContractInfo.getContractNo())) {  //为期权合约
            //检测期权账户是否正常
            if (!Global.isMoniAccount_stock && !Global.isUnifiedMoniAccount) {
                // HKEX options without authorization open the authorization web page. Its URL
                // carries the user id, the DES-encrypted password, the login source ("S" for stock
                // login, "T" for unified login) and the language. NASD options without permission
                // only show a toast.
                if (mContractInfo.getExchangeNo().equals("HKEX")) {
                    if(!Global.FCanTradeStockOptionHK) {
                        String userId = Global.stockUserAccount;
                        String userPwd = DesEncrypt.encrypt(Global.stockUserPassWd);
                        String hlw_from = null;
                        if(Global.isStockLogin){
                            hlw_from = "S";
                        }else if(Global.isUnifiedLogin){
                            hlw_from = "T";
                        }
                        String metoutAuth = Global.appUseUSLanguage ? "en" : "cn";
                        String optionAuthorization = BaseUrl.optionAuthorization(userId, userPwd, hlw_from, metoutAuth);

                        ARouter.getInstance().build("/common/WebViewActivity")
                                .withString("url", optionAuthorization)
                                .withString("from", "option")
                                .navigation();

                        return false;
                    }
                }else if (mContractInfo.getExchangeNo().equals("NASD")) {
                    if(!Global.FCanTradeStockOptionAM) {
                        ToastUtil.showShort( mContext.getString(R.string.errorcode_20079));
                        return false;
                    }

                }

                // An empty risk level leads to the risk-assessment page. Level "L" without
                // option-trading approval shows the risk-identification dialog, whose button sends
                // the option request for responseInfo's user and then continues the order at
                // traderOrderingCheck2.
                if(CommonUtils.isEmpty(Global.RiskAssessmentLevel)){
                    RiskAssessmentDialog riskAssessmentDialog = new RiskAssessmentDialog(mContext);
                    riskAssessmentDialog.setContentShow(mContext.getString(R.string.stockoption_alert1), mContext.getString(R.string.stockoption_alert1_1), new RiskAssessmentDialog.AfterClickDialog(){
                        @Override
                        protected void onClickConfirm() {
                            ARouter.getInstance().build("/shell/RiskAssessmentActivity")
                                    .withString("from", "orderPage")
                                    .navigation();
                        }
                    });
                    return false;
                }else if(Global.RiskAssessmentLevel.equals("L")){
                    if(!Global.isFIsTradeStockOption) {
                        ViewDialog.riskIdentification(mContext, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mTraderDataFeed.sendStockOption(responseInfo.userId);
                                traderOrderingCheck2();
                            }
                        });
                        return false;
                    }
                }
            }
        }
        return true;
    }
    public void setAsxCurrPrice(String asxCurrPrice) {
        this.asxCurrPrice = asxCurrPrice;
    }

    public TradeCheckWindow getTradeCheckWindow() {
        return tradeCheckWindow;
    }

    public void setmPriceType(int mPriceType) {
        this.mPriceType = mPriceType;
    }

    public String getmBuySale() {
        return mBuySale;
    }

    public void setmBuySale(String buySale) {
        mBuySale = buySale;
    }

    public void setmOrderNum(String orderNum) {
        mOrderNum = orderNum;
    }

    /**
     * Setting a price forces limit type 1 unless the current contract is on HKEX, where the
     * existing type is kept.
     */
    public void setmPriceBuySell(String orderPrice) {
        if(mContractInfo == null || !mContractInfo.getExchangeNo().equals("HKEX"))
            mPriceType = 1;
        mPriceBuySale = orderPrice;
    }

    public void setgOrderType(int gOrderType) {
        this.gOrderType = gOrderType;
    }

    /**
     * Reads the keys "exchangeNo", "contractNo", "day", "rate", "number" and "validateType". A
     * null map does nothing.
     */
    public void  sendBorrowOrder(HashMap<String, String> map){
        if (map == null)
            return;
        sendBorrowOrder(map.get("exchangeNo"),map.get("contractNo"),map.get("day"),map.get("rate"),map.get("number"),map.get("validateType"));
    }
    public void  sendBorrowOrder(HashMap<String, String> map, String direct){
        if (map == null)
            return;
        sendBorrowOrder(map.get("exchangeNo"),map.get("contractNo"),map.get("day"),map.get("rate"),map.get("number"),map.get("validateType"),direct);
    }

    /**
     * Without a direction the borrow order uses "L".
     */
    public void sendBorrowOrder(String exchangeNo, String contractNo, String day, String rate, String number, String validateType){
        sendBorrowOrder(exchangeNo,contractNo,day,rate,number,validateType,"L");
    }

    /**
     * number must parse as an int and rate as a double. For direction "B" the validateType
     * argument becomes the price type and validity is fixed at "1". For other directions the price
     * type is fixed at "1" and validateType is sent as given.
     */
    public void sendBorrowOrder(String exchangeNo, String contractNo, String day, String rate, String number, String validateType,String direct){
        if (getAccountNo(exchangeNo, contractNo))
            return;
        BorrowOrderInfo info = new BorrowOrderInfo();
        info.clientNo = Global.stockUserAccount;
        info.accountNo = responseInfo.accountNo;
        info.exchangeNo = exchangeNo;
        info.commodityNo = contractNo;
        info.loanVol = Integer.parseInt(number);
        info.direct = direct;
        info.interestRate = Double.parseDouble(rate);
        info.period = day;
        if ("B".equals(direct)){
            info.priceType = validateType;
            info.validateType = "1";
        }else {
            info.priceType = "1";
            info.validateType = validateType;
        }
        mTraderDataFeed.sendBorrowOrder(info);
    }

    /**
     * Looks up the account first, because the request needs responseInfo's accountNo.
     */
    public void sendLoanModify(BorrowOrderStatusInfo orderInfo,String num,String rate,String day){
        if (getAccountNo(orderInfo.exchangeNo, orderInfo.commodityNo))
            return;
        mTraderDataFeed.sendLoanModify(responseInfo.accountNo,orderInfo.systemNo,num,rate,day);
    }

    /**
     * Cancels a borrow order by system and order number, using the account found for its contract.
     */
    public void sendBorrowCancel(BorrowOrderStatusInfo orderInfo){
        if (getAccountNo(orderInfo.exchangeNo, orderInfo.commodityNo))
            return;
        mTraderDataFeed.sendBorrowCancel( responseInfo.accountNo,orderInfo.systemNo,orderInfo.orderNo,orderInfo.exchangeNo,orderInfo.commodityNo);
    }

    /**
     * Without a direction the repayment uses "L".
     */
    public void sendRepayStock(BorrowHoldInfo holdInfo, int  repayNum ){
        sendRepayStock(holdInfo,repayNum,"L");
    }
    public void sendRepayStock(BorrowHoldInfo holdInfo, int  repayNum ,String direct){
        if (getAccountNo(holdInfo.exchangeNo, holdInfo.commodityNo))
            return;
        BorrowOrderInfo info = new BorrowOrderInfo();
        info.clientNo = Global.stockUserAccount;
        info.accountNo = responseInfo.accountNo;
        info.exchangeNo = holdInfo.exchangeNo;
        info.commodityNo = holdInfo.commodityNo;
        info.interestRate = holdInfo.interestRate;
        info.loanVol = repayNum;
        info.period = holdInfo.period + "";
        info.direct = direct;
        // A period of 0, or an expiry containing "9999", is sent as the fixed all-nines expiry
        // string. Otherwise the holding's own expiry is sent.
        if(holdInfo.period ==0 || holdInfo.expiryDate.contains("9999")){
            info.expiryDate = "9999-12-31";
        }else{
            info.expiryDate = holdInfo.expiryDate;
        }
        mTraderDataFeed.sendRepayStock(info);
    }

    public void sendRepayConfirm(BorrowRepayConfirmInfo confirmInfo){
        if (confirmInfo == null)
            return;
        mTraderDataFeed.sendRepayStockConfirm(confirmInfo);
    }


    /**
     * 查找交易账号，找不到时提示并返回true
     */
    private boolean getAccountNo(String exchangeNo, String contractNo) {
        String currency;
        //获取交易账号
        if (TradeUtil.isStockOptionInfo(contractNo)){
            currency = AccessDbManager.create(StockOptionContractDao.class).getCurrencyNoByKey(contractNo);
        }else{
            currency = AccessDbManager.create(StockDao.class).getCurrencyNoByKey(exchangeNo + contractNo);
            if (currency == null) {
                currency = AccessDbManager.create(TurbineDao.class).getCurrencyNoByKey(exchangeNo + contractNo);
            }
        }
        if (mTraderDataFeed.getLoginInfoMap().containsKey(currency)){
            responseInfo = mTraderDataFeed.getLoginInfoMap().get(currency);
        }else{
            ToastUtil.showShort(mContext.getString(R.string.orderpage_trade_no_currency));
            return true;
        }
        return false;
    }

    /**
     * 融资融券卖空时，检测是否是买空（融券）交易，做委托下单
     */
    private void borrowTraderOrderingSend(String contractNo, String exchangeNo, String priceTypeStr, String orderPrice, String buySale, String orderNum, String addReduce, String borrowPeriod, String borrowInteRate, String borrowOrderType) {
        if(responseInfo == null){
            ToastUtil.showShort(mContext.getString(R.string.orderpage_login_message_error));
            return;
        }

        if(!ConnectionUtils.isNetworkAvailable(mContext)){
            ToastUtil.showShort(mContext.getString(R.string.app_netfail));
            return;
        }

        if(mTraderDataFeed != null && !mTraderDataFeed.isConnrcted()){
            ToastUtil.showShort(mContext.getString(R.string.orderpage_tradorder_tradebreak));
            return;
        }

        if (priceTypeStr.equals("2")) {
            orderPrice = "";
        }

        OrderInfo orderInfo = new OrderInfo();
        //用户Id
        orderInfo.userId = responseInfo.userId;
        //交易密码
        orderInfo.tradePwd = responseInfo.tradePwd;
        //风险识别码
        orderInfo.FIsRiskOrder = "C";
        //用户类型
        orderInfo.userType = responseInfo.userType;
        //交易市场
        orderInfo.exchangeCode = exchangeNo;
        //交易合约
        orderInfo.code = contractNo;
        //买卖类型
        orderInfo.buySale = buySale;
        //委托数量
        orderInfo.orderNumber = orderNum;
        //委托价格
        orderInfo.orderPrice = orderPrice;
        //委托方式
        orderInfo.tradeType = "";
        //报单类型
        orderInfo.priceType = priceTypeStr;
        //Hts委托类型
        orderInfo.htsType = "";
        if(isCross){    //是否交叉盘
            orderInfo.htsType = "STARTEGY";
        }
        if(isSuigu){    //是否是随股交易
            orderInfo.htsType = "1";
        }
        //期权组合追单ID
        orderInfo.flID = "";
        //触发价
        orderInfo.triggerPrice = "";
        //有效日期
        if(TradeUtil.isStockOptionInfo(contractNo)) {
            orderInfo.validDate = mValidDate;
        }else if(MarketUtils.isUSStock(contractNo) && this.isPanQianHouOrder){
            orderInfo.validDate = "A";
        } else {
            orderInfo.validDate = "1";
        }
        //策略ID
        orderInfo.strategyId = "";
        //开平（内陆和美股）
        orderInfo.addReduce = addReduce;
        //资金账号
        orderInfo.accountNo = responseInfo.accountNo;
        //融资融券专用
        orderInfo.borrowPeriod = borrowPeriod;
        orderInfo.borrowOrderType = borrowOrderType;
        if("1".equals(borrowOrderType.trim())){
            orderInfo.borrowInteRate = borrowInteRate;
        }
        //是否是统仓账户
        orderInfo.IsMemberAccount = Global.isUnifiedLogin ? "1" : "0";

        // As with traderOrderingSend, the quantity is saved and both globals are cleared only
        // after the order has been sent.
        mTraderDataFeed.sendOrder(orderInfo);

        Gson gson = new Gson();
        String map_key = exchangeNo + "," + contractNo;
        if (!Global.gClickChiCang.equals(map_key)) {
            if (Global.gPankouOrDianjiaOrder) {
                map_key += buySale;
                Global.gPointOrderNumSaveMap.put(map_key,orderNum);
                String json = gson.toJson(Global.gPointOrderNumSaveMap);
                if (!CommonUtils.isEmpty(json)) {
                    SharePrefUtil.put(GlobalBaseApp.getInstance(), "point_order_num_save",json);
                }
            } else {
                Global.gOrderNumSaveMap.put(map_key, orderNum);
                String json = gson.toJson(Global.gOrderNumSaveMap);
                if (!CommonUtils.isEmpty(json)) {
                    SharePrefUtil.put(GlobalBaseApp.getInstance(), "order_num_save", json);
                }
            }
        }

        Global.gPankouOrDianjiaOrder = false;
        Global.gClickChiCang = "";

    }

    /**
     * Margin state for one HKEX sell. borrowTraderOrderingCheck sets it, and showCheckDialog reads
     * it and clears mIsMargin after the confirm or cancel.
     */
    private boolean mIsMargin;
    private String mBorrowPeriod = "";
    private String mBorrowInteRate = "";
    private String mBorrowOrderType = "";
    private String mBorrowAddReduce = "1" ;
    /**
     * Quantity that the stock close dialog sends. The confirm callbacks read it, so it must stay
     * set until the user answers.
     */
    private int mCanSellCount = 0;  //可卖出数量
    /**
     * Margin-capable order entry. It stores the borrow parameters and checks the quantity's format
     * and lot multiple. A quantity above the sell-usable amount opens a dialog: confirm opens the
     * contract detail page, and cancel continues with the normal checks.
     */
    public void borrowTraderOrderingCheck(boolean isSuigu, int suiguNum, String buySale, final ContractInfo contractInfo, String orderNum, final int lotSize, String pricebuySale, int orderPriceType, int pricetype, List<ExcComUpperTick> excList, MarketInfo mi, int maikongMode, boolean isPanQianHouOrder, boolean needOrderConfrim, boolean isMargin, String borrowPeriod, String borrowOrderType, String borrowInteRate, String borrowAddReduce, String borrowOrderMode) {
        this.isSuigu = isSuigu;
        this.suiguNum = suiguNum;
        mValidDate = "1";
        this.mIsMargin = isMargin;
        mBorrowPeriod = borrowPeriod;
        mBorrowOrderType = borrowOrderType;
        mBorrowInteRate = borrowInteRate;
        mBorrowAddReduce = borrowAddReduce;

        long orderNumNum;
        try {
            orderNumNum = Long.parseLong(orderNum);

        } catch (NumberFormatException e) {
            ToastUtil.showShort(mContext.getString(R.string.orderpage_entrustnum_toobig));
            return;
        }
        //委托数量是最小送单单位的整数倍
        if (lotSize != 0){
            // With lot 100, a quantity of 250 leaves 50 and stops here. A lot size of 0 skips the
            // rule.
            if (orderNumNum % lotSize != 0){
                ToastUtil.showShort(mContext.getString(R.string.orderpage_entrustnum_error2));
                return;
            }
        }
        if(orderNumNum > mTraderDataFeed.getSellCanUseNum(contractInfo.getContractNo())){
            //如果融券卖空数量大于可以卖空的数量，出现买卖转换提示
            AccessDialog.getInstance().build(mContext)
                    .title(mContext.getString(R.string.stockoption_show2))
                    .message(mContext.getString(R.string.app_order_margin_maikong_tips))
                    .setHighLightTips(mContext.getString(R.string.app_order_margin_maikong_highlight_tips))
                    .setConfirmBtnText(mContext.getString(R.string.app_margin_to_margin))
                    .setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                        @Override
                        public void onConfirm() {
                            // The detail page reads its contract from the global list, so the list
                            // is replaced with this contract alone at index 0.
                            Global.gContractInfoList.clear();
                            Global.gContractInfoList.add(contractInfo);
                            Global.gContractInfoIndex = 0;
                            ArrayMap<String, Object> cmd = new ArrayMap<>();
                            cmd.put("PARA_NO_LOGIN", true);
                            RouterKt.launchActivity(this, "/shell/ContractDetail3Activity", cmd, postcard -> {
                                postcard.withBoolean("KEY_FROM_MARINABLE_LIST",true);
                                return null;
                            });
                        }
                    })
                    .setCancelBtnListener(new AccessDialog.CancelBtnListener() {
                        @Override
                        public void onCancel() {
                            traderOrderingCheck(buySale, contractInfo, orderNum, lotSize, pricebuySale, orderPriceType, pricetype, excList, mi, maikongMode, isPanQianHouOrder,needOrderConfrim);
                        }
                    })
                    .show();
            return;
        }
        traderOrderingCheck(buySale, contractInfo, orderNum, lotSize, pricebuySale, orderPriceType, pricetype, excList, mi, maikongMode, isPanQianHouOrder,needOrderConfrim);
    }
    /**
     * 获取默认卖空保证金
     * @return
     */
    public double getDefaultShortSellingDeposit() {
        // Delegates to the data feed.
        return mTraderDataFeed.getDefaultShortSellingDeposit();
    }

    /**
     * 获取港股可用资金
     * @return
     */
    public double getHKEXBaseTodayBalance() {
        return mTraderDataFeed.getHKEXBaseTodayBalance();
    }

    /**
     * 根据合约号获取可卖空数量
     * @param commodityNo
     * @return
     */
    public int getSellCanUseNum(String commodityNo) {
        // Delegates to the data feed with the contract number.
        return mTraderDataFeed.getSellCanUseNum(commodityNo);
    }

    /**
     * 根据合约号获取可还数量，取值同可卖空数量
     * @param commodityNo
     * @return
     */
    public int getCanRepayNum(String commodityNo) {
        return mTraderDataFeed.getSellCanUseNum(commodityNo);
    }
}
