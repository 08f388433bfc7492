/*
 * Keeps the local option data in step with the server. updateOptionCommodity fetches all option
 * commodities into the commodity table. Which exchange numbers are downloaded is kept in shared
 * preferences as a JSON string list under ALL_KEY. The last download time for each code is kept
 * under DOWN_TIME plus the code. needUpdate compares that time with the commodity row's updateTime
 * to decide if a fresh download is needed. downOptionList fetches one commodity's contracts,
 * stores them, then updates both records; OptionAUtils does the same for a batch of codes.
 */
package com.dalverix.android.common.business.option;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.http.entity.OptionCommodityEntity;
import com.dalverix.android.common.businessmodel.http.entity.OptionEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetFuturesBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetOptionCommodityBean;
import com.dalverix.android.common.db.beandao.OptionCommodityDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
/**
 * 期权管理工具类
 */
public class OptionUtils {

    private final static String TAG = "OptionUtils";

    /**
     * Prefix of each per-code time key. For code "X" the key is "DOWN_TIMEX".
     */
    private final static String DOWN_TIME = "DOWN_TIME";

    private OptionUtils() {
    }

    /**
     * 本地是否有期权商品数据
     *
     * @return
     */
    public static boolean haveOptionCommodity() {
        // Returns false only when the commodity table yields no exchange numbers.
        boolean haveOption = true;
        List<String> contractNoList = AccessDbManager.create(OptionCommodityDao.class).getAllExchangeNo();
        if (contractNoList.size() == 0) {
            haveOption = false;
        }
        return haveOption;
    }

    /**
     * Result of updateOptionCommodity. It is told success after the data is saved, or told of
     * failure.
     */
    public interface OptionCommodityCall {
        void onSuccess();

        void onFail();
    }

    /**
     * With no callback, the caller gets no result, but a failure still shows the toast.
     */
    public static void updateOptionCommodity() {
        updateOptionCommodity(null);
    }

    /**
     * 获取全部期权商品
     */
    public static void updateOptionCommodity(OptionCommodityCall optionCommodityCall) {
        LogUtils.d(TAG, "开始更新期权商品");
        OptionCommodityEntity optionCommodityEntity = OptionCommodityEntity.getInstance();

        RetrofitGenerator.generator(HttpAPI.class).getOptionAll(optionCommodityEntity)
                .enqueue(new BaseCallback<List<GetOptionCommodityBean>>() {
                    @Override
                    public void onSuccess(List<GetOptionCommodityBean> o) {
                        // Saves before calling back so the callback sees the new rows.
                        saveAllOptions(o);
                        if (optionCommodityCall != null) {
                            optionCommodityCall.onSuccess();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // The failure toast is shown whether or not a callback was given.
                        ToastUtil.showShort(R.string.text_gengxinqiquanshangpinshibai);
                        if (optionCommodityCall != null) {
                            optionCommodityCall.onFail();
                        }
                    }
                });
    }

    /**
     * 期权最新商品保存
     */
    private static void saveAllOptions(List<GetOptionCommodityBean> o) {
        LogUtils.d(TAG, "期权商品更新成功,共 " + o.size() + " 条");
        // Stores the full list in one call to the commodity table.
        AccessDbManager.create(OptionCommodityDao.class).addAll(o);
    }

    /**
     * 判断是否需要重新下载此期权
     *
     * @param code
     * @return
     */
    public static boolean needUpdate(String code) {
        // A code with no stored download time has never been downloaded, so it always needs an
        // update.
        String downTime = getDownTime(code);
        if (downTime.equals("")) {
            return true;
        }
        // 获取数据库最新时间
        String updateTime = AccessDbManager
                .create(OptionCommodityDao.class).getOptionCommodityBean(code)
                .getUpdateTime();
        // Both strings are parsed with DateUtils, and only a strictly newer database time means an
        // update. If dbTime is 2000 and dbDown is 1000, the result is true. Equal times mean no
        // update.
        long dbTime = DateUtils.parseMsecStringToLong(updateTime);
        long dbDown = DateUtils.parseMsecStringToLong(downTime);
        return dbTime > dbDown;
    }

    /**
     * Key of the JSON string list of downloaded exchange numbers.
     */
    private final static String ALL_KEY = "OPTION_ALL";

    /**
     * 保存此期权已经下载
     *
     * @param exchangeNo
     */
    public static void saveDownloaded(String exchangeNo) {
        // Reads, changes and rewrites the whole list. Codes already present are not added again,
        // so each code appears at most once.
        List<String> list = getAllDownloaded();
        if (!list.contains(exchangeNo)) {
            list.add(exchangeNo);
        }
        SharePrefUtil.put(GlobalBaseApp.getInstance(), ALL_KEY, new Gson().toJson(list));
    }

    /**
     * 获取全部已下载的期权
     *
     * @return
     */
    public static List<String> getAllDownloaded() {
        // When no list is stored or it parses to null, a new empty list is returned. Callers such
        // as saveDownloaded add to the returned list.
        String value = (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), ALL_KEY);
        List<String> downloadVersionIndex = new Gson().fromJson(value,
               new TypeToken<List<String>>() {
                }.getType());
        if (downloadVersionIndex == null) {
            return new ArrayList<>();
        } else {
            return downloadVersionIndex;
        }
    }

    /**
     * 最新下载时间
     *
     * @param exchangeNo
     * @param time
     */
    public static void saveDownTime(String exchangeNo, String time) {
        // The time is stored as the same string that needUpdate later parses.
        SharePrefUtil.put(GlobalBaseApp.getInstance(), DOWN_TIME + exchangeNo, time);
    }

    /**
     * 最新下载时间
     *
     * @param exchangeNo
     */
    public static String getDownTime(String exchangeNo) {
        return (String) SharePrefUtil.get(GlobalBaseApp.getInstance(), DOWN_TIME + exchangeNo, "");
    }

    /**
     * 下载该商品月份列表期权
     */
    public static void downOptionList(final String exchangeNo,
                                      final DownOptionsCall call) {
        // If this code has been downloaded before, its stored time is set on optionEntity as the
        // date time.
        String downTime = getDownTime(exchangeNo);
        OptionEntity optionEntity = OptionEntity.getInstance(exchangeNo);
        if (!downTime.equals("")) {
            optionEntity.setDateTime(downTime);
        }

        OptionEntity entity = OptionEntity.getInstance(exchangeNo);
        RetrofitGenerator.generator(HttpAPI.class)
                .getOptionOne(entity)
                .enqueue(new BaseCallback<List<GetFuturesBean.ScFuturesBean>>() {
                    @Override
                    public void onSuccess(List<GetFuturesBean.ScFuturesBean> o) {
                        LogUtils.d(TAG, "下载合约 " + exchangeNo + "   总数 " + o.size());
                        // Stores the contracts, marks the code as downloaded, then stamps it with
                        // the commodity's updateTime. This order means needUpdate returns false
                        // only after the data is in place. It assumes the commodity row exists.
                        AccessDbManager.create(OptionsDao.class).addAll(o);
                        saveDownloaded(exchangeNo);
                        //保存最新下载时间
                        String updateTime = AccessDbManager.create(OptionCommodityDao.class)
                                .getOptionCommodityBean(exchangeNo).getUpdateTime();
                        saveDownTime(exchangeNo, updateTime);
                        // The caller is notified only after the contracts and both records are
                        // saved.
                        call.downloaded();
                    }

                    @Override
                    public void onFail(String msg) {
                        LogUtils.d(TAG, "下载合约失败 message = " + msg);
                        // A failure changes neither the downloaded list nor the time, so
                        // needUpdate keeps its earlier answer.
                        call.downFail(msg);
                    }
                });
    }


    /**
     * 下载期权数据
     */
    public interface DownOptionsCall {
        /**
         * Called after the contracts and download records are saved. Both downOptionList and
         * OptionAUtils.checkList use this interface.
         */
        void downloaded();

        /**
         * Called with the server's failure message. Nothing has been recorded at this point.
         */
        void downFail(String msg);
    }

}
