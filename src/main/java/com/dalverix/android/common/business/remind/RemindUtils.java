/*
 * Manages price and pending-order-count warnings on contracts: it opens and closes the warning
 * dialog over the current activity and keeps three stores in step, the RemindContractDao rows,
 * Global.remindMap keyed by the combined exchange and contract code, and the Global request lists
 * that feed market-data subscriptions. Warnings arrive from the dialog through add and
 * modifyWarning, or from the push server through addWarnList, and initGlobalRemindMap rebuilds the
 * in-memory state from the database. A stored bean stays active until all three of its trigger
 * times are set. Each change that should refresh the UI is announced as a RemindEvent on the
 * EventBus.
 */
package com.dalverix.android.common.business.remind;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.RemindContractBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.TuiSongGetWarnList;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.RemindContractDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.RemindEvent;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.tuisong.TuiSongHttpUtil;
import com.dalverix.android.common.view.KeyContentPopupWindow;
import com.dalverix.android.common.view.dialog.EarlyWarningDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Static-only helper; the private constructor keeps it from being instantiated.
 */
public class RemindUtils {
    private RemindUtils() {

    }
    /**
     * Toggle flag for showOrHide. Only showOrHide sets it true; the dialog's dismiss listener and
     * a second showOrHide call reset it to false.
     */
    private static boolean isShowing;
    /**
     * Dialog configured by the most recent showAddRemind call; read by hideAddRemind and
     * getRemindDialog, and null until the first show.
     */
    private static EarlyWarningDialog dialog;

    /**
     * Looks up an existing bean under the same key the rest of the class uses (exchange plus
     * main-contract code for a main contract, otherwise exchange plus contract number), so any
     * thresholds already saved reappear in the dialog. Identity fields are then overwritten from
     * contractInfo whether or not a bean was found.
     */
    private static void showAddRemind(final Context context, View showView, ContractInfo contractInfo, final KeyContentPopupWindow keyContentPopupWindow) {
        RemindContractBean remindContractBean;
        boolean isMainContract = MarketUtils.isMainContract(contractInfo);
        remindContractBean = RemindUtils.get(isMainContract ? StringUtils.combineString(contractInfo.getExchangeNo(), MarketUtils.getMainContractCode(contractInfo)) : StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
        if (remindContractBean == null) {
            remindContractBean = new RemindContractBean();
        }

        remindContractBean.setExchangeNo(contractInfo.getExchangeNo());
        remindContractBean.setContractNo(contractInfo.getContractNo());
        remindContractBean.setContractName(contractInfo.getContractName());
        remindContractBean.setCommodityType(contractInfo.getCommodityType());
        // Commodity type "00" is futures and "10" is stock, matching the FUTURE/STOCK mapping in
        // addWarnList. A future is an option when it has a strike price, a stock when its contract
        // type is "1"; any other type leaves the option flag as loaded.
        if (contractInfo.getCommodityType().equals("00")) {
            remindContractBean.setOption(!CommonUtils.isCurrPriceEmpty(contractInfo.getStrickPrice()));
        } else if (contractInfo.getCommodityType().equals("10")) {
            remindContractBean.setOption(contractInfo.getContractType().equals("1"));
        }

        showAddRemind(context, showView, remindContractBean, keyContentPopupWindow);
    }


    /**
     * Every setter is applied again after getInstances, so whichever dialog instance is returned
     * shows this call's view, bean and key popup.
     */
    private static void showAddRemind(final Context context, View showView, RemindContractBean remindContractBean, final KeyContentPopupWindow keyContentPopupWindow) {
        dialog = EarlyWarningDialog.getInstances(showView, remindContractBean, keyContentPopupWindow);
        dialog.setShowView(showView);
        dialog.setRemindContractBean(remindContractBean);
        dialog.setKeyContentPopupWindow(keyContentPopupWindow);
        // Cancel and confirm both only close the key popup; persisting the warning is left to the
        // dialog itself.
        dialog.setEventListener(new EarlyWarningDialog.EventListener() {
            @Override
            public void onCancel() {
                if (keyContentPopupWindow.isShowing()) {
                    keyContentPopupWindow.dismiss();
                }
            }

            @Override
            public void onConfirm() {
                if (keyContentPopupWindow.isShowing()) {
                    keyContentPopupWindow.dismiss();
                }
            }
        });

        // Resetting isShowing here means a dialog closed by any route lets the next showOrHide
        // call open it again. It also undoes the 0.5 dimming applied before show.
        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowing = false;
                if (keyContentPopupWindow.isShowing()) {
                    keyContentPopupWindow.dismiss();
                }
                if (context instanceof Activity) {
                    CommonUtils.backgroundAlpha((Activity) context, 1f);
                }
            }
        });

        // Dims the window to half opacity while the dialog is up; a non-Activity context shows the
        // dialog without dimming.
        if (context instanceof Activity) {
            CommonUtils.backgroundAlpha((Activity) context, 0.5f);
        }

        dialog.show();
    }

    /**
     * Alternates between opening and closing the dialog on each call. The context must be an
     * Activity, since the cast runs first; a null popup is replaced by one from
     * KeyContentPopupWindow.getInstances.
     */
    public static void showOrHide(Context context, ContractInfo contractInfo, KeyContentPopupWindow keyContentPopupWindow) {
        View view = ((Activity) context).getWindow().getDecorView();
        if (keyContentPopupWindow == null) {
            keyContentPopupWindow = KeyContentPopupWindow.getInstances(context, null);
        }
        if (isShowing) {
            isShowing = false;
            hideAddRemind();
        } else {
            isShowing = true;
            showAddRemind(context, view, contractInfo, keyContentPopupWindow);
        }
    }

    /**
     * Dismissing fires the dismiss listener, which also restores the background and closes the key
     * popup.
     */
    private static void hideAddRemind() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Only acts when the key is in remindMap. The bean is read from the database before the row is
     * deleted on the following lines, because that row is what supplies the ContractInfo used to
     * find the request code to drop.
     */
    public static void delete(String contractNo) {
        if (Global.remindMap.containsKey(contractNo)) {
            Global.remindMap.remove(contractNo);
            ContractInfo contractInfo = MarketUtils.getContractInfo(get(contractNo));
            Global.reqMarketRemindList.remove(MarketUtils.getReqContractCode(contractInfo));
            AccessDbManager.create(RemindContractDao.class).delete(contractNo);
            ToastUtil.showShort(R.string.text_yishanchuyujing);
        }
    }

    /**
     * Returns the stored row for the combined exchange and contract key, or null when none exists;
     * callers check for null.
     */
    public static RemindContractBean get(String contractNo) {
        return AccessDbManager.create(RemindContractDao.class).get(contractNo);
    }

    /**
     * True when a stored warning exists for the contract and not every trigger type has fired; a
     * null contract gives false.
     */
    public static boolean isHave(ContractInfo contractInfo) {
        if (contractInfo == null) {
            return false;
        }
        boolean isMainContract = MarketUtils.isMainContract(contractInfo);
        return isHave(isMainContract ? StringUtils.combineString(contractInfo.getExchangeNo(), MarketUtils.getMainContractCode(contractInfo)) : StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
    }

    private static boolean isHave(String contractNo) {
        RemindContractBean bean = get(contractNo);
        if (bean == null) {
            return false;
        }
        return !isWarningAllTriggered(bean);
    }

    /**
     * With isTip true nothing is written and only the event is posted, so listeners refresh
     * without a database change.
     */
    public static void update(RemindContractBean bean, boolean isTip) {
        if (!isTip) {
            AccessDbManager.create(RemindContractDao.class).add(bean);
        }
        EventBus.getDefault().post(new RemindEvent(bean.getExchangeNo() + bean.getContractNo()));
    }

    /**
     * For a main contract the key uses the main-contract code and the bean's name, exchange and
     * number are replaced by the concrete contract from FuturesDao; if that lookup fails, a toast
     * is shown and nothing is stored or subscribed. Then the map, request list, market feeds,
     * database and event are updated in that order.
     */
    public static void add(RemindContractBean remindContractBean) {
        ContractInfo contractInfo = MarketUtils.getContractInfo(remindContractBean);
        // Computed from the original contract before a main contract's bean identity is replaced
        // below.
        String reqContractCode = MarketUtils.getReqContractCode(contractInfo);
        String constractNo;
        boolean isMainContract = MarketUtils.isMainContract(contractInfo);
        if (isMainContract) {
            constractNo = StringUtils.combineString(contractInfo.getExchangeNo(), MarketUtils.getMainContractCode(contractInfo));
            ContractInfo result = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey(constractNo);
            if (result == null) {
                ToastUtil.showShort(R.string.error_no_maininfo);
                return;
            } else {
                remindContractBean.setContractName(result.getContractName());
                remindContractBean.setExchangeNo(result.getExchangeNo());
                remindContractBean.setContractNo(result.getContractNo());
            }
        } else {
            constractNo = StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo());
        }
        remindContractBean.setPrimaryKey(constractNo);
        Global.remindMap.put(constractNo, remindContractBean);
        // Stock warnings ("10") go to the stock request list; every other type goes to the futures
        // list.
        if("10".equals(remindContractBean.getCommodityType())){
            Global.reqStockMarketRemindList.add(reqContractCode);
        }else {
            Global.reqMarketRemindList.add(reqContractCode);
        }
        // Both feeds are asked to request market data again, so the code just added to a request
        // list is picked up; the futures feed uses the one-type request when the new market flag
        // is set.
        if (Global.userNewMarket) {
            MarketDataFeedFactory.getInstances().doreqMarketOneType(Global.MARKETTIMEINTERVAL, "+T");
        } else {
            MarketDataFeedFactory.getInstances().doreqMarket(Global.MARKETTIMEINTERVAL);
        }
        StockMarketDataFeedFactory.getInstances().doreqMarket(Global.MARKETTIMEINTERVAL);
        AccessDbManager.create(RemindContractDao.class).add(remindContractBean);
        ToastUtil.showShort(R.string.text_yitianjiayujing);
        EventBus.getDefault().post(new RemindEvent(constractNo));
    }

    /**
     * The key comes from the bean's own fields. The row just written may be deleted again by
     * checkWarningState when nothing is subscribed or everything has triggered, while the map
     * entry stays; the toast and event follow in every case.
     */
    public static void modifyWarning(RemindContractBean remindContractBean) {
        String contractNo = StringUtils.combineString(remindContractBean.getExchangeNo(), remindContractBean.getContractNo());
        Global.remindMap.put(contractNo, remindContractBean);
        AccessDbManager.create(RemindContractDao.class).add(remindContractBean);
        checkWarningState(remindContractBean);
        ToastUtil.showShort(R.string.text_yixiugaiyujing);
        EventBus.getDefault().post(new RemindEvent(contractNo));
    }

    /**
     * Each server entry describes one trigger type for one contract, so several entries merge onto
     * one bean. Example: an untriggered high-price entry creates and saves a bean; a later
     * triggered low-price entry for the same contract finds it through isHave and only records the
     * low-price trigger time.
     */
    public static void addWarnList(List<TuiSongGetWarnList.DataBean> warnList) {
        if (warnList == null || warnList.isEmpty()) {
            return;
        }
        for (int i = 0; i < warnList.size(); i++) {
            TuiSongGetWarnList.DataBean dataBean = warnList.get(i);
            RemindContractBean remindContractBean = null;
            String contractNo = StringUtils.combineString(dataBean.getExchangeNo(), dataBean.getContractNo());
            if (RemindUtils.isHave(contractNo)) {
                remindContractBean = RemindUtils.get(contractNo);
            } else {
                // A contract with no active local warning gets a new bean only from an untriggered
                // entry; a triggered entry for it leaves the bean null and is skipped.
                if (CommonUtils.isEmpty(dataBean.getTriggerTime())) {
                    remindContractBean = new RemindContractBean();
                    remindContractBean.setContractName(dataBean.getContractName());
                    remindContractBean.setContractNo(dataBean.getContractNo());
                    remindContractBean.setExchangeNo(dataBean.getExchangeNo());
                    String commodityType = dataBean.getCommodityType();
                    // Normalises the server's type: empty is resolved through MarketUtils.isStock,
                    // "FUTURE" becomes "00", "STOCK" becomes "10", and any other value is stored
                    // unchanged.
                    if(CommonUtils.isEmpty(commodityType)){
                        if(MarketUtils.isStock(dataBean.getExchangeNo(),dataBean.getContractNo())){
                            commodityType = "10";
                        }else {
                            commodityType = "00";
                        }
                    }else if(commodityType.equals("FUTURE")){
                        commodityType = "00";
                    }else if(commodityType.equals("STOCK")){
                        commodityType = "10";
                    }
                    remindContractBean.setCommodityType(commodityType);
                    remindContractBean.setPrimaryKey(StringUtils.combineString(dataBean.getExchangeNo(), dataBean.getContractNo()));
                    remindContractBean.setTriggerPrice(dataBean.getTriggerPrice());
                    remindContractBean.setTriggerTime(dataBean.getTriggerTime());
                }
            }
            if (remindContractBean != null) {
                RemindUtils.checkTriggerType(remindContractBean, dataBean);

                Global.remindMap.put(StringUtils.combineString(dataBean.getExchangeNo(), dataBean.getContractNo()), remindContractBean);

                if("10".equals(remindContractBean.getCommodityType())){
                    // Request codes here are "exchange,contract"; the contains checks stop
                    // repeated entries for one contract from adding the same code twice.
                    if(!Global.reqStockMarketRemindList.contains(dataBean.getExchangeNo() + "," + dataBean.getContractNo())){
                        Global.reqStockMarketRemindList.add(dataBean.getExchangeNo() + "," + dataBean.getContractNo());
                    }
                }else {
                    if(!Global.reqMarketRemindList.contains(dataBean.getExchangeNo() + "," + dataBean.getContractNo())){
                        Global.reqMarketRemindList.add(dataBean.getExchangeNo() + "," + dataBean.getContractNo());
                    }
                }
                AccessDbManager.create(RemindContractDao.class).add(remindContractBean);
            }
        }
    }

    /**
     * Asks the push server to delete warnings selected by the flag; local rows, the map and the
     * futures request list are cleared only on success and only when the flag is "0". A failure
     * shows the server's message.
     */
    public static void deleteAll(final String isTriggerFlag) {
        TuiSongHttpUtil.deleteAllWarnList(isTriggerFlag, new TuiSongHttpUtil.AfterTuiSongLogin() {
            @Override
            protected void tuisongOnSuccess(Object result) {
                if(isTriggerFlag.equals("0")) {
                    AccessDbManager.create(RemindContractDao.class).deleteAll();
                    ToastUtil.showShort(R.string.text_yishanchuquanbuyujing);
                    Global.remindMap.clear();
                    Global.reqMarketRemindList.clear();
                }
            }

            @Override
            protected void tuisongOnFail(String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * Returns every stored warning row, including ones whose triggers have all fired.
     */
    public static List<RemindContractBean> getAll() {
        return AccessDbManager.create(RemindContractDao.class).getAll();
    }

    /**
     * Clears only the database; remindMap and the request lists are left as they are.
     */
    public static void deleteAllLocale() {
        AccessDbManager.create(RemindContractDao.class).deleteAll();
    }

    /**
     * Clearing all three collections first lets this run repeatedly without duplicating request
     * codes. Every stored row is loaded, including fully triggered ones.
     */
    public static void initGlobalRemindMap() {
        Global.remindMap.clear();
        Global.reqMarketRemindList.clear();
        Global.reqStockMarketRemindList.clear();
        List<RemindContractBean> remindContractBeanList = RemindUtils.getAll();
        for (int i = 0; i < remindContractBeanList.size(); i++) {
            RemindContractBean remindContractBean = remindContractBeanList.get(i);
            Global.remindMap.put(StringUtils.combineString(remindContractBean.getExchangeNo(), remindContractBean.getContractNo()), remindContractBean);
            String reqMarketStr = remindContractBean.getExchangeNo() + "," + remindContractBean.getContractNo();
            if("10".equals(remindContractBean.getCommodityType())){
                Global.reqStockMarketRemindList.add(reqMarketStr);
            }else {
                Global.reqMarketRemindList.add(reqMarketStr);
            }
        }
    }

    /**
     * Null until a dialog has been shown once.
     */
    public static EarlyWarningDialog getRemindDialog() {
        return dialog;
    }

    /**
     * Opens the same dialog for an existing bean with no ContractInfo lookup. The context must be
     * an Activity, and isShowing is not set here.
     */
    public static void showModifyEarlyWarningDialog(Context context, RemindContractBean remindContractBean) {
        View view = ((Activity) context).getWindow().getDecorView();
        KeyContentPopupWindow keyContentPopupWindow = KeyContentPopupWindow.getInstances(context, null);
        showAddRemind(context,view,remindContractBean,keyContentPopupWindow);
    }

    // Removes the stored warning when nothing is subscribed any more or every warning has triggered.
    public static boolean checkWarningState(RemindContractBean remindContractBean) {
        // Returns whether the row was deleted; only the database is touched, so remindMap and the
        // request lists keep the contract.
        boolean isDelete = false;
        if (CommonUtils.isEmpty(remindContractBean.getSubscribeIdPriceHeight())
                && CommonUtils.isEmpty(remindContractBean.getSubscribeIdPriceLow())
                && CommonUtils.isEmpty(remindContractBean.getSubscribeIdGuadanNum())) {
            AccessDbManager.create(RemindContractDao.class).delete(StringUtils.combineString(remindContractBean.getExchangeNo(), remindContractBean.getContractNo()));
            isDelete = true;
        } else if (!CommonUtils.isEmpty(remindContractBean.getTriggerTimePriceHeight())
                && !CommonUtils.isEmpty(remindContractBean.getTriggerTimePriceLow())
                && !CommonUtils.isEmpty(remindContractBean.getTriggerTimeGuadanNum())) {
            AccessDbManager.create(RemindContractDao.class).delete(StringUtils.combineString(remindContractBean.getExchangeNo(), remindContractBean.getContractNo()));
            isDelete = true;
        }
        return isDelete;
    }

    /**
     * A warning type that was never set also has an empty trigger time. Example: a bean with only
     * a high-price warning still returns false after that warning fires, because the low-price and
     * order-count times stay empty.
     */
    public static boolean isWarningAllTriggered(RemindContractBean remindContractBean) {
        return !CommonUtils.isEmpty(remindContractBean.getTriggerTimePriceHeight())
                && !CommonUtils.isEmpty(remindContractBean.getTriggerTimePriceLow())
                && !CommonUtils.isEmpty(remindContractBean.getTriggerTimeGuadanNum());
    }

    /**
     * Writes one server entry into the matching slot of the bean. A triggered entry clears that
     * slot's subscribe id and threshold and records the trigger time; an untriggered one stores
     * the subscribe id and threshold and clears the time. Trigger types other than the three cases
     * leave the bean unchanged.
     */
    private static void checkTriggerType(RemindContractBean remindContractBean, TuiSongGetWarnList.DataBean dataBean) {
        switch (dataBean.getTriggerType()) {
            case "ordernum":
                if (!CommonUtils.isEmpty(dataBean.getTriggerTime())) {
                    remindContractBean.setSubscribeIdGuadanNum("");
                    remindContractBean.setGuadanNum("");
                    remindContractBean.setTriggerTimeGuadanNum(dataBean.getTriggerTime());
                } else {
                    remindContractBean.setSubscribeIdGuadanNum(dataBean.getSubscribeId());
                    remindContractBean.setGuadanNum(dataBean.getGuadanNum());
                    remindContractBean.setTriggerTimeGuadanNum("");
                }
                break;
            case "price-hight":
                if (!CommonUtils.isEmpty(dataBean.getTriggerTime())) {
                    remindContractBean.setSubscribeIdPriceHeight("");
                    remindContractBean.setHighPrice("");
                    remindContractBean.setTriggerTimePriceHeight(dataBean.getTriggerTime());
                } else {
                    remindContractBean.setSubscribeIdPriceHeight(dataBean.getSubscribeId());
                    remindContractBean.setHighPrice(dataBean.getHighPrice());
                    remindContractBean.setTriggerTimePriceHeight("");
                }
                break;
            case "price-low":
                if (!CommonUtils.isEmpty(dataBean.getTriggerTime())) {
                    remindContractBean.setSubscribeIdPriceLow("");
                    remindContractBean.setLowPrice("");
                    remindContractBean.setTriggerTimePriceLow(dataBean.getTriggerTime());
                } else {
                    remindContractBean.setSubscribeIdPriceLow(dataBean.getSubscribeId());
                    remindContractBean.setLowPrice(dataBean.getLowPrice());
                    remindContractBean.setTriggerTimePriceLow("");
                }
                break;
            default:
                break;
        }
    }
}
