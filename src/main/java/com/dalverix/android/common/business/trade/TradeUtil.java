/*
 * Trading helpers that classify exchanges and contracts, resolve contract numbers ending in "0000"
 * through the local database, and pick the price step for an order from the entered price, the
 * side and the contract's tick fields. They also read per-day local order numbers from shared
 * preferences and keep the global contract list and index that other screens read back. The swap
 * and pink-sheet helpers read disclosure page addresses from the system dictionary table and
 * either show dialogs or open a web page with account query parameters. The dialog helpers depend
 * on Global login state and on the current activity from AppManager.
 */
package com.dalverix.android.common.business.trade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.AppManager;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.encrypt.DesEncrypt;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.MainContractDao;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.trader.future.interfuture.TraderDataFeedFactory;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.RegexUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.dialog.AccessDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.drateren.beans.HoldResponseInfoStock;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;
import com.drateren.beans.UnifiedResponseInfoHold;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class TradeUtil {
    //下单前检测，是否禁止，返回true 为禁止，false 为允许
    public static boolean checkIsPermissionToOrder(Context context,String text){
        boolean isProhibit = false;
        if (CommonUtils.isEmpty(text)) {
            isProhibit = false;
        } else {

            if (text.equals(context.getString(R.string.orderpage_duipanjia2))) {
                ToastUtil.showShort(context.getString(R.string.error_no_permissions_by_duipanxiadan));
                isProhibit = true;
            } else if (text.equals(context.getString(R.string.orderpage_paiduijia2))) {
                ToastUtil.showShort(context.getString(R.string.error_no_permissions_by_paiduijiaxiadan));
                isProhibit = true;
            } else if (text.equals(context.getString(R.string.orderpage_zuixinjia2))) {
                ToastUtil.showShort(context.getString(R.string.error_no_permissions_by_zuixinjiaxiadan));
                isProhibit = true;
            } else {
                isProhibit = false;
            }
        }
        return isProhibit;
    }

    /**
     * Returns true only when the exchange number equals one of the three constants CF_NY_INE,
     * CF_DLDCE or CF_ZZCZCE. The overloads below apply the same test to other beans; the third
     * reads exchangeCode instead of exchangeNo.
     */
    public static boolean isEnergyInfo(ContractInfo contractInfo) {
        if (contractInfo != null)
            return contractInfo.getExchangeNo().equals(Constant.CF_NY_INE) || contractInfo.getExchangeNo().equals(
                    Constant.CF_DLDCE) || contractInfo.getExchangeNo().equals(Constant.CF_ZZCZCE);
        return false;
    }

    public static boolean isEnergyInfo(OrderStatusInfo orderStatusInfo) {
        if (orderStatusInfo != null)
            return orderStatusInfo.exchangeNo.equals(Constant.CF_NY_INE) || orderStatusInfo.exchangeNo.equals(
                    Constant.CF_DLDCE)  || orderStatusInfo.exchangeNo.equals(Constant.CF_ZZCZCE);
        return false;
    }

    public static boolean isEnergyInfo(OrderResponseInfo orderResponseInfo) {
        if (orderResponseInfo != null) {
            return orderResponseInfo.exchangeCode.equals(Constant.CF_NY_INE) || orderResponseInfo.exchangeCode.equals(
                    Constant.CF_DLDCE) || orderResponseInfo.exchangeCode.equals(Constant.CF_ZZCZCE);
        }

        return false;
    }

    public static boolean isEnergyInfo(UnifiedResponseInfoHold unifiedResponseInfoHold) {
        if (unifiedResponseInfoHold != null) {
            return unifiedResponseInfoHold.exchangeNo.equals(Constant.CF_NY_INE) || unifiedResponseInfoHold.exchangeNo.equals(
                    Constant.CF_DLDCE) || unifiedResponseInfoHold.exchangeNo.equals(Constant.CF_ZZCZCE);
        }

        return false;
    }

    /**
     * Uses the same three exchange constants as isEnergyInfo, but takes a raw string and treats
     * null as false.
     */
    public static boolean isChinaExchangeNo(String exchangeNO){
        if(exchangeNO!=null)
            return exchangeNO.equals(Constant.CF_DLDCE)|| exchangeNO.equals(Constant.CF_NY_INE)||exchangeNO.equals(Constant.CF_ZZCZCE);
        return false;
    }
    public static boolean isChinaExchangeCurrency(String exchangeNO){
        if(exchangeNO!=null)
            return "NY-RMB".equals(exchangeNO)|| "NY-USD".equals(exchangeNO);
        return false;
    }

    /**
     * Matches "_C" or "_P" anywhere in the contract number, not only at the end.
     */
    public static boolean isStockOptionInfo(String contractNo){
        if (CommonUtils.isEmpty(contractNo)) return false;
        return contractNo.contains("_C")||contractNo.contains("_P");
    }

    /**
     * Net holding is total buy volume minus total sell volume, so the result is negative when more
     * was sold. For example, buy "10" and sell "3" give 7.
     */
    public static int getStockTradeHoldNum(HoldResponseInfoStock holdResponseInfoStock){
        return DataCastUtil.stringToInt(holdResponseInfoStock.FTotalBuyVol)-DataCastUtil.stringToInt(holdResponseInfoStock.FTotalSellVol);
    }

    /**
     * A contract number ending in "0000" stands for a main contract. The first four-zero suffix is
     * stripped to build the MainContractDao key. The number found there, joined with the exchange
     * number, is then looked up in FuturesDao. Any other number returns the input object
     * unchanged.
     */
    public static ContractInfo CheckMainContractInfo(Context context,ContractInfo contractInfo){
        if (contractInfo == null) return null;

        String contractNo = contractInfo.getContractNo();
        if (contractNo.endsWith("0000")) {
            //需要查找主力合约
            MainContractDao mainContractDao = AccessDbManager.create(MainContractDao.class);
            String key = StringUtils.combineString(contractInfo.getExchangeNo(), contractNo.substring(0, contractNo.length() - 4));
            contractNo = mainContractDao.getContractNoByPrimaryKey(key);
            FuturesDao futuresDao = AccessDbManager.create(FuturesDao.class);
            contractInfo = futuresDao.getContractInfoByPrimaryKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractNo));
        }
        return contractInfo;
    }

    public static boolean isMainContractInfo(ContractInfo contractInfo){
        if (contractInfo == null) return false;
        if (contractInfo.getContractNo().endsWith("0000")) {
            return true;
        }
        return false;
    }

    /**
     * Returns the stored number only if it contains today's date string from
     * DateUtils.getCurrentDate1(). Otherwise, or when nothing is stored, it returns today's date
     * string followed by "000", parsed as a long. It only reads the value and never increments or
     * saves it.
     */
    public static long getConditionOrderLocalNo(){
        String structId= (String) SharePrefUtil.get(GlobalBaseApp.getInstance(),"conditionOrderLocalNo","");
        if(CommonUtils.isEmpty(structId)){
            return  Long.parseLong( DateUtils.getCurrentDate1()+"000");
        }else{
            if(structId.indexOf(DateUtils.getCurrentDate1())==-1){
                //不是同一天,就初始化结构
                return Long.parseLong( DateUtils.getCurrentDate1()+"000");
            }else{
                return  Long.parseLong(structId);
            }
        }
    }

    /**
     * Same per-day logic as getConditionOrderLocalNo, but under the "yingsunLocalNo" preference
     * key.
     */
    public static long getZhiYingSunLocalNo(){
        String structId= (String) SharePrefUtil.get(GlobalBaseApp.getInstance(),"yingsunLocalNo","");
        if(CommonUtils.isEmpty(structId)){
            return  Long.parseLong( DateUtils.getCurrentDate1()+"000");
        }else{
            if(structId.indexOf(DateUtils.getCurrentDate1())==-1){
                //不是同一天,就初始化结构
                return Long.parseLong( DateUtils.getCurrentDate1()+"000");
            }else{
                return  Long.parseLong(structId);
            }
        }
    }
    /**
     * Replaces the shared global list with this single contract and points the index at it. A null
     * contract leaves the list and index untouched.
     */
    public  static void setToContractInfoList(ContractInfo contractInfo){
        if (contractInfo == null)
            return;
        Global.gContractInfoList.clear();
        Global.gContractInfoList.add(contractInfo);
        Global.gContractInfoIndex = 0;
    }
    /**
     * The index is stored as given, with no check against the list size. getFromContractInfoList
     * returns null when the index is not below the size.
     */
    public static void setToContractInfoList(List<ContractInfo> contractInfoList, int index) {
        if (contractInfoList == null) return;

        Global.gContractInfoList.clear();
        Global.gContractInfoList.addAll(contractInfoList);
        Global.gContractInfoIndex = index;
    }
    public static ContractInfo getFromContractInfoList() {
        if (Global.gContractInfoList.size() > Global.gContractInfoIndex) {
            return Global.gContractInfoList.get(Global.gContractInfoIndex);
        }
        return null;
    }
    /**
     * For contract type "O", and only when both FTickPrice and FUpperTick2 are positive, a price
     * below FTickPrice uses FUpperTick2. Example: FTickPrice 5, FUpperTick 0.05, FUpperTick2 0.01.
     * A price of 4 gives 0.01, and a price of 5 gives 0.05. A non-numeric price goes through
     * DataCastUtil.stringToDouble before the comparison.
     */
    public static double getUpperTick(ContractInfo contractInfo, String editprice) {
        if (contractInfo == null)
            return 0.0001;

        double uppertick = 0.0;
        uppertick = contractInfo.getFUpperTick();
        if (contractInfo.getContractType().equals("O")
                && contractInfo.getFTickPrice() > 0.00
                && contractInfo.getFUpperTick2() > 0.00) {
            if (DataCastUtil.stringToDouble(editprice) < contractInfo.getFTickPrice()) {
                uppertick = contractInfo.getFUpperTick2();
            }
        }
        return uppertick;
    }

    public static double getUpperTick(ContractInfo contractInfo, double editprice) {
        if (contractInfo == null) return 0.0001;

        double uppertick = 0.0;
        uppertick = contractInfo.getFUpperTick();
        if (contractInfo.getContractType().equals("O")
                && contractInfo.getFTickPrice() > 0.00
                && contractInfo.getFUpperTick2() > 0.00) {
            if (editprice < contractInfo.getFTickPrice()) {
                uppertick = contractInfo.getFUpperTick2();
            }
        }
        return uppertick;
    }

    /**
     * If editprice fails RegexUtils.checkNuber, the market's current price is used instead.
     * Without usable market data the base FUpperTick is returned. Note that a null contract
     * returns 0.00 here, but 0.0001 in getUpperTick.
     */
    public static double getFuturesUpperTick(ContractInfo contractInfo, MarketInfo mi, int direct, String editprice) {
        if (contractInfo == null) return 0.00;
        double uppertick = 0.0;
        uppertick = contractInfo.getFUpperTick();
        if (!RegexUtils.checkNuber(editprice)) {
            if (mi == null) {
                return uppertick;
            }
            if (CommonUtils.isCurrPriceEmpty(mi.currPrice)) {
                return uppertick;
            }
            editprice = mi.currPrice;
        }
        if (contractInfo.getFTickPrice() > 0.00 && contractInfo.getFUpperTick2() > 0.00) {
            if (!CommonUtils.isEmpty(editprice)) {
                // The boundary depends on the side. With FTickPrice 5 and a price of exactly 5,
                // direct 0 takes FUpperTick2 (<=), but direct 1 keeps FUpperTick (<).
                if (DataCastUtil.stringToDouble(editprice) < contractInfo.getFTickPrice() && direct == 1) {
                    uppertick = contractInfo.getFUpperTick2();
                } else if (DataCastUtil.stringToDouble(editprice) <= contractInfo.getFTickPrice() && direct == 0) {
                    uppertick = contractInfo.getFUpperTick2();
                }

            }

        }
        return uppertick;
    }

    /**
     * Moves a price one tick up (direct 1) or down (direct 0). The fractional part counts in a
     * base of "at" = ignore / 10^session_spread rather than whole units. For example, ignore 32
     * and session_spread 2 give at 0.32.
     */
    public static double getRealPrice(double fromPrice, double ignore, int session_spread, double tick, int direct) {

        double at = ArithDecimal.div(ignore, Math.pow(10, session_spread));
        // When at is 1.0 or 0.1, or ignore is 0, the price is treated as a plain decimal, so the
        // tick is added or subtracted directly.
        if (at == 1.0 || ignore == 0.0 || at == 0.1) {
            if (direct == 1)
                fromPrice = ArithDecimal.add(fromPrice, tick);
            else if (direct == 0)
                fromPrice = ArithDecimal.sub(fromPrice, tick);
            return fromPrice;
        }
        int n_head = (int) fromPrice;
        double n_back = ArithDecimal.sub(fromPrice, n_head);
        // The integer part is converted to units of at, and the fraction is kept. Example with at
        // 0.32: 1.31 becomes 1×0.32 + 0.31 = 0.63.
        fromPrice = ArithDecimal.add(ArithDecimal.mul(n_head, at), n_back);
        if (direct == 1)
            fromPrice = ArithDecimal.add(fromPrice, tick);
        else if (direct == 0)
            fromPrice = ArithDecimal.sub(fromPrice, tick);
        // This converts back and carries into the integer part. In the example, 0.63 + 0.01 =
        // 0.64, so n_head = 2 and n_back = 0, giving 2.0. From 1.10 the steps are 0.42, then 0.43,
        // and the result is 1.11.
        n_head = (int) ArithDecimal.div(fromPrice, at);
        n_back = ArithDecimal.sub(fromPrice, ArithDecimal.mul(n_head, at));
        return ArithDecimal.add(n_head, n_back);
    }


    /**
     * Falls back to the previous close when the current price is empty, so the result can still be
     * empty if oldClose is.
     */
    public static String getCurrPrice(MarketContract marketContract) {
        if (marketContract == null) return null;

        if (CommonUtils.isCurrPriceEmpty(marketContract.currPrice))
            return marketContract.oldClose;
        return marketContract.currPrice;
    }

    /**
     * Returns "0" when mi is null, the price type is unknown, or the price for that session is
     * empty.
     */
    public static String getProperPriceForStock(MarketContract mi) {
        String properPrice = "0";
        if (mi != null) {
            String priceType = mi.PriceType; //1盘前，2盘中，3盘后
            switch (priceType) {
                case "1":  //盘前
                    if (!CommonUtils.isCurrPriceEmpty(mi.prePrice)) {
                        properPrice = mi.prePrice;
                    }
                    break;
                case "2": {//盘中
                    String price = TradeUtil.getCurrPrice(mi);
                    properPrice = CommonUtils.isCurrPriceEmpty(price) ? properPrice : price;
                }
                break;
                case "3":  //盘后
                    if (!CommonUtils.isCurrPriceEmpty(mi.afterPrice)) {
                        properPrice = mi.afterPrice;
                    }
                    break;
                default:
                    break;
            }
        }
        return properPrice;
    }

    /**
     * Shows the swap dialog only once per account. Accounts that have seen it are kept in one
     * preference, joined by commas. Membership is a substring test with contains. The dialog runs
     * only when neither flag is already "0" or "1", and only when both disclosure addresses are in
     * the dictionary.
     */
    public static boolean getNeedShowSwapDialog(){
        if (!"0".equals(Global.gIsAutoSwap) && !"1".equals(Global.gIsAutoSwap)
                && !"0".equals(Global.gIsAutoAllocate) && !"1".equals(Global.gIsAutoAllocate)) {
            String account = (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), "sp_swap_dialog_has_show_account", "");
            if (!CommonUtils.isEmpty(Global.userAccount) && !account.contains(Global.userAccount)) {
                SysDictDao sysDictDao = AccessDbManager.create(SysDictDao.class);
                String autoSwapUrl = sysDictDao.getDescriptionByType("auto_exchange_currency_risk_disclosure_addr", "COMMON");
                String autoAllocateUrl = sysDictDao.getDescriptionByType("auto_allocate_risk_disclosure_addr", "COMMON");
                if (autoSwapUrl != null && autoAllocateUrl != null){
                    // After the dialog is shown, the undecided flags default to "0" and
                    // sendAutoExchange is sent at once, without waiting for the user's choice.
                    showSwapDialog();
                    if (!"0".equals(Global.gIsAutoSwap) && !"1".equals(Global.gIsAutoSwap))
                        Global.gIsAutoSwap = "0";
                    if (!"0".equals(Global.gIsAutoAllocate) && !"1".equals(Global.gIsAutoAllocate))
                        Global.gIsAutoAllocate = "0";
                    TraderDataFeedFactory.getInstances(GlobalBaseApp.getInstance()).sendAutoExchange();
                    if (StringUtils.isEmpty(account)) {
                        SharePrefUtil.put(GlobalBaseApp.getInstance(), "sp_swap_dialog_has_show_account", Global.userAccount);
                    } else {
                        SharePrefUtil.put(GlobalBaseApp.getInstance(), "sp_swap_dialog_has_show_account", StringUtils.combineString(account, Global.userAccount, ","));
                    }
                    return true;
                }else {
                    ToastUtil.showShort("自动换汇网址没有获取到，请退出应用重试");
                }
            }
        }
        return false;
    }

    /**
     * The redirect address starts as the auto-exchange disclosure page. It is held in an
     * AtomicReference so the anonymous listeners can replace it when the other checkbox is
     * selected.
     */
    public static void showSwapDialog() {
        Context context = AppManager.getInstance().currentActivity();
        SysDictDao sysDictDao = AccessDbManager.create(SysDictDao.class);
        AtomicReference<String> redirectUrl = new AtomicReference<>(sysDictDao.getDescriptionByType("auto_exchange_currency_risk_disclosure_addr", "COMMON"));
        AccessDialog.getInstance()
                .build(context)
                .titleBold()
                .title(context.getResources().getString(R.string.app_trade_check_swap_dialog_title))
                .setCustomView(generateSwapLayout(new OnSwapCheckCallback() {
                    @Override
                    public void onCallback(String url) {
                        redirectUrl.getAndSet(url);
                    }
                }))
                .setConfirmBtnListener(context.getResources().getString(R.string.app_trade_check_swap_dialog_to_apply), new AccessDialog.ConfirmBtnListener() {
                    @Override
                    public void onConfirm() {
                        // The query string is built from login state in order. Futures parameters
                        // come first, then stock parameters are appended with "&". Under unified
                        // login, the futures part is rebuilt, replacing any earlier value,
                        // whenever futures credentials are present. The stock part is then
                        // appended after it. Without any parameters, a notice dialog is shown
                        // instead of opening the web page.
                        StringBuilder stringBuilder = new StringBuilder(redirectUrl.get());
                        String url = null;
                        if (Global.isLogin) {
                            url = "?fClientNo=" + Global.userAccount + "&fPassword=" + DesEncrypt.encrypt(Global.userPassWd);
                        }
                        if (Global.isStockLogin) {
                            if (url == null) {
                                url = "?sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd);
                            } else {
                                url = url + "&sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd);
                            }
                        }
                        if (Global.isUnifiedLogin) {
                            if (!CommonUtils.isEmpty(Global.userAccount) && !CommonUtils.isEmpty(Global.userPassWd)) {
                                url = "?fClientNo=" + Global.userAccount + "&fPassword=" + DesEncrypt.encrypt(Global.userPassWd);
                            }
                            if (!CommonUtils.isEmpty(Global.stockUserAccount) && !CommonUtils.isEmpty(Global.stockUserPassWd)) {
                                url = (url == null ? "?" : url + "&") + "sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd);
                            }
                        }
                        if (url == null) {
                            AccessDialog.getInstance()
                                    .build(context)
                                    .singleBtn(context.getResources().getString(R.string.notice_know))
                                    .message(context.getResources().getString(R.string.notice_entry_shipan))
                                    .show();
                        } else {
                            ARouter.getInstance().build("/common/MyWebViewActivity")
                                    .withString("url", stringBuilder.append(url).toString())
                                    .navigation();
                        }
                    }
                }).setCancelBtnListener(new AccessDialog.CancelBtnListener() {
                    @Override
                    public void onCancel() {
                        showAfterDialog(context);
                    }
                })
                .show();
    }

    /**
     * Reminder shown after the swap dialog is cancelled; its button only closes it.
     */
    private static void showAfterDialog(Context context) {
        AccessDialog.getInstance()
                .build(context)
                .titleBold()
                .title(context.getResources().getString(R.string.option_reminder))
                .message(context.getResources().getString(R.string.app_trade_check_swap_dialog_cancel_message))
                .singleBtn(context.getResources().getString(R.string.notice_know))
                .setConfirmBtnListener(() -> {
                })
                .show();
    }

    /**
     * The two checkboxes act as a pair: checking one unchecks the other. Only the one that becomes
     * checked reports its disclosure address to the callback.
     */
    private static View generateSwapLayout(OnSwapCheckCallback callback) {
        View inflate = LayoutInflater.from(GlobalBaseApp.getInstance()).inflate(R.layout.layout_swap_dialog, null);
        CheckBox topCheck = inflate.findViewById(R.id.layout_swap_dialog_checkbox_top_check);
        CheckBox bottomCheck = inflate.findViewById(R.id.layout_swap_dialog_checkbox_bottom_check);
        // The top box is checked before its listener is attached, so no callback fires. This
        // matches redirectUrl's initial auto-exchange address.
        topCheck.setChecked(true);
        topCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking the top box checks the bottom one, and that box's listener then
                // reports the allocate address. This keeps exactly one box checked.
                bottomCheck.setChecked(!isChecked);
                if (callback != null && isChecked){
                    callback.onCallback(AccessDbManager.create(SysDictDao.class).getDescriptionByType("auto_exchange_currency_risk_disclosure_addr", "COMMON"));
                }
            }
        });
        bottomCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                topCheck.setChecked(!isChecked);
                if (callback != null && isChecked){
                    callback.onCallback(AccessDbManager.create(SysDictDao.class).getDescriptionByType("auto_allocate_risk_disclosure_addr", "COMMON"));
                }
            }
        });
        return inflate;
    }

    /**
     * Returns false only when the user's pink-sheet flag is already "1" or the contract is not a
     * pink-sheet contract. In every other case it returns true, whether the page opened, the
     * notice dialog was shown, or the address was missing and a toast was shown. contractInfo must
     * be non-null.
     */
    public static boolean getNeedShowPinkSheetDialog(ContractInfo contractInfo){
        Context context = AppManager.getInstance().currentActivity();
        if (!"1".equals(Global.gIsPinkSheet) && "1".equals(contractInfo.isPinkSheet())) {
            SysDictDao sysDictDao = AccessDbManager.create(SysDictDao.class);
            String pinkStockUrl = sysDictDao.getDescriptionByType("pink_stock_risk_disclosure_addr", "COMMON");
            if (pinkStockUrl != null){
                StringBuilder stringBuilder = new StringBuilder(pinkStockUrl);
                String url = null;
                // Only stock credentials are added here, and only under stock or unified login.
                // Without them the notice dialog is shown instead of the web page.
                if (Global.isStockLogin || Global.isUnifiedLogin) {
                    if (!CommonUtils.isEmpty(Global.stockUserAccount) && !CommonUtils.isEmpty(Global.stockUserPassWd)) {
                        url = "?sClientNo=" + Global.stockUserAccount + "&sPassword=" + DesEncrypt.encrypt(Global.stockUserPassWd);
                    }
                }
                if (url == null) {
                    AccessDialog.getInstance()
                            .build(context)
                            .singleBtn(context.getResources().getString(R.string.notice_know))
                            .message(context.getResources().getString(R.string.notice_entry_xjb))
                            .show();
                } else {
                    ARouter.getInstance().build("/common/WebViewActivity")
                            .withString("url", stringBuilder.append(url).toString())
                            .navigation();
                }
                return true;
            }else {
                ToastUtil.showShort("粉单交易风险披露网址没有获取到，请退出应用重试");
            }
        }else {
            return false;
        }
        return true;
    }

    /**
     * Receives the disclosure page address for the checkbox that has just become checked.
     */
    private interface OnSwapCheckCallback{
        void onCallback(String string);
    }
}
