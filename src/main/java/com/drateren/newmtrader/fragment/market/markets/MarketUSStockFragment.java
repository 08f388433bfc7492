/*
 * Shows the US stock market page for the "NASD" exchange. It binds the views, loads up to eight
 * NASD contracts from the local database and hands them with four rank lists to
 * MarketAllStockUtils2, which runs the market requests. Visibility drives the data flow:
 * setUserVisibleHint asks MarketFragmentModel for the main total list, onShow restarts the
 * requests and refreshes the delay and subscribe state, and onHide stops them. getUSMainTotalList
 * takes a GetMainTotalList response, matches each server row to a locally stored ContractInfo and
 * fills the plate, change, amplitude, concept and hot lists. A static field holds one shared
 * instance, which onDestroy clears.
 */
package com.drateren.newmtrader.fragment.market.markets;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.market.MarketAllStockUtils2;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.db.StockPickBean;
import com.dalverix.android.common.businessmodel.http.jsonbean.stockmarket.GetMainTotalList;
import com.dalverix.android.common.db.beandao.PlateDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.StockPickDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.view.FullyGridLayoutManager;
import com.dalverix.android.common.view.MarketAllStockView;
import com.dalverix.android.me.R;
import com.drateren.newmtrader.activity.ContractListActivity;
import com.drateren.newmtrader.activity.ScreenerActivity;
import com.drateren.newmtrader.activity.ScreenerListActivity;
import com.drateren.newmtrader.activity.StockMarketRankListActivity;
import com.drateren.newmtrader.adapter.UsStockPlateGridAdapter;
import com.drateren.newmtrader.customview.MarketStockPlateRankView;
import com.drateren.newmtrader.model.MarketFragmentModel;

import java.util.ArrayList;
import java.util.List;

public class MarketUSStockFragment extends BaseFragment implements View.OnClickListener {

    /**
     * A single shared instance until it is destroyed: every call to newInstance in between returns
     * the same fragment, so its views and request state are shared by all callers.
     */
    private static MarketUSStockFragment fragment;
    private LinearLayout llSubscribe;// 订阅提示栏

    public static MarketUSStockFragment newInstance() {
        if (fragment == null) {
            fragment = new MarketUSStockFragment();
        }
        return fragment;
    }

    /**
     * Every plate name stored under "us_exchange". It is filled in initData and stays null if
     * onCreateView has not run.
     */
    private List<String> plateList;
    /**
     * The plates the grid adapter shows. initView creates it before initData fills it, and the
     * adapter keeps this same list object.
     */
    private List<String> zoomPlateList;

    /**
     * Created in initView, so it is null before onCreateView. onShow and onHide check it for null,
     * but updateClean does not.
     */
    private MarketAllStockUtils2 allStockUtils;
    private NestedScrollView nsvMarketUs;
    private MarketAllStockView marketAllStockView;// 最新股指
    private MarketAllStockView listviewZhangfu;// 涨跌幅榜
    private MarketAllStockView listviewZhenfu;// 振幅榜
    private MarketAllStockView listviewConceptstock;// 热门概念股票
    private MarketAllStockView listviewHotstock;// 热门股票
    private MarketStockPlateRankView listviewPlate;// 板块榜
    private TextView tvShortsell;
    private LinearLayout llShortsell;
    private TextView tvScreener;
    private LinearLayout llScreener;
    private TextView tvScoperose;
    private LinearLayout llScoperose;
    private UsStockPlateGridAdapter plateAdapter;
    /**
     * Created lazily the first time the page becomes visible, which may happen before
     * onCreateView.
     */
    private MarketFragmentModel marketFragmentModel;
    private View mLlShortsell;
    private View mLlScreener;
    private View mLlScoperose;

    @Override
    protected int layoutId() {
        return com.drateren.newmtrader.R.layout.fragment_market_us_stock;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: bindView must fill the view fields before initView uses
        // listviewPlate and the rank lists. initView must create zoomPlateList before initData
        // adds to it, and setAdapter runs last so that it gets the list after initData has filled
        // it or left it empty.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        bindView(rootView);
        initView(rootView);
        initData();
        setAdapter();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A fetch happens only when the page becomes visible, never when it is hidden. Each time
        // it becomes visible it reuses the same model and passes this fragment to it.
        if (isVisibleToUser) {
            if (marketFragmentModel == null) {
                marketFragmentModel = new MarketFragmentModel(getActivity());
            }
            LogUtils.e("sky----------MarketUSStockFragment----------getMainTotalList");
            marketFragmentModel.getMainTotalList(this);
        }
    }

    private void initView(View rootView) {

        ImageView iv_close = rootView.findViewById(R.id.iv_close);//关闭通知栏
        llSubscribe = rootView.findViewById(com.drateren.newmtrader.R.id.ll_subscribe);
        iv_close.setOnClickListener(this);

        zoomPlateList = new ArrayList<>();

        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(getActivity(), 3);

        // Sets the plate rank view to "NASD" before any data arrives, so the same exchange code is
        // used by every view on the page.
        listviewPlate.setExchangeNo("NASD");
        List<ContractInfo> listAllStockUS = AccessDbManager.create(StockDao.class).getStockByExchangeNo("NASD", 0, 8);//首页默认加载8条数据

        // The four rank lists and the preloaded NASD contracts go to one helper object, so
        // starting and stopping its requests covers all four lists together.
        allStockUtils = new MarketAllStockUtils2(listviewZhangfu,
                listviewZhenfu,
                listviewConceptstock,
                listviewHotstock,
                listAllStockUS,
                "NASD");

        allStockUtils.startReqMarket();

    }


    private void initData() {

        plateList = AccessDbManager.create(PlateDao.class).getStockPlateNameList("us_exchange");

        // If the database has no plate names, the method returns early and zoomPlateList stays
        // empty.
        if (plateList == null || plateList.size() == 0) return;

        // Plates are copied into the shown list only when the global expand flag is set. Otherwise
        // the adapter starts with an empty list.
        if (Global.isUSStockPlateExpand) {
            zoomPlateList.addAll(plateList);
        }

    }

    private void setAdapter() {
        // The adapter gets zoomPlateList itself, not a copy, together with the "us_exchange" plate
        // key.
        plateAdapter = new UsStockPlateGridAdapter(getActivity(), com.drateren.newmtrader.R.layout.item_grid_exchange, zoomPlateList, "us_exchange");
    }

    @SuppressLint("NonConstantResourceId")
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case com.drateren.newmtrader.R.id.ll_shortsell:
                Intent intent = new Intent(getActivity(), ContractListActivity.class);
                Bundle bundle = new Bundle();
                // The target activity reads these values from a nested Bundle stored under the key
                // "bundle", not from top-level extras. The "name" and "data" values are the same
                // string resource.
                bundle.putString("commodityNo", "10");
                bundle.putString("stockType", "us_exchange");
                bundle.putString("name", getString(com.drateren.newmtrader.R.string.tab1fragment_usstock_kerongquan));
                bundle.putString("data", getString(com.drateren.newmtrader.R.string.tab1fragment_usstock_kerongquan));
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                break;
            case com.drateren.newmtrader.R.id.ll_screener:
                // The screener tile opens the list of saved screeners when the local pick table
                // has at least one row. If the table is empty or null, it opens the screener setup
                // page instead. Both pages get "NASD" under the key "name".
                List<StockPickBean> beans = AccessDbManager.create(StockPickDao.class).getBeanList();
                if (beans != null && !beans.isEmpty()) {
                    Intent intent1 = new Intent(getActivity(), ScreenerListActivity.class);
                    intent1.putExtra("name", "NASD");
                    startActivity(intent1);
                } else {
                    Intent intent1 = new Intent(getActivity(), ScreenerActivity.class);
                    intent1.putExtra("name", "NASD");
                    startActivity(intent1);
                }
                break;
            case com.drateren.newmtrader.R.id.ll_scoperose:
                // Opens the full ranking with the "zhangfuScope" list type for NASD, so it matches
                // the short change list shown on this page.
                Intent intent1 = new Intent(getActivity(), StockMarketRankListActivity.class);
                intent1.putExtra("stockType", "NASD");
                intent1.putExtra("listType", "zhangfuScope");
                startActivity(intent1);
                break;
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Each time the page is shown, market requests start again, because onHide stops them. The
        // null checks cover onShow being called before onCreateView has bound the views and
        // created the helper.
        if (allStockUtils != null) {
            allStockUtils.startReqMarket();
        }
        // Refreshes the subscribe bar for NASD, and then the delay state of each view that is not
        // null.
        WordUtils.isSubscribeStock(getContext(), "NASD", llSubscribe);
        if (marketAllStockView != null) {
            marketAllStockView.isDelay("NASD");
        }
        if (listviewZhangfu != null) {
            listviewZhangfu.isDelay("NASD");
        }
        if (listviewZhenfu != null) {
            listviewZhenfu.isDelay("NASD");
        }
        if (listviewPlate != null) {
            listviewPlate.isDelay("NASD");
        }
        if (listviewConceptstock != null) {
            listviewConceptstock.isDelay("NASD");
        }
        if (listviewHotstock!=null){
            listviewHotstock.isDelay("NASD");
        }

    }

    @Override
    public void onHide() {
        super.onHide();
        // Stops the requests that onShow started, so a hidden page does not keep polling.
        if (allStockUtils != null) {
            allStockUtils.stopReqMarket();
        }
    }

    /**
     * 美股
     * getMainTotalList接口获取的返回值
     */
    public void getUSMainTotalList(GetMainTotalList data) {
        // Only a null response is rejected. The plate rows go straight to listviewPlate without a
        // null check.
        if (data == null) return;
        listviewPlate.afterGetData(data.getData().get_$2());
        // Each of the four blocks below follows the same rule. A null list leaves its view
        // unchanged, while an empty list replaces the view's content with an empty list.
        List<GetMainTotalList.DataBean._$3Bean> zhangfuDataList = data.getData().get_$3();
        if (zhangfuDataList != null) {
            List<ContractInfo> zhangfuInfoList = new ArrayList<>();
            // A ContractInfo(0) is placed first, but only when the server list has rows. It is
            // never counted as a stock row.
            if (!zhangfuDataList.isEmpty()) {
                zhangfuInfoList.add(new ContractInfo(0));
            }
            for (int i = 0; i < zhangfuDataList.size(); i++) {
                GetMainTotalList.DataBean._$3Bean zhangfuDataBean = zhangfuDataList.get(i);
                // Each server row is matched to a stored contract by a key made from its exchange
                // and commodity numbers. Rows with no local match are dropped. For example, five
                // rows with one unknown stock give the view five entries: the first element plus
                // four stocks.
                String stockNo = StringUtils.combineString(zhangfuDataBean.getExchangeNo(), zhangfuDataBean.getCommodityNo());
                ContractInfo contractInfo = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(stockNo);
                if (contractInfo != null) {
                    // In the change list, a stock gets its current price, its absolute change
                    // (stored as "fall") and its change rate (stored as "rose").
                    contractInfo.setCurrPrice(String.valueOf(zhangfuDataBean.getCurrentPrice()));
                    contractInfo.setFall(String.valueOf(zhangfuDataBean.getUpDown()));
                    contractInfo.setRose(String.valueOf(zhangfuDataBean.getUpDownRate()));
                    zhangfuInfoList.add(contractInfo);
                }
            }
            listviewZhangfu.setInfoList(zhangfuInfoList);
        }
        List<GetMainTotalList.DataBean._$4Bean> zhenfuDataList = data.getData().get_$4();
        if (zhenfuDataList != null) {
            List<ContractInfo> zhenfuInfoList = new ArrayList<>();
            if (!zhenfuDataList.isEmpty()) {
                zhenfuInfoList.add(new ContractInfo(0));
            }
            for (int i = 0; i < zhenfuDataList.size(); i++) {
                GetMainTotalList.DataBean._$4Bean zhenfuDataBean = zhenfuDataList.get(i);
                String stockNo = StringUtils.combineString(zhenfuDataBean.getExchangeNo(), zhenfuDataBean.getCommodityNo());
                ContractInfo contractInfo = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(stockNo);
                if (contractInfo != null) {
                    contractInfo.setCurrPrice(String.valueOf(zhenfuDataBean.getCurrentPrice()));
                    // In the amplitude list, the amplitude value comes from getSharePercent, and
                    // there is no absolute change.
                    contractInfo.setZhengFu(String.valueOf(zhenfuDataBean.getSharePercent()));
                    contractInfo.setRose(String.valueOf(zhenfuDataBean.getUpDownRate()));
                    zhenfuInfoList.add(contractInfo);
                }
            }
            listviewZhenfu.setInfoList(zhenfuInfoList);
        }
        List<GetMainTotalList.DataBean._$7Bean> conceptDataList = data.getData().get_$7();
        if (conceptDataList != null) {
            List<ContractInfo> conceptInfoList = new ArrayList<>();
            if (!conceptDataList.isEmpty()) {
                conceptInfoList.add(new ContractInfo(0));
            }
            for (int i = 0; i < conceptDataList.size(); i++) {
                GetMainTotalList.DataBean._$7Bean conceptDataBean = conceptDataList.get(i);

                String stockNo = StringUtils.combineString(conceptDataBean.getExchangeNo(), conceptDataBean.getCommodityNo());
                ContractInfo contractInfo = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(stockNo);
                if (contractInfo != null) {

                    // The concept and hot lists set only the current price and the change rate.
                    contractInfo.setCurrPrice(String.valueOf(conceptDataBean.getCurrentPrice()));
                    contractInfo.setRose(String.valueOf(conceptDataBean.getUpDownRate()));
                    conceptInfoList.add(contractInfo);
                }
            }
            listviewConceptstock.setInfoList(conceptInfoList);
        }

        List<GetMainTotalList.DataBean._$6Bean> hotDataList = data.getData().get_$6();
        if (hotDataList != null) {
            List<ContractInfo> hotInfoList = new ArrayList<>();
            if (!hotDataList.isEmpty()) {
                hotInfoList.add(new ContractInfo(0));
            }
            for (int i = 0; i < hotDataList.size(); i++) {
                GetMainTotalList.DataBean._$6Bean hotDataBean = hotDataList.get(i);

                String stockNo = StringUtils.combineString(hotDataBean.getExchangeNo(), hotDataBean.getCommodityNo());
                ContractInfo contractInfo = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(stockNo);
                if (contractInfo != null) {
                    contractInfo.setCurrPrice(String.valueOf(hotDataBean.getCurrentPrice()));
                    contractInfo.setRose(String.valueOf(hotDataBean.getUpDownRate()));
                    hotInfoList.add(contractInfo);
                }
            }
            listviewHotstock.setInfoList(hotInfoList);
        }
    }

    /**
     * Works only after onCreateView has created allStockUtils. An earlier call throws a
     * NullPointerException.
     */
    public void updateClean() {
        allStockUtils.updateListMarket();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared instance only if it is this fragment. That way, destroying an older
        // fragment never drops a newer one that newInstance has already returned.
        if (fragment == this) {
            fragment = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close icon uses this listener. The three tiles use onViewClicked instead.
        if (view.getId() == R.id.iv_close) {
            // Hides or dismisses the subscribe bar through WordUtils, the same helper that onShow
            // uses to decide whether the bar is shown.
            WordUtils.setSubscribe(getContext(), llSubscribe);
        }
    }

    private void bindView(View rootView) {
        nsvMarketUs = rootView.findViewById(com.drateren.newmtrader.R.id.nsv_market_us);
        marketAllStockView = (MarketAllStockView) rootView.findViewById(com.drateren.newmtrader.R.id.market_allstockview);
        listviewZhangfu = (MarketAllStockView) rootView.findViewById(com.drateren.newmtrader.R.id.listview_zhangfu);
        listviewZhenfu = (MarketAllStockView) rootView.findViewById(com.drateren.newmtrader.R.id.listview_zhenfu);
        listviewConceptstock = (MarketAllStockView) rootView.findViewById(com.drateren.newmtrader.R.id.listview_conceptstock);
        listviewHotstock = (MarketAllStockView) rootView.findViewById(com.drateren.newmtrader.R.id.listview_hotstock);
        listviewPlate = (MarketStockPlateRankView) rootView.findViewById(com.drateren.newmtrader.R.id.listview_plate);
        tvShortsell = (TextView) rootView.findViewById(com.drateren.newmtrader.R.id.tv_shortsell);
        llShortsell = (LinearLayout) rootView.findViewById(com.drateren.newmtrader.R.id.ll_shortsell);
        tvScreener = (TextView) rootView.findViewById(com.drateren.newmtrader.R.id.tv_screener);
        llScreener = (LinearLayout) rootView.findViewById(com.drateren.newmtrader.R.id.ll_screener);
        tvScoperose = (TextView) rootView.findViewById(com.drateren.newmtrader.R.id.tv_scoperose);
        llScoperose = (LinearLayout) rootView.findViewById(com.drateren.newmtrader.R.id.ll_scoperose);
        // These fields point to the same three tile layouts as llShortsell, llScreener and
        // llScoperose. The tile clicks are attached here through them.
        mLlShortsell = rootView.findViewById(com.drateren.newmtrader.R.id.ll_shortsell);
        mLlScreener = rootView.findViewById(com.drateren.newmtrader.R.id.ll_screener);
        mLlScoperose = rootView.findViewById(com.drateren.newmtrader.R.id.ll_scoperose);

        mLlShortsell.setOnClickListener(this::onViewClicked);
        mLlScreener.setOnClickListener(this::onViewClicked);
        mLlScoperose.setOnClickListener(this::onViewClicked);
    }

}
