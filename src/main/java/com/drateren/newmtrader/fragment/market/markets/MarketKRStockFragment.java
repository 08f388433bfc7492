/*
 * Shows the Korean exchange (KRX) market page: onCreateView binds the views, seeds three ranking
 * lists with KRX contracts read from the local database, and starts a MarketAllStockUtils2 quote
 * loop over them. onShow restarts that loop and onHide stops it. Each time the page becomes
 * visible, setUserVisibleHint asks MarketFragmentModel for the main total list. getKRMainTotalList
 * fills the plate, rise, amplitude and hot-stock views from such a response, using contracts
 * looked up by stock number. One instance lives in a static field from newInstance until its
 * onDestroy.
 */
package com.drateren.newmtrader.fragment.market.markets;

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
import com.drateren.newmtrader.activity.ScreenerActivity;
import com.drateren.newmtrader.activity.ScreenerListActivity;
import com.drateren.newmtrader.activity.StockMarketRankListActivity;
import com.drateren.newmtrader.adapter.UsStockPlateGridAdapter;
import com.drateren.newmtrader.customview.MarketStockPlateRankView;
import com.drateren.newmtrader.model.MarketFragmentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 韩国股市场
 */
public class MarketKRStockFragment extends BaseFragment implements View.OnClickListener {

    private MarketAllStockView marketAllStockView;
    private MarketAllStockView listviewZhangfu;
    private MarketAllStockView listviewZhenfu;
    private MarketAllStockView listviewHotstock;
    private MarketStockPlateRankView listviewPlate;
    private MarketFragmentModel marketFragmentModel; //行情数据请求
    private MarketAllStockUtils2 allStockUtils;

    private static MarketKRStockFragment fragment;

    private UsStockPlateGridAdapter plateAdapter;
    private List<String> plateList;
    private List<String> zoomPlateList;
    private LinearLayout llSubscribe;
    private NestedScrollView nsvMarketKr;
    private TextView tvScreener;
    private LinearLayout llScreener;
    private TextView tvScoperose;
    private LinearLayout llScoperose;
    private View mLlScreener;
    private View mLlScoperose;


    /**
     * One fragment is kept in a static field and reused until it is destroyed, so every call in
     * between returns the same object.
     */
    public static MarketKRStockFragment newInstance() {
        if (fragment == null) {
            fragment = new MarketKRStockFragment();
        }
        return fragment;
    }

    @Override
    protected int layoutId() {
        return com.drateren.newmtrader.R.layout.fragment_market_kr_stock;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The four steps below must run in this order. initView uses the list views found by
        // bindView. initData adds to zoomPlateList, which initView creates. setAdapter passes
        // zoomPlateList after initData has filled it.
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
        // Runs on every switch to visible, not just the first. The model is created lazily on
        // first use and then reused, and each call starts a new getMainTotalList request with this
        // fragment passed in.
        if (isVisibleToUser) {
            if (marketFragmentModel == null) {
                marketFragmentModel = new MarketFragmentModel(getActivity());
            }
            LogUtils.e("sky----------MarketKRStockFragment----------getMainTotalList");
            marketFragmentModel.getMainTotalList(this);
        }
    }

    private void initView(View rootView) {
        ImageView ivClose = rootView.findViewById(R.id.iv_close);
        llSubscribe = rootView.findViewById(com.drateren.newmtrader.R.id.ll_subscribe);
        ivClose.setOnClickListener(this);
        zoomPlateList = new ArrayList<>();
        new FullyGridLayoutManager(getActivity(), 3);
        // Points the plate ranking view at the KRX exchange, the same code used for every other
        // query in this page.
        listviewPlate.setExchangeNo("KRX"); // 设置交易所

        // 初始化涨幅榜 振幅榜 热门榜
        List<ContractInfo> contractInfoList = AccessDbManager.create(StockDao.class).getStockByExchangeNo("KRX", 0L, 8L);
        // The utility gets the rise, amplitude and hot-stock views together with the seed
        // contracts, so later quote updates go to those three lists.
        allStockUtils = new MarketAllStockUtils2(listviewZhangfu, listviewZhenfu, listviewHotstock, contractInfoList, "KRX");
        allStockUtils.startReqMarket();


    }

    // 取出数据
    private void initData() {
        // 读取数据库中的板块列表
        PlateDao plateDao = AccessDbManager.create(PlateDao.class);// 板块获取
        plateList = plateDao.getStockPlateNameList("krx_exchange");

        // A null or empty plate list leaves zoomPlateList empty. It is also left empty when
        // Global.isKRStockPlateExpand is false, so the plate grid starts collapsed.
        if (plateList != null && plateList.size() != 0) {
            if (Global.isKRStockPlateExpand) {
                zoomPlateList.addAll(plateList);
            }
        }
    }

    private void setAdapter() {
        plateAdapter = new UsStockPlateGridAdapter(getActivity(), com.drateren.newmtrader.R.layout.item_grid_exchange, zoomPlateList, "krx_exchange");
    }

    private void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            // If any stock-pick entries are saved, the saved screener list opens. Otherwise the
            // screener itself opens. Both get the exchange "KRX" as the "name" extra.
            case com.drateren.newmtrader.R.id.ll_screener:
                List<StockPickBean> list = AccessDbManager.create(StockPickDao.class).getBeanList();
                if (list != null && !list.isEmpty()) {
                    intent = new Intent(getActivity(), ScreenerListActivity.class);
                    intent.putExtra("name", "KRX");
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), ScreenerActivity.class);
                    intent.putExtra("name", "KRX");
                    startActivity(intent);
                }
                break;
            case com.drateren.newmtrader.R.id.ll_scoperose:
                // Opens the full ranking list for KRX, with listType "zhangfuScope" selecting the
                // rise ranking.
                intent = new Intent(getActivity(), StockMarketRankListActivity.class);
                intent.putExtra("stockType", "KRX");
                intent.putExtra("listType", "zhangfuScope");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // The null checks let onShow run safely before initView and bindView have set these
        // fields.
        if (allStockUtils != null) {
            allStockUtils.startReqMarket();
        }
        // Refreshes the subscribe banner for KRX, then has each list view re-check its delay state
        // for the same exchange.
        WordUtils.isSubscribeStock(getContext(),"KRX",llSubscribe);
        if (marketAllStockView != null) {
            marketAllStockView.isDelay("KRX");
        }
        // 涨幅榜等
        if (listviewZhangfu != null) {
            listviewZhangfu.isDelay("KRX");
        }
        if (listviewZhenfu != null) {
            listviewZhenfu.isDelay("KRX");
        }
        // 板块
        if (listviewPlate != null) {
            listviewPlate.isDelay("KRX");
        }
        // 热点股票
        if (listviewHotstock != null) {
            listviewHotstock.isDelay("KRX");
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // Stops the quote loop while the page is hidden. onShow starts it again.
        if (allStockUtils != null) {
            allStockUtils.stopReqMarket();
        }
    }

    public void getKRMainTotalList(GetMainTotalList getMainTotalList) {
        // A null response changes nothing, so every view keeps its previous data.
        if (getMainTotalList == null) {
            return;
        }

        // 热门板块数据
        listviewPlate.afterGetData(getMainTotalList.getData().get_$2());

        // 涨幅榜
        List<GetMainTotalList.DataBean._$3Bean> riseBeans = getMainTotalList.getData().get_$3();
        // A null list leaves the rise view untouched. An empty list sets an empty list, which
        // clears it. A non-empty list starts with a placeholder ContractInfo(0) ahead of the real
        // rows.
        if (riseBeans != null) {
            List<ContractInfo> maList = new ArrayList<>();

            if (!riseBeans.isEmpty()) {
                maList.add(new ContractInfo(0));
            }

            for (int i = 0; i < riseBeans.size(); i++) {
                GetMainTotalList.DataBean._$3Bean bean = riseBeans.get(i);
                // The stock number is built from the exchange and commodity numbers and looked up
                // in the local stock table. Beans with no local contract are dropped. For example,
                // 3 beans with one unknown stock give 1 placeholder plus 2 rows.
                String stockNo = StringUtils.combineString(bean.getExchangeNo(), bean.getCommodityNo());
                ContractInfo contractInfo = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(stockNo);
                if (contractInfo != null) {
                    // On the rise list, the change amount goes into fall and the change rate into
                    // rose.
                    contractInfo.setCurrPrice(String.valueOf(bean.getCurrentPrice()));
                    contractInfo.setFall(String.valueOf(bean.getUpDown()));
                    contractInfo.setRose(String.valueOf(bean.getUpDownRate()));
                    maList.add(contractInfo);
                }
            }
            listviewZhangfu.setInfoList(maList);
        }

        // 振幅榜
        List<GetMainTotalList.DataBean._$4Bean> amplitudeBeans = getMainTotalList.getData().get_$4();
        if (amplitudeBeans != null) {
            List<ContractInfo> maList = new ArrayList<>();

            // Same build as the rise list: a leading placeholder only when there is data, and
            // unknown stocks are skipped.
            if (!amplitudeBeans.isEmpty()) {
                maList.add(new ContractInfo(0));
            }

            for (int i = 0; i < amplitudeBeans.size(); i++) {
                GetMainTotalList.DataBean._$4Bean bean = amplitudeBeans.get(i);
                String stockNo = StringUtils.combineString(bean.getExchangeNo(), bean.getCommodityNo());
                ContractInfo contractInfo = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(stockNo);
                if (contractInfo != null) {
                    contractInfo.setCurrPrice(String.valueOf(bean.getCurrentPrice()));
                    // On the amplitude list, sharePercent goes into zhengFu, alongside the price
                    // and change rate.
                    contractInfo.setZhengFu(String.valueOf(bean.getSharePercent()));
                    contractInfo.setRose(String.valueOf(bean.getUpDownRate()));
                    maList.add(contractInfo);
                }
            }
            listviewZhenfu.setInfoList(maList);
        }

        // 热点股票
        List<GetMainTotalList.DataBean._$6Bean> hotBeans = getMainTotalList.getData().get_$6();
        if (hotBeans != null) {
            List<ContractInfo> maList = new ArrayList<>();

            // Same build again for hot stocks, but only the price and change rate are copied onto
            // each contract.
            if (!hotBeans.isEmpty()) {
                maList.add(new ContractInfo(0));
            }

            for (int i = 0; i < hotBeans.size(); i++) {
                GetMainTotalList.DataBean._$6Bean bean = hotBeans.get(i);
                String stockNo = StringUtils.combineString(bean.getExchangeNo(), bean.getCommodityNo());
                ContractInfo contractInfo = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(stockNo);
                if (contractInfo != null) {
                    contractInfo.setCurrPrice(String.valueOf(bean.getCurrentPrice()));
                    contractInfo.setRose(String.valueOf(bean.getUpDownRate()));
                    maList.add(contractInfo);
                }
            }
            listviewHotstock.setInfoList(maList);
        }

    }

    public void updateClean() {
        // Depends on initView having created allStockUtils, so it must not be called before
        // onCreateView.
        allStockUtils.updateListMarket();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the quote utility together with the view it feeds. A later onCreateView builds
        // a new one in initView.
        allStockUtils.onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared instance only if it is still this one, so a newer instance held in the
        // field is not dropped.
        if (fragment == this) {
            fragment = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is routed here. The screener and ranking rows go to onViewClicked
        // through the lambdas set in bindView.
        if (v.getId() == R.id.iv_close) {
            WordUtils.setSubscribe(getContext(),llSubscribe);
        }
    }

    private void bindView(View bindSource) {
        nsvMarketKr = bindSource.findViewById(com.drateren.newmtrader.R.id.nsv_market_kr);
        marketAllStockView = bindSource.findViewById(com.drateren.newmtrader.R.id.market_allstockview);
        listviewZhangfu = bindSource.findViewById(com.drateren.newmtrader.R.id.listview_zhangfu);
        listviewZhenfu = bindSource.findViewById(com.drateren.newmtrader.R.id.listview_zhenfu);
        listviewHotstock = bindSource.findViewById(com.drateren.newmtrader.R.id.listview_hotstock);
        listviewPlate = bindSource.findViewById(com.drateren.newmtrader.R.id.listview_plate);
        tvScreener = bindSource.findViewById(com.drateren.newmtrader.R.id.tv_screener);
        llScreener = bindSource.findViewById(com.drateren.newmtrader.R.id.ll_screener);
        tvScoperose = bindSource.findViewById(com.drateren.newmtrader.R.id.tv_scoperose);
        llScoperose = bindSource.findViewById(com.drateren.newmtrader.R.id.ll_scoperose);
        // These look up the same two views as llScreener and llScoperose. Only these fields get
        // click listeners, which forward to onViewClicked.
        mLlScreener = bindSource.findViewById(com.drateren.newmtrader.R.id.ll_screener);
        mLlScoperose = bindSource.findViewById(com.drateren.newmtrader.R.id.ll_scoperose);
        mLlScreener.setOnClickListener(view -> onViewClicked(view));
        mLlScoperose.setOnClickListener(view -> onViewClicked(view));
    }

}
