/*
 * Keeps the user's watchlist in sync between the local MyChooseDao table and the server.
 * syncMychoose needs a login and a network connection. It snapshots the local list into
 * myChooseBeanList and uploads it with type "add". It then fetches the server list and adds any
 * unexpired entries missing locally, resolving each through the stock, turbine, futures or options
 * DAOs, and finally sends the local order through upLoadMyChoooseSortID. syncMychooseToServer
 * uploads a list the caller supplies, with the caller's type, and sends the order once that
 * succeeds. All state is static and shared: the HttpAPI, the reused optionContractList buffer that
 * every upload clears and refills, the list snapshot, and the latest Call handles. Requests go out
 * with enqueue, so the "add" upload and the fetch are not ordered against each other.
 */
package com.dalverix.android.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.mychoose.ChooseUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.MyChooseBean;
import com.dalverix.android.common.businessmodel.http.entity.GetServerMychooseEntity;
import com.dalverix.android.common.businessmodel.http.entity.MychooseSyncServerEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetServerMychooseBean;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.MyChooseDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class AppLoginUtil {
    /**
     * Shared client, set by syncMychoose or lazily by upLoadMyChoooseSortID.
     */
    private static HttpAPI httpAPI;
    private Context context;
    /**
     * Shared request buffer; each upload method clears it and rebuilds it, so it only reflects the
     * most recent request built.
     */
    private static List<MychooseSyncServerEntity.OptionContract> optionContractList = new ArrayList<>();
    /**
     * Snapshot of the local watchlist, reloaded by syncMychoose and upLoadMyChoooseSortID and read
     * to detect entries already held locally.
     */
    private static List<MyChooseBean> myChooseBeanList;
    /**
     * Holds only the most recent fetch; each new request overwrites it.
     */
    private static Call<List<GetServerMychooseBean.ScOptionContractBean>> getMychooseCall;
    /**
     * Overwritten by every upload, so only the latest upload call is kept.
     */
    private static Call<String> syncServerCall;

    public AppLoginUtil(Context context) {
        this.context = context;
    }

    /**
     * 从服务端获取自选数据
     */
    public static void syncMychoose(Context context) {
        // Both guards return without a callback, so callers get no signal that nothing was synced.
        if(!Global.APP_ISLOGIN){
            return;
        }
        if (!ConnectionUtils.checkNet(context)){
           return;
        }
        // httpAPI is assigned here, and upLoadingToServer uses it, so this method must run before
        // it. upLoadMyChoooseSortID creates httpAPI itself when it is still null.
        httpAPI = RetrofitGenerator.generator(HttpAPI.class);
        // Reloaded on every sync so duplicate checks in afterGetMychooseFromServer use the current
        // table.
        myChooseBeanList = null;
        myChooseBeanList = AccessDbManager.create(MyChooseDao.class).getMyChooseList(null, null);
        //同步自选前先把本地自选上传到服务器
        if (myChooseBeanList != null && myChooseBeanList.size() > 0) {
            // Runs only for a non-empty local list, and builds its request before the fetch below
            // is enqueued.
            upLoadingToServer();
        }
        GetServerMychooseEntity getServerMychooseEntity = new GetServerMychooseEntity();
        getServerMychooseEntity.setLoginId(Global.accountInfo.getScUser().getUserId());
        getMychooseCall = httpAPI.getServerMychoose(Global.accountInfo.getToken(), getServerMychooseEntity);
        // The order upload runs on both success and failure, so it is sent even when the fetch
        // fails; listeners are notified only when the server returned items.
        getMychooseCall.enqueue(new BaseCallback<List<GetServerMychooseBean.ScOptionContractBean>>() {
            @Override
            public void onSuccess(List<GetServerMychooseBean.ScOptionContractBean> data) {
                if (data != null && data.size() > 0) {
                    afterGetMychooseFromServer(data);
                    ChooseUtils.noticeUpdate();
                }
                upLoadMyChoooseSortID();
            }

            @Override
            public void onFail(String message) {
                upLoadMyChoooseSortID();
            }
        });
    }


    /**
     * 从服务端获取自选列表之后的操作
     */
    private static void afterGetMychooseFromServer(List<GetServerMychooseBean.ScOptionContractBean> data) {

        // The current date and each expiry are compared as integers, so both must be all-digit
        // strings in the same layout.
        String currentDate = DateUtils.getCurrentDate1();
        for (int i = 0; i < data.size(); i++) {
            try{

                // An entry is skipped only if today is strictly greater than its expiry, so one
                // expiring today is kept; an unparsable or null expiry throws and the entry is
                // skipped too.
                if (Integer.parseInt(currentDate) > Integer.parseInt(data.get(i).getExpiryDate())) {
                    continue;
                }
            }catch (Exception e){

                continue;
            }
            boolean isHave = false;
            // 判断本地数据库中自选列表中是否有这一项
            if (myChooseBeanList != null && myChooseBeanList.size() > 0) {
                for (int j = 0; j < myChooseBeanList.size(); j++) {
                    if (myChooseBeanList.get(j).getExchangeNo().equals(data.get(i).getExchangeNo())
                            && myChooseBeanList.get(j).getContractNo().equals(data.get(i).getCode())) {
                        isHave = true;
                        break;
                    }
                }
            }
            if (!isHave) {
                ContractInfo contractInfo = null;
                GetServerMychooseBean.ScOptionContractBean bean = data.get(i);
                // Type "10" is looked up in StockDao then TurbineDao, "00" in FuturesDao then
                // OptionsDao, each by the combined exchange and code key; any other type leaves
                // contractInfo null and the entry is dropped.
                if (bean.getCommodityType().equals("10")) {
                    contractInfo = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(StringUtils.combineString(bean.getExchangeNo(), bean.getCode()));
                    if (contractInfo == null) {
                        contractInfo = AccessDbManager.create(TurbineDao.class).getContractInfoByStockNo(StringUtils.combineString(bean.getExchangeNo(), bean.getCode()));

                    }
                } else if (bean.getCommodityType().equals("00")) {
                    contractInfo = AccessDbManager.create(FuturesDao.class).getContractInfoByPrimaryKey(StringUtils.combineString(bean.getExchangeNo(), bean.getCode()));
                    if (contractInfo == null) {
                        contractInfo = AccessDbManager.create(OptionsDao.class).getContractInfoByPrimaryKey(StringUtils.combineString(bean.getExchangeNo(), bean.getCode()));
                    }
                }
                if (contractInfo != null) {
                    // The snapshot is not updated after an add, so two identical server entries
                    // both pass the check and add is called twice; what happens then depends on
                    // MyChooseDao.add.
                    AccessDbManager.create(MyChooseDao.class).add(contractInfo);
                }
            }

        }

    }


    private static void upLoadingToServer() {
        // Without a logged-in user id nothing is sent.
        if (Global.accountInfo == null || Global.accountInfo.getScUser() == null || Global.accountInfo.getScUser().getUserId() == null) {
            return;
        }

        optionContractList.clear();
        for (int i = 0; i < myChooseBeanList.size(); i++) {
            MychooseSyncServerEntity.OptionContract optionContract = new MychooseSyncServerEntity.OptionContract();
            optionContract.setExchangeNo(myChooseBeanList.get(i).getExchangeNo());
            optionContract.setCode(myChooseBeanList.get(i).getContractNo());
            optionContract.setCommodityType(myChooseBeanList.get(i).getCommodityType());
            optionContract.setContractType(myChooseBeanList.get(i).getContractType());

            // Type "10" always gets the fixed "99990101" expiry; every other type reads its expiry
            // from OptionsDao when the contract type is "O" and from FuturesDao otherwise.
            if (myChooseBeanList.get(i).getCommodityType().equals("10")) {

                optionContract.setExpiryDate("99990101");
            } else { //商品合约类型 00期货/期权  T沪港通/P交易所常规/C联结产品/F结构化产品/M主要指数
                //  期权合约类型   C：认购、P：认沽、O：期权
                //  期货合约类型   F：期货、T：摩根台指/新加坡迷你A50

                if (myChooseBeanList.get(i).getContractType().equals("O")) {
                    String expiryDate = AccessDbManager.create(OptionsDao.class).getExpiryDateByKey(StringUtils.combineString(myChooseBeanList.get(i).getExchangeNo(), myChooseBeanList.get(i).getContractNo()));
                    optionContract.setExpiryDate(expiryDate);
                } else {
                    String expiryDate = AccessDbManager.create(FuturesDao.class).getExpiryDateByKey(StringUtils.combineString(myChooseBeanList.get(i).getExchangeNo(), myChooseBeanList.get(i).getContractNo()));
                    optionContract.setExpiryDate(expiryDate);
                }
            }
            optionContractList.add(optionContract);
        }
        if (optionContractList.size() == 0) {
            return;
        }
        MychooseSyncServerEntity mychooseSyncServerEntity = new MychooseSyncServerEntity();
        mychooseSyncServerEntity.setLoginId(Global.accountInfo.getScUser().getUserId());
        mychooseSyncServerEntity.setScOptionContract(optionContractList);
        // Sent as "add"; failures are ignored and success is only logged.
        mychooseSyncServerEntity.setType("add");
        syncServerCall = httpAPI.myChooseSyncServer(Global.accountInfo.getToken(), mychooseSyncServerEntity);
        syncServerCall.enqueue(new BaseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.i("上传成功。。。");
            }

            @Override
            public void onFail(String message) {
            }
        });
    }


    /**
     * 上传自选到服务端
     */
    public static void syncMychooseToServer(Context context, List<ContractInfo> contractInfoList, String type) {

        if (!WordUtils.isAppToken(context)) {  //游客不需要上传自选数据
            return;
        }

        if (!ConnectionUtils.checkNet(context)) {
            return;
        }

        // A null or empty list sends nothing, and null elements are skipped.
        if (contractInfoList != null && contractInfoList.size() > 0) {
            optionContractList.clear();
            for (int i = 0; i < contractInfoList.size(); i++) {
                if (contractInfoList.get(i) != null) {
                    MychooseSyncServerEntity.OptionContract optionContract = new MychooseSyncServerEntity.OptionContract();
                    optionContract.setExchangeNo(contractInfoList.get(i).getExchangeNo());
                    optionContract.setCode(contractInfoList.get(i).getContractNo());
                    optionContract.setCommodityType(contractInfoList.get(i).getCommodityType());
                    if (contractInfoList.get(i).getCommodityType().equals("10")) {
                        // Type "10" with contract type "1" is sent as "T", with the last trading
                        // date from TurbineDao as its expiry; other "10" entries go as "S" with
                        // the fixed expiry.
                        if (contractInfoList.get(i).getContractType().equals("1")) {

                            optionContract.setContractType("T");   //沪港通
                            String expiryDate = AccessDbManager.create(TurbineDao.class).getLastTradingDateByKey(StringUtils.combineString(contractInfoList.get(i).getExchangeNo(), contractInfoList.get(i).getContractNo()));
                            optionContract.setExpiryDate(expiryDate);
                        } else {

                            optionContract.setContractType("S");  //正股
                            optionContract.setExpiryDate("99990101");
                        }
                    } else {  //商品合约类型 00期货/期权  T沪港通/P交易所常规/C联结产品/F结构化产品/M主要指数
                        // Only "00" entries get a contract type and expiry here; other commodity
                        // types are still added but without either field.
                        if (contractInfoList.get(i).getCommodityType().equals("00")) {
                            //  期权合约类型   C：认购、P：认沽、O：期权
                            //  期货合约类型   F：期货、T：摩根台指/新加坡迷你A50
                            if (contractInfoList.get(i).getContractType().equals("O")) {
                                optionContract.setContractType("O");    // 期权合约
                                String expiryDate = AccessDbManager.create(OptionsDao.class).getExpiryDateByKey(StringUtils.combineString(contractInfoList.get(i).getExchangeNo(), contractInfoList.get(i).getContractNo()));
                                optionContract.setExpiryDate(expiryDate);
                            } else {

                                optionContract.setContractType("F");    // 期货合约
                                String expiryDate = AccessDbManager.create(FuturesDao.class).getExpiryDateByKey(StringUtils.combineString(contractInfoList.get(i).getExchangeNo(), contractInfoList.get(i).getContractNo()));
                                optionContract.setExpiryDate(expiryDate);
                            }
                        }
                    }
                    optionContractList.add(optionContract);
                }
            }
            if (optionContractList.size() == 0) {
                return;
            }

            // Token and user id come from PreferenceManager rather than Global.accountInfo; an
            // empty token or a null id stops the upload.
            String token = PreferenceManager.getInstance().getCurrentToken();
            if (TextUtils.isEmpty(token)) {
                return;
            }
            String userId = PreferenceManager.getInstance().getCurrentUserId();
            if (userId == null) {
                return;
            }

            MychooseSyncServerEntity mychooseSyncServerEntity = new MychooseSyncServerEntity();
            mychooseSyncServerEntity.setLoginId(userId);
            mychooseSyncServerEntity.setScOptionContract(optionContractList);
            mychooseSyncServerEntity.setType(type);
            // Builds a fresh HttpAPI here instead of using the shared field.
            syncServerCall = RetrofitGenerator.generator(HttpAPI.class).myChooseSyncServer(token, mychooseSyncServerEntity);
            syncServerCall.enqueue(new BaseCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    LogUtils.i("上传成功。。。");
                    // The order is re-sent only after the upload succeeds.
                    upLoadMyChoooseSortID();
                }

                @Override
                public void onFail(String message) {

                }
            });
        }

    }


    /**
     * 上传自选列表的排序
     */
    public static void upLoadMyChoooseSortID() {
        // Needs a stored token and user id, like syncMychooseToServer.
        String token = PreferenceManager.getInstance().getCurrentToken();
        if (TextUtils.isEmpty(token)) return;
        String userId = PreferenceManager.getInstance().getCurrentUserId();
        if (userId == null) return;

        MychooseSyncServerEntity entity = new MychooseSyncServerEntity();
        entity.setLoginId(userId);
        entity.setScOptionContract(optionContractList);
        entity.setType("update");

        // Reloads the table so the order sent is the current local sortNo of each row; an empty
        // table sends nothing.
        myChooseBeanList = null;
        myChooseBeanList = AccessDbManager.create(MyChooseDao.class).getMyChooseList(null, null);

        if (myChooseBeanList == null || myChooseBeanList.size() == 0) return;
        LogUtils.i("upLoadMyChoooseSortID", "myChooseBeanList:::" + myChooseBeanList.size());
        // Clearing the shared buffer replaces whatever an earlier upload had put in it.
        optionContractList.clear();
        for (int i = 0; i < myChooseBeanList.size(); i++) {
            MychooseSyncServerEntity.OptionContract optionContract = new MychooseSyncServerEntity.OptionContract();
            // sortNo is turned into a string by concatenation; the order request carries only sort
            // number, exchange, code and commodity type.
            optionContract.setSort_no(myChooseBeanList.get(i).getSortNo() + "");
            optionContract.setExchangeNo(myChooseBeanList.get(i).getExchangeNo());
            optionContract.setCode(myChooseBeanList.get(i).getContractNo());
            optionContract.setCommodityType(myChooseBeanList.get(i).getCommodityType());
            optionContractList.add(optionContract);
        }
        entity.setScOptionContract(optionContractList);
        // Uses the static httpAPI, creating it here when syncMychoose has not run yet.
        if (httpAPI == null) {
            httpAPI = RetrofitGenerator.generator(HttpAPI.class);
        }
        syncServerCall = httpAPI.myChooseSyncServer(token, entity);
        syncServerCall.enqueue(new BaseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.i("upLoadMyChoooseSortID", "上传列表排序成功:" + data);
            }

            @Override
            public void onFail(String message) {
                LogUtils.i("upLoadMyChoooseSortID", "上传列表排序失败");
            }
        });

    }

}
