/*
 * Downloads reference tables from the server page by page into the local database and tracks when
 * a whole download round has ended. initView must run first: it builds the HTTP API and reads each
 * table's newest update time, which every request for that table sends as its dateTime filter.
 * requestSqliteData starts all table requests at once. Each success hands its page to a Runnable
 * on the AccessJobManager pool, which stores the rows and asks for the next page until a page
 * comes back empty. A table's last page or failure bumps a shared counter and calls
 * checkAllReqFinished, which marks the round done when the count reaches totleNet and then resets
 * counters, page numbers and update times; reqMainContractData refreshes only the main contract
 * table, outside the counted round.
 */
package com.dalverix.android.common.db;

import android.content.Context;

import com.dalverix.android.common.base.AccessJobManager;
import com.dalverix.android.common.base.Constant;
import com.dalverix.android.common.business.mychoose.ChooseUtils;
import com.dalverix.android.common.business.option.OptionUtils;
import com.dalverix.android.common.businessmodel.db.BourseBean;
import com.dalverix.android.common.businessmodel.http.entity.CapitalAdjustmentEntity;
import com.dalverix.android.common.businessmodel.http.entity.FuturesEntity;
import com.dalverix.android.common.businessmodel.http.entity.MainContractEntity;
import com.dalverix.android.common.businessmodel.http.entity.PlateEntity;
import com.dalverix.android.common.businessmodel.http.entity.StockEntity;
import com.dalverix.android.common.businessmodel.http.entity.SysDictEntity;
import com.dalverix.android.common.businessmodel.http.entity.TradeIpEntity;
import com.dalverix.android.common.businessmodel.http.entity.UpperTickEntity;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetBaseBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetBourseDataBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetCapitalAdjustmentBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetFuturesBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetMainContractBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetPlateBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetStockBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetSysDictBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetTradePlateBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.GetUpperTickBean;
import com.dalverix.android.common.db.beandao.BourseDao;
import com.dalverix.android.common.db.beandao.CapitalAdjustmentDao;
import com.dalverix.android.common.db.beandao.FuturesDao;
import com.dalverix.android.common.db.beandao.MainContractDao;
import com.dalverix.android.common.db.beandao.OptionsDao;
import com.dalverix.android.common.db.beandao.PlateDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.beandao.TradeIpDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.beandao.UpperTickDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.http.BaseCallback;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.http.HttpAPI;
import com.dalverix.android.common.http.RetrofitGenerator;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.pqpo.librarylog4a.Log4a;

import retrofit2.Call;

/**
 * Created only through getInstance, so one instance exists per process. Its fields are shared by
 * the network callbacks and the pool Runnables: each table's list, page number and update time
 * serve that table's single request chain.
 */
public class ReqSqliteDataUtil {

    private String TAG = "ReqSqliteDataUtil";

    private Context mContext;
    private static ReqSqliteDataUtil reqSqliteDataUtil;
    /**
     * Null until initView runs. Every request method dereferences it, so calling requestSqliteData
     * or reqMainContractData before initView throws a NullPointerException.
     */
    private HttpAPI httpAPI;

    /**
     * Each table keeps its latest Call here. The field is overwritten for every page, so it only
     * refers to the newest page's request.
     */
    private Call<List<GetFuturesBean.ScFuturesBean>> futuresCall;
    private Call<List<GetStockBean.ScStockBean>> stockCall;
    private Call<List<GetPlateBean.ScPlateBean>> plateCall;
    private Call<List<GetUpperTickBean.ScUpperTickBean>> upperTickCall;
    private Call<List<GetTradePlateBean.ScTradePlateBean>> tradeIpCall;
    private Call<List<GetMainContractBean.ScMainContractBean>> mainContractCall;
    private Call<List<GetSysDictBean.SysDictBean>> sysDictCall;
    private Call<GetBaseBean> bourseCall;
    private Call<List<GetStockBean.ScStockBean>> TurbineCall;
    private Call<List<GetCapitalAdjustmentBean.ScCapitalAdjustmentBean>> capitalAdjustmentCall;

    /**
     * Newest update time per table. initView reads it, as does reqMainContractData for the main
     * contract table, and it is sent unchanged as dateTime on every page of that table. reset
     * clears these to empty strings, so a round started without another initView sends an empty
     * dateTime for every table.
     */
    private String futures_MaxUpdate;
    private String stock_MaxUpdate;
    private String plate_MaxUpdate;
    private String uppertick_MaxUpdate;
    private String maincontract_MaxUpdate;
    private String tradeip_MaxUpdate;
    private String sysdict_MaxUpdate;
    private String turbine_MaxUpdate;
    private String capitalAdjustment_MaxUpdate;

    /**
     * The most recent page for each table. The request's onSuccess writes it and the matching
     * Runnable reads it on a pool thread; a null or empty list ends that table's paging.
     */
    private List<GetFuturesBean.ScFuturesBean> futuresDataList;
    private List<GetStockBean.ScStockBean> stockDataList;
    private List<GetPlateBean.ScPlateBean> plateDataList;
    private List<GetUpperTickBean.ScUpperTickBean> upperTickDataList;
    private List<GetTradePlateBean.ScTradePlateBean> tradePlateDataList;
    private List<GetMainContractBean.ScMainContractBean> mainContractDataList;
    private List<GetBourseDataBean> bourseDataList;
    private List<GetSysDictBean.SysDictBean> sysdictDataList;
    private List<GetStockBean.ScStockBean> turbineDataList;
    private List<GetCapitalAdjustmentBean.ScCapitalAdjustmentBean> capitalAdjustmentList;

    /**
     * One-based page number per table. The matching Runnable raises it after each stored page.
     * reset sets it back to 1, and reqMainContractData does the same for the main contract table.
     */
    private int pageNoFuturesNet = 1;
    private int pageNoStockNet = 1;
    private int pageNoPlateNet = 1;
    private int pageNoUpperTickNet = 1;
    private int pageNoTradeIpNet = 1;
    private int pageNoMainContract = 1;
    private int pageNoSysDictNet = 1;
    private int pageNoTurbineNet = 1;
    private int pageNoCapitalAdjustmentNet = 1;


    /**
     * checkAllReqFinished sets this true when the whole round ends and sets it back to false when
     * a later check sees partial progress. Starting a new round does not clear it, so it stays
     * true until the first table of that round finishes.
     */
    public volatile boolean isReqFinished = false;

    /**
     * Set true once the dictionary request ends: on success after afterReqSysDict has updated
     * BaseUrl, and on failure before that. Nothing in this class sets it back to false.
     */
    public boolean isSysDictReqFinished = false;

    /**
     * True while the main contract table is being refreshed by reqMainContractData, outside a
     * counted round.
     */
    private volatile boolean mainContractRefreshOnly = false;

    /**
     * 接口请求返回数据条数设置
     */
    private String pageSize = "1000";


    /**
     * 总共需要完成的请求数
     */
    private int totleNet = 0;
    /**
     * 完成了几个请求。
     */
    private final AtomicInteger reqFinishedCount = new AtomicInteger(); // counted from the job pool's threads

    /**
     * Private, so instances come only from getInstance. The Runnables are built here once and
     * reused for every page of every round. No network call is made until initView and a request
     * method run.
     */
    private ReqSqliteDataUtil(Context context) {

        mContext = context;

        initNet();

        initNewThread();
    }

    /**
     * Builds one Runnable per table, all in the same pattern. A non-empty page is written through
     * the table's DAO, the page number is raised and the next page is requested, so the chain
     * onSuccess, Runnable, request repeats until the server returns an empty list. The empty or
     * null branch counts the table as finished, removes outdated or flagged rows and calls
     * checkAllReqFinished. Example with 2,500 new rows and pageSize 1000: pages 1 to 3 bring 1000,
     * 1000 and 500 rows, page 4 is empty and ends the table.
     */
    private void initNewThread() {


        futuresRunnable = new Runnable() {
            @Override
            public void run() {
                // Only emptiness ends the loop. A short page such as 500 rows still counts as
                // non-empty, so one more request always follows the last page that had data.
                if (futuresDataList != null && futuresDataList.size() > 0) {
                    //分页请求
                    AccessDbManager.create(FuturesDao.class).add(futuresDataList);
                    // Raised before requestFuturesNet reads it, so the next call asks for the
                    // following page and not the same one again.
                    pageNoFuturesNet += 1;
                    requestFuturesNet();
                    LogUtils.i(TAG, "合约请求，期货，请求未完成。。。" + futuresDataList.size() + "   Thread:" + Thread.currentThread().getName());


                } else {
                    LogUtils.i(TAG, "合约请求，期货，请求完成。。。   Thread:" + Thread.currentThread().getName());
                    reqFinishedCount.incrementAndGet();
                    //请求完成  删除过期数据
                    AccessDbManager.create(FuturesDao.class).deleteOutDateFutures();
                    AccessDbManager.create(OptionsDao.class).deleteOutDateFutures();
                    // the splash screen read the exchange numbers before the first download ended
                    AccessDbManager.create(FuturesDao.class).getExchangeNoList();
                    AccessDbManager.create(FuturesDao.class).getCFuturesExchangeNoList();

                    checkAllReqFinished();

                }

            }
        };

        stockRunnable = new Runnable() {
            @Override
            public void run() {
                if (stockDataList != null && stockDataList.size() > 0) {
                    AccessDbManager.create(StockDao.class).add(stockDataList);
                    pageNoStockNet += 1;
                    requestStockNet();
                    LogUtils.i(TAG, "合约请求，股票，请求未完成。。。" + stockDataList.size() + "   Thread:" + Thread.currentThread().getName());

                } else {
                    LogUtils.i(TAG, "合约请求，股票，请求完成。。。   Thread:" + Thread.currentThread().getName());
                    reqFinishedCount.incrementAndGet();
                    // 请求完成  删除过期数据
                    AccessDbManager.create(StockDao.class).deleteByDelflag();
                    checkAllReqFinished();

                }

            }
        };

        turbineRunnable = new Runnable() {
            @Override
            public void run() {
                // Turbine rows arrive as stock beans from the stock endpoint but are written to
                // TurbineDao.
                if (turbineDataList != null && turbineDataList.size() > 0) {
                    AccessDbManager.create(TurbineDao.class).add(turbineDataList);
                    pageNoTurbineNet += 1;
                    requestTurbineNet();
                    LogUtils.i(TAG, "合约请求，涡轮，请求未完成。。。" + turbineDataList.size() + "   Thread:" + Thread.currentThread().getName());

                } else {
                    LogUtils.i(TAG, "合约请求，涡轮，请求完成。。。" + System.currentTimeMillis() + "   Thread:" + Thread.currentThread().getName());
                    reqFinishedCount.incrementAndGet();
                    // The turbine table is pruned with deleteOutDateTurbine instead of
                    // deleteByDelflag, both here and in the failure path.
                    AccessDbManager.create(TurbineDao.class).deleteOutDateTurbine();
                    checkAllReqFinished();

                }

            }
        };

        plateRunnable = new Runnable() {
            @Override
            public void run() {
                if (plateDataList != null && plateDataList.size() > 0) {
                    LogUtils.i(TAG, "合约请求，板块，请求未完成。。。   Thread:" + Thread.currentThread().getName());
                    AccessDbManager.create(PlateDao.class).add(plateDataList);
                    pageNoPlateNet += 1;
                    requestPlateNet();
                } else {
                    LogUtils.i(TAG, "合约请求，板块，请求完成。。。   Thread:" + Thread.currentThread().getName());
                    reqFinishedCount.incrementAndGet();
                    AccessDbManager.create(PlateDao.class).deleteByDelflag();
                    checkAllReqFinished();
                }

            }
        };

        mainContractRunnable = new Runnable() {
            @Override
            public void run() {
                // Same paging loop as futures. At the end, ChooseUtils.noticeUpdate is called
                // after checkAllReqFinished, so it runs even when this finish completes the whole
                // round and triggers reset.
                if (mainContractDataList != null && mainContractDataList.size() > 0) {
                    LogUtils.i(TAG, "合约请求，主力合约，请求未完成。。。   Thread:" + Thread.currentThread().getName());
                    Log4a.i( "更新主力合约",   "合约请求，主力合约，请求未完成。。。   Thread:" + Thread.currentThread().getName());
                    AccessDbManager.create(MainContractDao.class).add(mainContractDataList);
                    pageNoMainContract += 1;
                    requestMainContractNet();
                } else {
                    LogUtils.i(TAG, "合约请求，主力合约，请求完成。。。" + System.currentTimeMillis() + "   Thread:" + Thread.currentThread().getName());
                    Log4a.i( "更新主力合约",   "合约请求，主力合约，请求完成。。。" + System.currentTimeMillis() + "   Thread:" + Thread.currentThread().getName());
                    // With mainContractRefreshOnly set, the last page neither bumps the round
                    // counter nor checks it. A standalone refresh therefore leaves
                    // reqFinishedCount and isReqFinished untouched.
                    if (!mainContractRefreshOnly) {
                        reqFinishedCount.incrementAndGet();
                    }
                    AccessDbManager.create(MainContractDao.class).deleteByDelflag();
                    if (!mainContractRefreshOnly) {
                        checkAllReqFinished();
                    }
                    // Reached only when the last page arrives normally; the failure path in
                    // requestMainContractNet does not send this notice.
                    ChooseUtils.noticeUpdate();
                }

            }
        };


        tradePlateRunnable = new Runnable() {
            @Override
            public void run() {
                if (tradePlateDataList != null && tradePlateDataList.size() > 0) {
                    LogUtils.i(TAG, "合约请求，交易IP,请求未完成。。。   Thread:" + Thread.currentThread().getName());
                    AccessDbManager.create(TradeIpDao.class).add(tradePlateDataList);
                    pageNoTradeIpNet += 1;
                    requestTradeIpNet();
                } else {
                    LogUtils.i(TAG, "合约请求，交易IP,请求完成。。。   Thread:" + Thread.currentThread().getName());

                    reqFinishedCount.incrementAndGet();
                    AccessDbManager.create(TradeIpDao.class).deleteByDelflag();
                    checkAllReqFinished();
                }

            }
        };


        sysdictRunnable = new Runnable() {
            @Override
            public void run() {
                if (sysdictDataList != null && sysdictDataList.size() > 0) {
                    LogUtils.i(TAG, "合约请求，字典，请求未完成。。。   Thread:" + Thread.currentThread().getName());
                    AccessDbManager.create(SysDictDao.class).add(sysdictDataList);
                    pageNoSysDictNet += 1;
                    requestSysDictNet();
                } else {
                    LogUtils.i(TAG, "合约请求，字典，请求完成。。。" + System.currentTimeMillis() + "   Thread:" + Thread.currentThread().getName());

                    reqFinishedCount.incrementAndGet();
                    AccessDbManager.create(SysDictDao.class).deleteByDelflag();
                    // afterReqSysDict runs after deleteByDelflag, so the hosts it copies into
                    // BaseUrl are read from the table once the flagged rows are gone.
                    // isSysDictReqFinished is set only after BaseUrl has been updated.
                    afterReqSysDict();
                    isSysDictReqFinished = true;
                    checkAllReqFinished();

                }

            }
        };

        upperTickRunnable = new Runnable() {
            @Override
            public void run() {
                if (upperTickDataList != null && upperTickDataList.size() > 0) {
                    LogUtils.i(TAG, "合约请求，跳点，请求未完成。。。   Thread:" + Thread.currentThread().getName());
                    AccessDbManager.create(UpperTickDao.class).add(upperTickDataList);
                    pageNoUpperTickNet += 1;
                    requestUpperTickNet();
                } else {
                    LogUtils.i(TAG, "合约请求，跳点，请求完成。。。" + System.currentTimeMillis() + "   Thread:" + Thread.currentThread().getName());

                    reqFinishedCount.incrementAndGet();
                    AccessDbManager.create(UpperTickDao.class).deleteByDelflag();
                    checkAllReqFinished();
                }

            }
        };

        capitalAdjustmentRunnable = new Runnable() {
            @Override
            public void run() {
                if (capitalAdjustmentList != null && capitalAdjustmentList.size() > 0) {
                    LogUtils.i(TAG, "合约请求，资本调整，请求未完成。。。   Thread:" + Thread.currentThread().getName());
                    AccessDbManager.create(CapitalAdjustmentDao.class).add(capitalAdjustmentList);
                    pageNoCapitalAdjustmentNet += 1;
                    requestCapitalAdjustmentNet();
                } else {
                    LogUtils.i(TAG, "合约请求，资本调整，请求完成。。。" + System.currentTimeMillis() + "   Thread:" + Thread.currentThread().getName());
                    reqFinishedCount.incrementAndGet();
                    AccessDbManager.create(CapitalAdjustmentDao.class).deleteByDelflag();
                    checkAllReqFinished();
                }

            }
        };

        // Flattens the bourse groups the same way as the requestBourse callback. It then rechecks
        // the round without adding to reqFinishedCount.
        bourseRunnable = new Runnable() {
            @Override
            public void run() {
                // A null or empty list skips the write but still reaches the check.
                if (bourseDataList != null && bourseDataList.size() > 0) {
                    List<BourseBean> list = new ArrayList<>();
                    for (int i = 0; i < bourseDataList.size(); i++) {
                        list.add(bourseDataList.get(i).getTitle());
                        list.addAll(bourseDataList.get(i).getList());
                    }
                    AccessDbManager.create(BourseDao.class).add(list);
                }
                checkAllReqFinished();
            }
        };

    }

    /**
     * Assigned once in initNewThread. The matching onSuccess callbacks pass them to
     * AccessJobManager.executeJob for every page.
     */
    private Runnable futuresRunnable;
    private Runnable stockRunnable;
    private Runnable turbineRunnable;
    private Runnable plateRunnable;
    private Runnable mainContractRunnable;
    private Runnable tradePlateRunnable;
    private Runnable upperTickRunnable;
    private Runnable sysdictRunnable;
    private Runnable bourseRunnable;
    private Runnable capitalAdjustmentRunnable;


    private void initNet() {
    }

    /**
     * Double-checked creation under the class lock. Only the first caller's context is used,
     * reduced to the application context so the singleton does not hold an Activity; context
     * arguments passed later are ignored.
     */
    public static ReqSqliteDataUtil getInstance(Context context) {
        if (reqSqliteDataUtil == null) {
            synchronized (ReqSqliteDataUtil.class) {
                if (reqSqliteDataUtil == null) {
                    reqSqliteDataUtil = new ReqSqliteDataUtil(context.getApplicationContext());
                }
            }
        }

        return reqSqliteDataUtil;
    }

    /**
     * Must run before any request: it creates httpAPI and loads each table's newest update time
     * from its DAO. These times stay fixed while a table pages through its results.
     */
    public void initView() {
        httpAPI = RetrofitGenerator.generator(HttpAPI.class);

        //获取最大更新时间
        futures_MaxUpdate = AccessDbManager.create(FuturesDao.class).getMaxUpDate();
        stock_MaxUpdate = AccessDbManager.create(StockDao.class).getMaxUpDate();// 合约股票表更新时间
        plate_MaxUpdate = AccessDbManager.create(PlateDao.class).getMaxUpDate();
        uppertick_MaxUpdate = AccessDbManager.create(UpperTickDao.class).getMaxUpDate();
        tradeip_MaxUpdate = AccessDbManager.create(TradeIpDao.class).getMaxUpDate();
        maincontract_MaxUpdate = AccessDbManager.create(MainContractDao.class).getMaxUpDate();
        sysdict_MaxUpdate = AccessDbManager.create(SysDictDao.class).getMaxUpDate();
        turbine_MaxUpdate = AccessDbManager.create(TurbineDao.class).getMaxUpDate();
        capitalAdjustment_MaxUpdate = AccessDbManager.create(CapitalAdjustmentDao.class).getMaxUpDate();
    }


    /**
     * Starts the tables together. They run in parallel and finish in any order, and each adds one
     * to reqFinishedCount when it ends. Both branches compare the same literal against a flavor
     * constant, so at most one runs. When neither matches, totleNet keeps its previous value,
     * which is 0 for a new instance.
     */
    public void requestSqliteData() {
        LogUtils.i(TAG, "开始请求。。。");
        //拆分合约请求
        requestSysDictNet();
        requestFuturesNet();
        requestUpperTickNet();
        requestTradeIpNet();
        // Cleared before the main contract request so that its last page or failure counts toward
        // this round, even if an earlier standalone refresh set the flag.
        mainContractRefreshOnly = false;
        requestMainContractNet();
        requestPlateNet();
        requestBourse();
        if ("zhida".equals(Constant.FLAVOR_ZHIDA)){
            requestStockNet();
            requestTurbineNet();
            requestCapitalAdjustmentNet();
            // Nine counted tables: dictionary, futures, upper tick, trade IP, main contract and
            // plate, plus stock, turbine and capital adjustment. The bourse request is not
            // counted.
            totleNet = 9;
        } else if ("zhida".equals(Constant.FLAVOR_JINSHANG)){
            // Only the six tables started above are requested on this branch.
            totleNet = 6;
        }

        // Started last and not counted in totleNet, so its outcome has no effect on isReqFinished.
        requestOptionNet();
    }

    private void requestOptionNet() {
        OptionUtils.updateOptionCommodity();
    }

    /**
     * Compares the shared count with totleNet. Example with totleNet 9: the first to eighth
     * finishes set isReqFinished false, and the ninth sets it true and calls reset, which brings
     * the count back to 0.
     */
    private synchronized void checkAllReqFinished() { // pool threads check at once: no stale "not yet" after the round's end
        int finished = reqFinishedCount.get();
        if (finished == totleNet) {
            isReqFinished = true;
            LogUtils.i(TAG, "合约请求,全部请求完成。。。");
            // 全部完成后重置状态，以待下次请求
            reset();

        } else if (finished > 0) { // a recheck after the round's reset (the bourse) keeps the result
            isReqFinished = false;
        }
    }

    /**
     * Logs the value returned by getUpdateMainEven at error level and changes no state.
     */
    private void futuresMaineven() {
        int updateMainEven = AccessDbManager.create(FuturesDao.class).getUpdateMainEven();
        LogUtils.e(TAG, updateMainEven);
    }

    /**
     * 供新一轮 请求使用
     */
    private void reset() {
        // Page numbers go back to 1 and update times to empty strings. The data lists, Call
        // fields, totleNet and both finished flags keep their values.
        reqFinishedCount.set(0);

        futures_MaxUpdate = "";
        stock_MaxUpdate = "";
        plate_MaxUpdate = "";
        uppertick_MaxUpdate = "";
        maincontract_MaxUpdate = "";
        tradeip_MaxUpdate = "";
        sysdict_MaxUpdate = "";
        turbine_MaxUpdate = "";
        capitalAdjustment_MaxUpdate = "";

        pageNoFuturesNet = 1;
        pageNoStockNet = 1;
        pageNoPlateNet = 1;
        pageNoUpperTickNet = 1;
        pageNoTradeIpNet = 1;
        pageNoMainContract = 1;
        pageNoSysDictNet = 1;
        pageNoTurbineNet = 1;
        pageNoCapitalAdjustmentNet = 1;



    }

    /**
     * Requests one page of futures with dataType "F,S,LX", the stored update time and the current
     * page number. onSuccess only stores the list and queues futuresRunnable, so the database work
     * and the next page request happen on a pool thread.
     */
    private void requestFuturesNet() {

        //期货
        FuturesEntity entity = new FuturesEntity();
        entity.setDataType("F,S,LX");
        // Any value that CommonUtils.isEmpty treats as empty is sent as an empty string.
        entity.setDateTime(CommonUtils.isEmpty(futures_MaxUpdate) ? "" : futures_MaxUpdate);
        entity.setPageno(pageNoFuturesNet + "");
        entity.setSize(pageSize);
        futuresCall = httpAPI.getScFutures(entity);
        futuresCall.enqueue(new BaseCallback<List<GetFuturesBean.ScFuturesBean>>() {
            @Override
            public void onSuccess(List<GetFuturesBean.ScFuturesBean> e) {
                futuresDataList = e;
                AccessJobManager.executeJob(futuresRunnable);
            }

            @Override
            public void onFail(String error) {
                // A failed page ends this table for the round. Pages already stored stay, the
                // count is bumped once, the same pruning as the success end runs, and no retry is
                // made.
                LogUtils.i(TAG, "合约请求，期货onFail:" + error);
                reqFinishedCount.incrementAndGet();
                AccessDbManager.create(FuturesDao.class).deleteOutDateFutures();
                AccessDbManager.create(OptionsDao.class).deleteOutDateFutures();
                checkAllReqFinished();
            }
        });
    }

    /**
     * 股票请求
     */
    private void requestStockNet() {
        // Same paging as futures, on the stock endpoint with the type list below. The turbine
        // request uses the same endpoint with type "1".
        Gson gson = new Gson();
        StockEntity stockEntity = new StockEntity();
        stockEntity.setDateTime(CommonUtils.isEmpty(stock_MaxUpdate) ? "" : stock_MaxUpdate);
        stockEntity.setDataType("0,2,3,4,5,6,8,9");
        stockEntity.setSize(pageSize);
        stockEntity.setPageNo(pageNoStockNet + "");
        stockCall = httpAPI.getScStock(stockEntity);
        stockCall.enqueue(new BaseCallback<List<GetStockBean.ScStockBean>>() {
            @Override
            public void onSuccess(List<GetStockBean.ScStockBean> e) {
                stockDataList = e;
                AccessJobManager.executeJob(stockRunnable);
            }

            @Override
            public void onFail(String error) {
                LogUtils.i(TAG, "合约请求，股票onFail:" + error);

                reqFinishedCount.incrementAndGet();
                AccessDbManager.create(StockDao.class).deleteByDelflag();
                checkAllReqFinished();
            }
        });
    }

    /**
     * 涡轮请求
     */
    private void requestTurbineNet() {
        StockEntity stockEntity = new StockEntity();
        stockEntity.setDateTime(CommonUtils.isEmpty(turbine_MaxUpdate) ? "" : turbine_MaxUpdate);
        // 1-涡轮
        stockEntity.setDataType("1");
        stockEntity.setSize(pageSize);
        stockEntity.setPageNo(pageNoTurbineNet + "");
        TurbineCall = httpAPI.getScStock(stockEntity);
        TurbineCall.enqueue(new BaseCallback<List<GetStockBean.ScStockBean>>() {
            @Override
            public void onSuccess(List<GetStockBean.ScStockBean> e) {
                turbineDataList = e;
                AccessJobManager.executeJob(turbineRunnable);
            }

            @Override
            public void onFail(String error) {
                LogUtils.i(TAG, "合约请求，涡轮onFail:" + error);

                reqFinishedCount.incrementAndGet();
                AccessDbManager.create(TurbineDao.class).deleteOutDateTurbine();
                checkAllReqFinished();
            }
        });
    }


    private void requestPlateNet() {
        // 板块
        PlateEntity plateEntity = new PlateEntity();
        // Plate pages send no dataType, only size, update time and page number.
        plateEntity.setSize(pageSize);
        plateEntity.setDateTime(CommonUtils.isEmpty(plate_MaxUpdate) ? "" : plate_MaxUpdate);
        plateEntity.setPageno(pageNoPlateNet + "");
        plateCall = httpAPI.getScPlate(plateEntity);
        plateCall.enqueue(new BaseCallback<List<GetPlateBean.ScPlateBean>>() {
            @Override
            public void onSuccess(List<GetPlateBean.ScPlateBean> e) {
                plateDataList = e;
                AccessJobManager.executeJob(plateRunnable);
            }

            @Override
            public void onFail(String error) {
                LogUtils.i(TAG, "合约请求，板块onFail:" + error);

                reqFinishedCount.incrementAndGet();
                AccessDbManager.create(PlateDao.class).deleteByDelflag();
                checkAllReqFinished();
            }
        });
    }

    /**
     * 请求板块
     */
    private void requestBourse() {
        // 板块
        bourseCall = httpAPI.getBlockMenu();
        // A failed menu request is ignored: nothing is counted or checked, so the round's outcome
        // does not depend on it.
        bourseCall.enqueue(new BaseCallback<GetBaseBean>() {
            @Override
            public void onSuccess(GetBaseBean e) {
                LogUtils.e("requestBourse: " + e);
                bourseDataList = e.getData();
                // Each bourse group is flattened into a title row followed by its items. For
                // example, 2 groups of 3 items become 8 rows. This is written directly from the
                // callback and never calls checkAllReqFinished.
                List<BourseBean> list = new ArrayList<>();
                for (int i = 0; i < bourseDataList.size(); i++) {
                    list.add(bourseDataList.get(i).getTitle());
                    list.addAll(bourseDataList.get(i).getList());
                }
                AccessDbManager.create(BourseDao.class).add(list);
            }

            @Override
            public void onFail(String error) {
            }
        });
    }

    private void requestUpperTickNet() {
        // 跳点
        UpperTickEntity upperTickEntity = new UpperTickEntity();
        // Like the plate request, upper tick pages send no dataType.
        upperTickEntity.setSize(pageSize);
        upperTickEntity.setDateTime(CommonUtils.isEmpty(uppertick_MaxUpdate) ? "" : uppertick_MaxUpdate);
        upperTickEntity.setPageno(pageNoUpperTickNet + "");
        upperTickCall = httpAPI.getScUpperTick(upperTickEntity);
        upperTickCall.enqueue(new BaseCallback<List<GetUpperTickBean.ScUpperTickBean>>() {
            @Override
            public void onSuccess(List<GetUpperTickBean.ScUpperTickBean> e) {
                upperTickDataList = e;
                AccessJobManager.executeJob(upperTickRunnable);
            }

            @Override
            public void onFail(String error) {
                LogUtils.i(TAG, "合约请求，跳点onFail:" + error);
                reqFinishedCount.incrementAndGet();
                AccessDbManager.create(UpperTickDao.class).deleteByDelflag();
                checkAllReqFinished();
            }
        });
    }

    private void requestTradeIpNet() {
        // 交易IP
        TradeIpEntity tradeIpEntity = new TradeIpEntity();
        // Trade IP pages are handed to tradePlateRunnable, which writes them to TradeIpDao.
        tradeIpEntity.setSize(pageSize);
        tradeIpEntity.setDateTime(CommonUtils.isEmpty(tradeip_MaxUpdate) ? "" : tradeip_MaxUpdate);
        tradeIpEntity.setPageno(pageNoTradeIpNet + "");
        tradeIpCall = httpAPI.getScTradeIp(tradeIpEntity);
        tradeIpCall.enqueue(new BaseCallback<List<GetTradePlateBean.ScTradePlateBean>>() {
            @Override
            public void onSuccess(List<GetTradePlateBean.ScTradePlateBean> e) {
                tradePlateDataList = e;
                AccessJobManager.executeJob(tradePlateRunnable);
            }

            @Override
            public void onFail(String error) {
                LogUtils.i(TAG, "合约请求，交易iponFail:" + error);
                reqFinishedCount.incrementAndGet();
                AccessDbManager.create(TradeIpDao.class).deleteByDelflag();
                checkAllReqFinished();
            }
        });
    }

    /**
     * 主力合约表 请求
     */
    private void requestMainContractNet() {
        //主力合约
        MainContractEntity mainContractEntity = new MainContractEntity();
        // Serves both the counted round and reqMainContractData. mainContractRefreshOnly is read
        // when the last page or a failure arrives, and its value at that moment decides whether
        // the finish is counted.
        mainContractEntity.setSize(pageSize);
        mainContractEntity.setDateTime(CommonUtils.isEmpty(maincontract_MaxUpdate) ? "" : maincontract_MaxUpdate);
        mainContractEntity.setPageno(pageNoMainContract + "");
        mainContractCall = httpAPI.getScMainContract(mainContractEntity);
        mainContractCall.enqueue(new BaseCallback<List<GetMainContractBean.ScMainContractBean>>() {
            @Override
            public void onSuccess(List<GetMainContractBean.ScMainContractBean> e) {
                mainContractDataList = e;
                Log4a.i( "更新主力合约", "合约请求，主力合约onSuccess mainContractDataList size = "
                        + mainContractDataList.size());
                AccessJobManager.executeJob(mainContractRunnable);
            }

            @Override
            public void onFail(String error) {
                LogUtils.i(TAG, "合约请求，主力合约onFail:" + error);
                Log4a.i( "更新主力合约", "合约请求，主力合约onFail:" + error);

                // In refresh-only mode a failure only removes flagged rows. The round counter and
                // isReqFinished stay unchanged, and ChooseUtils.noticeUpdate is not called.
                if (!mainContractRefreshOnly) {
                    reqFinishedCount.incrementAndGet();
                }
                AccessDbManager.create(MainContractDao.class).deleteByDelflag();
                if (!mainContractRefreshOnly) {
                    checkAllReqFinished();
                }
            }
        });

    }

    /**
     * 字典表 请求
     */
    private void requestSysDictNet() {
        //字典
        SysDictEntity sysDictEntity = new SysDictEntity();
        // Started first by requestSqliteData. Its end, success or failure, runs afterReqSysDict to
        // copy hosts into BaseUrl.
        sysDictEntity.setSize(pageSize);
        sysDictEntity.setDateTime(CommonUtils.isEmpty(sysdict_MaxUpdate) ? "" : sysdict_MaxUpdate);
        sysDictEntity.setPageno(pageNoSysDictNet + "");
        sysDictCall = httpAPI.getSysDict(sysDictEntity);
        sysDictCall.enqueue(new BaseCallback<List<GetSysDictBean.SysDictBean>>() {
            @Override
            public void onSuccess(List<GetSysDictBean.SysDictBean> e) {
                sysdictDataList = e;
                AccessJobManager.executeJob(sysdictRunnable);
            }

            @Override
            public void onFail(String error) {
                LogUtils.i(TAG, "合约请求，字典onFail:" + error);
                reqFinishedCount.incrementAndGet();
                // On failure the flag is set before the cleanup and the BaseUrl update, the
                // reverse of the order on the success path.
                isSysDictReqFinished = true;
                AccessDbManager.create(SysDictDao.class).deleteByDelflag();
                afterReqSysDict();
                checkAllReqFinished();

            }
        });
    }

    private void requestCapitalAdjustmentNet() {
        //资本调整
        CapitalAdjustmentEntity capitalAdjustmentEntity = new CapitalAdjustmentEntity();
        // Started only on the branch that sets totleNet to 9.
        capitalAdjustmentEntity.setDateTime(CommonUtils.isEmpty(capitalAdjustment_MaxUpdate) ? "" : capitalAdjustment_MaxUpdate);
        capitalAdjustmentEntity.setSize(pageSize);
        capitalAdjustmentEntity.setPageno(pageNoCapitalAdjustmentNet + "");
        capitalAdjustmentCall = httpAPI.getCapitalAdjustment(capitalAdjustmentEntity);
        capitalAdjustmentCall.enqueue(new BaseCallback<List<GetCapitalAdjustmentBean.ScCapitalAdjustmentBean>>() {
            @Override
            public void onSuccess(List<GetCapitalAdjustmentBean.ScCapitalAdjustmentBean> e) {
                capitalAdjustmentList = e;
                AccessJobManager.executeJob(capitalAdjustmentRunnable);
            }

            @Override
            public void onFail(String error) {
                LogUtils.i(TAG, "合约请求，资本调整onFail:" + error);
                reqFinishedCount.incrementAndGet();
                AccessDbManager.create(CapitalAdjustmentDao.class).deleteByDelflag();
                checkAllReqFinished();
            }
        });
    }

    /*
       请求主力合约   ------  更新主力合约
    */
    public void reqMainContractData() {
        // Rereads the newest update time from MainContractDao, so it works after reset has cleared
        // the stored value. It still needs httpAPI from an earlier initView.
        maincontract_MaxUpdate = AccessDbManager.create(MainContractDao.class).getMaxUpDate();
        Log4a.i( "更新主力合约",  "合约请求，主力合约MaxUpdate = " + maincontract_MaxUpdate);

        // Page 1 and the refresh-only flag are set before the request so the chain starts from the
        // first page and stays outside the round count.
        pageNoMainContract = 1;
        mainContractRefreshOnly = true;
        requestMainContractNet();
    }


    /**
     * 字典数据 请求完成后续操作：更新 BaseUrl 相应字段：主要为host 和 ip
     */
    private void afterReqSysDict() {

        // Each BaseUrl host is replaced only when the dictionary returns a non-null value, so a
        // missing entry keeps the host already set. The live URL is looked up with the argument
        // "COMMON".
        String TuiSongIP = AccessDbManager.create(SysDictDao.class).getTuiSongIP();
        String StockPickIP = AccessDbManager.create(SysDictDao.class).getStockPickIP();
        String liveUrl = AccessDbManager.create(SysDictDao.class).getLiveUrl("COMMON");

        if (TuiSongIP != null) {
            BaseUrl.httpHost_TuiSong = TuiSongIP;
        }
        if (StockPickIP != null) {
            BaseUrl.httpHost_StockPick = StockPickIP;
        }

        if (liveUrl != null){
            BaseUrl.HTTP_HOST_LIVE = liveUrl;
        }
    }
}
