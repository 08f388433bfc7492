/*
 * Static helpers that call the account and server-configuration endpoints and write the results
 * into shared state in Global, PreferenceManager and SharePrefUtil. refreshToken stores the new
 * session through save and then calls getUserSubscribeInfo, which writes each subscription flag to
 * preferences and posts events. requestBestIp reads one address per service into
 * Global.bestServerMap. For each service whose value changed it updates the matching Global field,
 * persists it, and for the market, news and chart services stops and restarts the data feed.
 * requestServerList, initServerListMap and loadLocalData all pass a ServerListEntity list to
 * parseDataIntoMap, which fills Global.serverListMap, while requestFinanceCycle refills
 * Global.BorrowDays.
 */
package com.dalverix.android.common.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.AccessJobManager;
import com.dalverix.android.common.base.AccessSingleJob;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.base.GlobalBaseApp;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.http.entity.BestServerEntity;
import com.dalverix.android.common.businessmodel.http.entity.FinanceCycleEntity;
import com.dalverix.android.common.businessmodel.http.entity.ServerListEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.BaseBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.UserBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.UserSubscribeBean;
import com.dalverix.android.common.socketserver.chart.future.interfuture.ChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.market.future.interfuture.DelayMarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockDelayMarketDataFeedFactory;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.socketserver.news.NewsDataFeedFactory;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.PreferenceManager;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.pqpo.librarylog4a.Log4a;

import org.greenrobot.eventbus.EventBus;

public class HttpAll {
    /**
     * Prefix written before every Log4a message from this class.
     */
    private static String TAG = "HttpAll-----";

    /**
     * Swaps the stored refresh token for a new session. When the refresh token or HTTP_HOST_LIVE
     * is empty it returns at once, so no request is sent and refresh is never called.
     */
    public static void refreshToken(final Context context, final onRefreshToken refresh) {
        HttpAPI api = RetrofitGenerator.generator(HttpAPI.class);
        String refreshToken = PreferenceManager.getInstance().getRefreshToken();
        if (TextUtils.isEmpty(refreshToken)) return;
        if (TextUtils.isEmpty(BaseUrl.HTTP_HOST_LIVE)) return;
        // The URL is rebuilt from HTTP_HOST_LIVE on each call, so a host change takes effect on
        // the next refresh; the grant type and client id are the fixed strings shown.
        api.refreshToken(BaseUrl.HTTP_HOST_LIVE + BaseUrl.TOKEN, "refresh_token", "app_refresh_token", refreshToken)
                .enqueue(new BaseCallback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean data) {
                        // save runs before the listener, so anything the listener starts already
                        // finds the new access token in PreferenceManager; getUserSubscribeInfo
                        // then reads that same token.
                        HttpAll.save(data);
                        if (refresh != null) {
                            refresh.getToken(data.getAccess_token());
                        }
                        HttpAll.getUserSubscribeInfo(context);
                    }

                    // On the callback's login path the stored user is removed and the login screen
                    // is opened with isLogin set to true.
                    @Override
                    public void onLogin() {
                        super.onLogin();
                        PreferenceManager.getInstance().removeCurrentUserInfo();
                        ARouter.getInstance().build("/me/AppLoginActivity").withBoolean("isLogin", true).navigation();
                    }

                    // Other failures are ignored: the old tokens stay stored and nothing retries.
                    @Override
                    public void onFail(String msg) {
                    }
                });
    }

    /**
     * Loads the user's subscription flags, sending the current access token as a bearer header.
     * With no token it clears VIP data through MarketUtils.removeVips and sends nothing; with no
     * live host it returns without clearing.
     */
    public static void getUserSubscribeInfo(Context context) {
        HttpAPI api = RetrofitGenerator.generator(HttpAPI.class);
        String currentToken = PreferenceManager.getInstance().getCurrentToken();
        if (TextUtils.isEmpty(currentToken)) {
            MarketUtils.removeVips();
            return;
        }
        if (TextUtils.isEmpty(BaseUrl.HTTP_HOST_LIVE)) return;
        api.getUserSubscribeInfo("bearer " + currentToken, BaseUrl.HTTP_HOST_LIVE + BaseUrl.USER_SUBSCRIBE_INFO)
                .enqueue(new BaseCallback<BaseBean<UserSubscribeBean>>() {
                    @Override
                    public void onSuccess(BaseBean<UserSubscribeBean> data) {
                        // The token is checked again when the response arrives because the user
                        // may have logged out while the request was in flight. In that case the
                        // response is dropped and VIP data is removed instead of written.
                        if (TextUtils.isEmpty(PreferenceManager.getInstance().getCurrentToken())) {
                            MarketUtils.removeVips();
                            return;
                        }
                        // Each pair is written under the server's own key, so it overwrites any
                        // preference of the same name. Keys missing from this response keep
                        // whatever value they had before.
                        for (Map.Entry<String, String> entry : data.getData().getUserSubscribeInfoMap().entrySet()) {
                            System.out.println(entry.getKey() + "：" + entry.getValue());
                            SharePrefUtil.put(context, entry.getKey(), entry.getValue());
                        }
                        // Both events are posted only after every entry is written, so listeners
                        // read the new values.
                        EventBus.getDefault().post("VIP");
                        EventBus.getDefault().post("my_option");
                    }

                    // Same login handling as refreshToken: clear the stored user, then open the
                    // login screen.
                    @Override
                    public void onLogin() {
                        super.onLogin();
                        PreferenceManager.getInstance().removeCurrentUserInfo();
                        ARouter.getInstance().build("/me/AppLoginActivity").withBoolean("isLogin", true).navigation();
                    }

                    @Override
                    public void onFail(String msg) {
                    }
                });
    }

    /**
     * Copies the login response into PreferenceManager. The numeric user id is stored as text
     * through string concatenation, so 42 becomes "42".
     */
    public static void save(UserBean bean) {
        PreferenceManager.getInstance().setCurrentUserName(bean.getUsername());
        PreferenceManager.getInstance().setCurrentUserNick(bean.getNickname());
        PreferenceManager.getInstance().setCurrentUserAvatar(bean.getAvatar());
        PreferenceManager.getInstance().setCurrentToken(bean.getAccess_token());
        PreferenceManager.getInstance().setRefreshToken(bean.getRefresh_token());
        PreferenceManager.getInstance().setCurrentUserId(bean.getUser_id() + "");
    }

    /**
     * Fetches the preferred address for each service and applies any change to the live
     * connections and the persisted copies.
     */
    public static void requestBestIp() {
        HttpAPI api = RetrofitGenerator.generator(HttpAPI.class);
        // Outside release builds, unless isReleaseDebug is set, the host is overwritten with a
        // test host chosen by isUAT, so a host set elsewhere has no effect in those builds.
        if (!"release".equals(Constant.BUILDCONFIG_TYPE_RELEASE) && !AccessConfig.isReleaseDebug) {
            if(AccessConfig.isUAT){
                BaseUrl.HTTP_HOST_BEST_IP = "http://203.0.113.88:22015/";
            }else {
                BaseUrl.HTTP_HOST_BEST_IP = "http://192.168.1.209:8086/";
            }
        }
        // With no host the method returns without a request and without the retry that onFail
        // would schedule.
        if (TextUtils.isEmpty(BaseUrl.HTTP_HOST_BEST_IP)) return;
        Log4a.e(TAG, "requestBestIp BaseUrl.HTTP_HOST_BEST_IP = " + BaseUrl.HTTP_HOST_BEST_IP);
        api.requestBestServer(
                BaseUrl.HTTP_HOST_BEST_IP + BaseUrl.GET_BEST_SERVER)
                .enqueue(new BaseCallback<BaseBean<BestServerEntity>>() {
                    @Override
                    public void onSuccess(BaseBean<BestServerEntity> data) {
                        if (data != null) {
                            Gson gson = new Gson();
                            Context context = GlobalBaseApp.getInstance();
                            // The payload is serialised and parsed back into a HashMap so each
                            // service name becomes a key. bestServerValue reads this map, so it
                            // must be assigned before the lookups below.
                            Global.bestServerMap = gson.fromJson(gson.toJson(data.getData()), HashMap.class);
                            for (Map.Entry<String, String> entry : Global.bestServerMap.entrySet()) {
                                Log4a.e(TAG, "Global.bestServerMap key = " + entry.getKey() + " value = " + entry.getValue());
                            }
                            // Every block below uses the same rule: a value that is empty after
                            // trimming, or equal to the current Global field, changes nothing;
                            // otherwise the field and its preference key are updated. For example,
                            // " b " against a stored "a" stores "b".
                            String synTrade = bestServerValue("SynTrade");
                            Log4a.e(TAG, "synTrade = " + synTrade + " Global.gBestIpSynTrade = " + Global.gBestIpSynTrade);
                            // Trade addresses only update the field and its preference; no
                            // connection is restarted here.
                            if (!CommonUtils.isEmpty(synTrade) && !synTrade.equals(Global.gBestIpSynTrade)) {
                                Global.gBestIpSynTrade = synTrade;
                                SharePrefUtil.put(context, "sp_best_ip_key_syntrade", Global.gBestIpSynTrade);
                            }
                            String message = bestServerValue("Message");
                            Log4a.e(TAG, "message = " + message + " Global.gBestIpMessage = " + Global.gBestIpMessage);
                            // A changed news address restarts the news feed. The field is assigned
                            // before stop and start are called, and stop comes first so the old
                            // connection is closed before the new one opens.
                            if (!CommonUtils.isEmpty(message) && !message.equals(Global.gBestIpMessage)) {
                                Global.gBestIpMessage = message;
                                SharePrefUtil.put(context, "sp_best_ip_key_message", Global.gBestIpMessage);
                                Log4a.e(TAG, "reconnect NewsDataFeedFactory......");
                                NewsDataFeedFactory.getInstances().stop();
                                NewsDataFeedFactory.getInstances().start();
                            }
                            String delayFutureMarket = bestServerValue("DelayFutureMarket");
                            Log4a.e(TAG, "delayFutureMarket = " + delayFutureMarket + " Global.gBestIpDelayFutureMarket = " + Global.gBestIpDelayFutureMarket);
                            // A changed delayed futures market address restarts
                            // DelayMarketDataFeedFactory in the same stop-then-start order.
                            if (!CommonUtils.isEmpty(delayFutureMarket) && !delayFutureMarket.equals(Global.gBestIpDelayFutureMarket)) {
                                Global.gBestIpDelayFutureMarket = delayFutureMarket;
                                SharePrefUtil.put(context, "sp_best_ip_key_delayfuturemarket", Global.gBestIpDelayFutureMarket);
                                Log4a.e(TAG, "reconnect DelayMarketDataFeedFactory......");
                                DelayMarketDataFeedFactory.getInstances().stop();
                                DelayMarketDataFeedFactory.getInstances().start();
                            }
                            String stockTrade = bestServerValue("StockTrade");
                            Log4a.e(TAG, "stockTrade = " + stockTrade + " Global.gBestIpStockTrade = " + Global.gBestIpStockTrade);
                            if (!CommonUtils.isEmpty(stockTrade) && !stockTrade.equals(Global.gBestIpStockTrade)) {
                                Global.gBestIpStockTrade = stockTrade;
                                SharePrefUtil.put(context, "sp_best_ip_key_stocktrade", Global.gBestIpStockTrade);
                            }
                            String moniFutureTrade = bestServerValue("MoniFutureTrade");
                            Log4a.e(TAG, "moniFutureTrade = " + moniFutureTrade + " Global.gBestIpMoniFutureTrade = " + Global.gBestIpMoniFutureTrade);
                            // Simulated futures trade address: field and preference only, no
                            // restart.
                            if (!CommonUtils.isEmpty(moniFutureTrade) && !moniFutureTrade.equals(Global.gBestIpMoniFutureTrade)) {
                                Global.gBestIpMoniFutureTrade = moniFutureTrade;
                                SharePrefUtil.put(context, "sp_best_ip_key_monifuturetrade", Global.gBestIpMoniFutureTrade);
                            }
                            String stockMarket = bestServerValue("StockMarket");
                            Log4a.e(TAG, "stockMarket = " + stockMarket + " Global.gBestIpStockMarket = " + Global.gBestIpStockMarket);
                            // A changed stock market address restarts StockMarketDataFeedFactory.
                            if (!CommonUtils.isEmpty(stockMarket) && !stockMarket.equals(Global.gBestIpStockMarket)) {
                                Global.gBestIpStockMarket = stockMarket;
                                SharePrefUtil.put(context, "sp_best_ip_key_stockmarket", Global.gBestIpStockMarket);
                                Log4a.e(TAG, "reconnect StockMarketDataFeedFactory......");
                                StockMarketDataFeedFactory.getInstances().stop();
                                StockMarketDataFeedFactory.getInstances().start();
                            }
                            String futureMarket = bestServerValue("FutureMarket");
                            Log4a.e(TAG, "futureMarket = " + futureMarket + " Global.gBestIpFutureMarket = " + Global.gBestIpFutureMarket);
                            // A changed futures market address restarts MarketDataFeedFactory.
                            if (!CommonUtils.isEmpty(futureMarket) && !futureMarket.equals(Global.gBestIpFutureMarket)) {
                                Global.gBestIpFutureMarket = futureMarket;
                                SharePrefUtil.put(context, "sp_best_ip_key_futuremarket", Global.gBestIpFutureMarket);
                                Log4a.e(TAG, "reconnect MarketDataFeedFactory......");
                                MarketDataFeedFactory.getInstances().stop();
                                MarketDataFeedFactory.getInstances().start();
                            }
                            String mobileBackgroundServer = bestServerValue("MobileBackgroundServer");
                            // The path suffix is appended before the comparison because the Global
                            // field holds the suffixed form. Comparing the raw value would report
                            // a change on every call and rewrite the preference each time.
                            if (!CommonUtils.isEmpty(mobileBackgroundServer)) {
                                String tempMobileBackgroundServer = mobileBackgroundServer + "zdtd/";
                                Log4a.e(TAG, "mobileBackgroundServer = " + tempMobileBackgroundServer + " Global.gBestIpMobileBackgroundServer = " + Global.gBestIpMobileBackgroundServer);
                                if (!tempMobileBackgroundServer.equals(Global.gBestIpMobileBackgroundServer)) {
                                    Global.gBestIpMobileBackgroundServer = tempMobileBackgroundServer;
                                    SharePrefUtil.put(context, "sp_best_ip_key_mobilebackgroundserver", Global.gBestIpMobileBackgroundServer);
                                }
                            }
                            String delayStockMarket = bestServerValue("DelayStockMarket");
                            Log4a.e(TAG, "delayStockMarket = " + delayStockMarket + " Global.gBestIpDelayStockMarket = " + Global.gBestIpDelayStockMarket);
                            // A changed delayed stock market address restarts
                            // StockDelayMarketDataFeedFactory.
                            if (!CommonUtils.isEmpty(delayStockMarket) && !delayStockMarket.equals(Global.gBestIpDelayStockMarket)) {
                                Global.gBestIpDelayStockMarket = delayStockMarket;
                                SharePrefUtil.put(context, "sp_best_ip_key_delaystockmarket", Global.gBestIpDelayStockMarket);
                                Log4a.e(TAG, "reconnect StockDelayMarketDataFeedFactory......");
                                StockDelayMarketDataFeedFactory.getInstances().stop();
                                StockDelayMarketDataFeedFactory.getInstances().start();
                            }
                            String futureTrade = bestServerValue("FutureTrade");
                            Log4a.e(TAG, "futureTrade = " + futureTrade + " Global.gBestIpFutureTrade = " + Global.gBestIpFutureTrade);
                            if (!CommonUtils.isEmpty(futureTrade) && !futureTrade.equals(Global.gBestIpFutureTrade)) {
                                Global.gBestIpFutureTrade = futureTrade;
                                SharePrefUtil.put(context, "sp_best_ip_key_futuretrade", Global.gBestIpFutureTrade);
                            }
                            String moniStockTrade = bestServerValue("MoniStockTrade");
                            Log4a.e(TAG, "moniStockTrade = " + moniStockTrade + " Global.gBestIpMoniStockTrade = " + Global.gBestIpMoniStockTrade);
                            // Simulated stock trade address: field and preference only, no
                            // restart.
                            if (!CommonUtils.isEmpty(moniStockTrade) && !moniStockTrade.equals(Global.gBestIpMoniStockTrade)) {
                                Global.gBestIpMoniStockTrade = moniStockTrade;
                                SharePrefUtil.put(context, "sp_best_ip_key_monistocktrade", Global.gBestIpMoniStockTrade);
                            }
                            String stockBar = bestServerValue("StockBar");
                            Log4a.e(TAG, "stockBar = " + stockBar + " Global.gBestIpStockBar = " + Global.gBestIpStockBar);
                            // A changed stock chart address restarts StockChartsDataFeedFactory.
                            if (!CommonUtils.isEmpty(stockBar) && !stockBar.equals(Global.gBestIpStockBar)) {
                                Global.gBestIpStockBar = stockBar;
                                SharePrefUtil.put(context, "sp_best_ip_key_stockbar", Global.gBestIpStockBar);
                                Log4a.e(TAG, "reconnect StockChartsDataFeedFactory......");
                                StockChartsDataFeedFactory.getInstances().stop();
                                StockChartsDataFeedFactory.getInstances().start();
                            }
                            String futureBar = bestServerValue("FutureBar");
                            Log4a.e(TAG, "futureBar = " + futureBar + " Global.gBestIpFutureBar = " + Global.gBestIpFutureBar);
                            // A changed futures chart address restarts ChartsDataFeedFactory, the
                            // last of the feed restarts.
                            if (!CommonUtils.isEmpty(futureBar) && !futureBar.equals(Global.gBestIpFutureBar)) {
                                Global.gBestIpFutureBar = futureBar;
                                SharePrefUtil.put(context, "sp_best_ip_key_futurebar", Global.gBestIpFutureBar);
                                Log4a.e(TAG, "reconnect ChartsDataFeedFactory......");
                                ChartsDataFeedFactory.getInstances().stop();
                                ChartsDataFeedFactory.getInstances().start();
                            }
                        }
                    }

                    // Only release builds retry. They call requestBestIp again 1000 ms after each
                    // failure, with no limit on attempts; other builds stop after the first
                    // failure.
                    @Override
                    public void onFail(String msg) {
                        if ("release".equals(Constant.BUILDCONFIG_TYPE_RELEASE)) {
                            Log4a.e(TAG, "180 requestBestIp onFail");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestBestIp();
                                }
                            }, 1000);
                        }
                    }
                });
    }

    /**
     * Fetches the full server list, caches it as JSON under best_server_list, and indexes it for
     * lookup by main station and service number. It applies the same test-host override as
     * requestBestIp.
     */
    public static void requestServerList() {
        HttpAPI api = RetrofitGenerator.generator(HttpAPI.class);
        Gson gson = new Gson();
        if (!"release".equals(Constant.BUILDCONFIG_TYPE_RELEASE) && !AccessConfig.isReleaseDebug) {
            if (AccessConfig.isUAT) {
                BaseUrl.HTTP_HOST_BEST_IP = "http://203.0.113.88:22015/";
            } else {
                BaseUrl.HTTP_HOST_BEST_IP = "http://192.168.1.209:8086/";
            }
        }
        if (TextUtils.isEmpty(BaseUrl.HTTP_HOST_BEST_IP)) return;
        Log4a.e(TAG, "requestServerList BaseUrl.HTTP_HOST_BEST_IP = " + BaseUrl.HTTP_HOST_BEST_IP);
        api.requestServerList(
                BaseUrl.HTTP_HOST_BEST_IP + BaseUrl.GET_SERVER_LIST)
                .enqueue(new BaseCallback<BaseBean<List<ServerListEntity>>>() {
                    @Override
                    public void onSuccess(BaseBean<List<ServerListEntity>> data) {
                        if (data != null) {
                            // A null or empty list returns before caching, so a list cached
                            // earlier and the entries already in Global.serverListMap stay in
                            // place.
                            if (data.getData() == null || data.getData().isEmpty()) return;
                            List<ServerListEntity> serverListEntities = data.getData();
                            // The cached JSON lets initServerListMap rebuild the map on the next
                            // start without a network call.
                            SharePrefUtil.put(GlobalBaseApp.getInstance(), "best_server_list", gson.toJson(serverListEntities));
                            //解析数据，把数据放到Map里面，方便根据主站和服务编号去获取服务器IP地址
                            parseDataIntoMap(serverListEntities);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // Release builds retry 5000 ms after each failure, with no limit on
                        // attempts; other builds give up.
                        if ("release".equals(Constant.BUILDCONFIG_TYPE_RELEASE)) {
                            Log4a.e(TAG, "180 requestServerList onFail");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestServerList();
                                }
                            }, 5000);
                        }
                    }
                });
    }

    /**
     * 从该接口获取融资天数
     */
    public static void requestFinanceCycle() {
        // Unlike the other requests, no host or URL is passed here, so this call does not depend
        // on HTTP_HOST_LIVE or the best-IP host.
        HttpAPI api = RetrofitGenerator.generator(HttpAPI.class);
        api.requestMarginTerms().enqueue(new BaseCallback<BaseBean<List<FinanceCycleEntity>>>() {
            @Override
            public void onSuccess(BaseBean<List<FinanceCycleEntity>> data) {
                if (data != null) {
                    if (data.getData() == null || data.getData().isEmpty()) return;
                    List<FinanceCycleEntity> entities = data.getData();
                    if (entities.isEmpty()) return;
                    // BorrowDays is cleared only after a non-empty response, so a failed or empty
                    // response keeps the previous days.
                    Global.BorrowDays.clear();
                    for (int i = 0; i < entities.size(); i++) {
                        // Days are added in response order with fdays converted to text; for
                        // example, entries with fdays 7 and 14 give ["7", "14"].
                        Global.BorrowDays.add(i, String.valueOf(entities.get(i).fdays));
                    }
                    if (Global.BorrowDays != null && !Global.BorrowDays.isEmpty()) {
                        // The list is persisted as a JSON array under borrow_day_list.
                        SharePrefUtil.put(GlobalBaseApp.getInstance(), "borrow_day_list", new Gson().toJson(Global.BorrowDays));
                    }
                }
            }

            // Failures are ignored; BorrowDays and its stored copy stay as they were.
            @Override
            public void onFail(String msg) {
            }
        });
    }

    /**
     * 从assets目录下本地加载服务器列表
     */
    private static void loadLocalData() {
        // The asset is read inside the job's call method, and the returned text is passed to the
        // second lambda, which parses it as a ServerListEntity list.
        AccessJobManager.executeJob(
                new AccessSingleJob() {
                    @Override
                    public String call() throws IOException {
                        // Lines are joined with no separator, which keeps the JSON valid because
                        // line breaks between tokens carry no meaning.
                        StringBuilder stringBuilder = new StringBuilder();
                        InputStream inputStream = null;
                        BufferedReader bufferedReader = null;
                        try {
                            inputStream = GlobalBaseApp.getInstance().getAssets().open("local_server_ip.json");
                            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                            String line = null;
                            while ((line = bufferedReader.readLine()) != null) {
                                stringBuilder.append(line);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Both streams are closed in finally, whether reading succeeded or
                            // not.
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (bufferedReader != null) {
                                bufferedReader.close();
                            }
                        }
                        return stringBuilder.toString();
                    }
                },
                (o) -> {
                    //解析数据，把数据放到Map里面，方便根据主站和服务编号去获取服务器IP地址
                    parseDataIntoMap((List<ServerListEntity>) new Gson().fromJson((String) o, new TypeToken<List<ServerListEntity>>() {
                    }.getType()));
                }
        );
    }

    /**
     * Stores each entity under a key that StringUtils.combineString builds from serverName and
     * nodeNo as text. Duplicate keys overwrite, so the last entity wins, and because the map is
     * never cleared here, keys from earlier lists remain.
     */
    private static void parseDataIntoMap(List<ServerListEntity> serverListEntities) {
        // A null list, such as Gson's result for empty text, leaves the map unchanged.
        if (serverListEntities == null) return;
        for (int i = 0; i < serverListEntities.size(); i++) {
            ServerListEntity entity = serverListEntities.get(i);
            String key = StringUtils.combineString(entity.serverName, String.valueOf(entity.nodeNo));
            Global.serverListMap.put(key, entity);
        }
    }

    /**
     * 没有缓存过服务器列表时，从本地assets目录读取一份做为默认值
     */
    public static void initServerListMap() {
        // Prefers the list cached by requestServerList and falls back to the bundled asset only
        // when nothing is cached. The asset path fills the map later, once its job finishes.
        Gson gson = new Gson();
        String serverList = SharePrefUtil.get(GlobalBaseApp.getInstance(), "best_server_list");
        if (StringUtils.isNotEmpty(serverList)) {
            parseDataIntoMap(gson.fromJson(serverList, new TypeToken<List<ServerListEntity>>() {
            }.getType()));
        }else {
            loadLocalData();
        }
    }

    /**
     * Returns the trimmed value, or an empty string for a missing key, so callers can test for
     * emptiness without a null check; "  x " gives "x". Global.bestServerMap must already be
     * assigned.
     */
    private static String bestServerValue(String key) {
        String value = Global.bestServerMap.get(key);
        return value == null ? "" : value.trim();
    }

    /**
     * Callback that refreshToken calls with the new access token after save has stored it.
     */
    public interface onRefreshToken {
        void getToken(String token);
    }
}
