/*
 * Shows the order book for one contract and a running list of fills, with two tabs that switch
 * between them. setContractInfo stores the contract, and afterGetContractInfo derives infoType,
 * stockType and lot size from it, then looks up the latest MarketContract in the global market
 * maps (the delayed map when the contract lacks permission). updatePankouUI fills the info grid
 * and the ten buy and sell levels, and sendTransactDetail asks the global minute feeds for fill
 * detail. Fill rows arrive two ways: updateTransaction appends a row when cumulative volume
 * changes, and chart-feed tags with mType 106 go through PankouHandler, which copies
 * Global.transactionList on the main thread. Tapping a depth level opens an order popup after
 * login and price checks, and risk-window events lock the two tabs.
 */
package com.drateren.newmtrader.fragment.contractdetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.TransactionDetailAdapter2;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.businessmodel.beans.PankouMsgBean;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.socketserver.chart.future.interfuture.ChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.chart.future.interfuture.ChartsDateFeed;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockChartsDateFeed;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeed;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeed;
import com.dalverix.android.common.tag.LineTag;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.view.popup.PanKouOrderPop;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.TransactionDetailInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.ContractDetailActivity2;
import com.drateren.newmtrader.adapter.PankouMsgAdapter;
import com.drateren.newmtrader.adapter.PankoutenMarketAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 盘口 新
 */

public class PankouFragment2 extends BaseFragment implements Observer, PankoutenMarketAdapter.ITenMarketClickListener {


    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * True while the fill list is at its last row; addTransaction smooth-scrolls to each new row
     * only while it is true, and the touch listener in viewListener clears and restores it.
     */
    private boolean isCanSmooth = true;//主要用于判断是否可以进行流畅的滑动，当没有滑倒底时，无法进行流畅的滑动

    /**
     * Filled from the fragment arguments in onCreate when arguments exist; otherwise it stays
     * null.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Point to the same tab views as tvPankou and tvFilldetail, looked up a second time in
     * bindView to attach the click listeners.
     */
    private View mTvPankou;
    private View mTvFilldetail;

    //状态标志 0:股票 1：轮证 2：新加坡股票期权
    private int stockType;
    //合约信息
    private ContractInfo contractInfo;
    //每手数量
    private int stockLotSize;
    //合约类型标志 0：国内期货 1：股票 2：国内期权
    private int infoType;
    /**
     * Previous quote seen by updateTransaction, used as the baseline for volume changes;
     * setContractInfo nulls it, so the first quote of a new contract only sets the baseline and
     * adds no row.
     */
    private MarketContract lastMarketContract;
    /**
     * Removed as observer and set to null in onDestroyView when non-null, the same as the stock
     * feed below.
     */
    private MarketDataFeed marketDataFeed;
    private StockMarketDataFeed stockMarketDataFeed;
    //信息list
    private List<PankouMsgBean> infoMsgList;
    //买十档list
    private List<PankouMsgBean> infoBuyTenMarketList;
    //卖十档list
    private List<PankouMsgBean> infoSaleTenMarketList;
    //期货分时k线数据接收者
    private ChartsDateFeed chartsDateFeed;
    /**
     * Stock counterpart of chartsDateFeed; initView registers both, and their mType 106 tags end
     * in updateFillDetailUI.
     */
    private StockChartsDateFeed stockChartsDateFeed;
    //信息
    private PankouMsgAdapter pankouMsgAdapter;
    //买十档
    private PankoutenMarketAdapter pankoutenBuyMarketAdapter;
    //卖十档
    private PankoutenMarketAdapter pankoutenSaleMarketAdapter;
    //选择买卖下单界面
    private PanKouOrderPop panKouOrderPop;
    //成交明细
    private TransactionDetailAdapter2 transactionDetailAdapter2;
    /**
     * Rows backing the fill-detail adapter; addTransaction appends at the end and
     * deleteTransaction trims the oldest row once the size passes 100.
     */
    private List<TransactionDetailInfo> transactionDetailInfoList;

    /**
     * Quote found by afterGetContractInfo, or null when neither market map has an entry for the
     * key; onResume recolors and redraws from it.
     */
    private MarketContract mc;

    /**
     * 分割线
     */
    private View line1;
    /**
     * Divider views that take the base line color in setViewsColor.
     */
    private View line2;
    private View line3;
    private View line4;
    private View line5;
    private View line6;
    private View line7;
    /**
     * 控件
     */
    private TextView tvDetailTimeTitle;
    private TextView tvDetailPriceTitle;
    private TextView tvDetailNumTitle;
    private TextView tvPankou;
    private TextView tvFilldetail;
    private TextView tvCurrprice;
    private TextView tvFill;
    private TextView tvRose;
    private RecyclerView rvInfomsg;
    private TextView tvBuyten;
    private TextView tvSaleten;
    private RecyclerView rvBuymarket;
    private RecyclerView rvSalemarket;
    private ConstraintLayout clPankou;
    private LinearLayout llFilldetail;
    private LinearLayout llPankou;
    private LinearLayout llRootview;
    private RecyclerView rvFilldetail;
    private LinearLayout llTenMarket;
    private LinearLayout llPanqianhou;
    private TextView tvPanqianhou;
    private TextView tvCurrpricePanqianhou;
    private TextView tvFillPanqianhou;
    private TextView tvRosePanqianhou;

    /**
     * Label for the pre- or after-hours row, set in updatePankouUI from the pre or after string
     * resource.
     */
    private String type = null;

    /**
     * Stores both values in the argument bundle so that onCreate can read them back, including
     * when the fragment is recreated from its arguments.
     */
    public static PankouFragment2 newInstance(String param1, String param2) {
        PankouFragment2 fragment = new PankouFragment2();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public PankouFragment2() {
        // Required empty public constructor
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_pankou;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor, which leaves
        // mParam1 and mParam2 null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void init(View rootView, Bundle savedInstanceState) {
        // bindView has to run first, because initView and setViewsColor use the views it looks up.
        super.init(rootView, savedInstanceState);
        bindView(rootView);
        initView();
        viewListener();
        setViewsColor();
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        // Redraws from whatever contract is set; before setContractInfo it returns at once because
        // contractInfo is null.
        afterGetContractInfo();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a quote whose type equals "Z" is recolored here. The pre- or after-hours row starts
        // at Global.gMarketPriceBlack and takes the price-against-todayClose color only when the
        // price for the current PriceType is non-empty, the same rule updatePankouUI uses.
        if (mc != null && mc.type.equals("Z")) {
            int colorbase = Global.gMarketPriceBlack;//默认颜色为黑色
            if (mc.PriceType.equals("1")) { //盘前
                if (!CommonUtils.isCurrPriceEmpty(mc.prePrice)) {
                    colorbase = mc.getColorByPrice(getContext(), mc.prePrice, mc.todayClose);
                }
            } else if (mc.PriceType.equals("3")) { //盘后
                if (!CommonUtils.isCurrPriceEmpty(mc.afterPrice)) {
                    colorbase = mc.getColorByPrice(getContext(), mc.afterPrice, mc.todayClose);
                }
            }
            tvCurrpricePanqianhou.setTextColor(colorbase);
            tvFillPanqianhou.setTextColor(colorbase);
            tvRosePanqianhou.setTextColor(colorbase);

            // The main price row is colored from currPrice alone, while the pre- and after-hours
            // row above compares against todayClose.
            int color = mc.getColorByPrice(getActivity(), mc.currPrice);
            tvCurrprice.setTextColor(color);
            tvFill.setTextColor(color);
            tvRose.setTextColor(color);

            // Redraws the whole book from mc, which also sets the texts that go with the colors
            // set above.
            updatePankouUI(mc);
        }
        LogUtils.e("PankouFragment2----------onResume");
        // The shared order flags are reset here, and also in onHiddenChanged and onPause, so they
        // are cleared each time the fragment is resumed, hidden, shown or paused.
        Global.gPankouOrDianjiaOrder = false;
        Global.gClickChiCang = "";
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding or showing the fragment resets the same two shared order flags as onResume.
        LogUtils.e("PankouFragment2----------onHiddenChanged hidden = " + hidden);
        Global.gPankouOrDianjiaOrder = false;
        Global.gClickChiCang = "";

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing resets the same two shared order flags as onResume.
        LogUtils.e("PankouFragment2----------onPause");

        Global.gPankouOrDianjiaOrder = false;
        Global.gClickChiCang = "";
    }

    private void initView() {
        // The order-book tab is shown first; its panel is visible and the fill-detail panel is
        // gone.
        setTabSelected(true);
        // Created before the feeds get this observer, because update() posts to baseHandler and
        // drops any tag that arrives while it is still null.
        baseHandler = new PankouHandler(this);

        // Both feeds come from factories and are shared; once this fragment is added as observer,
        // they call update(). onDestroyView removes it again.
        chartsDateFeed = ChartsDataFeedFactory.getInstances();
        stockChartsDateFeed = StockChartsDataFeedFactory.getInstances();
        chartsDateFeed.addObserver(this);
        stockChartsDateFeed.addObserver(this);

        ActivityUtils.setRecyclerViewHorizontal3(getActivity(), rvInfomsg, 3);
        infoMsgList = new ArrayList<>();
        pankouMsgAdapter = new PankouMsgAdapter(getActivity(), R.layout.item_pankou_infomsg, infoMsgList);
        rvInfomsg.setAdapter(pankouMsgAdapter);

        ActivityUtils.setRecyclerViewVertical2(getActivity(), rvBuymarket);
        infoBuyTenMarketList = new ArrayList<>();
        // The true flag marks the buy side, and the sell adapter below gets false; both pass this
        // fragment as the click listener for onTenMarketclicked.
        pankoutenBuyMarketAdapter = new PankoutenMarketAdapter(getActivity(), R.layout.item_pankou_tenmarket, infoBuyTenMarketList, true, this);
        rvBuymarket.setAdapter(pankoutenBuyMarketAdapter);

        ActivityUtils.setRecyclerViewVertical2(getActivity(), rvSalemarket);
        infoSaleTenMarketList = new ArrayList<>();
        pankoutenSaleMarketAdapter = new PankoutenMarketAdapter(getActivity(), R.layout.item_pankou_tenmarket, infoSaleTenMarketList, false, this);
        rvSalemarket.setAdapter(pankoutenSaleMarketAdapter);

        ActivityUtils.setRecyclerViewVertical2(getActivity(), rvFilldetail);
        transactionDetailInfoList = new ArrayList<>();
        transactionDetailAdapter2 = new TransactionDetailAdapter2(getActivity(), R.layout.item_transaction_detail2, transactionDetailInfoList);
        rvFilldetail.setAdapter(transactionDetailAdapter2);

        // Placeholder rows go in before any quote arrives. At this point infoType still holds its
        // default of 0, so the futures row layout is used until a contract is set.
        clearPankouUI();
        //买卖十档每档高度为布局高度的十分之一
        llTenMarket.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Each of the ten rows gets a tenth of the container height by integer division,
                // for example a 505 px container gives 50 px rows. The listener then removes
                // itself, so later layout passes do not change the row height.
                int height = llTenMarket.getHeight();
                pankoutenBuyMarketAdapter.getHeight(height / 10);
                pankoutenBuyMarketAdapter.notifyDataSetChanged();
                pankoutenSaleMarketAdapter.getHeight(height / 10);
                pankoutenSaleMarketAdapter.notifyDataSetChanged();
                //只需计算一次，随后移除监听
                llTenMarket.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });
    }

    private void viewListener() {
        // Returning false at the end lets the RecyclerView still handle scrolling and clicks after
        // this listener has seen the event.
        rvFilldetail.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    isCanSmooth = false;//一旦滑动后，false
                    break;
                case MotionEvent.ACTION_DOWN://点击滑动时，初始值为false，当没有滑倒底时，无法进行流畅的滑动滚动
                    // A plain touch also turns auto-scroll off. Only ACTION_UP or ACTION_CANCEL
                    // with the last row visible turns it back on, so a tap in the middle of the
                    // list also stops following.
                    isCanSmooth = false;
                    break;
                // On release, following is turned back on only when the last visible row is the
                // last index; for example, with 30 rows and row 29 visible it becomes true. With
                // an empty list both sides are -1 (RecyclerView.NO_POSITION), so it also turns on.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    RecyclerView.LayoutManager layoutManager = rvFilldetail.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        if (lastVisibleItem == transactionDetailInfoList.size() - 1) {
                            isCanSmooth = true;//这里是判断UP时是否到底，当到底后，可以进行流畅的滚动
                        }
                        LogUtils.i("rvFilldetail:::::" + isCanSmooth + "  " + lastVisibleItem + "   " + transactionDetailInfoList.size());
                    }
                    break;
                default:
                    break;
            }
            return false;
        });
    }

    public void afterGetContractInfo() {
        // Without a contract nothing is derived and the view keeps its current content.
        if (contractInfo == null) return;

        // Commodity type "00" maps to domestic futures, "10" to stocks and "01" to domestic
        // options. Any other code leaves infoType, stockType and stockLotSize as they were for the
        // previous contract.
        if (contractInfo.getCommodityType().equals("00")) {
            //国内期货
            infoType = 0;
            stockType = 0;
        } else if (contractInfo.getCommodityType().equals("10")) {
            //股票信息
            infoType = 1;
            if(contractInfo.getContractType().equals("1")) {
                // For contract type "1", exchange SGXQ reads its lot size from StockDao and every
                // other exchange reads it from TurbineDao. Both lookups use the exchange and
                // contract numbers combined into one key.
                if(contractInfo.getExchangeNo().equals("SGXQ")) { //新加坡股票期权
                    stockType = 2;
                    stockLotSize = AccessDbManager.create(StockDao.class)
                            .getLotSizeByKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
                } else {
                    //轮证信息
                    stockType = 1;
                    stockLotSize = AccessDbManager.create(TurbineDao.class)
                            .getLotSizeByKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
                }
            } else {
                //股票信息
                stockType = 0;
                stockLotSize = AccessDbManager.create(StockDao.class)
                        .getLotSizeByKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
            }
        } else if (contractInfo.getCommodityType().equals("01")) {
            //国内期权
            infoType = 2;
            stockType = 0;
        }

        // Reset first, so that a missing map entry leaves null and updatePankouUI shows only
        // placeholders.
        mc = null;

        // Without permission the delayed map is used, keyed by the main contract code only when
        // isMainContract is true. With permission the live map is always keyed by
        // getMainContractCode.
        if (!PermissionUtils.havePermission(contractInfo)) {
            String exCode = contractInfo.getExchangeNo();
            String conId = contractInfo.getContractNo();
            if (MarketUtils.isMainContract(contractInfo)) {
                conId = MarketUtils.getMainContractCode(contractInfo);
            }
            if (Global.contractDelayMarketMap.containsKey(StringUtils.combineString(exCode, conId))) {
                mc = Global.contractDelayMarketMap.get(StringUtils.combineString(exCode, conId));
            }
        } else {
            if (Global.contractMarketMap.containsKey(StringUtils.combineString(contractInfo.getExchangeNo(), MarketUtils.getMainContractCode(contractInfo)))) {
                mc = Global.contractMarketMap.get(StringUtils.combineString(contractInfo.getExchangeNo(), MarketUtils.getMainContractCode(contractInfo)));
            }
        }

        // The book is drawn from the cached quote first, and then fill detail is requested for the
        // same contract.
        updatePankouUI(mc);
        sendTransactDetail();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Each feed is taken off as observer and nulled, so update() is no longer called for a
        // destroyed view.
        if(marketDataFeed!=null) {
            marketDataFeed.deleteObserver(this);
            marketDataFeed = null;
        }
        if(stockMarketDataFeed!=null) {
            stockMarketDataFeed.deleteObserver(this);
            stockMarketDataFeed = null;
        }

        if (chartsDateFeed != null) {
            chartsDateFeed.deleteObserver(this);
            chartsDateFeed = null;
        }
        if (stockChartsDateFeed != null) {
            stockChartsDateFeed.deleteObserver(this);
            stockChartsDateFeed = null;
        }

        // The adapters and popup are dropped with the view; the popup is rebuilt on demand in
        // afterClickTenMarket.
        this.pankouMsgAdapter = null;
        this.pankoutenBuyMarketAdapter = null;
        this.pankoutenSaleMarketAdapter = null;
        this.panKouOrderPop = null;

    }


    private void onViewClicked(View view) {
        // Dispatches by view id to one of the two tabs; clicks on other ids do nothing.
        int id = view.getId();
        if (id == R.id.tv_pankou) {
            setTabSelected(true);
        } else if (id == R.id.tv_filldetail) {
            setTabSelected(false);
        }
    }


    private void setTabSelected(boolean isPankou) {
        // Only one tab is selected at a time, and only its panel is visible; the other panel is
        // GONE, so it takes no space.
        if (isPankou) {
            tvPankou.setSelected(true);
            tvFilldetail.setSelected(false);
            clPankou.setVisibility(View.VISIBLE);
            llFilldetail.setVisibility(View.GONE);
        } else {
            tvPankou.setSelected(false);
            tvFilldetail.setSelected(true);
            clPankou.setVisibility(View.GONE);
            llFilldetail.setVisibility(View.VISIBLE);

            // When the fill-detail tab opens, it jumps without animation to the newest row, which
            // is the last index.
            if (transactionDetailInfoList.size() > 0) { //有数据页面进入时，成交明细滚动到底部
                rvFilldetail.scrollToPosition(transactionDetailInfoList.size() - 1);
            }
        }
    }

    public ContractInfo getContractInfo() {
        return contractInfo;
    }

    public void setContractInfo(ContractInfo contractInfo) {
        // Clearing the baseline here means the first quote for the new contract cannot produce a
        // fill row by being compared with a quote from the old contract.
        this.contractInfo = contractInfo;
        lastMarketContract = null;
        afterGetContractInfo();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only LineTag arguments with mType 106 are acted on, and every other notification is
        // ignored. The work is posted as what=1 to baseHandler, which was created on the main
        // thread in initView, so updateFillDetailUI runs on that looper and not on the feed's
        // calling thread.
        if (arg instanceof LineTag) {
            LineTag lineTag = (LineTag) arg;
            if (lineTag.mType == 106) {
                if (baseHandler != null) {
                    Message message = new Message();
                    message.obj = lineTag;
                    message.what = 1;
                    baseHandler.sendMessage(message);
                }
            }
        }
    }

    private void bindView(View rootView) {
        // Some ids come from this app's R and some from the com.dalverix.android.me R class; each
        // view must exist in fragment_pankou or later calls on it fail.
        llPankou = rootView.findViewById(R.id.ll_pankou);
        line1 = rootView.findViewById(R.id.pankou_line1);
        line2 = rootView.findViewById(R.id.pankou_line2);
        line3 = rootView.findViewById(R.id.pankou_line3);
        line4 = rootView.findViewById(R.id.pankou_line4);
        line5 = rootView.findViewById(R.id.pankou_line5);
        line6 = rootView.findViewById(R.id.pankou_line6);
        line7 = rootView.findViewById(R.id.pankou_line7);
        tvDetailTimeTitle = rootView.findViewById(R.id.tv_detail_time_title);
        tvDetailPriceTitle = rootView.findViewById(R.id.tv_detail_price_title);
        tvDetailNumTitle = rootView.findViewById(R.id.tv_detail_num_title);
        tvPankou = rootView.findViewById(R.id.tv_pankou);
        tvFilldetail = rootView.findViewById(R.id.tv_filldetail);
        tvCurrprice = rootView.findViewById(com.dalverix.android.me.R.id.tv_currprice);
        tvFill = rootView.findViewById(com.dalverix.android.me.R.id.tv_fill);
        tvRose = rootView.findViewById(com.dalverix.android.me.R.id.tv_rose);
        rvInfomsg = rootView.findViewById(com.dalverix.android.me.R.id.rv_infomsg);
        tvBuyten = rootView.findViewById(R.id.tv_buyten);
        tvSaleten = rootView.findViewById(R.id.tv_saleten);
        rvBuymarket = rootView.findViewById(com.dalverix.android.me.R.id.rv_buymarket);
        rvSalemarket = rootView.findViewById(com.dalverix.android.me.R.id.rv_salemarket);
        clPankou = rootView.findViewById(R.id.cl_pankou);
        rvFilldetail = rootView.findViewById(R.id.rv_filldetail);
        llFilldetail = rootView.findViewById(R.id.ll_filldetail);
        llRootview = rootView.findViewById(com.dalverix.android.me.R.id.ll_rootview);
        llTenMarket = rootView.findViewById(R.id.ll_tenmarket);
        llPanqianhou = rootView.findViewById(com.dalverix.android.me.R.id.ll_panqianhou);
        tvPanqianhou = rootView.findViewById(com.dalverix.android.me.R.id.tv_panqianhou);
        tvCurrpricePanqianhou = rootView.findViewById(com.dalverix.android.me.R.id.tv_currprice_panqianhou);
        tvFillPanqianhou = rootView.findViewById(com.dalverix.android.me.R.id.tv_fill_panqianhou);
        tvRosePanqianhou = rootView.findViewById(com.dalverix.android.me.R.id.tv_rose_panqianhou);

        mTvPankou = rootView.findViewById(R.id.tv_pankou);
        mTvFilldetail = rootView.findViewById(R.id.tv_filldetail);


        // Both tabs go through onViewClicked, which chooses the panel by view id.
        mTvPankou.setOnClickListener((v) -> {
            onViewClicked(v);
        });
        mTvFilldetail.setOnClickListener((v) -> {
            onViewClicked(v);
        });
    }

    /**
     * 更新盘口UI
     */
    public void updatePankouUI(MarketContract mc) {

        // A null rvSalemarket means bindView has not run yet, so calls that arrive before init
        // return without touching views.
        if (rvSalemarket == null) return;

        // Resets texts to "--" with the base color and rebuilds placeholder rows; with no quote or
        // no contract those placeholders stay, and the pre- or after-hours row is hidden.
        clearPankouUI();
        if (mc == null || contractInfo == null) {
            llPanqianhou.setVisibility(View.GONE);
            return;
        }

        // Stocks keep -1 for the decimal count. Futures and options take it from the contract and
        // also copy FDotNum and FLowerTick onto the quote object.
        int fDotNum = -1;
        if (infoType == 0 || infoType == 2) {
            fDotNum = contractInfo.getFDotNum();
            mc.FDotNum = contractInfo.getFDotNum();
            mc.FLowerTick = contractInfo.getFLowerTick();
        }

        int color = mc.getColorByPrice(getActivity(), mc.currPrice);

        tvCurrprice.setText(ArithDecimal.getShowString(mc.currPrice, fDotNum));
        tvCurrprice.setTextColor(color);
        tvFill.setTextColor(color);
        tvRose.setTextColor(color);

        infoMsgList.clear();

        PankouMsgBean newvol = null, pankouFillNum = null, pankouHoldNum = null, pankouHigh = null, pankouLow = null, todayOpen = null,
                todayClose = null, pankouLimitUp = null, pankouLimitDown = null, pankouPreClose = null,
                xingshijia = null, huangu = null, callPrice = null, pankouFillFund = null, meishou = null, duedate = null, lasttrade = null;


        if(infoType == 0 || infoType == 2) {

            llPanqianhou.setVisibility(View.GONE);

            // A positive change gets a plus sign, so "1.5" shows as "+1.5"; zero and negative
            // values are shown as the getter returns them.
            if (DataCastUtil.stringToDouble(mc.getFallrise()) > 0) {
                tvFill.setText(String.format("+%s", mc.getFallrise()));
                tvRose.setText(String.format("+%s", mc.getRose()));
            } else {
                tvFill.setText(mc.getFallrise());
                tvRose.setText(mc.getRose());
            }

            newvol = new PankouMsgBean(getString(R.string.pankou_newvol), ArithDecimal.getShowString(mc.currNumber, 0));
            pankouFillNum = new PankouMsgBean(getString(R.string.pankou_fillnum), ArithDecimal.changeUnit(mc.filledNum, getContext()));
            pankouHoldNum = new PankouMsgBean(getString(R.string.title_contract_hold), ArithDecimal.changeUnit(mc.holdNum, getContext()));
            pankouHigh = new PankouMsgBean(getString(R.string.pankou_high), ArithDecimal.getShowString(mc.high, fDotNum), mc.getColorByPrice(getActivity(), mc.high));
            pankouLow = new PankouMsgBean(getString(R.string.pankou_low), ArithDecimal.getShowString(mc.low, fDotNum), mc.getColorByPrice(getActivity(), mc.low));
            // Futures show open and the previous settlement; options show limit up, limit down,
            // open, and the previous close under the same pankou_zuojie label.
            if (infoType == 0) {
                todayOpen = new PankouMsgBean(getString(R.string.pankou_todayopen), ArithDecimal.getShowString(mc.open, fDotNum), mc.getColorByPrice(getActivity(), mc.open));
                todayClose = new PankouMsgBean(getString(R.string.pankou_zuojie), ArithDecimal.getShowString(mc.oldClose, fDotNum));
            } else {
                pankouLimitUp = new PankouMsgBean(getString(R.string.pankou_limitup), ArithDecimal.getShowString(mc.limitUpPrice, fDotNum));
                pankouLimitDown = new PankouMsgBean(getString(R.string.pankou_limitdown), ArithDecimal.getShowString(mc.limitDownPrice, fDotNum));
                todayOpen = new PankouMsgBean(getString(R.string.pankou_todayopen), ArithDecimal.getShowString(mc.open, fDotNum), mc.getColorByPrice(getActivity(), mc.open));
                pankouPreClose = new PankouMsgBean(getString(R.string.pankou_zuojie), ArithDecimal.getShowString(mc.oldClose, fDotNum));
            }

        } else {//股票
            // The extra row appears only for US stocks whose quote type is "Z". PriceType "1"
            // fills it with the pre-market price and "3" with the after-hours price, and any other
            // PriceType hides it.
            if(MarketUtils.isUSStock(contractInfo)) {   //美股
                if (mc.type.equals("Z")) {
                    llPanqianhou.setVisibility(View.VISIBLE);

                    int color2 = Global.gMarketPriceBlack;//默认颜色为黑色

                    if (mc.PriceType.equals("1")) { //盘前
                        type = getString(R.string.time_panqian);
                        // When there is no price, the label shows the hint after two tab
                        // characters and the three value views are hidden; the row color then
                        // stays at the default.
                        if (CommonUtils.isCurrPriceEmpty(mc.prePrice)) { //取不到盘前数据时，显示提示并隐藏价格
                            tvPanqianhou.setText(String.format("%s\t\t%s", type, getString(R.string.time_hint)));
                            tvCurrpricePanqianhou.setVisibility(View.GONE);
                            tvFillPanqianhou.setVisibility(View.GONE);
                            tvRosePanqianhou.setVisibility(View.GONE);

                        } else {
                            tvPanqianhou.setText(type);
                            tvCurrpricePanqianhou.setVisibility(View.VISIBLE);
                            tvFillPanqianhou.setVisibility(View.VISIBLE);
                            tvRosePanqianhou.setVisibility(View.VISIBLE);
                            tvCurrpricePanqianhou.setText(ArithDecimal.getShowString(mc.prePrice));

                            tvFillPanqianhou.setText(mc.getUSStockPanFillRose(true));
                            tvRosePanqianhou.setText(mc.getUSStockPanRose(true));

                            color2 = mc.getColorByPrice(getContext(), mc.prePrice, mc.todayClose);
                        }


                    } else if (mc.PriceType.equals("3")) { //盘后
                        type = getString(R.string.time_panhou);
                        // Same handling as the pre-market branch, but it reads afterPrice and
                        // passes false to the US stock change getters.
                        if (CommonUtils.isCurrPriceEmpty(mc.afterPrice)) { //取不到盘后数据时，显示提示并隐藏价格
                            tvPanqianhou.setText(String.format("%s\t\t%s", type, getString(R.string.time_hint)));
                            tvCurrpricePanqianhou.setVisibility(View.GONE);
                            tvFillPanqianhou.setVisibility(View.GONE);
                            tvRosePanqianhou.setVisibility(View.GONE);

                        } else {
                            tvPanqianhou.setText(type);
                            tvCurrpricePanqianhou.setVisibility(View.VISIBLE);
                            tvFillPanqianhou.setVisibility(View.VISIBLE);
                            tvRosePanqianhou.setVisibility(View.VISIBLE);
                            tvCurrpricePanqianhou.setText(ArithDecimal.getShowString(mc.afterPrice));

                            tvFillPanqianhou.setText(mc.getUSStockPanFillRose(false));
                            tvRosePanqianhou.setText(mc.getUSStockPanRose(false));

                            color2 = mc.getColorByPrice(getContext(), mc.afterPrice, mc.todayClose);
                        }
                    } else {
                        llPanqianhou.setVisibility(View.GONE);
                    }
                    // These colors are applied in every "Z" branch, including when the value views
                    // are hidden or the row is GONE.
                    tvCurrpricePanqianhou.setTextColor(color2);
                    tvFillPanqianhou.setTextColor(color2);
                    tvRosePanqianhou.setTextColor(color2);
                } else {
                    llPanqianhou.setVisibility(View.GONE);
                }
            } else {
                llPanqianhou.setVisibility(View.GONE);
            }



            // Stocks use the stock-specific change getters, with the same plus-sign rule as
            // futures.
            if (DataCastUtil.stringToDouble(mc.getStockFallrise()) > 0) {
                tvFill.setText(String.format("+%s", mc.getStockFallrise()));
                tvRose.setText(String.format("+%s", mc.getStockRose()));
            } else {
                tvFill.setText(mc.getStockFallrise());
                tvRose.setText(mc.getStockRose());
            }

            // Warrant rows add strike, conversion ratio, call price, lot size, maturity and last
            // trading date. The date strings keep only the part before the first space, so a value
            // such as "A B" shows "A".
            if (stockType == 1) {
                //轮证信息
                pankouFillNum = new PankouMsgBean(getString(R.string.pankou_fillnum), ArithDecimal.changeUnit(mc.filledNum, getContext()));
                // For warrants, holdNum is shown under the fill-fund label; the plain stock branch
                // below does the same with pankouFillFund.
                pankouHoldNum = new PankouMsgBean(getString(R.string.pankou_fillfund), ArithDecimal.changeUnit(mc.holdNum, getContext()));
                pankouHigh = new PankouMsgBean(getString(R.string.pankou_highprice), ArithDecimal.getShowString(mc.high, fDotNum), mc.getColorByPrice(getActivity(), mc.high));
                pankouLow = new PankouMsgBean(getString(R.string.pankou_lowprice), ArithDecimal.getShowString(mc.low, fDotNum), mc.getColorByPrice(getActivity(), mc.low));
                todayOpen = new PankouMsgBean(getString(R.string.pankou_todayopen), ArithDecimal.getShowString(mc.open, fDotNum), mc.getColorByPrice(getActivity(), mc.open));
                todayClose = new PankouMsgBean(getString(R.string.pankou_zuoshou), ArithDecimal.getShowString(mc.oldClose, fDotNum));
                xingshijia = new PankouMsgBean(getString(R.string.pankou_xingshijia), String.valueOf(contractInfo.getStockStrickPrice()));
                huangu = new PankouMsgBean(getString(R.string.pankou_huangu), String.valueOf(contractInfo.getConversionRatio()));
                callPrice = new PankouMsgBean(getString(R.string.pankou_callprice), String.valueOf(contractInfo.getCallPrice()));
                meishou = new PankouMsgBean(getString(R.string.pankou_meishou), String.valueOf(stockLotSize));
                duedate = new PankouMsgBean(getString(R.string.pankou_duedate), contractInfo.getMaturityDate().split(" ")[0]);
                lasttrade = new PankouMsgBean(getString(R.string.pankou_lasttrade), contractInfo.getLastTradingDate().split(" ")[0]);
            } else {
                //股票信息
                pankouFillNum = new PankouMsgBean(getString(R.string.pankou_fillnum), ArithDecimal.changeUnit(mc.filledNum, getContext()));
                pankouHigh = new PankouMsgBean(getString(R.string.pankou_highprice), ArithDecimal.getShowString(mc.high, fDotNum), mc.getColorByPrice(getActivity(), mc.high));
                pankouLow = new PankouMsgBean(getString(R.string.pankou_lowprice), ArithDecimal.getShowString(mc.low, fDotNum), mc.getColorByPrice(getActivity(), mc.low));
                // Singapore stock options label the close value with pankou_qianjie, and other
                // stocks use pankou_zuoshou.
                if (stockType == 2) {
                    //新加坡股票期权
                    todayOpen = new PankouMsgBean(getString(R.string.pankou_open), ArithDecimal.getShowString(mc.open, fDotNum), mc.getColorByPrice(getActivity(), mc.open));
                    todayClose = new PankouMsgBean(getString(R.string.pankou_qianjie), ArithDecimal.getShowString(mc.oldClose, fDotNum));
                } else {
                    //普通股票信息
                    todayOpen = new PankouMsgBean(getString(R.string.pankou_open), ArithDecimal.getShowString(mc.open, fDotNum), mc.getColorByPrice(getActivity(), mc.open));
                    todayClose = new PankouMsgBean(getString(R.string.pankou_zuoshou), ArithDecimal.getShowString(mc.oldClose, fDotNum));
                }
                pankouFillFund = new PankouMsgBean(getString(R.string.pankou_fillfund), ArithDecimal.changeUnit(mc.holdNum, getContext()));
                meishou = new PankouMsgBean(getString(R.string.pankou_meishou), String.valueOf(stockLotSize));
            }
        }

        // The rows are added in one fixed order, and null beans are skipped. Fill volume, high,
        // low and open are set in every branch, so they are added without a check. That gives 7
        // rows for futures, 9 for options, 12 for warrants and 7 for plain stocks.
        if (newvol != null)
            infoMsgList.add(newvol);
        infoMsgList.add(pankouFillNum);
        if (pankouHoldNum != null)
            infoMsgList.add(pankouHoldNum);
        infoMsgList.add(pankouHigh);
        infoMsgList.add(pankouLow);
        if (pankouLimitUp != null)
            infoMsgList.add(pankouLimitUp);
        if (pankouLimitDown != null)
            infoMsgList.add(pankouLimitDown);
        infoMsgList.add(todayOpen);
        if (todayClose != null)
            infoMsgList.add(todayClose);
        if (pankouPreClose != null)
            infoMsgList.add(pankouPreClose);
        if (xingshijia != null)
            infoMsgList.add(xingshijia);
        if (huangu != null)
            infoMsgList.add(huangu);
        if (callPrice != null)
            infoMsgList.add(callPrice);
        if (pankouFillFund != null)
            infoMsgList.add(pankouFillFund);
        if (meishou != null)
            infoMsgList.add(meishou);
        if (duedate != null)
            infoMsgList.add(duedate);
        if (lasttrade != null)
            infoMsgList.add(lasttrade);

        pankouMsgAdapter.notifyDataSetChanged();

        // Each side gets exactly ten levels, level 1 first, with the price formatted to fDotNum
        // and the quantity passed as given.
        infoSaleTenMarketList.clear();
        infoBuyTenMarketList.clear();

        infoBuyTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice, fDotNum), mc.buyNumber));
        infoBuyTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice2, fDotNum), mc.buyNumber2));
        infoBuyTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice3, fDotNum), mc.buyNumber3));
        infoBuyTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice4, fDotNum), mc.buyNumber4));
        infoBuyTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice5, fDotNum), mc.buyNumber5));
        infoBuyTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice6, fDotNum), mc.buyNumber6));
        infoBuyTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice7, fDotNum), mc.buyNumber7));
        infoBuyTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice8, fDotNum), mc.buyNumber8));
        infoBuyTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice9, fDotNum), mc.buyNumber9));
        infoBuyTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice10, fDotNum), mc.buyNumber10));

        infoSaleTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.salePrice, fDotNum), mc.saleNumber));
        infoSaleTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.salePrice2, fDotNum), mc.saleNumber2));
        infoSaleTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.salePrice3, fDotNum), mc.saleNumber3));
        infoSaleTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.salePrice4, fDotNum), mc.saleNumber4));
        infoSaleTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.salePrice5, fDotNum), mc.saleNumber5));
        infoSaleTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.salePrice6, fDotNum), mc.saleNumber6));
        infoSaleTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.salePrice7, fDotNum), mc.saleNumber7));
        infoSaleTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.salePrice8, fDotNum), mc.saleNumber8));
        infoSaleTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.salePrice9, fDotNum), mc.saleNumber9));
        infoSaleTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.salePrice10, fDotNum), mc.saleNumber10));


        pankoutenBuyMarketAdapter.notifyDataSetChanged();
        pankoutenSaleMarketAdapter.notifyDataSetChanged();
    }

    /**
     * Holds the fragment only weakly, so queued messages do not keep a destroyed fragment in
     * memory; once it has been collected, messages are ignored.
     */
    private static class PankouHandler extends Handler {
        private WeakReference<PankouFragment2> weakReference;

        PankouHandler(PankouFragment2 activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference.get() == null) return;
            // what 1 is the only code handled, and it matches what update() sends.
            if (msg.what == 1) {
                weakReference.get().updateFillDetailUI();
            }
        }
    }

    /**
     * 成交明细更新
     */
    private void updateFillDetailUI() {
        LogUtils.i("updateFillDetailUI..555...");
        // Returns when there is no contract, no list yet, or no permission; in those cases the
        // list keeps its current rows.
        if (contractInfo == null || transactionDetailInfoList == null) return;

        if (!PermissionUtils.havePermission(contractInfo)) return;

        // Replaces all local rows with the whole shared Global.transactionList and jumps to the
        // last one. If the shared list is empty, the local list ends up empty too.
        List<TransactionDetailInfo> innerTransactions = Global.transactionList;
        transactionDetailInfoList.clear();
        if (innerTransactions.size() > 0) {
            transactionDetailInfoList.addAll(innerTransactions);
            rvFilldetail.scrollToPosition(transactionDetailInfoList.size() - 1);
        }

        transactionDetailAdapter2.notifyDataSetChanged();

    }

    /**
     * 请求成交明细
     */
    public void sendTransactDetail() {
        // Clears the local and shared lists before asking for new detail, so rows from the
        // previous contract do not mix with the new ones.
        if (contractInfo == null) return;
        clearTransaction();
        // The previous close comes from the main contract's entry in the live map, not the delayed
        // one. It is pushed to the minute object, and to the K-line object when present, only if
        // that quote and its oldClose exist.
        ContractInfo mainContractInfo  = MarketUtils.getMainContractInfo(contractInfo);
        MarketInfo mainMc = Global.contractMarketMap.get(StringUtils.combineString(mainContractInfo.getExchangeNo(),mainContractInfo.getContractNo()));
        // Stocks ("10") use the stock minute feed, futures and options ("00", "01") use the
        // futures one, and any other type sends no request.
        if("10".equals(contractInfo.getCommodityType())) {
            if(Global.gStockMarketMinute!=null) {
                Global.gStockMarketMinute.sendStockTransactDetail(contractInfo.getExchangeNo(), contractInfo.getContractNo());
                if(mainMc!=null && mainMc.oldClose!=null) {
                    Global.gStockMarketMinute.setOldClose(mainMc.oldClose);
                    if(Global.gStockMarketKLine!=null) {
                        Global.gStockMarketKLine.setOldClose(mainMc.oldClose);
                    }
                }
            }
        } else if("00".equals(contractInfo.getCommodityType()) || "01".equals(contractInfo.getCommodityType())) {
            if(Global.gMarketMinute!=null) {
                Global.gMarketMinute.sendFutureTransactDetail(contractInfo.getExchangeNo(), contractInfo.getContractNo());
                if(mainMc!=null && mainMc.oldClose!=null) {
                    Global.gMarketMinute.setOldClose(mainMc.oldClose);
                    if(Global.gMarketKLine!=null) {
                        Global.gMarketKLine.setOldClose(mainMc.oldClose);
                    }
                }
            }
        }
    }

    /**
     * 更新成交明细
     */
    public void updateTransaction(MarketContract bean) {
        // Without permission, every incoming quote clears the fill list and nothing is recorded.
        if (!PermissionUtils.havePermission(contractInfo)) {
            clearTransaction();
            return;
        }
        if (bean == null) return;
        // Quotes for any code other than this contract's main contract code are ignored.
        if (!MarketUtils.getMainContractCode(contractInfo).equals(bean.code)) return;
        // Comparing with lastMarketContract and replacing it happen together under the fragment
        // lock, so callers that also lock on this fragment cannot interleave between the two
        // steps.
        synchronized (this) {
            if (lastMarketContract != null) {

                // A row is added only when the previous cumulative volume is non-empty and differs
                // from the new one. For example, 1200 then 1250 records currNumber at currPrice,
                // while 1200 then 1200 records nothing.
                if (lastMarketContract != null && !CommonUtils.isEmpty(lastMarketContract.filledNum))
                    // 判断:与上次行情比较，只有总成交量变化时才记录
                    if (!lastMarketContract.filledNum.equals(bean.filledNum)) {
                        // For KRX, a quote with the same time as the previous one returns before
                        // the baseline update below, so the older quote stays the baseline for the
                        // next comparison.
                        if(bean.exchangeCode.equals("KRX")&&lastMarketContract.time.equals(bean.time)) { //韩交所同一时间不重复记录
                            return;
                        }
                        // 记录昨收、成交价、时间、本次成交量
                        TransactionDetailInfo info = new TransactionDetailInfo();
                        info.setOldClose(bean.oldClose);
                        info.setPrice(bean.currPrice);
                        info.setTradeDate(bean.time);
                        info.setTradeVol(bean.currNumber);

                        addTransaction(info);
                    }
            }
            // Every other path, including the first quote and unchanged volume, moves the baseline
            // to this quote.
            lastMarketContract = bean;
        }

    }

    private void addTransaction(TransactionDetailInfo transactionDetailInfo) {
        if (transactionDetailInfo == null) return;
        // Rows whose traded volume parses to zero or less are dropped.
        if (DataCastUtil.stringToInt(transactionDetailInfo.getTradeVol()) <= 0) return;
        if (transactionDetailInfoList == null) return;

        transactionDetailInfoList.add(transactionDetailInfo);
        if (transactionDetailInfoList.size() > 0) {
            // The insert is announced before trimming, so the adapter sees the add and then the
            // removal of row 0 as two separate changes.
            transactionDetailAdapter2.notifyItemInserted(transactionDetailInfoList.size() - 1);

            deleteTransaction();
            // The scroll target is read after trimming; with 100 rows kept, it is index 99.
            if (isCanSmooth) {  //未滑离底部时才平滑滚动
                rvFilldetail.smoothScrollToPosition(transactionDetailInfoList.size() - 1);//平滑滚动到底部！
            }
        }
    }

    /**
     * 成交明细超过100条时删除最早的一条
     */
    public void deleteTransaction() {
        if (transactionDetailInfoList == null) return;
        // Removes one row per call. Because addTransaction adds one row at a time, the 101st row
        // pushes out the oldest and the list stays at 100.
        if (transactionDetailInfoList.size() > 100) {
            transactionDetailInfoList.remove(0);
            transactionDetailAdapter2.notifyItemRemoved(0);
        }
    }

    /**
     * 清除成交明细
     */
    public void clearTransaction() {
        if (transactionDetailInfoList == null) return;
        // Also clears the shared Global.transactionList, so updateFillDetailUI will copy nothing
        // until new detail arrives.
        Global.transactionList.clear();
        transactionDetailInfoList.clear();
        transactionDetailAdapter2.notifyDataSetChanged();
    }

    private void clearPankouUI() {

        // Placeholder texts use the theme's base text color in place of a price color.
        int color = ThemeChangeUtil.getColor("base_text_color", true);
        tvCurrprice.setText("--");
        tvCurrprice.setTextColor(color);
        tvFill.setText("--");
        tvFill.setTextColor(color);
        tvRose.setText("--");
        tvRose.setTextColor(color);
        infoMsgList.clear();

        PankouMsgBean newvol = null, pankouFillNum = null, pankouHoldNum = null, pankouHigh = null, pankouLow = null, todayOpen = null,
                todayClose = null, pankouLimitUp = null, pankouLimitDown = null, pankouPreClose = null,
                xingshijia = null, huangu = null, callPrice = null, pankouFillFund = null, meishou = null, duedate = null, lasttrade = null;


        // Uses the same branch and row order as updatePankouUI, keyed by the current infoType and
        // stockType, so the placeholders have the same rows the live data will fill.
        if (infoType == 0 || infoType == 2) {
            newvol = new PankouMsgBean(getString(R.string.pankou_newvol), "--");
            pankouFillNum = new PankouMsgBean(getString(R.string.pankou_fillnum), "--");
            pankouHoldNum = new PankouMsgBean(getString(R.string.title_contract_hold), "--");
            pankouHigh = new PankouMsgBean(getString(R.string.pankou_high), "--");
            pankouLow = new PankouMsgBean(getString(R.string.pankou_low), "--");
            if (infoType == 0) {
                todayOpen = new PankouMsgBean(getString(R.string.pankou_todayopen), "--");
                todayClose = new PankouMsgBean(getString(R.string.pankou_zuojie), "--");
            } else {
                pankouLimitUp = new PankouMsgBean(getString(R.string.pankou_limitup), "--");
                pankouLimitDown = new PankouMsgBean(getString(R.string.pankou_limitdown), "--");
                todayOpen = new PankouMsgBean(getString(R.string.pankou_todayopen), "--");
                pankouPreClose = new PankouMsgBean(getString(R.string.pankou_zuojie), "--");
            }
        } else {
            if (stockType == 1) {
                //轮证信息
                pankouFillNum = new PankouMsgBean(getString(R.string.pankou_fillnum), "--");
                pankouHoldNum = new PankouMsgBean(getString(R.string.pankou_fillfund), "--");
                pankouHigh = new PankouMsgBean(getString(R.string.pankou_highprice), "--");
                pankouLow = new PankouMsgBean(getString(R.string.pankou_lowprice), "--");
                todayOpen = new PankouMsgBean(getString(R.string.pankou_open), "--");
                todayClose = new PankouMsgBean(getString(R.string.pankou_zuoshou), "--");
                xingshijia = new PankouMsgBean(getString(R.string.pankou_xingshijia), "--");
                huangu = new PankouMsgBean(getString(R.string.pankou_huangu), "--");
                callPrice = new PankouMsgBean(getString(R.string.pankou_callprice), "--");
                meishou = new PankouMsgBean(getString(R.string.pankou_meishou), "--");
                duedate = new PankouMsgBean(getString(R.string.pankou_duedate), "--");
                lasttrade = new PankouMsgBean(getString(R.string.pankou_lasttrade), "--");
            } else {
                //股票信息
                pankouFillNum = new PankouMsgBean(getString(R.string.pankou_fillnum), "--");
                pankouHigh = new PankouMsgBean(getString(R.string.pankou_highprice), "--");
                pankouLow = new PankouMsgBean(getString(R.string.pankou_lowprice), "--");
                if (stockType == 2) {
                    todayOpen = new PankouMsgBean(getString(R.string.pankou_open), "--");
                    todayClose = new PankouMsgBean(getString(R.string.pankou_qianjie), "--");
                } else {
                    todayOpen = new PankouMsgBean(getString(R.string.pankou_open), "--");
                    todayClose = new PankouMsgBean(getString(R.string.pankou_zuoshou), "--");
                }
                pankouFillFund = new PankouMsgBean(getString(R.string.pankou_fillfund), "--");
                meishou = new PankouMsgBean(getString(R.string.pankou_meishou), "--");
            }
        }

        if (newvol != null)
            infoMsgList.add(newvol);
        infoMsgList.add(pankouFillNum);
        if (pankouHoldNum != null)
            infoMsgList.add(pankouHoldNum);
        infoMsgList.add(pankouHigh);
        infoMsgList.add(pankouLow);
        if (pankouLimitUp != null)
            infoMsgList.add(pankouLimitUp);
        if (pankouLimitDown != null)
            infoMsgList.add(pankouLimitDown);
        infoMsgList.add(todayOpen);
        if (todayClose != null)
            infoMsgList.add(todayClose);
        if (pankouPreClose != null)
            infoMsgList.add(pankouPreClose);
        if (xingshijia != null)
            infoMsgList.add(xingshijia);
        if (huangu != null)
            infoMsgList.add(huangu);
        if (callPrice != null)
            infoMsgList.add(callPrice);
        if (pankouFillFund != null)
            infoMsgList.add(pankouFillFund);
        if (meishou != null)
            infoMsgList.add(meishou);
        if (duedate != null)
            infoMsgList.add(duedate);
        if (lasttrade != null)
            infoMsgList.add(lasttrade);

        pankouMsgAdapter.notifyDataSetChanged();

        infoBuyTenMarketList.clear();
        infoSaleTenMarketList.clear();
        // Ten "--" rows on each side keep both depth lists at ten rows, the count that the
        // height/10 row size in initView divides by.
        for (int i = 0; i < 10; i++) {
            infoBuyTenMarketList.add(new PankouMsgBean("--", "--"));
            infoSaleTenMarketList.add(new PankouMsgBean("--", "--"));
        }

        pankoutenBuyMarketAdapter.notifyDataSetChanged();
        pankoutenSaleMarketAdapter.notifyDataSetChanged();
    }

    //点击买卖十档的监听事件
    @Override
    public void onTenMarketclicked(boolean isBuy, String currPrice) {
        // Buy becomes side "1" and sell becomes "2"; afterClickTenMarket also uses this value as a
        // suffix of the key for the saved order quantity.
        afterClickTenMarket(currPrice, isBuy ? "1" : "2");
    }

    private void afterClickTenMarket(String currPrice, String buySale) {

        // Clicks are ignored when there is no contract, when fast-order mode is on, when the
        // fragment is hidden, or while the trade check window is showing.
        if (contractInfo == null) return;

        if (Global.isFastOrderMode) return;

        if (isHidden()) return;

        if (Global.isTradeCheckWindowShow) return;

        // Stock contracts get a toast and no popup.
        if (MarketUtils.isStock(contractInfo)) {
            ToastUtil.showShort(getString(R.string.orderpage_pankou_toast1));
            return;
        }

        // The popup is offered only when the host is ContractDetailActivity2; under any other
        // activity the click does nothing.
        if (getActivity() instanceof ContractDetailActivity2) {


            // Each market has its own login check: foreign futures pass with either login flag,
            // and domestic futures need their own login flag.
            if (MarketUtils.isGlobalFuture(contractInfo) && (!Global.isLogin && !Global.isUnifiedLogin)) {//国际期货
                ToastUtil.showShort(getString(R.string.applogin_resetpw_please_login));
                return;
            }

            if (MarketUtils.isStock(contractInfo) && (!Global.isStockLogin && !Global.isUnifiedLogin)) {//股票
                ToastUtil.showShort(getString(R.string.applogin_resetpw_please_login));
                return;
            }

            if (MarketUtils.isCFuture(contractInfo) && (!Global.isChinaFuturesLogin)) {//国内期货
                ToastUtil.showShort(getString(R.string.applogin_resetpw_please_login));
                return;
            }

            // A level with no usable price shows a toast and opens no popup.
            if (CommonUtils.isCurrPriceEmpty(currPrice)) {
                ToastUtil.showShort(getString(R.string.orderpage_no_marketprice));
                return;
            }

            // The popup is created once and reused for later clicks, until onDestroyView drops it.
            if (panKouOrderPop == null) {
                panKouOrderPop = new PanKouOrderPop(getActivity());
            }


            // The default quantity is read per contract and side, for example key
            // exchange_contract plus "1" for buy; a missing or empty value becomes "".
            String defaultNum = Global.gPointOrderNumSaveMap.get(contractInfo.getExchange_Contract() + buySale);
            if (CommonUtils.isEmpty(defaultNum)) defaultNum = "";

            // The shared flag is cleared before the popup is filled and shown.
            Global.gPankouOrDianjiaOrder = false;
            panKouOrderPop.setMsg(contractInfo, currPrice, defaultNum, buySale);
            panKouOrderPop.showAtLocation(llRootview, Gravity.CENTER, 0, 0);

            // Announces that an order window is now showing, sending 0 and true.
            EventBus.getDefault().post(new EventBusUtil.CheckOrderWindowsShow(0, true));
        }
    }

    /**
     * Delivered on the main thread, where the tab views can be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRiskEventMainThread(EventBusUtil.RiskWindowShow event) {//风险警示框弹出事件
        afterClickOrderRiskWindowShow(event.getIsOpen());
    }

    //下单风险提示框监控
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRiskEventMainThread2(EventBusUtil.OrderRiskWindowShow event) {//风险警示框弹出事件
        afterClickOrderRiskWindowShow(event.getIsOpen());
    }

    /**
     * 开启或者关闭各自点击事件
     */
    private void afterClickOrderRiskWindowShow(boolean isOpen) {
        // While a risk window is open, neither tab reacts to clicks; they are made clickable again
        // when it closes.
        if (isOpen) {
            tvPankou.setClickable(false);
            tvFilldetail.setClickable(false);
        } else {
            tvPankou.setClickable(true);
            tvFilldetail.setClickable(true);
        }
    }

    /**
     * 设置各种view的颜色
     */
    private void setViewsColor() {

        // A null llPankou means bindView has not run, so no view is recolored.
        if (llPankou != null) {
            llPankou.setBackgroundColor(ThemeChangeUtil.getColor("bg_backhand_selected2", true));
            tvPankou.setBackground(this.getActivity().getResources().getDrawable(R.drawable.bg_pankou_tab));
            tvFilldetail.setBackground(this.getActivity().getResources().getDrawable(R.drawable.bg_pankou_tab));
            // Theme value 0 picks the textcolor_pankou state list, and any other value picks
            // textcolor_pankou_black; the state lists color the tab text by its selected state.
            tvPankou.setTextColor(Global.gThemeSelectValue == 0 ? getResources().getColorStateList(R.drawable.textcolor_pankou) : getResources().getColorStateList(R.drawable.textcolor_pankou_black));
            tvFilldetail.setTextColor(Global.gThemeSelectValue == 0 ? getResources().getColorStateList(R.drawable.textcolor_pankou) : getResources().getColorStateList(R.drawable.textcolor_pankou_black));

            tvPanqianhou.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            // The buy header uses the theme's pink and the sell header uses green2, with the base
            // text color on both.
            tvBuyten.setBackgroundColor(ThemeChangeUtil.getColor("colorPink", true));
            tvBuyten.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tvSaleten.setBackgroundColor(ThemeChangeUtil.getColor("colorGreen2", true));
            tvSaleten.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tvDetailTimeTitle.setTextColor(ThemeChangeUtil.getColor("base_text2_color", true));
            tvDetailPriceTitle.setTextColor(ThemeChangeUtil.getColor("base_text2_color", true));
            tvDetailNumTitle.setTextColor(ThemeChangeUtil.getColor("base_text2_color", true));
            line1.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line2.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line3.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line4.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line5.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line6.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));
            line7.setBackgroundColor(ThemeChangeUtil.getColor("base_line_color", true));


        }
    }
}
