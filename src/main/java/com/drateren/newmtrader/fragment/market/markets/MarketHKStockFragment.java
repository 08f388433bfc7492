/*
 * Builds the market tab for the "HKEX" exchange. initView binds the views and wires click handlers
 * that open the IPO, screener, option, turbine and rank screens, then builds a
 * MarketAllStockUtils2 over four list views and a stock list read from the local database. Each
 * time the tab becomes visible, a MarketFragmentModel is asked for the main total list, and
 * getHKMainTotalList fills the plate rank view, three IPO counters and four ranking lists, joining
 * each row against the stock database. While shown, the fragment observes the shared
 * StockMarketDataFeed and relays MarketInfo pushes through MyHandler. onLoadData must run after
 * init, because initData writes into zoomPlateList, which initView creates.
 */
package com.drateren.newmtrader.fragment.market.markets;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketAllStockUtils2;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.businessmodel.db.StockPickBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket.GetMainTotalList;
import com.dalverix.android.common.db.beandao.PlateDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.StockPickDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeed;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeedFactory;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.view.FullyGridLayoutManager;
import com.dalverix.android.common.view.MarketAllStockView;
import com.dalverix.android.me.R;
import com.drateren.beans.MarketInfo;
import com.drateren.newmtrader.activity.IPOActivity;
import com.drateren.newmtrader.activity.ScreenerActivity;
import com.drateren.newmtrader.activity.ScreenerListActivity;
import com.drateren.newmtrader.activity.StockMarketRankListActivity;
import com.drateren.newmtrader.activity.StockOptionActivity;
import com.drateren.newmtrader.activity.Turbine2Activity;
import com.drateren.newmtrader.adapter.HkStockPlateGridAdapter;
import com.drateren.newmtrader.customview.MarketStockPlateRankView;
import com.drateren.newmtrader.model.MarketFragmentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 港股页面
 */

public class MarketHKStockFragment extends BaseFragment implements Observer, View.OnClickListener {

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * messages posted from update are handled on that thread rather than on the feed's thread.
     */
    private MyHandler myHandler = new MyHandler();

    /**
     * llTurbine and llScreener are looked up again in bindView as mLlTurbine and mLlScreener, and
     * the click listeners go on those m-prefixed copies; llStockOption is the reference whose
     * visibility initView sets.
     */
    private LinearLayout llTurbine, llScreener, llStockOption;
    private MarketStockPlateRankView listviewPlate;
    private MarketAllStockView listviewZhangfu, listviewZhenfu, listviewNewstock, listviewHotstock;
    /**
     * Created in initView and released in onDestroyView, so it lives exactly as long as the view
     * hierarchy.
     */
    private MarketAllStockUtils2 allStockUtils;

    /**
     * Built in setAdapter from zoomPlateList after initData has run.
     */
    private HkStockPlateGridAdapter plateAdapter;
    /**
     * Shared feed from StockMarketDataFeedFactory.getInstances(). It is registered both in
     * initView and in onShow, but java.util.Observable ignores an observer already in its set, so
     * the fragment is listed at most once; onHide removes it.
     */
    private StockMarketDataFeed stockMarketDataFeed;
    /**
     * Created lazily the first time the tab becomes visible, then reused for every later fetch.
     */
    private MarketFragmentModel marketFragmentModel;
    private LinearLayout llScopeRose;
    private TextView tvKerengou;
    private TextView tvZhongqian;
    private TextView tvShangshi;
    private RelativeLayout rlTabNewSotck;
    private View mLlTurbine;
    private View mLlScreener;
    private View mLlStockoption;
    private View mLlScoperose;
    private View mLlKerengou;
    private View mLlZhongqian;
    private View mLlShangshi;
    private View mRlTabNewSotck;

    /**
     * Plate names read in initData under the key "hk_exchange".
     */
    private List<String> plateList;
    /**
     * Starts empty in initView and receives all of plateList only when Global.isHKStockPlateExpand
     * is true; otherwise it stays empty.
     */
    private List<String> zoomPlateList;

    /**
     * Banner whose visibility WordUtils manages, both in onShow and when the close icon is
     * clicked.
     */
    private LinearLayout llSubscribe;


    /**
     * Takes no arguments bundle; all state is built in init and onLoadData.
     */
    public static MarketHKStockFragment newInstance() {
        return new MarketHKStockFragment();
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        super.init(view, savedInstanceState);

        initView(view);
    }

    @Override
    public void onLoadData() {
        super.onLoadData();

        // Both steps depend on zoomPlateList from initView. Calling onLoadData a second time
        // appends plateList to zoomPlateList again, because initData never clears it first.
        initData();
        setAdapter();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Runs on every change to visible, not only the first, so each return to the tab triggers
        // a new request; this fragment is passed to the model as the receiver.
        if (isVisibleToUser) {
            // 取面板热区数据
            if (marketFragmentModel == null) {
                marketFragmentModel = new MarketFragmentModel(getActivity());
            }

            LogUtils.e("sky----------MarketHKStockFragment----------getMainTotalList");
            marketFragmentModel.getMainTotalList(this);
        }
    }

    @Override
    public void onShow() {
        super.onShow();

        // stockMarketDataFeed is assigned only in initView; the guard covers an onShow that
        // arrives before the view is built.
        if (stockMarketDataFeed != null) {
            stockMarketDataFeed.addObserver(this);
        }
        // 是否有订阅主力合约
        WordUtils.isSubscribeStock(getContext(),"HKEX", llSubscribe);

        // Each view is null until bindView runs, hence the individual guards; every one is checked
        // with the same "HKEX" code.
        if (listviewPlate != null) {
            listviewPlate.isDelay("HKEX");
        }
        if (listviewZhangfu != null) {
            listviewZhangfu.isDelay("HKEX");
        }
        if (listviewZhenfu != null) {
            listviewZhenfu.isDelay("HKEX");
        }
        if (listviewNewstock != null) {
            listviewNewstock.isDelay("HKEX");
        }
        if (listviewHotstock != null) {
            listviewHotstock.isDelay("HKEX");
        }
    }

    @Override
    public void onHide() {
        super.onHide();

        // Push updates stop while the tab is hidden; onShow registers the fragment again.
        if (stockMarketDataFeed != null) {
            stockMarketDataFeed.deleteObserver(this);
        }
    }

    @Override
    protected int layoutId() {
        // The layout and most ids come from the app's R, while iv_close in initView uses the
        // imported library R.
        return com.drateren.newmtrader.R.layout.fragment_market_hk_stock;
    }

    private void initView(View view) {
        bindView(view);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        llSubscribe = view.findViewById(com.drateren.newmtrader.R.id.ll_subscribe);
        // The close icon is routed to onClick, the Observer-side listener; every other clickable
        // goes through onViewClicked.
        ivClose.setOnClickListener(this);

        // Must exist before onLoadData, since initData adds to it and setAdapter passes it on.
        zoomPlateList = new ArrayList<>();
        FullyGridLayoutManager layoutManager =
                new FullyGridLayoutManager(getActivity(), 3);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);

        // The plate view gets its exchange code here, before any data reaches it through
        // afterGetData.
        listviewPlate.setExchangeNo("HKEX");

        // Registering here also covers updates that arrive before the first onShow.
        stockMarketDataFeed = StockMarketDataFeedFactory.getInstances();
        stockMarketDataFeed.addObserver(this);

        //获取该交易所下的股票合约列表
        List<ContractInfo> exchangeList = AccessDbManager.create(StockDao.class).getStockByExchangeNo("HKEX",0L,8L);

        // The helper receives all four ranking views, the database stock list and the exchange
        // code; onDestroyView calls its onDestroy.
        allStockUtils = new MarketAllStockUtils2(listviewZhangfu, listviewZhenfu, listviewNewstock, listviewHotstock, exchangeList, "HKEX");

        // The option entry depends only on the static AccessConfig.stockOption flag, read once
        // when the view is built.
        if(AccessConfig.stockOption){
            llStockOption.setVisibility(View.VISIBLE);
        }else {
            llStockOption.setVisibility(View.GONE);
        }
    }


    private void initData() {
        // This uses the key "hk_exchange", not the "HKEX" code used for stocks and views.
        plateList = AccessDbManager.create(PlateDao.class).getStockPlateNameList("hk_exchange");

        // 计算默认数据
        if (plateList == null || plateList.size() == 0) {
            // A null or empty result leaves zoomPlateList untouched, so the adapter gets an empty
            // list.
            return;
        }

        if (Global.isHKStockPlateExpand) {
            zoomPlateList.addAll(plateList);
        }
    }

    private void setAdapter() {
        // The adapter is given the same list object that initData filled.
        plateAdapter = new HkStockPlateGridAdapter(getActivity(), com.drateren.newmtrader.R.layout.item_grid_exchange, zoomPlateList);
    }


    private void bindView(View view) {
        llTurbine = view.findViewById(com.drateren.newmtrader.R.id.ll_turbine);
        llScreener = view.findViewById(com.drateren.newmtrader.R.id.ll_screener);
        llStockOption = view.findViewById(com.drateren.newmtrader.R.id.ll_stockoption);
        listviewZhangfu = view.findViewById(com.drateren.newmtrader.R.id.listview_zhangfu);
        listviewZhenfu = view.findViewById(com.drateren.newmtrader.R.id.listview_zhenfu);
        listviewNewstock = view.findViewById(com.drateren.newmtrader.R.id.listview_newstock);
        listviewHotstock = view.findViewById(com.drateren.newmtrader.R.id.listview_hotstock);
        listviewPlate = view.findViewById(com.drateren.newmtrader.R.id.listview_plate);
        llScopeRose = view.findViewById(com.drateren.newmtrader.R.id.ll_scoperose);
        tvKerengou = view.findViewById(com.drateren.newmtrader.R.id.tv_kerengou);
        tvZhongqian = view.findViewById(com.drateren.newmtrader.R.id.tv_zhongqian);
        tvShangshi = view.findViewById(com.drateren.newmtrader.R.id.tv_shangshi);
        rlTabNewSotck = view.findViewById(com.drateren.newmtrader.R.id.rl_tab_new_sotck);
        mLlTurbine = view.findViewById(com.drateren.newmtrader.R.id.ll_turbine);
        mLlScreener = view.findViewById(com.drateren.newmtrader.R.id.ll_screener);
        mLlStockoption = view.findViewById(com.drateren.newmtrader.R.id.ll_stockoption);
        mLlScoperose = view.findViewById(com.drateren.newmtrader.R.id.ll_scoperose);
        mLlKerengou = view.findViewById(com.drateren.newmtrader.R.id.ll_kerengou);
        mLlZhongqian = view.findViewById(com.drateren.newmtrader.R.id.ll_zhongqian);
        mLlShangshi = view.findViewById(com.drateren.newmtrader.R.id.ll_shangshi);
        mRlTabNewSotck = view.findViewById(com.drateren.newmtrader.R.id.rl_tab_new_sotck);
        // Each lambda forwards to onViewClicked, which picks the action by the clicked view's id.
        mLlTurbine.setOnClickListener(view1 -> onViewClicked(view1));
        mLlScreener.setOnClickListener(view1 -> onViewClicked(view1));
        mLlStockoption.setOnClickListener(view1 -> onViewClicked(view1));
        mLlScoperose.setOnClickListener(view1 -> onViewClicked(view1));
        mLlKerengou.setOnClickListener(view1 -> onViewClicked(view1));
        mLlZhongqian.setOnClickListener(view1 -> onViewClicked(view1));
        mLlShangshi.setOnClickListener(view1 -> onViewClicked(view1));
        mRlTabNewSotck.setOnClickListener(view1 -> onViewClicked(view1));
    }

    /**
     * An inner (non-static) class, so each instance holds a reference to the enclosing fragment.
     */
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Only message code 1 is handled, and update is the only place that sends it.
            if (msg.what == 1) {
                MarketContract data = (MarketContract) msg.obj;
                // Pushes whose code is not one of these three exact strings are dropped without
                // any change.
                if (data != null && data.code != null &&
                        (data.code.equals("0000100.HK") || data.code.equals("0001400.HK") || data.code.equals("0001500.HK"))) {
                    MarketContract contract;
                    // 推送无现价时取缓存行情
                    if (CommonUtils.isCurrPriceEmpty(data.currPrice) && Global.contractMarketMap.containsKey(data.exchangeCode + data.code)) {
                        contract = Global.contractMarketMap.get(data.exchangeCode + data.code);
                    } else {
                        contract = data;
                    }
                    updateView(contract);

                }
            }
        }

    }


    private void updateView(MarketContract contract) {
        // Null can come from the cache, if the map holds the key with a null value.
        if (contract == null) {
            return;
        }

        contract.getStockRose();  //涨跌额
        contract.getStockFallrise();  //涨跌百分比
    }

    @Override
    public void update(Observable o, Object data) {
        // Only MarketInfo payloads are forwarded; other notifications from the feed are ignored. A
        // new Message is built for every push.
        if (data instanceof MarketInfo) {
            if (myHandler != null) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = data;
                myHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 得到热度板块数据
     *
     * @param mainTotalList
     */
    public void getHKMainTotalList(GetMainTotalList mainTotalList) {
        // 得到热度板块数据
        if (mainTotalList == null) {
            // A null response leaves the plate view, the counters and all four lists showing their
            // earlier contents.
            return;
        }
        // An early return happens only when mainTotalList is null; the nested data beans are read with no
        // further null checks.
        listviewPlate.afterGetData(mainTotalList.getData().get_$2());

        // The _$1Bean part holds the three IPO counts; each is converted with String.valueOf
        // before it is shown.
        GetMainTotalList.DataBean._$1Bean ipoBean = mainTotalList.getData().get_$1();

        tvKerengou.setText(String.valueOf(ipoBean.getAvailableNum()));// 可认购
        tvZhongqian.setText(String.valueOf(ipoBean.getToBePublishNum()));// 即将上市
        tvShangshi.setText(String.valueOf(ipoBean.getAlreadyListNum()));// 已上市

        // 榜单数据
        loadStockData(mainTotalList);
    }

    /**
     * 加载涨幅、振幅、新股、热度榜单
     *
     * @param mainTotalList
     */
    private void loadStockData(GetMainTotalList mainTotalList) {
        // 涨幅榜
        List<GetMainTotalList.DataBean._$3Bean> zhangfuList = mainTotalList.getData().get_$3();
        // A null list leaves this view untouched. An empty list still calls setInfoList, with an
        // empty list, which replaces what was shown. A non-empty list gets a ContractInfo(0)
        // placeholder at index 0, ahead of the rows.
        if (zhangfuList != null) {
            List<ContractInfo> old_zhangfuList = new ArrayList<>();
            if (!zhangfuList.isEmpty()) {
                old_zhangfuList.add(new ContractInfo(0));
            }
            for (int i = 0; i < zhangfuList.size(); i++) {
                GetMainTotalList.DataBean._$3Bean bean = zhangfuList.get(i);
                // Each row needs a database lookup by exchange number plus commodity number, run
                // on the calling thread. Rows with no match are skipped: with 5 beans and 1
                // unknown code, the view receives 5 entries, the placeholder and 4 rows.
                ContractInfo dbContract = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(
                        StringUtils.combineString(bean.getExchangeNo(), bean.getCommodityNo()));
                if (dbContract == null) {
                    continue;
                }
                // Here the fall field takes getUpDown and rose takes getUpDownRate; the other
                // lists fill different fields of the same object.
                dbContract.setCurrPrice(String.valueOf(bean.getCurrentPrice()));
                dbContract.setFall(String.valueOf(bean.getUpDown()));
                dbContract.setRose(String.valueOf(bean.getUpDownRate()));
                old_zhangfuList.add(dbContract);
            }
            listviewZhangfu.setInfoList(old_zhangfuList);
        }

        // 振幅榜
        List<GetMainTotalList.DataBean._$4Bean> zhenfuList = mainTotalList.getData().get_$4();
        if (zhenfuList != null) {
            List<ContractInfo> old_zhenfuList = new ArrayList<>();
            if (!zhenfuList.isEmpty()) {
                // The same placeholder-first rule applies here as in the gain list above.
                old_zhenfuList.add(new ContractInfo(0));
            }
            for (int i = 0; i < zhenfuList.size(); i++) {
                GetMainTotalList.DataBean._$4Bean bean = zhenfuList.get(i);
                ContractInfo dbContract = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(
                        StringUtils.combineString(bean.getExchangeNo(), bean.getCommodityNo()));
                if (dbContract == null) {
                    continue;
                }
                dbContract.setCurrPrice(String.valueOf(bean.getCurrentPrice()));
                // This list stores getSharePercent in the zhengfu field and has no fall value.
                dbContract.setZhengFu(String.valueOf(bean.getSharePercent()));
                dbContract.setRose(String.valueOf(bean.getUpDownRate()));
                old_zhenfuList.add(dbContract);
            }
            listviewZhenfu.setInfoList(old_zhenfuList);
        }

        // 新股榜
        List<GetMainTotalList.DataBean._$5Bean> new_stockList = mainTotalList.getData().get_$5();
        if (new_stockList != null) {
            List<ContractInfo> old_new_stockList = new ArrayList<>();
            if (!new_stockList.isEmpty()) {
                // The same placeholder-first rule applies, and unknown codes are skipped.
                old_new_stockList.add(new ContractInfo(0));
            }
            for (int i = 0; i < new_stockList.size(); i++) {
                GetMainTotalList.DataBean._$5Bean bean = new_stockList.get(i);
                ContractInfo dbContract = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(
                        StringUtils.combineString(bean.getExchangeNo(), bean.getCommodityNo()));
                if (dbContract == null) {
                    continue;
                }
                dbContract.setCurrPrice(String.valueOf(bean.getCurrentPrice()));
                dbContract.setRose(String.valueOf(bean.getUpDownRate()));
                // The new-stock list alone sets the issue price (from getPrice) and the total rise
                // (from getTotalUpDownRate).
                dbContract.setIssuePrice(String.valueOf(bean.getPrice()));
                dbContract.setTotalRose(String.valueOf(bean.getTotalUpDownRate()));
                old_new_stockList.add(dbContract);
            }
            listviewNewstock.setInfoList(old_new_stockList);
        }

        // 热度榜
        List<GetMainTotalList.DataBean._$6Bean> hot_stockList = mainTotalList.getData().get_$6();
        if (hot_stockList != null) {
            List<ContractInfo> old_hot_stockList = new ArrayList<>();
            if (!hot_stockList.isEmpty()) {
                // The same placeholder-first rule applies to the hot list.
                old_hot_stockList.add(new ContractInfo(0));
            }
            for (int i = 0; i < hot_stockList.size(); i++) {
                GetMainTotalList.DataBean._$6Bean bean = hot_stockList.get(i);
                ContractInfo dbContract = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(
                        StringUtils.combineString(bean.getExchangeNo(), bean.getCommodityNo()));
                if (dbContract == null) {
                    continue;
                }
                // The hot list copies only the current price and the rate; every other field keeps
                // its database value.
                dbContract.setCurrPrice(String.valueOf(bean.getCurrentPrice()));
                dbContract.setRose(String.valueOf(bean.getUpDownRate()));
                old_hot_stockList.add(dbContract);
            }
            listviewHotstock.setInfoList(old_hot_stockList);
        }

    }


    public void updateClean() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored; an OK result is only logged, together with
        // Global.isShipanAccount_stock.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        LogUtils.i("onActivityResult...", "requestCode::" + requestCode + "  " + Global.isShipanAccount_stock);
    }

    @Override
    public void onClick(View view) {
        // Only the close icon is handled here; it lets WordUtils change the subscribe banner.
        if (view.getId() == R.id.iv_close) {
            // 是否关闭订阅主力
            WordUtils.setSubscribe(getContext(), llSubscribe);
        }
    }

    private void onViewClicked(View view) {

        switch (view.getId()) {
            case com.drateren.newmtrader.R.id.ll_turbine:
                startActivity(new Intent(getActivity(), Turbine2Activity.class));
                break;
            case com.drateren.newmtrader.R.id.ll_screener:
                // With no saved StockPickBean rows, ScreenerActivity opens with name "HKEX"; with
                // at least one row, the list screen opens instead.
                List<StockPickBean> picklist = AccessDbManager.create(StockPickDao.class).getBeanList();
                if (picklist == null || picklist.isEmpty()) {
                    Intent intent1 = new Intent(getActivity(), ScreenerActivity.class);
                    intent1.putExtra("name", "HKEX");
                    startActivity(intent1);
                } else {
                    startActivity(new Intent(getActivity(), ScreenerListActivity.class));

                }
                break;
            case com.drateren.newmtrader.R.id.ll_stockoption:
                startActivity(new Intent(getActivity(), StockOptionActivity.class));
                break;
            // The new-stock tab and ll_kerengou both open IPOActivity with no extras. ll_zhongqian
            // and ll_shangshi below pass "from" as "daishangshi" and "yishangshi".
            case com.drateren.newmtrader.R.id.rl_tab_new_sotck:
            case com.drateren.newmtrader.R.id.ll_kerengou:
                startActivity(new Intent(getActivity(), IPOActivity.class));
                break;
            case com.drateren.newmtrader.R.id.ll_zhongqian:
                Intent intent1 = new Intent(getActivity(), IPOActivity.class);
                intent1.putExtra("from","daishangshi");
                startActivity(intent1);
                break;
            case com.drateren.newmtrader.R.id.ll_shangshi:
                Intent intent2 = new Intent(getActivity(), IPOActivity.class);
                intent2.putExtra("from","yishangshi");
                startActivity(intent2);
                break;

            case com.drateren.newmtrader.R.id.ll_scoperose:
                // The rank list is opened with stockType "HKEX" and listType "zhangfuScope".
                Intent intent = new Intent(getActivity(), StockMarketRankListActivity.class);
                intent.putExtra("stockType", "HKEX");
                intent.putExtra("listType", "zhangfuScope");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // allStockUtils is non-null here only because initView always runs in init, before any
        // view can be destroyed.
        allStockUtils.onDestroy();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
