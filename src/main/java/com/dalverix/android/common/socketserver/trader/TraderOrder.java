/*
 * Checks and sends trading requests: new orders, closing a position, cancels and order changes.
 * traderOrderingCheck stores the order parameters in fields. orderCheck then validates them
 * against the network, the trading connection, the selected contract, the login account for the
 * contract's currency, the supported order types and the price tick. showOrderCheckPop either
 * shows a confirmation window or calls traderOrderingSend at once. The closing, cancel and change
 * entry points open a confirmation dialog whose confirm callback builds a request bean and passes
 * it to the TraderDataFeed. These callbacks read the shared fields when the user confirms, not
 * when the dialog opened, so a later call can change what an open dialog sends.
 */
package com.dalverix.android.common.socketserver.trader;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.trade.TradeUtil;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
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
import com.dalverix.android.common.utils.RegexUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.dalverix.android.common.view.popup.TradeCheckWindow;
import com.google.gson.Gson;
import com.drateren.beans.CancelInfo;
import com.drateren.beans.Constants;
import com.drateren.beans.LoginResponseInfo;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.ModifyInfo;
import com.drateren.beans.OrderInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.OrderTypeCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 下单相关的判断、确认
 */

public class TraderOrder implements View.OnClickListener {


    /**
     * Price type code. Values 0 to 4 are handled: 0 is checked and sent as 1, 2 and 4 are sent
     * with an empty price, and 3 and 4 need a trigger price.
     */
    private int mPriceType;//价格类型
    /**
     * Compared against Constants.TRADE_BUYSALE_BUY and TRADE_BUYSALE_SALE. Any other value skips
     * the direction-specific trigger checks in checkPrice.
     */
    private String mBuySale;//买卖方向
    /**
     * Quantity kept as text. orderCheck rejects empty, exactly "0", or more than 9 characters
     * after trimming.
     */
    private String mOrderNum;//委托数量
    /**
     * Limit price text. "--" is treated the same as empty, and the value must be a multiple of the
     * contract's tick.
     */
    private String mPriceBuySell;//委托价格

    /**
     * Set from the selected contract in orderCheck or from the position in pingCangOrderingCheck,
     * and sent as the order code.
     */
    private String mContractCode;//合约

    /**
     * 1 and 2 have confirmation labels (today and permanent). Closing a position forces 1.
     */
    private int mValidTimeType;//有效期类型

    /**
     * The single order that cancelOrder and modifyOrder read. Every cancel or change entry point
     * overwrites it, and the batch cancel loop reassigns it for each element.
     */
    private OrderResponseInfo mOrderResponseInfo;//撤单、改单传递过来的信息
    private boolean isCanShowMarketInfo = true;

    private Dialog mAlertDialog;

    /**
     * Trigger price text for price types 3 and 4. "--" counts as missing.
     */
    private String mTriggerPrice;
    /**
     * Paired with mContractCode. Their concatenation is the database key for the commodity number
     * and the currency.
     */
    private String mExchangeCode;

    /**
     * Quote snapshot looked up by checkPrice. It is cleared on each call so that an earlier
     * contract's quote is never compared.
     */
    private MarketContract mMarketContract;

    /**
     * When true, a confirmation window comes before sending, unless serial ordering is on for the
     * contract.
     */
    private boolean isorderconfirm;

    String mBuySaleOrAll;
    String mCancelPrice;
    ArrayList<OrderResponseInfo> mGuadanList;

    private Context mContext;
    /**
     * Login response of the account that trades the contract's currency. orderCheck or
     * pingCangCheck sets it, and traderOrderingSend takes the user id, password, user type and
     * account from it.
     */
    private LoginResponseInfo mResponseInfo;
    /**
     * Contract being ordered. orderCheck, pingCangCheck and modityOrderingCheck replace it, and
     * checkPrice dereferences it, so a check must set it first.
     */
    private ContractInfo mContractInfo;
    private PopupWindow bitcoinAlertPop;
    /**
     * Checkbox from the most recently inflated risk notice. Each call to generateBitcoinView
     * replaces it.
     */
    private CheckBox cb_check;
    private TextView tv_cancel;
    private TextView tv_confirm;
    /**
     * Created on the first confirmation and reused afterwards. Its content is refreshed on every
     * show.
     */
    private TradeCheckWindow tradeCheckWindow;
    private OrderStatusInfo orderStatusInfo;
    /**
     * Connection that sends orders, cancels and changes, and also supplies the login map and the
     * position map. It stays null when the constructor gets a null context.
     */
    private TraderDataFeed mTraderDataFeed;

    /**
     * With a null context, neither mContext nor the feed is assigned.
     */
    public TraderOrder(Context context) {
        if (context != null) {
            mContext = context;
            // The feed is obtained with the application context, not the caller's context.
            mTraderDataFeed = TraderDataFeedFactory.getInstances(context.getApplicationContext());
        }
    }

    //释放资源
    public void onDestroy() {
        // Only hides windows that are showing. The feed and the cached fields are left untouched.
        if (tradeCheckWindow != null && tradeCheckWindow.getIsShow()) {
            tradeCheckWindow.hidePopupWindow();
        }
        if (bitcoinAlertPop != null && bitcoinAlertPop.isShowing()) {
            bitcoinAlertPop.dismiss();
        }
    }


    /**
     * All parameters are stored before the swap-dialog check. If that check returns early, the
     * no-argument traderOrderingCheck can later validate and send these saved values.
     */
    public void traderOrderingCheck(String orderPrice, String triggerPrice, int orderType, String buySale, String orderNum, int validType, boolean orderconfirm) {
        mPriceType = orderType;
        mBuySale = buySale;
        mOrderNum = orderNum;
        mPriceBuySell = orderPrice;
        mValidTimeType = validType;
        mTriggerPrice = triggerPrice;
        isorderconfirm = orderconfirm;
        // While a swap dialog is needed, nothing is validated or sent.
        if (TradeUtil.getNeedShowSwapDialog()) {
            return;
        }
        traderOrderingCheck();
    }

    /**
     * 使用当前保存的下单参数进行校验并下单
     */
    public void traderOrderingCheck() {
        // orderCheck also returns false when it opens the risk notice. That dialog's confirm
        // button then calls showOrderCheckPop itself, so the order can still go out.
        if (orderCheck()) {
            showOrderCheckPop();
        }
    }

    /**
     * 交易下单检测
     *
     * @return true:校验成功，false:校验失败
     */
    private boolean orderCheck() {
        //检查网络
        if (!ConnectionUtils.checkNet(mContext)) {
            // No toast is shown here for a missing network.
            return false;
        }
        // Only a feed that reports disconnected is rejected here. A null feed passes this check.
        if (mTraderDataFeed != null && !mTraderDataFeed.isConnrcted()) {
            ToastUtil.showShort(mContext.getString(R.string.orderpage_tradorder_tradebreak));
            return false;
        }
        // Cleared first so that a contract from a previous call is never reused if the global
        // selection is gone.
        mContractInfo = null;
        // A main-contract entry is replaced by the concrete contract it maps to, as resolved by
        // MarketUtils.
        if (Global.gContractInfoForOrder != null) {
            mContractInfo = Global.gContractInfoForOrder;
            if (MarketUtils.isMainContract(mContractInfo)) {
                mContractInfo = MarketUtils.getMainContractInfo(mContractInfo);
            }
        }
        // Still being a main contract after resolution means the mapping found no concrete
        // contract, so the order is refused.
        if (mContractInfo == null || MarketUtils.isMainContract(mContractInfo)) {
            ToastUtil.showShort(mContext.getString(R.string.orderpage_no_contractinfo2));
            return false;
        }
        // Only the exact text "0" is treated as zero here. A 9-character limit keeps, for example,
        // "999999999" within int range, while "1000000000" (10 characters) is rejected.
        if (CommonUtils.isEmpty(mOrderNum) || mOrderNum.equals("0")) {
            ToastUtil.showShort(mContext.getString(R.string.orderpage_entrustnum_null));
            return false;
        } else {
            if (mOrderNum.trim().length() > 9) {
                ToastUtil.showShort(mContext.getString(R.string.orderpage_entrustnum_toobig));
                return false;
            }
        }
        // The exchange and contract codes are concatenated into the lookup key, for example
        // exchange "EX" and contract "C1" give "EXC1".
        mExchangeCode = mContractInfo.getExchangeNo();
        mContractCode = mContractInfo.getContractNo();

        // Contract types other than F, S, LX and O keep currency "" and commodityno null. The
        // account lookup below then uses the empty key.
        String currency = "";
        String commodityno = null;
        // Types F, S and LX read from the futures table and O from the options table. Both the
        // commodity number and the currency come from the same key.
        if (mContractInfo.getContractType().equals("F") || mContractInfo.getContractType().equals("S") ||
                mContractInfo.getContractType().equals("LX")) {
            commodityno = AccessDbManager.create(FuturesDao.class).getFuturesCommodityNo(mExchangeCode + mContractCode);
            currency = AccessDbManager.create(FuturesDao.class).getCurrencyNoByPrimary(mExchangeCode + mContractCode);
        } else if (mContractInfo.getContractType().equals("O")) {
            commodityno = AccessDbManager.create(OptionsDao.class).getOptionsCommodityNo(mExchangeCode + mContractCode);
            currency = AccessDbManager.create(OptionsDao.class).getCurrencyNoByPrimary(mExchangeCode + mContractCode);
        }
        // Login accounts are keyed by currency. The contract can only be traded when an account
        // for its currency is logged in.
        if (!mTraderDataFeed.getLoginInfoMap().containsKey(currency)) {
            ToastUtil.showLong(mContext.getString(R.string.orderpage_traderaccount_no_currency));
            return false;
        } else {
            mResponseInfo = mTraderDataFeed.getLoginInfoMap().get(currency);

            if (mContractInfo.getContractType() != null) {
                // Positions are keyed by contract code alone.
                OrderStatusInfo holdInfo = mTraderDataFeed.getChicangInfoMap().get(mContractCode);
                //如果是期权
                if ("O".equals(mContractInfo.getContractType())) {
                    //FSelAll 为 0 且操作为卖出
                    if ("0".equals(mResponseInfo.FSelAll)
                            && Constants.TRADE_BUYSALE_SALE.equals(mBuySale)) {
                        // With FSelAll "0", an option sell needs an existing position whose buy
                        // holding covers the quantity. For example, holding 3 and selling 5 is
                        // rejected, while selling 3 passes.
                        if (holdInfo == null) {
                            ToastUtil.showLong(mContext.getString(R.string.orderpage_traderaccount_cannot_selloption));
                            return false;
                        } else {
                            //买持仓数小于卖出数量
                            if (DataCastUtil.stringToInt(holdInfo.buyHoldNumber) < DataCastUtil.stringToInt(mOrderNum)) {
                                ToastUtil.showLong(mContext.getString(R.string.orderpage_traderaccount_exceed_selloption));
                                return false;
                            }
                        }
                    }
                }
            }
        }

        // The minimum tick is FLowerTick divided by 10 to the power of FDotNum, for example 25
        // with 2 decimals gives 0.25. A zero result means the contract has no usable tick.
        if (ArithDecimal.div(mContractInfo.getFLowerTick(), Math.pow(10,
                mContractInfo.getFDotNum())) == 0) {
            ToastUtil.showLong(mContext.getString(R.string.orderpage_uppertick_errow));
            return false;
        }
        // A value of "1" marks a simulation account, which can affect which order types are
        // supported.
        boolean simulation = "1".equals(mResponseInfo.isSimulation);//1表示模拟帐号
        //检测委托类型是否支持
        if (!OrderTypeCheck.checkIsSupportOrderType(mExchangeCode, commodityno == null ? mContractCode : commodityno,
                mPriceType == 0 ? 1 : mPriceType, mValidTimeType, simulation, Global.CanMarketOrderHKEXFlag)) {
            ToastUtil.showShort(mContext.getString(R.string.orderpage_notsupport_ordertype));
            return false;
        }
        // Type 1 needs a price, and types 3 and 4 go through checkPrice. Types 0 and 2 skip the
        // presence check here.
        if (mPriceType == 1) {
            if (CommonUtils.isEmpty(mPriceBuySell) || mPriceBuySell.equals("--")) {
                ToastUtil.showShort(mContext.getString(R.string.orderpage_no_orderprice));
                return false;
            }
        } else if (mPriceType == 3 || mPriceType == 4) {
            if (!checkPrice()) {
                return false;
            }
        }
        if (mContractInfo != null) {
            // This tick check runs for every price type. The price must divide evenly by the tick
            // TradeUtil gives for it: with tick 0.25, price 100.25 passes, while 100.30 leaves
            // 0.05 and is rejected.
            double mUpperTick = TradeUtil.getUpperTick(mContractInfo, mPriceBuySell);
            if (ArithDecimal.remainder(DataCastUtil.stringToDouble(mPriceBuySell), mUpperTick) != 0) {
                ToastUtil.showLong(mContext.getString(R.string.orderpage_entrustprice_error2));
                return false;
            }
            //比特币查看风控提示
            if (((mContractInfo.getExchangeNo().equals(Constant.BITCOIN_EXCHANGENO1) && mContractInfo.getCommodityNo().equals(Constant.BITCOIN_COMMODITYNO1))
                    || (mContractInfo.getExchangeNo().equals(Constant.BITCOIN_EXCHANGENO2) && mContractInfo.getCommodityNo().equals(Constant.BITCOIN_COMMODITYNO2)))
                    && !(Boolean) SharePrefUtil.get(mContext, Global.userAccount + mContractInfo.getExchangeNo() + mContractInfo.getCommodityNo(), false)) {
                AccessDialog.getInstance().build(mContext)
                        .title(mContext.getResources().getString(R.string.bitcoin_title))
                        .setCustomView(generateBitcoinView())
                        .setConfirmBtnListener(() -> {
                            // Only a checked box records acceptance, tells the server through
                            // sendBitcoinIsCheck and continues to the confirmation step, without
                            // re-running orderCheck. An unchecked box only shows a warning.
                            if (cb_check.isChecked()) {
                                SharePrefUtil.put(mContext, Global.userAccount + mContractInfo.getExchangeNo() + mContractInfo.getCommodityNo(), true);
                                if (mTraderDataFeed != null) {
                                    mTraderDataFeed.sendBitcoinIsCheck(mContractInfo.getContractNo(), Global.userAccount);
                                }
                                showOrderCheckPop();
                            } else {
                                ToastUtil.showShort(mContext.getString(R.string.troder_risk_warning));
                            }
                        }).show();
                // Returning false stops the caller. Sending from here on depends on the dialog's
                // confirm button.
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the custom view for the risk notice and keeps its checkbox in cb_check for the
     * confirm callback to read.
     */
    private View generateBitcoinView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_bitcoin_alert_v2, null);
        cb_check = view.findViewById(R.id.pop_bitcoin_alert_cb_check);
        return view;
    }

    /**
     * @Description : 校验委托价与触发价
     */
    private boolean checkPrice() {
        // A stop-limit (type 3) needs both prices. A stop-market (type 4) needs only the trigger.
        if (mPriceType == 3) {
            if (CommonUtils.isEmpty(mPriceBuySell) || mPriceBuySell.equals("--")) {
                ToastUtil.showShort(mContext.getString(R.string.orderpage_no_orderprice));
                return false;
            }
        }
        // Text that is not a number reaches Double.parseDouble below, which throws
        // NumberFormatException. That exception is not caught in this method.
        if (CommonUtils.isEmpty(mTriggerPrice) || mTriggerPrice.equals("--")) {
            ToastUtil.showShort(mContext.getString(R.string.orderpage_no_triggerprice));
            return false;
        } else {
            // The quote key comes from StringUtils.combineString of exchange and contract. When no
            // quote exists, the checks against the market are skipped.
            mMarketContract = null;
            if (Global.contractMarketMap.containsKey(StringUtils.combineString(mContractInfo.getExchangeNo(),
                    mContractInfo.getContractNo()))) {
                mMarketContract = Global.contractMarketMap.get(StringUtils.combineString(mContractInfo.getExchangeNo(),
                        mContractInfo.getContractNo()));
            }
            // A buy trigger must be strictly above the last price, or above the ask when there is
            // no last price. For example, with last 100, a trigger of 100 is rejected and 100.5
            // passes.
            if (Constants.TRADE_BUYSALE_BUY.equals(mBuySale)) {
                if (mMarketContract != null) {
                    String currPrice = mMarketContract.currPrice;
                    if (!CommonUtils.isEmpty(currPrice)) {
                        if (Double.parseDouble(mTriggerPrice) <= Double.parseDouble(currPrice)) {
                            ToastUtil.showLong(mContext.getString(R.string.orderpage_currentprice_triggerprice_check));
                            return false;
                        }
                    } else {
                        String salePrice = mMarketContract.salePrice;
                        if (!CommonUtils.isEmpty(salePrice)) {
                            if (Double.parseDouble(mTriggerPrice) <= Double.parseDouble(salePrice)) {
                                ToastUtil.showLong(mContext.getString(R.string.orderpage_currentprice_triggerprice_check2));
                                return false;
                            }
                        }
                    }
                }
                // A buy stop-limit also needs its limit at or above the trigger. For example,
                // trigger 105 with limit 104 is rejected.
                if (mPriceType == 3 && Double.parseDouble(mPriceBuySell) < Double.parseDouble(mTriggerPrice)) {
                    ToastUtil.showLong(mContext.getString(R.string.orderpage_currentprice_triggerprice_check3));
                    return false;
                }

            } else if (Constants.TRADE_BUYSALE_SALE.equals(mBuySale)) {
                // A sell trigger must be strictly below the last price, or below the bid when
                // there is no last price.
                if (mMarketContract != null) {
                    String currPrice = mMarketContract.currPrice;
                    if (!CommonUtils.isEmpty(currPrice)) {
                        if (Double.parseDouble(mTriggerPrice) >= Double.parseDouble(currPrice)) {
                            ToastUtil.showLong(mContext.getString(R.string.orderpage_currentprice_triggerprice_check4));
                            return false;
                        }
                    } else {
                        String buyPrice = mMarketContract.buyPrice;
                        if (!CommonUtils.isEmpty(buyPrice)) {
                            if (Double.parseDouble(mTriggerPrice) >= Double.parseDouble(buyPrice)) {
                                ToastUtil.showLong(mContext.getString(R.string.orderpage_currentprice_triggerprice_check5));
                                return false;
                            }
                        }
                    }
                }
                // A sell stop-limit needs its limit at or below the trigger.
                if (mPriceType == 3 && Double.parseDouble(mPriceBuySell) > Double.parseDouble(mTriggerPrice)) {
                    ToastUtil.showLong(mContext.getString(R.string.orderpage_currentprice_triggerprice_check6));
                    return false;
                }

            }
        }
        // Also reached when the direction is neither buy nor sale, so only the presence checks
        // applied.
        return true;
    }

    /**
     * Decides whether the user sees a confirmation window or the order is sent directly. It runs
     * only after orderCheck has passed, or after the risk notice was accepted.
     */
    private void showOrderCheckPop() {
        boolean serialOrder = false;
        if (mContractInfo != null) {
            // Serial ordering is stored per exchange-contract key. Once it is true for a contract,
            // later orders for that contract skip the confirmation window.
            if (Global.gFutureSerialOrderMap.containsKey(mContractInfo.getExchange_Contract())) {
                serialOrder = Global.gFutureSerialOrderMap.get(mContractInfo.getExchange_Contract());
            }
        }
        LogUtils.e("ge----------TraderOrder serialOrder = " + serialOrder);
        if (isorderconfirm && !serialOrder) {
            String ordertype = null;//委托类型
            String entrustprice = null;//委托价
            String triggerprice = null;
            String validtime = null;
            // Types 0 and 1 are both shown as limit orders with a price. Type 2 shows no price,
            // type 3 shows both prices, and type 4 shows only the trigger. Any other type leaves
            // the label null.
            if (mPriceType == 0) {
                entrustprice = mPriceBuySell;
                ordertype = mContext.getString(R.string.orderpage_ordercheck_ordertype_xianjia2);
            } else if (mPriceType == 1) {
                entrustprice = mPriceBuySell;
                ordertype = mContext.getString(R.string.orderpage_ordercheck_ordertype_xianjia2);
            } else if (mPriceType == 2) {
                ordertype = mContext.getString(R.string.orderpage_ordercheck_ordertype_shijia2);
            } else if (mPriceType == 3) {
                entrustprice = mPriceBuySell;
                triggerprice = mTriggerPrice;
                ordertype = mContext.getString(R.string.orderpage_ordercheck_ordertype_xianjia_zhisun2);

            } else if (mPriceType == 4) {
                triggerprice = mTriggerPrice;
                ordertype = mContext.getString(R.string.orderpage_ordercheck_ordertype_shijia_zhisun2);
            }
            // Validity codes other than 1 and 2 leave the label null.
            if (mValidTimeType == 1) {
                validtime = mContext.getResources().getString(R.string.orderpage_tradorder_validtime_today);
            } else if (mValidTimeType == 2) {
                validtime = mContext.getResources().getString(R.string.orderpage_tradorder_validtime_forever);
            }

            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
            }
            if (tradeCheckWindow == null) {
                // This object is passed as the window's listener. The window is built once and
                // refreshed through setMeg3 before each show.
                tradeCheckWindow = new TradeCheckWindow(mContext, 0, this);
            }
            tradeCheckWindow.setMeg3(mBuySale, mContractInfo, mPriceType, entrustprice, triggerprice, mOrderNum, validtime);
            tradeCheckWindow.showWindow();
            // The listener is reassigned on every show, replacing the previous one. The serial
            // choice is saved before re-validation, so it stays even if the re-check fails.
            tradeCheckWindow.getConfirmBtn().setOnClickListener(v -> {
                if (tradeCheckWindow.getSerialOrderIsChecked() && mContractInfo != null) {
                    Global.gFutureSerialOrderMap.put(mContractInfo.getExchange_Contract(), true);
                }

                //确认时再次校验，通过后下单
                if (orderCheck()) {
                    traderOrderingSend(mContractCode, mExchangeCode, mPriceType, mPriceBuySell,
                            mTriggerPrice, mOrderNum, mBuySale, mValidTimeType);
                    tradeCheckWindow.hidePopupWindow();
                }
            });
        } else {
            // Without confirmation, the order is sent immediately with the fields just validated.
            traderOrderingSend(mContractCode, mExchangeCode, mPriceType, mPriceBuySell,
                    mTriggerPrice, mOrderNum, mBuySale, mValidTimeType);
        }

    }

    /**
     * 交易下单
     */
    private void traderOrderingSend(String contractNo, String exchangeNo, int orderType, String orderPrice,
                                    String triggerPrice, String orderNum, String buySale, int validType) {
        /**下单请求信息实体*/
        OrderInfo orderInfo = new OrderInfo();
        // Checked again because this method can run from a confirm callback long after validation.
        if (mTraderDataFeed != null && !mTraderDataFeed.isConnrcted()) {
            ToastUtil.showShort(mContext.getString(R.string.orderpage_tradorder_tradebreak));
            return;
        }
        // mResponseInfo is set only by orderCheck or pingCangCheck. Without one, the order cannot
        // be signed with account details.
        if (mResponseInfo == null) {
            ToastUtil.showLong(mContext.getString(R.string.orderpage_login_message_error));
            return;
        }

        //价格类型为 2、4 时委托价格置空
        if (orderType == 2 || orderType == 4) {
            // Market (2) and stop-market (4) orders are sent without a limit price.
            orderPrice = "";
        }

        // The user id and trade password come from the login response for the contract's currency.
        orderInfo.userId = mResponseInfo.userId;
        orderInfo.tradePwd = mResponseInfo.tradePwd;

        // Several protocol fields are sent as empty strings, and addReduce is always "1" here.
        orderInfo.FIsRiskOrder = "";
        orderInfo.userType = mResponseInfo.userType;
        orderInfo.exchangeCode = exchangeNo;
        orderInfo.code = contractNo;
        orderInfo.buySale = buySale;
        orderInfo.orderNumber = orderNum;
        orderInfo.orderPrice = orderPrice;
        orderInfo.tradeType = "";
        // Type 0 becomes "1", and other types are sent unchanged as text.
        orderInfo.priceType = (orderType == 0 ? 1 : orderType) + "";
        //策略合约标记
        if (mContractInfo.getContractType().equals("S")) {
            // Contracts of type S carry a strategy marker. All others send an empty marker.
            orderInfo.htsType = "STARTEGY";
        } else {
            orderInfo.htsType = "";
        }
        orderInfo.flID = "";
        //触发价
        orderInfo.triggerPrice = triggerPrice;
        //有效期类型
        orderInfo.validDate = validType + "";
        orderInfo.strategyId = "";
        orderInfo.addReduce = "1";
        orderInfo.accountNo = mResponseInfo.accountNo;
        // Sent as "1" for a unified login and "0" otherwise.
        orderInfo.IsMemberAccount = Global.isUnifiedLogin ? "1" : "0";
        //调用交易服务器下单
        mTraderDataFeed.sendOrder(orderInfo);

        // The quantity is remembered unless the order came from clicking a position of this same
        // contract. In that case gClickChiCang holds "exchange,contract", for example "EX,C1".
        Gson gson = new Gson();
        String exch_contract_buysell = exchangeNo + "," + contractNo;
        if (!Global.gClickChiCang.equals(exch_contract_buysell)) {
            //保存本次下单数量
            if (Global.gPankouOrDianjiaOrder) {
                // Orders from the order book or from clicking a price are keyed with the direction
                // appended, for example "EX,C1" plus the buy code. The whole map is saved as JSON
                // in preferences.
                Global.gPointOrderNumSaveMap.put(exch_contract_buysell + buySale, orderNum);
                String str = gson.toJson(Global.gPointOrderNumSaveMap);
                if (!CommonUtils.isEmpty(str)) {
                    SharePrefUtil.put(GlobalBaseApp.getInstance(), "point_order_num_save", str);
                }
            } else {
                // Other orders are keyed by exchange and contract only, under a separate
                // preference.
                Global.gOrderNumSaveMap.put(exch_contract_buysell, orderNum);
                String str = gson.toJson(Global.gOrderNumSaveMap);
                if (!CommonUtils.isEmpty(str)) {
                    SharePrefUtil.put(GlobalBaseApp.getInstance(), "order_num_save", str);
                }
            }
        }
        // Both flags are cleared after every send, so each one affects only the next order.
        Global.gPankouOrDianjiaOrder = false;
        Global.gClickChiCang = "";
    }

    /**
     * @param dragItem
     * @param pingcangjiage true 对价平仓  false  市价平仓
     * @Description : 平仓操作
     */

    public void pingCangOrderingCheck(OrderStatusInfo dragItem, boolean pingcangjiage) {
        // Closes a whole position with one confirmation dialog, either at the opposite quote (a
        // limit order) or at market.
        if (dragItem == null) {
            ToastUtil.showShort(mContext.getString(R.string.orderpage_no_contractinfo));
            return;
        }
        if (TradeUtil.getNeedShowSwapDialog()) {
            return;
        }
        // The position's codes are stored before pingCangCheck, because it uses them as the
        // database key.
        mContractCode = dragItem.contractNo;
        mExchangeCode = dragItem.exchangeNo;
        mValidTimeType = 1;//平仓时有效期固定为当日有效
        if (pingcangjiage) {
            // A close at the opposite quote is checked as type 1. On exchanges with strict
            // permission it also requires market-data permission, since it needs a live quote.
            if (!pingCangCheck(dragItem, 1)) {
                return;
            }
            mPriceType = 1;
            //增加行情权限的判断，如果该品种无行情权限，则下单时不允许用对价平仓
            if (PermissionUtils.isStrictPermission(dragItem.exchangeNo)) {
                if (!PermissionUtils.havePermission(dragItem.exchangeNo, true)) {
                    ToastUtil.showLong(mContext.getString(R.string.orderpage_no_market));
                    return;
                }
            }
        } else {
            // A market close is checked and sent as type 2.
            if (!pingCangCheck(dragItem, 2)) {
                return;
            }
            mPriceType = 2;
        }

        MarketInfo mMarketInfo = null;
        if (pingcangjiage) {
            // The quote key here is a plain concatenation of exchange and contract.
            if (!Global.contractMarketMap.containsKey(dragItem.exchangeNo + dragItem.contractNo)) {
                ToastUtil.showLong(mContext.getString(R.string.orderpage_no_market));
                return;
            }
            mMarketInfo = Global.contractMarketMap
                    .get(dragItem.exchangeNo + dragItem.contractNo);
        }
        StringBuffer bufferStr = new StringBuffer();
        bufferStr.append(mContext.getString(R.string.orderpage_ordercheck_exchange) + dragItem.exchangeNo + "\n");
        bufferStr.append(mContext.getString(R.string.orderpage_ordercheck_contractno) + dragItem.contractNo + "("
                + dragItem.contractName + ")\n");
        /*买入则卖出平仓，卖出则买入平仓*/
        if (Constants.TRADE_BUYSALE_BUY.equals(dragItem.buySale)) {
            /*卖出平仓时取买价*/
            if (mMarketInfo != null) {
                // A long position is closed by selling at the bid for its whole buy holding. A
                // short position is closed by buying at the ask for its whole sell holding.
                mPriceBuySell = mMarketInfo.buyPrice;
            }
            mOrderNum = dragItem.buyHoldNumber;
            mBuySale = Constants.TRADE_BUYSALE_SALE;
            bufferStr.append(mContext.getString(R.string.orderpage_ordercheck_buysale_sale) + "\n");

        } else if (Constants.TRADE_BUYSALE_SALE.equals(dragItem.buySale)) {
            /*买入平仓时取卖价*/
            if (mMarketInfo != null) {
                mPriceBuySell = mMarketInfo.salePrice;
            }
            // If the position direction is neither buy nor sale, mOrderNum and mBuySale keep their
            // earlier values.
            mOrderNum = dragItem.saleHoldNumber;
            mBuySale = Constants.TRADE_BUYSALE_BUY;
            bufferStr.append(mContext.getString(R.string.orderpage_ordercheck_buysale_buy) + "\n");

        }
        if (pingcangjiage) {
            bufferStr.append(mContext.getString(R.string.orderpage_ordercheck_ordertype_xianjia) + "\n");
            bufferStr.append(mContext.getString(R.string.orderpage_ordercheck_entrustprice) + mPriceBuySell + "\n");

        } else {
            bufferStr.append(mContext.getString(R.string.orderpage_ordercheck_ordertype_shijia) + "\n");
            // A market close sends an empty price, matching traderOrderingSend.
            mPriceBuySell = "";//市价传过去为空
        }
        bufferStr.append(mContext.getString(R.string.orderpage_ordercheck_entrustcount) + mOrderNum);

        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        // The confirm callback sends with an empty trigger and reads the shared fields only when
        // it is pressed.
        AccessDialog.getInstance().build(mContext)
                .title(mContext.getString(
                        pingcangjiage ? R.string.dialog_title_duijia_pingcang
                                : R.string.dialog_title_shijia_pingcang))
                .message(mContext.getString(pingcangjiage ? R.string.dialog_message_duijia_pingcang
                        : R.string.dialog_message_shijia_pingcang)
                )
                .setConfirmBtnListener(() ->
                        traderOrderingSend(mContractCode, mExchangeCode, mPriceType, mPriceBuySell, "", mOrderNum, mBuySale, mValidTimeType))
                .show();

    }

    /**
     * @param orderResponseInfo
     * @Description : 撤单
     */

    public void cancelOrderingCheck(OrderResponseInfo orderResponseInfo) {
        // The confirm callback checks the connection at that moment and cancels whichever order
        // mOrderResponseInfo holds then.
        if (orderResponseInfo == null) {
            ToastUtil.showShort(mContext.getString(R.string.orderpage_no_contractinfo));
            return;
        }
        if (TradeUtil.getNeedShowSwapDialog()) {
            return;
        }
        mOrderResponseInfo = orderResponseInfo;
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
                            if (mOrderResponseInfo != null) {
                                cancelOrder();
                            } else {
                                ToastUtil.showLong(mContext.getString(R.string.orderpage_no_contractinfo));
                            }
                        } else {
                            ToastUtil.showShort(mContext.getString(R.string.orderpage_tradorder_tradebreak));
                        }
                    }
                }).show();
    }

    /**
     * 撤单，确认框显示传入的文字
     *
     * @param orderResponseInfo
     * @param content
     */
    public void cancelOrderingCheckForAccount(OrderResponseInfo orderResponseInfo, String content) {
        // Same flow as cancelOrderingCheck, but with caller-supplied text, a different title and
        // the dialog's default position.
        if (orderResponseInfo == null) {
            ToastUtil.showShort(mContext.getString(R.string.orderpage_no_contractinfo));
            return;
        }
        if (TradeUtil.getNeedShowSwapDialog()) {
            return;
        }
        mOrderResponseInfo = orderResponseInfo;
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        AccessDialog.getInstance().build(mContext)
                .title(mContext.getString(R.string.dialog_title_chedan))
                .message(content)
                .setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                    @Override
                    public void onConfirm() {
                        if (mTraderDataFeed != null && mTraderDataFeed.isConnrcted()) {
                            if (mOrderResponseInfo != null) {
                                cancelOrder();
                            } else {
                                ToastUtil.showLong(mContext.getString(R.string.orderpage_no_contractinfo));
                            }
                        } else {
                            ToastUtil.showShort(mContext.getString(R.string.orderpage_tradorder_tradebreak));
                        }
                    }
                }).show();
    }

    /**
     * 批量撤单
     */
    public void cancelOrderingListCheck(List<OrderResponseInfo> orderResponseInfos) {
        // A null or empty list does nothing and shows no dialog.
        if (orderResponseInfos == null) {
            return;
        }
        if (orderResponseInfos.size() == 0) {
            return;
        }
        if (TradeUtil.getNeedShowSwapDialog()) {
            return;
        }
        final List<OrderResponseInfo> list = orderResponseInfos;
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        AccessDialog.getInstance().build(mContext)
                .title(mContext.getString(R.string.dialog_title_cancelorder))
                .message(mContext.getString(R.string.dialog_message_cancelorder))
                .setConfirmBtnListener(new AccessDialog.ConfirmBtnListener() {
                    @Override
                    public void onConfirm() {
                        if (mTraderDataFeed != null && mTraderDataFeed.isConnrcted()) {
                            // One cancel request is sent per non-null entry. The field ends up
                            // holding the last element of the list.
                            for (int i = 0; i < list.size(); i++) {
                                mOrderResponseInfo = list.get(i);
                                if (mOrderResponseInfo != null) {
                                    cancelOrder();
                                }
                            }
                        } else {
                            ToastUtil.showShort(mContext.getString(R.string.orderpage_tradorder_tradebreak));
                        }
                    }
                }).show();
    }

    /**
     * 改单
     */
    public void modityOrderingCheck(PopupWindow mPopup, OrderResponseInfo orderResponseInfo,
                                    ContractInfo contractInfo, EditText order_price, EditText order_num,
                                    EditText order_triggerprice) {
        // Validates the edited price, quantity and trigger of an existing order, closes the edit
        // popup, then sends the change. Every failure returns with a toast and leaves the popup
        // open.
        if (orderResponseInfo == null) {
            ToastUtil.showLong(mContext.getString(R.string.orderpage_no_contractinfo));
            return;
        }
        if (contractInfo == null) {
            ToastUtil.showLong(mContext.getString(R.string.orderpage_no_contractinfo));
            return;
        }
        if (TradeUtil.getNeedShowSwapDialog()) {
            return;
        }
        mOrderResponseInfo = orderResponseInfo;
        mContractInfo = contractInfo;
        String priceString = "";
        String orderNum = "";
        String priceTrigger = "";

        if (mTraderDataFeed != null && mTraderDataFeed.isConnrcted()) {
            // A field is checked only while it is enabled. All three fields are still read
            // afterwards.
            if (order_price.isEnabled() && CommonUtils.isEmpty(order_price.getText()
                    .toString().trim())) {
                ToastUtil.showShort(mContext.getString(R.string.orderpage_no_orderprice));
                return;
            }
            if (order_num.isEnabled() && CommonUtils.isCurrPriceEmpty(order_num.getText()
                    .toString().trim())) {
                ToastUtil.showShort(mContext.getString(R.string.orderpage_entrustnum_null));
                return;
            } else {
                // The 9-character limit applies whether or not the quantity field is enabled.
                if (order_num.getText().toString().trim().length() > 9) {
                    ToastUtil.showShort(mContext.getString(R.string.orderpage_entrustnum_toobig));
                    return;
                }
            }
            if (order_triggerprice.isEnabled() && CommonUtils.isEmpty(order_triggerprice.getText()
                    .toString().trim())) {
                ToastUtil.showShort(mContext.getString(R.string.orderpage_no_triggerprice));
                return;
            }
            priceString = order_price.getText().toString().trim();

            orderNum = order_num.getText().toString().trim();
            priceTrigger = order_triggerprice.getText().toString().trim();
            // The new quantity must exceed the filled quantity. For example, with 2 filled, 2 is
            // rejected and 3 is accepted.
            if (DataCastUtil.stringToInt(orderResponseInfo.filledNumber) >= DataCastUtil.stringToInt(orderNum)) {

                ToastUtil.showLong(mContext.getString(R.string.orderpage_uppertick_errow2));

                return;
            }
            // Tick size from the contract, for example lower tick 25 with 2 decimals gives 0.25.
            // Zero stops the change.
            double upper = ArithDecimal.div(contractInfo.getFLowerTick(), Math.pow(10,
                    contractInfo.getFDotNum()));
            if (upper == 0) {
                ToastUtil.showLong(mContext.getString(R.string.orderpage_uppertick_errow));
                return;
            }

            // The tick from TradeUtil is converted into tick units by dividing its fractional part
            // by upper and adding back its integer part. For example, tick 0.25 with upper 0.25
            // gives 0 + 1 = 1.
            double ticknum = TradeUtil.getUpperTick(contractInfo, priceString);
            double intValue = Math.floor(ticknum);
            double decimal = ArithDecimal.sub(ticknum, intValue);
            double intVal = Math.floor(ticknum);
            double decimalPrice = ArithDecimal.div(decimal, upper);
            double divisor = ArithDecimal.add(decimalPrice, intVal);

            MarketContract marketContract = Global.contractMarketMap
                    .get(StringUtils.combineString(contractInfo.getExchangeNo(),
                            contractInfo.getContractNo()));
            double a = 0;
            double b = 0;
            double trigger = 0;
            // The original order's price type decides whether trigger rules apply. The user cannot
            // change it here.
            int ordertype = Integer.parseInt(orderResponseInfo.priceType);//判断修改前的订单类型

            if (order_price.isEnabled()) {
                try {
                    // The price is converted the same way, then divided by the divisor. With
                    // divisor 1 and upper 0.25, 100.5 gives 100 + 2 = 102, which is whole and
                    // accepted. 100.3 gives 101.2 and is rejected.
                    a = Double.parseDouble(priceString);

                    double intA = (int) a;
                    double decimalA = ArithDecimal.sub(a, intA);
                    double decimalPriceForA = ArithDecimal.div(decimalA, upper);
                    double additionForA = ArithDecimal.add(decimalPriceForA, intA);
                    b = ArithDecimal.div(additionForA, divisor);

                    double c = ArithDecimal.sub(b, Math.floor(b));
                    if (c != 0) {
                        ToastUtil.showLong(mContext.getString(R.string.orderpage_entrustprice_error2));
                        return;
                    }
                } catch (Exception e) {
                    ToastUtil.showShort(mContext.getString(R.string.orderpage_entrustprice_error3));
                    return;
                }
            }
            // The trigger uses the same tick-unit test. A value that cannot be parsed is caught
            // and reported as an invalid trigger.
            if (order_triggerprice.isEnabled()) {
                try {
                    trigger = Double.parseDouble(priceTrigger);

                    double intA = (int) trigger;
                    double decimalA = ArithDecimal.sub(trigger, intA);
                    double decimalPriceForA = ArithDecimal.div(decimalA, upper);
                    double additionForA = ArithDecimal.add(decimalPriceForA, intA);
                    double ratio = ArithDecimal.div(additionForA, divisor);

                    double c = ArithDecimal.sub(ratio, Math.floor(ratio));
                    if (c != 0) {
                        ToastUtil.showLong(mContext.getString(R.string.orderpage_triggerprice_error2));
                        return;
                    }
                } catch (Exception e) {
                    ToastUtil.showShort(mContext.getString(R.string.orderpage_triggerprice_error3));
                    return;
                }
            }

            // Trigger rules need a quote. The checks below use a and trigger, which stay 0 when
            // their fields are disabled.
            if (ordertype == 3 || ordertype == 4) {
                if (marketContract == null) {
                    ToastUtil.showShort(mContext.getString(R.string.orderpage_no_market2));
                    return;
                }
                String currPrice = marketContract.currPrice;/*获取当前合约的最新价*/
                String currtext = mContext.getString(R.string.orderpage_zuixinjia);
                // A buy uses the last price, falling back to the ask. The trigger must be strictly
                // above it, and the message names which reference was used.
                if (Constants.TRADE_BUYSALE_BUY.equals(orderResponseInfo.buySale)) {/*买入取卖价*/
                    if (CommonUtils.isEmpty(currPrice)) {
                        currPrice = marketContract.salePrice;
                        currtext = mContext.getString(R.string.orderpage_saleprice);
                    }
                    if (CommonUtils.isEmpty(currPrice)) {
                        ToastUtil.showLong(mContext.getString(R.string.orderpage_no_currentprice_duipanjia));
                        return;
                    }
                    if (!CommonUtils.isEmpty(currPrice)) {
                        if (trigger <= Double.parseDouble(currPrice)) {
                            ToastUtil
                                    .showLong(mContext.getString(R.string.orderpage_currentprice_triggerprice_check7)
                                            + currtext);
                            return;
                        }
                    }
                    if (ordertype == 3 && a < trigger) {
                        ToastUtil.showLong(mContext.getString(R.string.orderpage_currentprice_triggerprice_check3));
                        return;
                    }

                }
                // A sell uses the last price, falling back to the bid. The trigger must be
                // strictly below it, and a stop-limit's price may not exceed its trigger.
                if (Constants.TRADE_BUYSALE_SALE.equals(orderResponseInfo.buySale)) {
                    if (CommonUtils.isEmpty(currPrice)) {
                        currPrice = marketContract.buyPrice;
                        currtext = mContext.getString(R.string.orderpage_buyprice);
                    }
                    if (CommonUtils.isEmpty(currPrice)) {
                        ToastUtil.showLong(mContext.getString(R.string.orderpage_no_currentprice_duipanjia));
                        return;
                    }
                    if (!CommonUtils.isEmpty(currPrice)) {
                        if (trigger >= Double.parseDouble(currPrice)) {
                            ToastUtil
                                    .showLong(mContext.getString(R.string.orderpage_currentprice_triggerprice_check8)
                                            + currtext);
                            return;
                        }
                    }
                    if (ordertype == 3 && a > trigger) {
                        ToastUtil.showLong(mContext.getString(R.string.orderpage_currentprice_triggerprice_check6));
                        return;
                    }
                }

            }
            // Integer.parseInt throws on text that is not a number. Values below 1, including 0
            // and negatives, are rejected.
            if (Integer.parseInt(orderNum) < 1) {
                ToastUtil.showShort(mContext.getString(R.string.orderpage_entrustnum_error));
                return;
            }
            // The caller's popup is dismissed only after every check has passed.
            if (mPopup != null && mPopup.isShowing()) {
                mPopup.dismiss();
            }

        } else {
            ToastUtil.showShort(mContext.getString(R.string.orderpage_tradorder_tradebreak));
            return;
        }
        // Reached only from the connected branch. Every other branch has already returned.
        modifyOrder(priceString, orderNum, priceTrigger);
    }

    /**
     * 撤单
     */
    private void cancelOrder() {
        // The user id is the global account when set. Otherwise it is the first login found when
        // iterating the login map, and it stays unset if neither exists.
        CancelInfo cancelInfo = new CancelInfo();
        if (!CommonUtils.isEmpty(Global.userAccount)) {
            cancelInfo.userId = Global.userAccount;
        } else {
            if (mTraderDataFeed.getLoginInfoMap() != null && mTraderDataFeed.getLoginInfoMap().size() > 0) {
                for (LoginResponseInfo loginResponseInfo : mTraderDataFeed.getLoginInfoMap().values()) {
                    cancelInfo.userId = loginResponseInfo.userId;
                    break;
                }
            }
        }
        // All other fields are copied from the stored order so the server can identify it by
        // system and order numbers.
        cancelInfo.accountNo = mOrderResponseInfo.accountNo;
        cancelInfo.systemNo = mOrderResponseInfo.systemNo;
        cancelInfo.orderNo = mOrderResponseInfo.orderNo;
        cancelInfo.exchangeCode = mOrderResponseInfo.exchangeCode;
        cancelInfo.code = mOrderResponseInfo.code;
        cancelInfo.buySale = mOrderResponseInfo.buySale;
        cancelInfo.orderNumber = mOrderResponseInfo.orderNumber;
        cancelInfo.orderPrice = mOrderResponseInfo.orderPrice;
        cancelInfo.filledNumber = mOrderResponseInfo.filledNumber;
        cancelInfo.tradeType = mOrderResponseInfo.tradeType;
        cancelInfo.priceType = mOrderResponseInfo.priceType;
        cancelInfo.htsType = mOrderResponseInfo.htsType;
        cancelInfo.FIsRiskOrder = mOrderResponseInfo.FIsRiskOrder;
        mTraderDataFeed.sendCancel(cancelInfo);
    }

    /**
     * 改单
     *
     * @param priceString
     * @param orderNum
     * @param priceTrigger
     */
    private void modifyOrder(String priceString, String orderNum, String priceTrigger) {
        // Uses the same user id rule as cancelOrder. The original values are sent next to the new
        // quantity, price and trigger.
        ModifyInfo modifyInfo = new ModifyInfo();
        if (!CommonUtils.isEmpty(Global.userAccount)) {
            modifyInfo.userId = Global.userAccount;
        } else {
            if (mTraderDataFeed.getLoginInfoMap() != null && mTraderDataFeed.getLoginInfoMap().size() > 0) {
                for (LoginResponseInfo loginResponseInfo : mTraderDataFeed.getLoginInfoMap().values()) {
                    modifyInfo.userId = loginResponseInfo.userId;
                    break;
                }
            }
        }
        modifyInfo.orderNo = mOrderResponseInfo.orderNo;
        modifyInfo.exchangeCode = mOrderResponseInfo.exchangeCode;
        modifyInfo.code = mOrderResponseInfo.code;
        modifyInfo.buySale = mOrderResponseInfo.buySale;
        modifyInfo.orderNumber = mOrderResponseInfo.orderNumber;
        modifyInfo.orderPrice = mOrderResponseInfo.orderPrice;
        modifyInfo.filledNumber = mOrderResponseInfo.filledNumber;
        modifyInfo.modifyNumber = orderNum;
        modifyInfo.modifyPrice = priceString;
        modifyInfo.tradeType = mOrderResponseInfo.tradeType;
        modifyInfo.priceType = mOrderResponseInfo.priceType;
        modifyInfo.FIsRiskOrder = mOrderResponseInfo.FIsRiskOrder;
        modifyInfo.triggerPrice = mOrderResponseInfo.triggerPrice;
        modifyInfo.modifyTriggerPrice = priceTrigger;
        modifyInfo.validDate = mOrderResponseInfo.validDate;
        modifyInfo.accountNo = mOrderResponseInfo.accountNo;
        modifyInfo.IsMemberAccount = Global.isUnifiedLogin ? "1" : "0";
        //改单参数
        mTraderDataFeed.sendModify(modifyInfo, mOrderResponseInfo.localNo, mOrderResponseInfo.systemNo);
    }





    /**
     * 平仓校验
     */
    private boolean pingCangCheck(OrderStatusInfo dragItem, int pricetype) {
        // Unlike orderCheck, the global contract is used without main-contract resolution.
        // Currency lookup uses mExchangeCode and mContractCode, which the caller sets from the
        // position.
        try {
            LoginResponseInfo loginInfo = null;
            mContractInfo = null;
            String currency = null;
            String commodityno = null;
            if (Global.gContractInfoForOrder != null) {
                mContractInfo = Global.gContractInfoForOrder;
            }
            if (mContractInfo == null) {
                ToastUtil.showShort(mContext.getString(R.string.orderpage_no_contractinfo));
                return false;
            }
            if (mContractInfo.getContractType().equals("F") || mContractInfo.getContractType().equals("S") ||
                    mContractInfo.getContractType().equals("LX")) {
                commodityno = AccessDbManager.create(FuturesDao.class).getFuturesCommodityNo(mExchangeCode + mContractCode);
                currency = AccessDbManager.create(FuturesDao.class).getCurrencyNoByPrimary(mExchangeCode + mContractCode);
            } else if (mContractInfo.getContractType().equals("O")) {
                commodityno = AccessDbManager.create(OptionsDao.class).getOptionsCommodityNo(mExchangeCode + mContractCode);
                currency = AccessDbManager.create(OptionsDao.class).getCurrencyNoByPrimary(mExchangeCode + mContractCode);
            }
            // A contract type outside F, S, LX and O leaves currency null and fails here.
            if (currency == null) {
                ToastUtil.showLong(mContext.getString(R.string.orderpage_traderaccount_no_currency));
                return false;
            }

            // Sets mResponseInfo, so that traderOrderingSend signs the close with this account.
            if (mTraderDataFeed.getLoginInfoMap().containsKey(currency)) {
                loginInfo = mTraderDataFeed.getLoginInfoMap().get(currency);
                mResponseInfo = loginInfo;
                boolean simulation = "1".equals(loginInfo.isSimulation);//1表示模拟帐号
                if (!OrderTypeCheck.checkIsSupportOrderType(dragItem.exchangeNo, commodityno == null ? dragItem.contractNo : commodityno,
                        pricetype, 1, simulation, Global.CanMarketOrderHKEXFlag)) {//平仓的有效期是固定当日有效
                    ToastUtil.showShort(mContext.getString(R.string.orderpage_notsupport_ordertype));
                    return false;
                }
            } else {
                ToastUtil.showShort(mContext.getString(R.string.orderpage_pingcang_check_error));
                return false;
            }
        } catch (Exception e) {
            // Any exception during the lookups turns into the same close-check failure message.
            ToastUtil.showShort(mContext.getString(R.string.orderpage_pingcang_check_error));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_btn_cancel) {
            bitcoinAlertPop.dismiss();
        } else if (id == R.id.dialog_btn_confirm) {
            if (cb_check.isChecked()) {
                bitcoinAlertPop.dismiss();
                SharePrefUtil.put(mContext, Global.userAccount + mContractInfo.getExchangeNo() + mContractInfo.getCommodityNo(), true);
                if (mTraderDataFeed != null) {
                    mTraderDataFeed.sendBitcoinIsCheck(mContractInfo.getContractNo(), Global.userAccount);
                }
                showOrderCheckPop();
            } else {
                ToastUtil.showShort(mContext.getString(R.string.troder_risk_warning));
            }
        }
    }

    /**
     * Null until the first confirmation window has been shown.
     */
    public TradeCheckWindow getTradeCheckWindow() {
        return tradeCheckWindow;
    }

    /**
     * Stores the type only. No re-validation runs.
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

    /**
     * For types 3 and 4 the new price is validated together with the current trigger and reverted
     * on failure. For example, a buy stop with trigger 105 reverts a price of 104. checkPrice
     * shows the toast, and the caller gets no result.
     */
    public void setmPriceBuySell(String mPriceBuySell) {
        final String mOld = this.mPriceBuySell;
        this.mPriceBuySell = mPriceBuySell;
        if (mPriceType == 3 || mPriceType == 4) {
            if (!checkPrice()) {
                this.mPriceBuySell = mOld;
            }
        }
    }

    /**
     * Validation applies only when the previous price was numeric according to
     * RegexUtils.checkNuber. Otherwise the first price is accepted unchecked. Returns false only
     * when a value was reverted.
     */
    public boolean setPriceBuySell(String mPriceBuySell) {
        if (mPriceType == 3 || mPriceType == 4) {
            final String mOld = this.mPriceBuySell;
            if (RegexUtils.checkNuber(mOld)) {
                this.mPriceBuySell = mPriceBuySell;
                if (!checkPrice()) {
                    this.mPriceBuySell = mOld;
                    return false;
                }
            } else {
                this.mPriceBuySell = mPriceBuySell;
            }

        } else {
            this.mPriceBuySell = mPriceBuySell;
        }
        return true;
    }

    /**
     * Stores the price without any check.
     */
    public void setmPrice2Market(String marketprice) {
        this.mPriceBuySell = marketprice;
    }

    /**
     * checkPrice checks the whole price and trigger pair, so a failure here can come from the
     * limit price. The trigger is still reverted.
     */
    public void setmTriggerPrice(String mTriggerPrice) {
        final String mOld = this.mTriggerPrice;
        this.mTriggerPrice = mTriggerPrice;
        if (mPriceType == 3 || mPriceType == 4) {
            if (!checkPrice()) {
                this.mTriggerPrice = mOld;
            }
        }
    }

    /**
     * Unlike setPriceBuySell, types 3 and 4 are always validated, whatever the previous value was.
     * Returns false after reverting.
     */
    public boolean setTriggerPrice(String mTriggerPrice) {
        if (mPriceType == 3 || mPriceType == 4) {
            final String mOld = this.mTriggerPrice;
            this.mTriggerPrice = mTriggerPrice;
            if (!checkPrice()) {
                this.mTriggerPrice = mOld;
                return false;
            }
        } else {
            this.mTriggerPrice = mTriggerPrice;
        }
        return true;
    }

    public void setmValidTimeType(int mValidTimeType) {
        this.mValidTimeType = mValidTimeType;
    }

    /**
     * Force setters bypass checkPrice, so the stored price or trigger may violate the trigger
     * rules until the next orderCheck.
     */
    public void setmPriceBuySellForce(String price) {
        this.mPriceBuySell = price;
    }

    public void setmTriggerPriceForce(String price) {
        this.mTriggerPrice = price;
    }

}
