/*
 * Wraps the push and price-alert server's calls; every public call first checks noHost, then sends
 * its request through a Retrofit HttpAPI service and answers through an AfterTuiSongLogin
 * callback. tuiSongSendToken must succeed first, because it stores the server's user id in
 * Global.tuiSongUserId, which the alert-list and switch-reading calls send. Most replies are
 * judged by Reply: code 0 counts as success, and anything else counts as failure unless passAll is
 * set. putWarnListFromLocal builds its JSON body here from local RemindContractBean rows, one
 * entry per threshold that is filled in.
 */
package com.dalverix.android.common.utils.tuisong;

import android.content.Context;
import android.text.TextUtils;

import com.dalverix.android.common.R;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.businessmodel.db.RemindContractBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.BaseBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.TuiSongGetSwitchStateBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.TuiSongGetWarnList;
import com.dalverix.android.common.businessmodel.http.jsonbean.TuiSongModifySwitchStateBean;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import cn.jpush.android.api.JPushInterface;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Calls of the push / price-alert server (BaseUrl.httpHost_TuiSong, SysDict remind_server_addr).
 * The device registers its push token and gets the server's user id (Global.tuiSongUserId); the
 * alert list and the notification switches are kept per user id. Every reply with code 0 goes to
 * tuisongOnSuccess with the reply bean, any other reply or a failed call to tuisongOnFail with its
 * message.
 */
public class TuiSongHttpUtil {

    /**
     * Media type for the hand-built JSON body of putWarnListFromLocal.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * The answer to each call, as one of its two methods; success carries the whole reply bean, so
     * callers cast it to the bean type of the call they made.
     */
    public abstract static class AfterTuiSongLogin {
        protected abstract void tuisongOnSuccess(Object result);

        protected abstract void tuisongOnFail(String msg);
    }

    /**
     * Registers this device's push token; phoneType names the push channel ("jiguang", "huawei",
     * "xiaomi") whose token is sent.
     */
    public static void tuiSongSendToken(Context context, String phoneType, final AfterTuiSongLogin callback) {
        // With no host configured, the callback has already been given the network-error text and
        // no request is made.
        if (noHost(callback)) return;
        String token;
        if ("xiaomi".equals(phoneType)) {
            token = Global.gMIPushToken;
        } else if ("huawei".equals(phoneType)) {
            token = Global.gHWPushToken;
        } else {
            token = JPushInterface.getRegistrationID(context);
        }
        // A null token from either global or from JPush is sent as an empty string.
        api().tuiSongSendToken(BaseUrl.httpHost_TuiSong + BaseUrl.TUISONG_SEND_TOKEN, token == null ? "" : token, phoneType)
                .enqueue(new BaseCallback<BaseBean<String>>() {
                    @Override
                    public void onSuccess(BaseBean<String> data) {
                        if (data != null && data.getCode() == 0) {
                            // Stored before the callback runs, so a callback that chains straight
                            // into getWarnList or getSwitchState already sends the new id.
                            Global.tuiSongUserId = data.getData();
                            callback.tuisongOnSuccess(data);
                        } else {
                            callback.tuisongOnFail(data == null ? "" : data.getMsg());
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        callback.tuisongOnFail(message);
                    }
                });
    }

    /**
     * isTrigger "0": alerts still waiting; "1": alerts that have fired.
     */
    public static void getWarnList(String isTrigger, final AfterTuiSongLogin callback) {
        if (noHost(callback)) return;
        // Sends whatever Global.tuiSongUserId holds at the time, which is the value left by the
        // last successful tuiSongSendToken.
        api().tuiSongGetWarnList(BaseUrl.httpHost_TuiSong + BaseUrl.TUISONG_GET_WARN_LIST, Global.tuiSongUserId, isTrigger)
                .enqueue(new Reply<TuiSongGetWarnList>(callback));
    }

    /**
     * Uploads the alerts kept on this device (one entry per threshold that is set) and answers
     * with the server's whole list.
     */
    public static void putWarnListFromLocal(List<RemindContractBean> list, final AfterTuiSongLogin callback) {
        if (noHost(callback)) return;
        JSONObject body = new JSONObject();
        JSONArray warns = new JSONArray();
        // If building the body throws, the failure goes to the callback and no request is sent.
        try {
            body.put("userId", Global.tuiSongUserId);
            for (RemindContractBean bean : list) {
                // The trigger names stand as the server's protocol spells them. A bean with high
                // "3500", an empty low and guadan "10" yields two entries: price-hight and
                // ordernum.
                putWarn(warns, bean, "price-hight", bean.getHighPrice());
                putWarn(warns, bean, "price-low", bean.getLowPrice());
                putWarn(warns, bean, "ordernum", bean.getGuadanNum());
            }
            body.put("warnList", warns);
        } catch (JSONException e) {
            callback.tuisongOnFail(e.getMessage());
            return;
        }
        api().tuiSongPutWarnList(BaseUrl.httpHost_TuiSong + BaseUrl.TUISONG_PUT_WARN_LIST, RequestBody.create(JSON, body.toString()))
                .enqueue(new Reply<TuiSongGetWarnList>(callback));
    }

    /**
     * Adds one warn object when value is non-empty; null or "" adds nothing.
     */
    private static void putWarn(JSONArray warns, RemindContractBean bean, String triggerType, String value) throws JSONException {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        JSONObject warn = new JSONObject();
        warn.put("exchangeNo", bean.getExchangeNo());
        warn.put("contractNo", bean.getContractNo());
        warn.put("contractName", bean.getContractName());
        warn.put("commodityType", bean.getCommodityType());
        warn.put("triggerType", triggerType);
        // The value key follows the trigger: price-low gives lowPrice, price-hight gives
        // highPrice, and any other trigger gives guadanNum.
        warn.put("price-low".equals(triggerType) ? "lowPrice" : "price-hight".equals(triggerType) ? "highPrice" : "guadanNum", value);
        warns.put(warn);
    }

    /**
     * body: {"subscribeIds":[...]}
     */
    public static void deleteWarnList(RequestBody body, final AfterTuiSongLogin callback) {
        if (noHost(callback)) return;
        api().tuiSongDeleteWarnList(BaseUrl.httpHost_TuiSong + BaseUrl.TUISONG_DELETE_WARN_LIST, Global.tuiSongUserId, body)
                .enqueue(new Reply<BaseBean>(callback));
    }

    public static void deleteAllWarnList(String isTrigger, final AfterTuiSongLogin callback) {
        if (noHost(callback)) return;
        api().tuiSongDeleteAllWarnList(BaseUrl.httpHost_TuiSong + BaseUrl.TUISONG_DELETE_ALL_WARN_LIST, Global.tuiSongUserId, isTrigger)
                .enqueue(new Reply<BaseBean>(callback));
    }

    public static void getSwitchState(final AfterTuiSongLogin callback) {
        if (noHost(callback)) return;
        api().tuiSongGetSwitchState(BaseUrl.httpHost_TuiSong + BaseUrl.TUISONG_GET_SWITCH_STATE, Global.tuiSongUserId)
                .enqueue(new Reply<TuiSongGetSwitchStateBean>(callback, true));
    }

    /**
     * Unlike the other calls, this one takes its user id from the caller rather than from
     * Global.tuiSongUserId.
     */
    public static void modifySwitchState(String userId, boolean priceAndOrderNumlFlag, boolean ipoStocksFlag, final AfterTuiSongLogin callback) {
        if (noHost(callback)) return;
        api().tuiSongModifySwitchState(BaseUrl.httpHost_TuiSong + BaseUrl.TUISONG_MODIFY_SWITCH_STATE, userId, priceAndOrderNumlFlag, ipoStocksFlag)
                .enqueue(new Reply<TuiSongModifySwitchStateBean>(callback, true));
    }

    /**
     * Asks RetrofitGenerator for the HttpAPI service on every call.
     */
    private static HttpAPI api() {
        return RetrofitGenerator.generator(HttpAPI.class);
    }

    /**
     * True when BaseUrl.httpHost_TuiSong is null or empty; in that case the callback has already
     * received the localized network-error message.
     */
    private static boolean noHost(AfterTuiSongLogin callback) {
        if (TextUtils.isEmpty(BaseUrl.httpHost_TuiSong)) {
            callback.tuisongOnFail(GlobalBaseApp.getInstance().getString(R.string.error_wangluoyichang));
            return true;
        }
        return false;
    }

    /**
     * Passes a code-0 reply on as success. The switch calls hand every reply to the screen, which
     * reads the code itself.
     */
    private static class Reply<T extends BaseBean> extends BaseCallback<T> {
        private final AfterTuiSongLogin callback;
        private final boolean passAll;

        Reply(AfterTuiSongLogin callback) {
            this(callback, false);
        }

        Reply(AfterTuiSongLogin callback, boolean passAll) {
            this.callback = callback;
            this.passAll = passAll;
        }

        @Override
        public void onSuccess(T data) {
            BaseBean bean = (BaseBean) data;
            // With passAll set, any non-null reply counts as success whatever its code. A null
            // bean always counts as failure, with an empty message.
            if (bean != null && (bean.getCode() == 0 || passAll)) {
                callback.tuisongOnSuccess(bean);
            } else {
                callback.tuisongOnFail(bean == null ? "" : bean.getMsg());
            }
        }

        @Override
        public void onFail(String message) {
            callback.tuisongOnFail(message);
        }
    }
}
