/*
 * Keeps the user's named watch-list groups in step between the local OptionalGroupDao table and
 * the server, and maintains a separate merged contract list in shared preferences under
 * "merged_option". Every server call reads the current token and returns silently when it is
 * empty. It then builds the full URL from BaseUrl.HTTP_HOST_LIVE, sends a "bearer" authorization
 * header and enqueues an asynchronous callback. Downloading replaces the local group table, while
 * uploading routes each group by whether it already has a server id; newly created groups get
 * their ids in the add callback. The merged-list helpers do nothing unless
 * AccessConfig.isMergeOption is set.
 */
package com.dalverix.android.common.business.mychoose;

import android.content.Context;
import android.text.TextUtils;

import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.OptionalGroupBean;
import com.dalverix.android.common.businessmodel.http.entity.SynchGroupEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.BaseBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GroupCommodityBean;
import com.dalverix.android.common.db.beandao.MyChooseDao;
import com.dalverix.android.common.db.beandao.OptionalGroupDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PreferenceManager;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.WordUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class OptionalHttpAll {

    /**
     * Callback for getGroupCommodityByUid: onRefresh runs after the local table has been rebuilt,
     * and onFail runs when the request fails.
     */
    public interface onRefreshListener {
        void onRefresh();

        void onFail();
    }

    /**
     * Downloads all of the current user's groups and rebuilds the local group table from them. The
     * table is emptied first. The default group is then looked up by its fixed name and added with
     * defaultv 0 if absent. Remote contract strings are converted to the local form with
     * StringUtils.inflateRemoteIntoLocal before they are stored.
     */
    public static void getGroupCommodityByUid(Context context, onRefreshListener listener) {

        HttpAPI httpAPI = RetrofitGenerator.generator(HttpAPI.class);
        String token = PreferenceManager.getInstance().getCurrentToken();

        if (TextUtils.isEmpty(token)) {
            return;
        }

        httpAPI.getGroupCommodityByUid(BaseUrl.HTTP_HOST_LIVE + BaseUrl.GROUP_COMMODITY_BY_UID, "bearer " + token).enqueue(new BaseCallback<BaseBean<List<GroupCommodityBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<GroupCommodityBean>> listBaseBean) {

                //清空本地合并的vip自选合约
                if (AccessConfig.isMergeOption) {
                    SharePrefUtil.put(context, "merged_option", null);
                }

                List<GroupCommodityBean> list = listBaseBean.getData();

                AccessDbManager.create(OptionalGroupDao.class).deleteAll();//删除本地全部数据

                OptionalGroupBean OptionalGroupBean = AccessDbManager.create(OptionalGroupDao.class).getSelectName("\u81ea\u9009");
                if (OptionalGroupBean == null) {
                    OptionalGroupBean = new OptionalGroupBean();
                    OptionalGroupBean.setGroupName("\u81ea\u9009");
                    OptionalGroupBean.setDefaultv(0);

                    AccessDbManager.create(OptionalGroupDao.class).add(OptionalGroupBean);
                }

                // A server group with the default name fills the default row through addOrUpdate
                // instead of adding a second row. Every other server group becomes a new row with
                // defaultv 1 and keeps its server id, sort number and update time.
                for (int i = 0; i < list.size(); i++) {

                    if (list.get(i).getGroupName().equals("\u81ea\u9009")) {

                        OptionalGroupBean.setDefaultv(0);
                        OptionalGroupBean.setContracts(StringUtils.inflateRemoteIntoLocal(list.get(i).getGroupCommodities()));
                        OptionalGroupBean.setsGroupId(list.get(i).getGroupId());

                        AccessDbManager.create(OptionalGroupDao.class).addOrUpdate(OptionalGroupBean);

                    } else {
                        OptionalGroupBean sBean = new OptionalGroupBean();
                        sBean.setUserId(String.valueOf(list.get(i).getUserId()));
                        sBean.setGroupName(list.get(i).getGroupName());
                        sBean.setsGroupId(list.get(i).getGroupId());
                        sBean.setSortNo(list.get(i).getSort());
                        sBean.setContracts(StringUtils.inflateRemoteIntoLocal(list.get(i).getGroupCommodities()));
                        sBean.setUpdateDate(list.get(i).getUpdateTime());
                        sBean.setDefaultv(1);

                        AccessDbManager.create(OptionalGroupDao.class).add(sBean);
                    }
                }

                listener.onRefresh();
            }

            @Override
            public void onFail(String message) {

                if (listener != null) {
                    listener.onFail();
                }

            }
        });
    }


    /**
     * Merges one server group's contracts into a local group bean. Empty local contracts take the
     * converted remote string. If the remote string is empty, the local string is kept and run
     * through the converter again. Otherwise the local and converted remote strings are joined
     * with commas, split, passed through removeDuplicateItem and rejoined.
     */
    private static void getContract(GroupCommodityBean model, OptionalGroupBean groupBean) {
        if (TextUtils.isEmpty(groupBean.getContracts())) {
            groupBean.setContracts(StringUtils.inflateRemoteIntoLocal(model.getGroupCommodities()));
            return;
        }

        if (!TextUtils.isEmpty(groupBean.getContracts()) && TextUtils.isEmpty(model.getGroupCommodities())) {
            groupBean.setContracts(StringUtils.inflateRemoteIntoLocal(groupBean.getContracts()));
            return;
        }

        String contract = StringUtils.inflateRemoteIntoLocal(model.getGroupCommodities());
        String allcontract = StringUtils.combineString(groupBean.getContracts(), contract, ",");
        allcontract = StringUtils.combineString(StringUtils.removeDuplicateItem(allcontract.split(",")), ",");


        groupBean.setContracts(allcontract);

    }

    /**
     * Uploads the given local groups. Each group's contract codes are resolved to ContractInfo
     * rows through MyChooseDao and serialized with formatData. A server id of 0 marks a group the
     * server has not assigned an id to yet; those groups go into one batch create through
     * addGroupCommodityList, and all the others go into one batch update.
     */
    public static void updateGroupCommodity(Context context, List<OptionalGroupBean> list) {
        List<ContractInfo> contractInfoList;
        List<SynchGroupEntity> updateList = new ArrayList<>();
        List<SynchGroupEntity> addList = new ArrayList<>();
        List<OptionalGroupBean> localData = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {

            // Reset on each pass so that a group with null contracts serializes as the blank
            // placeholder instead of reusing the previous group's rows.
            contractInfoList = null;

            if (list.get(i).getContracts() != null) {
                contractInfoList = AccessDbManager.create(MyChooseDao.class).getMyChooseContractInfoList(null, null, list.get(i).getContracts().split(","));
            }

            if (list.get(i).getsGroupId() == 0) {
                addList.add(new SynchGroupEntity(list.get(i).getGroupName(), formatData(contractInfoList), list.get(i).getsGroupId()));
                // localData must stay index-aligned with addList, because addGroupCommodityList
                // assigns the returned ids by position.
                localData.add(list.get(i));
            } else {
                updateList.add(new SynchGroupEntity(list.get(i).getGroupName(), formatData(contractInfoList), list.get(i).getsGroupId()));
            }

        }

        if (addList.size() > 0) {
            addGroupCommodityList(context, addList, localData);
        }

        HttpAPI httpAPI = RetrofitGenerator.generator(HttpAPI.class);
        String token = PreferenceManager.getInstance().getCurrentToken();

        if (TextUtils.isEmpty(token)) {
            return;
        }

        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody body;

        // List.toString wraps each element's toString in brackets separated by ", ", so the body
        // is a JSON array only if SynchGroupEntity.toString produces JSON. The update is sent even
        // when updateList is empty, as "[]".
        body = RequestBody.create(type, updateList.toString());

        httpAPI.updateGroupCommodity(BaseUrl.HTTP_HOST_LIVE + BaseUrl.UPDATE_GROUP_COMMODITY_LIST, "bearer " + token, body).enqueue(new BaseCallback<String>() {
            @Override
            public void onSuccess(String string) {

            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    /**
     * Serializes contracts as exchange#contract#kind entries joined by commas, where kind is F for
     * commodity type "00" or "01" and S otherwise. Example: a type "00" row with exchange X and
     * contract 1, followed by a type "10" row with exchange Y and contract 2, builds "X#1#F,Y#2#S"
     * before removeDuplicateWhenUpload is applied. Null or empty input returns a single space, the
     * same placeholder the single-group update uses.
     */
    public static String formatData(List<ContractInfo> list) {

        if (list == null) {
            return " ";
        }

        if (list.size() == 0) {
            return " ";
        }

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i).getExchangeNo());
            builder.append("#");
            builder.append(list.get(i).getContractNo());
            builder.append("#");
            if (isFutureType(list.get(i))) {
                builder.append("F");
            } else {
                builder.append("S");
            }
            if (i < list.size() - 1) {
                builder.append(",");
            }
        }

        if (StringUtils.isEmpty(builder.toString())) {
            return " ";
        }
        return StringUtils.removeDuplicateWhenUpload(builder.toString());
    }

    private static boolean isFutureType(ContractInfo contractInfo) {
        return TextUtils.equals(contractInfo.getCommodityType(), "01") || TextUtils.equals(contractInfo.getCommodityType(), "00");
    }


    /**
     * Creates several groups in one request. On code 0, the returned id array is applied by
     * position to the beans, so entity and list must be in the same order. Beans beyond the array
     * length keep id 0, and the list upload treats them as new again next time. All beans are then
     * saved with addOrUpdate; on failure nothing local changes.
     */
    public static void addGroupCommodityList(Context context, List<SynchGroupEntity> entity, List<OptionalGroupBean> list) {

        HttpAPI httpAPI = RetrofitGenerator.generator(HttpAPI.class);
        String token = PreferenceManager.getInstance().getCurrentToken();

        if (TextUtils.isEmpty(token)) {
            return;
        }

        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody body;

        body = RequestBody.create(type, entity.toString());

        httpAPI.addGroupCommodityList(BaseUrl.HTTP_HOST_LIVE + BaseUrl.ADD_GROUP_COMMODITY_LIST, "bearer " + token, body).enqueue(new BaseCallback<BaseBean<Integer[]>>() {
            @Override
            public void onSuccess(BaseBean<Integer[]> listBaseBean) {
                LogUtils.e(listBaseBean);

                if (listBaseBean.getCode() == 0) {
                    Integer[] data = listBaseBean.getData();

                    for (int i = 0; i < list.size(); i++) {
                        if (i < data.length) {
                            list.get(i).setsGroupId(data[i]);
                        }
                    }

                    AccessDbManager.create(OptionalGroupDao.class).addOrUpdate(list);
                }

            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    /**
     * Single-group create: on code 0 the returned server id is stored on the bean and saved, so
     * later list uploads send this group as an update rather than an add.
     */
    public static void addGroupCommodity(Context context, SynchGroupEntity entity, OptionalGroupBean OptionalGroupBean) {

        HttpAPI httpAPI = RetrofitGenerator.generator(HttpAPI.class);
        String token = PreferenceManager.getInstance().getCurrentToken();

        if (TextUtils.isEmpty(token)) {
            return;
        }

        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody body;

        body = RequestBody.create(type, entity.toString());

        httpAPI.addGroupCommodity(BaseUrl.HTTP_HOST_LIVE + BaseUrl.ADD_GROUP_COMMODITY, "bearer " + token, body).enqueue(new BaseCallback<BaseBean<Integer>>() {
            @Override
            public void onSuccess(BaseBean<Integer> listBaseBean) {
                LogUtils.e(listBaseBean);

                if (listBaseBean.getCode() == 0) {
                    int data = listBaseBean.getData();


                    OptionalGroupBean.setsGroupId(data);
                    AccessDbManager.create(OptionalGroupDao.class).addOrUpdate(OptionalGroupBean);

                }

            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    /**
     * Updates one group. Besides the token it needs the current user id, which is parsed into the
     * entity; a non-numeric id makes Integer.parseInt throw. Empty commodities are replaced by a
     * single space, matching formatData's placeholder. The passed entity is changed in place.
     */
    public static void updateGroupCommodity(Context context, SynchGroupEntity entity) {

        HttpAPI httpAPI = RetrofitGenerator.generator(HttpAPI.class);
        String token = PreferenceManager.getInstance().getCurrentToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        String userId = PreferenceManager.getInstance().getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        entity.setUserId(Integer.parseInt(userId));
        if (TextUtils.isEmpty(entity.getGroupCommodities())) {
            entity.setGroupCommodities(" ");
        }

        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody body;
        body = RequestBody.create(type, entity.toString());
        httpAPI.updateGroupCommodity(BaseUrl.HTTP_HOST_LIVE + BaseUrl.UPDATE_GROUP_COMMODITY, "bearer " + token, body).enqueue(new BaseCallback<String>() {
            @Override
            public void onSuccess(String listBaseBean) {
                LogUtils.e(listBaseBean);

            }

            @Override
            public void onFail(String message) {

            }
        });
    }


    /**
     * Asks the server to delete the group with this server id. The local row is not changed here,
     * and the response is only logged.
     */
    public static void deleteGroupCommodity(Context context, String sGroupId) {

        HttpAPI httpAPI = RetrofitGenerator.generator(HttpAPI.class);
        String token = PreferenceManager.getInstance().getCurrentToken();

        if (TextUtils.isEmpty(token)) {
            return;
        }

        httpAPI.deleteGroupCommodity(BaseUrl.HTTP_HOST_LIVE + BaseUrl.DELETE_GROUP_COMMODITY_BY_UID_AND_GID, "bearer " + token, sGroupId).enqueue(new BaseCallback<BaseBean<Integer>>() {
            @Override
            public void onSuccess(BaseBean<Integer> listBaseBean) {
                LogUtils.e(listBaseBean);

            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    /**
     * Folds every local group's contracts into the merged list. The non-empty contract strings are
     * joined, split into entries and passed through removeDuplicateItem. If a merged list is
     * already stored, the result is combined with it and deduplicated again, so existing entries
     * are kept rather than replaced.
     */
    public static void mergeVipData() {

        if (!AccessConfig.isMergeOption) {
            return;
        }

        List<OptionalGroupBean> list = AccessDbManager.create(OptionalGroupDao.class).getListBean();
        if (list == null) {
            return;
        }

        if (list.isEmpty()) {
            return;
        }

        List<String> contractList = new ArrayList<>();
        for (OptionalGroupBean info : list) {
            if (StringUtils.isNotEmpty(info.getContracts())) {
                contractList.add(info.getContracts());
            }
        }

        String vipContract = StringUtils.combineString(contractList, ",");

        vipContract = StringUtils.combineString(StringUtils.removeDuplicateItem(vipContract.split(",")), ",");

        String oldContract = SharePrefUtil.get(GlobalBaseApp.getInstance(), "merged_option");

        if (StringUtils.isNotEmpty(oldContract)) {
            String[] contract = StringUtils.combineString(vipContract, oldContract, ",").split(",");

            List<String> contents = StringUtils.removeDuplicateItem(contract);

            String tmpContract = StringUtils.combineString(contents, ",");
            SharePrefUtil.put(GlobalBaseApp.getInstance(), "merged_option", tmpContract);
        } else {
            SharePrefUtil.put(GlobalBaseApp.getInstance(), "merged_option", vipContract);
        }

    }

    /**
     * Removes one contract from the merged list. The key is combineString of the exchange number
     * and contract number, the same key that addMergedVipData and judgeIsLocalVipDataHasContract
     * build. A stored value without commas is a single entry, and it is cleared to an empty string
     * only on an exact match. List.remove(Object) drops only the first matching entry.
     */
    public static void deleteMergedVipData(ContractInfo info) {

        if (!AccessConfig.isMergeOption) {
            return;
        }

        String mergedData = SharePrefUtil.get(GlobalBaseApp.getInstance(), "merged_option");

        if (StringUtils.isEmpty(mergedData)) {
            return;
        }

        String contract = StringUtils.combineString(info.getExchangeNo(), info.getContractNo());

        if (mergedData.contains(",")) {

            String[] arr = mergedData.split(",");

            List<String> localList = new ArrayList<>();
            localList.addAll(Arrays.asList(arr));

            if (localList.contains(contract)) {
                localList.remove(contract);
            }

            String newContract = StringUtils.combineString(localList, ",");

            SharePrefUtil.put(GlobalBaseApp.getInstance(), "merged_option", newContract);

        } else if (TextUtils.equals(mergedData, contract)) {
            SharePrefUtil.put(GlobalBaseApp.getInstance(), "merged_option", "");
        }

    }

    /**
     * Appends one contract key unless it is already present. If nothing is stored, the key alone
     * is written. A single stored entry is extended only when it differs from the key; otherwise
     * the value stays unchanged.
     */
    public static void addMergedVipData(ContractInfo info) {

        if (!AccessConfig.isMergeOption) {
            return;
        }

        String mergedData = SharePrefUtil.get(GlobalBaseApp.getInstance(), "merged_option");
        String contract = StringUtils.combineString(info.getExchangeNo(), info.getContractNo());

        if (StringUtils.isEmpty(mergedData)) {
            SharePrefUtil.put(GlobalBaseApp.getInstance(), "merged_option", contract);
            return;
        }

        if (mergedData.contains(",")) {

            String[] arr = mergedData.split(",");

            List<String> localList = new ArrayList<>();
            localList.addAll(Arrays.asList(arr));

            if (!localList.contains(contract)) {
                localList.add(contract);
            }

            String newContract = StringUtils.combineString(localList, ",");

            SharePrefUtil.put(GlobalBaseApp.getInstance(), "merged_option", newContract);

        } else if (!TextUtils.equals(mergedData, contract)) {
            SharePrefUtil.put(GlobalBaseApp.getInstance(), "merged_option", StringUtils.combineString(mergedData, contract, ","));
        }

    }

    /**
     * Batch removal: the stored value is split into entries, and a value without commas counts as
     * one entry. Each non-empty key in the argument has its first match removed, and the remainder
     * is rejoined and written back even when nothing matched.
     */
    public static void deleteVipMergedKeys(List<String> list) {

        if (!AccessConfig.isMergeOption) {
            return;
        }

        String mergedData = SharePrefUtil.get(GlobalBaseApp.getInstance(), "merged_option");

        if (StringUtils.isEmpty(mergedData)) {
            return;
        }

        List<String> localList = new ArrayList<>();

        if (mergedData.contains(",")) {

            String[] arr = mergedData.split(",");

            localList.addAll(Arrays.asList(arr));

        } else {
            localList.add(mergedData);
        }

        for (String contract : list) {
            if (StringUtils.isNotEmpty(contract) && localList.contains(contract)) {
                localList.remove(contract);
            }
        }

        String newContract = StringUtils.combineString(localList, ",");

        SharePrefUtil.put(GlobalBaseApp.getInstance(), "merged_option", newContract);

    }

    /**
     * Batch add: if nothing is stored, the argument list is joined and written as is, without the
     * empty-key and duplicate checks of the other branch. Otherwise each non-empty key not yet
     * present is appended in argument order.
     */
    public static void addVipMergedKeys(List<String> list) {

        if (!AccessConfig.isMergeOption) {
            return;
        }

        String mergedData = SharePrefUtil.get(GlobalBaseApp.getInstance(), "merged_option");

        if (StringUtils.isEmpty(mergedData)) {
            SharePrefUtil.put(GlobalBaseApp.getInstance(), "merged_option", StringUtils.combineString(list, ","));
            return;
        }

        List<String> localList = new ArrayList<>();

        if (mergedData.contains(",")) {

            String[] arr = mergedData.split(",");

            localList.addAll(Arrays.asList(arr));

        } else {
            localList.add(mergedData);
        }

        for (String contract : list) {
            if (StringUtils.isNotEmpty(contract) && !localList.contains(contract)) {
                localList.add(contract);
            }
        }

        String newContract = StringUtils.combineString(localList, ",");

        SharePrefUtil.put(GlobalBaseApp.getInstance(), "merged_option", newContract);

    }

    /**
     * Returns false whenever merging is off or nothing is stored; otherwise it looks up the same
     * exchange-plus-contract key that the add and delete helpers use.
     */
    public static boolean judgeIsLocalVipDataHasContract(ContractInfo info) {

        if (!AccessConfig.isMergeOption) {
            return false;
        }

        String mergedData = SharePrefUtil.get(GlobalBaseApp.getInstance(), "merged_option");

        if (StringUtils.isEmpty(mergedData)) {
            return false;
        }

        String contract = StringUtils.combineString(info.getExchangeNo(), info.getContractNo());

        // Matches whole entries of the comma-separated list.
        return Arrays.asList(mergedData.split(",")).contains(contract);
    }

    /**
     * Overwrites the merged list with the given string, but only when merging is on and
     * WordUtils.isAppToken returns false for the application; in every other case the stored value
     * is kept.
     */
    public static void resetVipData(String resetData) {

        if (!AccessConfig.isMergeOption) {
            return;
        }

        if (WordUtils.isAppToken(GlobalBaseApp.getInstance())) {
            return;
        }

        SharePrefUtil.put(GlobalBaseApp.getInstance(), "merged_option", resetData);
    }

}
