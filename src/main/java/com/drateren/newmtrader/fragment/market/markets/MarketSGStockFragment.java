/*
 * Builds the SGXQ exchange market screen: three ranked stock lists (listviewZhangfu,
 * listviewZhenfu, listviewHotstock), a plate rank view, a subscribe banner and three shortcut rows
 * that open other activities. onCreateView binds the views, creates a MarketAllStockUtils2 over
 * the first page of locally stored SGXQ stocks and calls its startReqMarket; onShow and onHide
 * then call startReqMarket and stopReqMarket as the page is shown and hidden. Whenever the
 * fragment becomes visible to the user it passes itself to MarketFragmentModel.getMainTotalList.
 * getSGMainTotalList takes a GetMainTotalList response, matches its entries against the local
 * stock table and fills the ranked lists and the plate view.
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
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.view.FullyGridLayoutManager;
import com.dalverix.android.common.view.MarketAllStockView;
import com.dalverix.android.me.R;
import com.drateren.newmtrader.activity.DLCListActivity;
import com.drateren.newmtrader.activity.ScreenerActivity;
import com.drateren.newmtrader.activity.ScreenerListActivity;
import com.drateren.newmtrader.activity.StockMarketRankListActivity;
import com.drateren.newmtrader.adapter.UsStockPlateGridAdapter;
import com.drateren.newmtrader.customview.MarketStockPlateRankView;
import com.drateren.newmtrader.model.MarketFragmentModel;

import java.util.ArrayList;
import java.util.List;

public class MarketSGStockFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Created in initView, so onShow, onHide and updateClean can only reach it after onCreateView
     * has run; onShow and onHide null-check it, updateClean does not.
     */
    private MarketAllStockUtils2 allStockUtils;
    /**
     * Created on first demand in setUserVisibleHint, because that callback can run before the view
     * exists.
     */
    private MarketFragmentModel marketFragmentModel;
    private UsStockPlateGridAdapter plateAdapter;
    /**
     * Plate names the adapter gets; filled in initData only when Global.isSGStockPlateExpand is
     * true, otherwise left empty.
     */
    private List<String> zoomPlateList;
    /**
     * Every plate name stored under the "sg_exchange" key, read in initData.
     */
    private List<String> plateList;
    /**
     * Subscribe banner that both WordUtils calls receive, in onShow and in onClick.
     */
    private LinearLayout llSubscribe;


    public static MarketSGStockFragment newInstance() {
        return new MarketSGStockFragment();
    }


    @Override
    protected int layoutId() {
        return com.drateren.newmtrader.R.layout.fragment_market_sg_stock;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: initView reads the list views bindView has set, initData
        // appends to the zoomPlateList that initView creates, and setAdapter passes that same list
        // to the adapter.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bindView(view);
        initView(view);
        initData();
        setAdapter();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the main totals are requested again, with this
        // fragment passed to the model.
        if (isVisibleToUser) {
            if (marketFragmentModel == null)
                marketFragmentModel = new MarketFragmentModel(getActivity());
            LogUtils.e("sky----------MarketSGStockFragment----------getMainTotalList");
            marketFragmentModel.getMainTotalList(this);
        }
    }

    private void initView(View view) {
        ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);
        llSubscribe = (LinearLayout) view.findViewById(com.drateren.newmtrader.R.id.ll_subscribe);
        ivClose.setOnClickListener(this);

        zoomPlateList = new ArrayList<>();

        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(getActivity(), 3);

        // The plate rank view is tied to the same "SGXQ" exchange code that the stock lists use.
        listviewPlate.setExchangeNo("SGXQ");

        // Only the stocks returned for the bounds 0 and 8 seed the ranked-list helper, not the
        // whole SGXQ table.
        List<ContractInfo> sgStockList = AccessDbManager.create(StockDao.class).getStockByExchangeNo("SGXQ", 0l, 8l);

        // The three ranked views and the seed list are passed to the helper, which is started at
        // once; onShow calls startReqMarket again later.
        allStockUtils = new MarketAllStockUtils2(listviewZhangfu, listviewZhenfu, listviewHotstock, sgStockList, "SGXQ");
        allStockUtils.startReqMarket();
    }

    private void initData() {
        plateList = AccessDbManager.create(PlateDao.class).getStockPlateNameList("sg_exchange");
        // A null or empty plate list leaves zoomPlateList empty, and so does a collapsed plate
        // section even when plates exist.
        if (plateList != null && plateList.size() != 0) {
            if (Global.isSGStockPlateExpand) {
                zoomPlateList.addAll(plateList);
            }
        }
    }

    private void setAdapter() {
        // The adapter shares zoomPlateList itself, so later changes to that list are what the
        // adapter sees.
        plateAdapter = new UsStockPlateGridAdapter(getActivity(), com.drateren.newmtrader.R.layout.item_grid_exchange, zoomPlateList, "sg_exchange");
    }


    /**
     * Reached only through the lambdas set in bindView; the close icon goes through onClick
     * instead.
     */
    private void onViewClicked(View view) {
        switch (view.getId()) {
            case com.drateren.newmtrader.R.id.ll_dlc:
                ActivityUtils.navigateTo(DLCListActivity.class);
                break;
            case com.drateren.newmtrader.R.id.ll_scoperose:
                // Opens the rank list for SGXQ with the "zhangfuScope" list type.
                Intent intent = new Intent(getActivity(), StockMarketRankListActivity.class);
                intent.putExtra("stockType", "SGXQ");
                intent.putExtra("listType", "zhangfuScope");
                startActivity(intent);
                break;
            case com.drateren.newmtrader.R.id.ll_screener:
                // With no saved screener picks (null or empty), the screener setup screen opens;
                // otherwise the list of saved picks opens. Both get "SGXQ" under "name".
                List<StockPickBean> list = AccessDbManager.create(StockPickDao.class).getBeanList();
                if (list == null || list.isEmpty()) {
                    Intent intent2 = new Intent(getActivity(), ScreenerActivity.class);
                    intent2.putExtra("name", "SGXQ");
                    startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(getActivity(), ScreenerListActivity.class);
                    intent2.putExtra("name", "SGXQ");
                    startActivity(intent2);
                }
                break;
        }
    }


    @Override
    public void onShow() {
        super.onShow();
        // Runs again on each show, so the stock lists resume after onHide has called
        // stopReqMarket.
        if (allStockUtils != null)
            allStockUtils.startReqMarket();
        // Each market view below receives the exchange code through isDelay; each is null-checked
        // before the call.
        WordUtils.isSubscribeStock(getContext(), "SGXQ", llSubscribe);
        if (marketAllStockView != null) {
            marketAllStockView.isDelay("SGXQ");
        }
        if (listviewZhangfu != null) {
            listviewZhangfu.isDelay("SGXQ");
        }
        if (listviewZhenfu != null) {
            listviewZhenfu.isDelay("SGXQ");
        }
        if (listviewPlate != null) {
            listviewPlate.isDelay("SGXQ");
        }
        if (listviewHotstock != null) {
            listviewHotstock.isDelay("SGXQ");
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        if (allStockUtils != null)
            allStockUtils.stopReqMarket();
    }

    public void getSGMainTotalList(GetMainTotalList getMainTotalList) {

        // Only a null response is rejected here; getData() is then used without a check.
        if (getMainTotalList == null) return;
        // The plate view takes the get_$2 section as it comes.
        listviewPlate.afterGetData(getMainTotalList.getData().get_$2());
        List<GetMainTotalList.DataBean._$3Bean> hznList = getMainTotalList.getData().get_$3();
        // A null section leaves the zhangfu view as it was, while an empty one replaces its
        // content with an empty list.
        if (hznList != null) {
            List<ContractInfo> list = new ArrayList<>();
            // A ContractInfo(0) goes first only when the section has entries. With three entries,
            // one of them not in the local table, the view gets three items: the ContractInfo(0)
            // and the two that were found.
            if (!hznList.isEmpty()) {
                list.add(new ContractInfo(0));
            }
            for (int i = 0; i < hznList.size(); i++) {
                GetMainTotalList.DataBean._$3Bean bean = hznList.get(i);
                // The local stock key comes from joining exchange number and commodity number;
                // entries with no match are skipped, not added blank.
                ContractInfo contractInfo = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(StringUtils.combineString(bean.getExchangeNo(), bean.getCommodityNo()));
                if (contractInfo != null) {
                    // Price, change and change rate from the response overwrite the stored values
                    // as strings.
                    contractInfo.setCurrPrice(String.valueOf(bean.getCurrentPrice()));
                    contractInfo.setFall(String.valueOf(bean.getUpDown()));
                    contractInfo.setRose(String.valueOf(bean.getUpDownRate()));
                    list.add(contractInfo);
                }
            }
            listviewZhangfu.setInfoList(list);
        }
        // Same build as above for the zhenfu view; the zhengfu field takes getSharePercent, not a
        // range value.
        List<GetMainTotalList.DataBean._$4Bean> fzhList = getMainTotalList.getData().get_$4();
        if (fzhList != null) {
            List<ContractInfo> list = new ArrayList<>();
            if (!fzhList.isEmpty()) {
                list.add(new ContractInfo(0));
            }
            for (int i = 0; i < fzhList.size(); i++) {
                GetMainTotalList.DataBean._$4Bean bean = fzhList.get(i);
                ContractInfo contractInfo = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(StringUtils.combineString(bean.getExchangeNo(), bean.getCommodityNo()));
                if (contractInfo != null) {
                    contractInfo.setCurrPrice(String.valueOf(bean.getCurrentPrice()));
                    contractInfo.setZhengFu(String.valueOf(bean.getSharePercent()));
                    contractInfo.setRose(String.valueOf(bean.getUpDownRate()));
                    list.add(contractInfo);
                }
            }
            listviewZhenfu.setInfoList(list);
        }

        // Same build for the hot-stock view, setting only price and change rate.
        List<GetMainTotalList.DataBean._$6Bean> rmgList = getMainTotalList.getData().get_$6();
        if (rmgList != null) {
            List<ContractInfo> list = new ArrayList<>();
            if (!rmgList.isEmpty()) {
                list.add(new ContractInfo(0));
            }
            for (int i = 0; i < rmgList.size(); i++) {
                GetMainTotalList.DataBean._$6Bean bean = rmgList.get(i);
                ContractInfo contractInfo = AccessDbManager.create(StockDao.class).getContractInfoByStockNo(StringUtils.combineString(bean.getExchangeNo(), bean.getCommodityNo()));
                if (contractInfo != null) {
                    contractInfo.setCurrPrice(String.valueOf(bean.getCurrentPrice()));
                    contractInfo.setRose(String.valueOf(bean.getUpDownRate()));
                    list.add(contractInfo);
                }
            }
            listviewHotstock.setInfoList(list);
        }
    }


    /**
     * Calls updateListMarket on the helper; it needs onCreateView to have run, since allStockUtils
     * is null until then.
     */
    public void updateClean() {
        allStockUtils.updateListMarket();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onClick(View view) {
        // Only the close icon is handled here; the three shortcut rows use their own listeners.
        if (view.getId() == R.id.iv_close) {
            WordUtils.setSubscribe(getContext(), llSubscribe);
        }
    }

    private NestedScrollView nsvMarketSg;
    private TextView tvDlc;
    private MarketAllStockView marketAllStockView;
    private MarketAllStockView listviewZhangfu;
    private MarketAllStockView listviewZhenfu;
    private MarketAllStockView listviewHotstock;
    private MarketStockPlateRankView listviewPlate;
    private LinearLayout llDlc;
    private LinearLayout llScreener;
    private TextView tvScreener;
    private TextView tvScoperose;
    private LinearLayout llScoperose;

    private View mLlDlc;
    private View mLlScreener;
    private View mLlScoperose;

    /**
     * Looks up each view once by id; llDlc and mLlDlc (and the screener and scoperose pairs) get
     * the same views, and only the m-prefixed fields get click listeners.
     */
    private void bindView(View bindSource) {
        nsvMarketSg = bindSource.findViewById(com.drateren.newmtrader.R.id.nsv_market_sg);
        tvDlc = bindSource.findViewById(com.drateren.newmtrader.R.id.tv_dlc);
        marketAllStockView = bindSource.findViewById(com.drateren.newmtrader.R.id.market_allstockview);
        listviewZhangfu = bindSource.findViewById(com.drateren.newmtrader.R.id.listview_zhangfu);
        listviewZhenfu = bindSource.findViewById(com.drateren.newmtrader.R.id.listview_zhenfu);
        listviewHotstock = bindSource.findViewById(com.drateren.newmtrader.R.id.listview_hotstock);
        listviewPlate = bindSource.findViewById(com.drateren.newmtrader.R.id.listview_plate);
        llDlc = bindSource.findViewById(com.drateren.newmtrader.R.id.ll_dlc);
        llScreener = bindSource.findViewById(com.drateren.newmtrader.R.id.ll_screener);
        tvScreener = bindSource.findViewById(com.drateren.newmtrader.R.id.tv_screener);
        tvScoperose = bindSource.findViewById(com.drateren.newmtrader.R.id.tv_scoperose);
        llScoperose = bindSource.findViewById(com.drateren.newmtrader.R.id.ll_scoperose);
        mLlDlc = bindSource.findViewById(com.drateren.newmtrader.R.id.ll_dlc);
        mLlScreener = bindSource.findViewById(com.drateren.newmtrader.R.id.ll_screener);
        mLlScoperose = bindSource.findViewById(com.drateren.newmtrader.R.id.ll_scoperose);

        // Each listener passes the clicked view on, so onViewClicked can switch on its id.
        mLlDlc.setOnClickListener(view -> {
            onViewClicked(view);
        });
        mLlScreener.setOnClickListener(view -> {
            onViewClicked(view);
        });
        mLlScoperose.setOnClickListener(view -> {
            onViewClicked(view);
        });
    }

}
