/*
 * Finds orders, order responses and fills that carry no contract name but whose code looks like an
 * option, then downloads the contracts for all of them in one request. checkList clears the static
 * needDownList and refills it from the given records. If anything was added, it shows a loading
 * dialog and calls startDown, which sends that same list to the server. On success, startDown
 * stores the returned contracts and, for each distinct futures code, records it as downloaded
 * together with the commodity's update time through OptionUtils. The callback is then told the
 * result and the dialog is closed.
 */
package com.dalverix.android.common.business.option;

import android.app.Activity;

import com.dalverix.android.common.R;
import com.dalverix.android.common.businessmodel.db.OptionCommodityBean;
import com.dalverix.android.common.businessmodel.http.entity.OptionAEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetFuturesBean;
import com.dalverix.android.common.db.beandao.OptionCommodityDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.view.LoadingDialogUtils;
import com.drateren.beans.FilledResponseInfo;
import com.drateren.beans.OrderResponseInfo;
import com.drateren.beans.OrderStatusInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class OptionAUtils {

    private final static String TAG = "OptionAUtils";
    /**
     * Shared by checkList and startDown: checkList fills it and startDown sends it as the request
     * body. Because it is static, every check empties it before adding to it.
     */
    private static List<OptionAEntity.Bean> needDownList = new ArrayList<>();
    /**
     * Always true here, so the per-contract log lines in onSuccess are always written.
     */
    private static final boolean DE_BUG = true;

    private OptionAUtils() {
    }

    private static void log(String msg) {
        LogUtils.d(TAG, msg);
    }

    public static boolean isEntrustDownLoad = false;
    public static boolean isHoldDownLoad = false;
    public static boolean isFilledDownLoad = false;

    private static void clearDownList() {
        log("清理需要下载的期权列表");
        needDownList.clear();
    }

    /**
     * 检查委托及订单中的期权
     *
     * @param list
     * @param activity
     * @param downOptionsCall
     */
    public static void checkList(List list, Activity activity,
                                 OptionUtils.DownOptionsCall downOptionsCall) {
        // Clears the list first so the request holds only codes from this call's list.
        clearDownList();
        for (int i = 0; i < list.size(); i++) {
            String exchangeNo = null;
            String code = null;
            Object object = list.get(i);
            // Only these three record types are read, and each one counts only while its
            // contractName is empty. Elements of any other type leave both values null and are
            // skipped.
            if (object instanceof OrderStatusInfo) {
                OrderStatusInfo orderStatusInfo = (OrderStatusInfo) object;
                if (CommonUtils.isEmpty(orderStatusInfo.contractName)) {
                    exchangeNo = orderStatusInfo.exchangeNo;
                    code = orderStatusInfo.contractNo;
                }
            } else if (object instanceof OrderResponseInfo) {
                OrderResponseInfo orderResponseInfo = (OrderResponseInfo) object;
                if (CommonUtils.isEmpty(orderResponseInfo.contractName)) {
                    exchangeNo = orderResponseInfo.exchangeCode;
                    code = orderResponseInfo.code;
                }
            } else if (object instanceof FilledResponseInfo) {
                FilledResponseInfo filledResponseInfo = (FilledResponseInfo) object;
                if (CommonUtils.isEmpty(filledResponseInfo.contractName)) {
                    exchangeNo = filledResponseInfo.exchangeCode;
                    code = filledResponseInfo.code;
                }
            }

            // Both values are non-null only for a recognised record with an empty name. The
            // isOption check then drops non-option codes, so it is never given null.
            if (exchangeNo != null && code != null) {
                if (isOption(code)) {
                    OptionAEntity.Bean bean = new OptionAEntity.Bean();
                    bean.setExchangeNo(exchangeNo);
                    bean.setCode(code);
                    needDownList.add(bean);
                    log("添加需要下载的期权代码 exchangeNo = " + exchangeNo
                            + ",contractNo = " + code);
                }
            }
        }
        // When no code qualifies, no dialog or request is made and downOptionsCall is never
        // called.
        if (!needDownList.isEmpty()) {
            LoadingDialogUtils dialogUtils = new LoadingDialogUtils(activity);
            dialogUtils.showLoadingDialog("", activity.getString(R.string.text_zhengzaixiazaiqiquan));
            startDown(downOptionsCall, dialogUtils);

        }

    }

    /**
     * A code is an option if it starts with "201" or "301", or contains "_P" or "_C". For example,
     * "2015" and "X_P10" match, while "IF2406" does not.
     */
    public static boolean isOption(String code) {
        return code.startsWith("201")
                || code.startsWith("301")
                || code.contains("_P")
                || code.contains("_C");
    }

    /**
     * 执行下载
     *
     * @param downOptionsCall
     */
    private static void startDown(
            OptionUtils.DownOptionsCall downOptionsCall, LoadingDialogUtils dialogUtils) {
        log("开始下载期权 总数" + needDownList.size());
        // The request entity wraps needDownList itself, not a copy built here.
        OptionAEntity optionAEntity = new OptionAEntity();
        optionAEntity.setList(needDownList);
        RetrofitGenerator.generator(HttpAPI.class)
                .getOptionA(optionAEntity)
                .enqueue(new BaseCallback<List<GetFuturesBean.ScFuturesBean>>() {
                    @Override
                    public void onSuccess(List<GetFuturesBean.ScFuturesBean> o) {
                        if (DE_BUG) {
                            LogUtils.d(TAG, "下载合约总数 " + o.size());
                        }
                        //保存合约
                        AccessDbManager.create(OptionsDao.class).addAll(o);

                        // Several contracts can share one futures code, so the codes are collected
                        // without repeats. Each commodity is then marked only once.
                        List<String> codes = new ArrayList<>();
                        for (int i = 0; i < o.size(); i++) {
                            GetFuturesBean.ScFuturesBean bean = o.get(i);
                            String code = bean.getFuturesCode();
                            if (!codes.contains(code)) {
                                if (DE_BUG) {
                                    LogUtils.d(TAG, "下载合约 code = " + code);
                                }
                                codes.add(code);
                            }
                        }

                        for (int i = 0; i < codes.size(); i++) {
                            String code = codes.get(i);
                            if (DE_BUG) {
                                LogUtils.d(TAG, "下载合约 save code = " + code);
                            }
                            // Records the code as downloaded and sets its download time to the
                            // commodity's updateTime. OptionUtils.needUpdate then returns false
                            // for it until that updateTime grows. If there is no commodity row, no
                            // time is saved and needUpdate still returns true.
                            OptionUtils.saveDownloaded(code);
                            //更新过的期权 设置为已经下载 时间也相应替换成最新时间
                            OptionCommodityBean optionCommodityBean
                                    = AccessDbManager.create(OptionCommodityDao.class).getOptionCommodityBean(code);
                            if (optionCommodityBean != null) {
                                OptionUtils.saveDownTime(code, optionCommodityBean.getUpdateTime());
                            }
                        }

                        log("更新合约商品总数" + codes.size());
                        // The caller is notified before the dialog is dismissed. Both outcomes
                        // close the dialog.
                        downOptionsCall.downloaded();
                        dialogUtils.disMissDialog();
                    }

                    @Override
                    public void onFail(String msg) {
                        // On failure nothing is stored or marked, and the message is passed on to
                        // the caller.
                        log("下载失败 消息" + msg);
                        downOptionsCall.downFail(msg);
                        dialogUtils.disMissDialog();
                    }
                });
    }
}
