/*
 * Reads and edits the locally stored watch list of contracts through MyChooseDao. After each
 * successful add or delete it posts an update notice and passes the affected contracts to
 * AppLoginUtil.syncMychooseToServer with the action "add" or "delete". Every mutator shares the
 * static contractInfoList as the batch for that sync call: it clears the list, refills it with
 * only the changed contracts, then syncs, so the list holds just the last batch. Queries pass the
 * DAO a commodity type code and an exchange suffix filter, where null means no filter on that
 * field.
 */
package com.dalverix.android.common.business.mychoose;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.market.MarketTpye;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.db.beandao.MyChooseDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.MyChooseEvent;
import com.dalverix.android.common.utils.AppLoginUtil;
import com.dalverix.android.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChooseUtils {
    private ChooseUtils() {
    }

    /**
     * Scratch batch reused by the add and delete methods. It is cleared and refilled before every
     * sync call, so after any call it holds only the contracts that call changed, never the whole
     * watch list.
     */
    private static List<ContractInfo> contractInfoList = new ArrayList<>();

    /**
     * Maps a page id to a commodity type and an exchange suffix filter, then looks up the
     * contracts of one group, given as a comma-separated code string. Page 1 and any unlisted id
     * apply no filter, and pages 3 to 8 all use type "10" with a suffix. Example: pageId 4 yields
     * type "10" and ".US", so only the group's ".US" entries of that type come back.
     */
    public static List<ContractInfo> getGroupAllChoose(String groupContracts, int pageId) {

        String commodityType = null;
        String exNo = null;
        switch (pageId) {
            case 1:
            default:
                commodityType = null;
                exNo = null;
                break;
            case 2:
                commodityType = "00";//商品类型，00国内期货  01 外盘期货  10 股票
                exNo = null;
                break;
            case 3:
                commodityType = "10";
                exNo = "." + "HK";
                break;
            case 4:
                commodityType = "10";
                exNo = "." + "US";
                break;
            case 5:
                commodityType = "10";
                exNo = "." + "KR";
                break;
            case 6:
                commodityType = "10";
                exNo = "." + "SG";
                break;
            case 7:
                commodityType = "10";
                exNo = "." + "SH";
                break;
            case 8:
                commodityType = "10";
                exNo = "." + "SZ";
                break;
        }
        // Page 2 needs both futures codes, "00" and "01", but the DAO takes one type per query. It
        // therefore runs two queries and concatenates the results, "00" rows first. The local list
        // shadows the static field, so this read leaves the shared sync batch untouched.
        if (pageId == 2) {
            List<ContractInfo> contractInfoList = new ArrayList<>();
            List<ContractInfo> contractInfoList1 = AccessDbManager.create(MyChooseDao.class).getMyChooseContractInfoList("00", exNo, groupContracts.split(","));//国内期货
            contractInfoList.addAll(contractInfoList1);
            List<ContractInfo> contractInfoList2 = AccessDbManager.create(MyChooseDao.class).getMyChooseContractInfoList("01", exNo, groupContracts.split(","));//外盘期货
            contractInfoList.addAll(contractInfoList2);
            return contractInfoList;
        }
        return AccessDbManager.create(MyChooseDao.class).getMyChooseContractInfoList(commodityType, exNo, groupContracts.split(","));
    }

    public static List<ContractInfo> getAllChoose() {
        // Both filters are null, so every stored entry is returned whatever its type or exchange.
        return AccessDbManager.create(MyChooseDao.class).getMyChooseContractInfoList(null, null);
    }

    /**
     * Only type "00" entries are returned; unlike page 2 of getGroupAllChoose, type "01" is not
     * included.
     */
    public static List<ContractInfo> getFuturesChoose() {
        return AccessDbManager.create(MyChooseDao.class).getMyChooseContractInfoList("00", null);
    }

    public static List<ContractInfo> getUSStockChoose() {
        return AccessDbManager.create(MyChooseDao.class).getMyChooseContractInfoList("10", ".US");
    }

    public static List<ContractInfo> getHKStockChoose() {
        return AccessDbManager.create(MyChooseDao.class).getMyChooseContractInfoList("10", ".HK");
    }

    public static List<ContractInfo> getKRStockChoose() {
        return AccessDbManager.create(MyChooseDao.class).getMyChooseContractInfoList("10", ".KR");
    }

    public static List<ContractInfo> getSGStockChoose() {
        return AccessDbManager.create(MyChooseDao.class).getMyChooseContractInfoList("10", ".SG");
    }

    /**
     * Looks up by the key that MarketUtils.getExContractCode builds, which is the same key
     * deleteChoose deletes by. A null contract gives false without touching the database.
     */
    public static boolean isInChoose(ContractInfo contractInfo) {
        if (contractInfo == null) {
            return false;
        }
        MyChooseDao myChooseDao = AccessDbManager.create(MyChooseDao.class);
        if (myChooseDao.isHave(MarketUtils.getExContractCode(contractInfo))) {
            return true;
        }
        return false;
    }

    public static void addChoose(ContractInfo contractInfo) {
        addChoose(contractInfo, "");
    }

    /**
     * Null or empty lists do nothing. When the DAO reports more than zero rows added, only the
     * first contract goes to the update notice. The whole input list is then synced as "add", not
     * just the rows the DAO inserted.
     */
    public static void addChoose(List<ContractInfo> contractInfos, String from) {
        if (contractInfos != null && contractInfos.size() > 0) {
            MyChooseDao myChooseDao = AccessDbManager.create(MyChooseDao.class);
            if (myChooseDao.add(contractInfos) > 0) {
                ChooseUtils.noticeUpdate(contractInfos.get(0), from);
                contractInfoList.clear();
                contractInfoList.addAll(contractInfos);
                AppLoginUtil.syncMychooseToServer(GlobalBaseApp.getInstance(), contractInfoList, "add");
            }
        }

    }

    /**
     * The notice, toast and sync run only when the DAO reports that the add succeeded.
     */
    public static void addChoose(ContractInfo contractInfo, String from) {
        MyChooseDao myChooseDao = AccessDbManager.create(MyChooseDao.class);
        if (myChooseDao.add(contractInfo)) {
            ChooseUtils.noticeUpdate(contractInfo, from);
            ToastUtil.showShort(R.string.error_yitianjiazixuan);
            {
                contractInfoList.clear();
                contractInfoList.add(contractInfo);
                AppLoginUtil.syncMychooseToServer(GlobalBaseApp.getInstance(), contractInfoList, "add");
            }

        }
    }

    /**
     * Same as addChoose but with no update notice and no toast, so EventBus subscribers are not
     * told; only the local insert and the server sync happen.
     */
    public static void addNewChoose(ContractInfo contractInfo) {
    MyChooseDao myChooseDao = AccessDbManager.create(MyChooseDao.class);
        if (myChooseDao.add(contractInfo)) {
            { contractInfoList.clear();
                contractInfoList.add(contractInfo);
                AppLoginUtil.syncMychooseToServer(GlobalBaseApp.getInstance(), contractInfoList, "add");
            }
        }
    }

    /**
     * Behaves like the list form of addChoose but without its null and empty guard;
     * contractInfo.get(0) runs only after the DAO reports rows added.
     */
    public static void addChoosea(List<ContractInfo> contractInfo, String from) {

        MyChooseDao myChooseDao = AccessDbManager.create(MyChooseDao.class);
        if (myChooseDao.add(contractInfo) > 0) {
            ChooseUtils.noticeUpdate(contractInfo.get(0), from);
            contractInfoList.clear();
            contractInfoList.addAll(contractInfo);
            AppLoginUtil.syncMychooseToServer(GlobalBaseApp.getInstance(), contractInfoList, "add");
        }

    }


    public static void deleteAll() {
        // Every stored entry is copied into the shared batch before the table is wiped, because
        // the server sync below needs the list of deleted contracts and the DAO cannot supply it
        // afterwards.
        List<ContractInfo> contractInfoList_tmp = AccessDbManager.create(MyChooseDao.class).getMyChooseContractInfoList(null, null);
        contractInfoList.clear();
        if (contractInfoList_tmp != null) {
            contractInfoList.addAll(contractInfoList_tmp);

        }
        MyChooseDao myChooseDao = AccessDbManager.create(MyChooseDao.class);
        myChooseDao.deleteAll();
        // The no-argument form takes the null-contract path, which posts the general update event.
        ChooseUtils.noticeUpdate();
        ToastUtil.showShort(R.string.error_yishanchuquanbuzixuan);
        AppLoginUtil.syncMychooseToServer(GlobalBaseApp.getInstance(), contractInfoList, "delete");
    }

    public static void deleteChoose(ContractInfo contractInfo) {
        deleteChoose(contractInfo, "");
    }

    /**
     * Deletes by the same key that isInChoose checks. Unlike the add paths, the notice, toast and
     * sync run whether or not a matching row existed.
     */
    public static void deleteChoose(ContractInfo contractInfo, String from) {
        MyChooseDao myChooseDao = AccessDbManager.create(MyChooseDao.class);
        myChooseDao.deleteByPrimary(MarketUtils.getExContractCode(contractInfo));
        ChooseUtils.noticeUpdate(contractInfo, from);
        ToastUtil.showShort(R.string.error_yishanchuzixuan);
        {
            {

                contractInfoList.clear();
                contractInfoList.add(contractInfo);

                AppLoginUtil.syncMychooseToServer(GlobalBaseApp.getInstance(), contractInfoList, "delete");
            }
        }
    }


    public static void noticeUpdate() {
        noticeUpdate(null);
    }

    /**
     * 发出去，自选有所更新通知
     */
    private static void noticeUpdate(ContractInfo contractInfo) {
        noticeUpdate(contractInfo, "");
    }

    /**
     * Only a null contract leads to an EventBus post: a MyChooseEvent tagged
     * "MainContractListActivity" on the default bus, after which the method returns.
     */
    private static void noticeUpdate(ContractInfo contractInfo, String from) {
        if (contractInfo == null) {
            EventBus.getDefault().post(new MyChooseEvent("MainContractListActivity"));
            return;
        }
        MarketTpye type = MarketUtils.getType(contractInfo);
        switch (type) {
            default:
                break;
        }
    }

}
