/*
 * Shows one contract's live quote panel, buy and sell depth ladders, trade-by-trade list and time
 * or K-line chart, and opens a quick order popup when a depth price is tapped. A ContractInfo
 * arrives through setContractInfo or onLoadData. afterGetContractInfo then classifies it into
 * infoType and stockType, sets the depth grade, looks up the cached MarketContract in the Global
 * maps, and drives updatePankouUI, the chart helpers and updateFlag. Trade rows reach the list two
 * ways: chart-feed notifications go through PankouHandler to updateFillDetailUI, which copies
 * Global.transactionList, and updateTransaction derives rows from successive quotes. Much state is
 * shared through Global fields such as gBSGrade, gTimeKlineCycle and gShowDealDetails, so other
 * screens see what this fragment writes. bindView must run before initView, and initView before
 * any update, because the lists, adapters and handler are created there.
 */
package com.drateren.newmtrader.fragment.contractdetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.android.common.activity.MyWebViewActivity;
import com.dalverix.android.common.base.AccessConfig;
import com.dalverix.android.common.base.BaseFragment;
import com.dalverix.android.common.base.Global;
import com.dalverix.android.common.business.TransactionDetailAdapter2;
import com.dalverix.android.common.business.klinetime.KLineViewUtils2;
import com.dalverix.android.common.business.klinetime.PanTimesViewUtils2;
import com.dalverix.android.common.business.klinetime.TimesViewUtils2;
import com.dalverix.android.common.business.market.MarketUtils;
import com.dalverix.android.common.business.mychoose.OptionalHttpAll;
import com.dalverix.android.common.business.remind.RemindUtils;
import com.dalverix.android.common.businessmodel.beans.ContractInfo;
import com.dalverix.android.common.businessmodel.beans.MarketContract;
import com.dalverix.android.common.businessmodel.beans.PankouMsgBean;
import com.dalverix.android.common.businessmodel.db.OptionCommodityBean;
import com.dalverix.android.common.businessmodel.db.OptionalGroupBean;
import com.dalverix.android.common.db.beandao.OptionCommodityDao;
import com.dalverix.android.common.db.beandao.OptionalGroupDao;
import com.dalverix.android.common.db.beandao.StockDao;
import com.dalverix.android.common.db.beandao.SysDictDao;
import com.dalverix.android.common.db.beandao.TurbineDao;
import com.dalverix.android.common.db.manager.AccessDbManager;
import com.dalverix.android.common.event.EventBusUtil;
import com.dalverix.android.common.event.RemindEvent;
import com.dalverix.android.common.http.BaseUrl;
import com.dalverix.android.common.socketserver.chart.future.interfuture.ChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.chart.future.interfuture.ChartsDateFeed;
import com.dalverix.android.common.socketserver.chart.future.interfuture.MarketMinute;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockChartsDataFeedFactory;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockChartsDateFeed;
import com.dalverix.android.common.socketserver.chart.stock.interstock.StockMarketMinute;
import com.dalverix.android.common.socketserver.market.future.interfuture.MarketDataFeed;
import com.dalverix.android.common.socketserver.market.stock.interstock.StockMarketDataFeed;
import com.dalverix.android.common.tag.LineTag;
import com.dalverix.android.common.utils.ActivityUtils;
import com.dalverix.android.common.utils.ArithDecimal;
import com.dalverix.android.common.utils.CommonUtils;
import com.dalverix.android.common.utils.DataCastUtil;
import com.dalverix.android.common.utils.DateUtils;
import com.dalverix.android.common.utils.DensityUtil;
import com.dalverix.android.common.utils.LogUtils;
import com.dalverix.android.common.utils.PermissionUtils;
import com.dalverix.android.common.utils.SharePrefUtil;
import com.dalverix.android.common.utils.StringUtils;
import com.dalverix.android.common.utils.ThemeChangeUtil;
import com.dalverix.android.common.utils.ToastUtil;
import com.dalverix.android.common.utils.WordUtils;
import com.dalverix.android.common.view.MyNestedScrollView;
import com.dalverix.android.common.view.dialog.BaseDialog;
import com.dalverix.android.common.view.ktimesview.kline.KChartsView;
import com.dalverix.android.common.view.ktimesview.time.PanTimesView;
import com.dalverix.android.common.view.ktimesview.time.TimesView;
import com.dalverix.android.common.view.popup.PanKouOrderPop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.drateren.beans.MarketConst;
import com.drateren.beans.MarketInfo;
import com.drateren.beans.TransactionDetailInfo;
import com.drateren.newmtrader.R;
import com.drateren.newmtrader.activity.ContractDetailActivity2;
import com.drateren.newmtrader.activity.OptionActivity2;
import com.drateren.newmtrader.activity.StockOptionActivity;
import com.drateren.newmtrader.activity.TradeLoginCFActivity;
import com.drateren.newmtrader.activity.TraderLoginActivity;
import com.drateren.newmtrader.activity.Turbine2Activity;
import com.drateren.newmtrader.adapter.PankouMsgAdapter;
import com.drateren.newmtrader.adapter.PankoutenMarketAdapter;
import com.drateren.newmtrader.customview.GradePopupWindow;
import com.drateren.newmtrader.customview.KlineCyclePopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ContractDetailFragment2#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ContractDetailFragment2 extends BaseFragment implements Observer, PankoutenMarketAdapter.ITenMarketClickListener {
    /**
     * Bundle keys that newInstance uses to store the two string arguments and that onCreate uses
     * to read them back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private LinearLayout llPankou, llFilldetail, llRootview, llTenMarket;
    private TextView tvDetailTimeTitle, tvDetailPriceTitle, tvDetailNumTitle;
    private TextView tvPankou, tvFilldetail, tvCurrprice, tvFill, tvRose;
    private RecyclerView rvInfomsg, rvBuymarket, rvSalemarket, rvFilldetail;
    private PankouMsgAdapter pankouMsgAdapter;
    private PankoutenMarketAdapter pankoutenBuyMarketAdapter, pankoutenSaleMarketAdapter;
    /**
     * Rows of the quote info grid. clearPankouUI and updatePankouUI clear and refill this list,
     * and updatePankouUIV2 replaces its contents. The same list object is handed to
     * pankouMsgAdapter, so every change here is what the adapter draws.
     */
    private List<PankouMsgBean> infoMsgList;
    /**
     * Buy and sell depth rows drawn by the two ladder adapters. After an update their length
     * follows Global.gBSGrade as 1, 5 or 10 entries. After clearPankouUI each list holds exactly
     * gBSGrade placeholder rows.
     */
    private List<PankouMsgBean> infoBuyTenMarketList;
    private List<PankouMsgBean> infoSaleTenMarketList;
    /**
     * Trade-by-trade rows behind transactionDetailAdapter2. Rows are appended at the end and the
     * newest is the last index, which is why scrolling code targets size() - 1. deleteTransaction
     * drops the oldest row from index 0 once the size passes Global.gFillDetailNum.
     */
    private List<TransactionDetailInfo> transactionDetailInfoList;
    private TransactionDetailAdapter2 transactionDetailAdapter2;
    private TextView tvBuyten, tvSaleten;
    private MyNestedScrollView scrollView;
    private SmartRefreshLayout smartrefreshlayout;
    /**
     * Chart data feeds this fragment observes. initView registers on both and onDestroyView
     * unregisters them, so update fires only while the view exists.
     */
    private ChartsDateFeed chartsDateFeed;
    /**
     * Quote feeds that onDestroyView detaches from and clears when they are non-null.
     */
    private MarketDataFeed marketDataFeed;
    private StockChartsDateFeed stockChartsDateFeed;
    private StockMarketDataFeed stockMarketDataFeed;
    /**
     * Gson and the List<PankouMsgBean> type that updatePankouUIV2 uses to serialise the current
     * rows and to parse the newly built JSON arrays back into beans.
     */
    private Gson gson;
    private Type typeToken;
    /**
     * Localised label of the current extended-hours session. It is set to the pre-market or
     * after-hours string while a US stock quote of type Z is drawn.
     */
    private String type = null;
    private RelativeLayout llPanqianhou;
    private TextView tvCurrpricePanqianhou;
    private TextView tvFillPanqianhou;
    private TextView tvRosePanqianhou;
    private TextView tvPanqianhou;
    private BaseDialog panDialog;
    private PanKouOrderPop panKouOrderPop;
    private TextView tvDetails;

    private ConstraintLayout clPankou;
    private GradePopupWindow gradePopupWindow;
    private ContractInfo contractInfo;
    private RelativeLayout rlDetailRight, rlDetailLeft, rvPan;

    /**
     * Whether addTransaction may smooth-scroll to the newest trade. A touch on the trade list
     * clears it, and lifting the finger sets it again only when the last row is visible. A user
     * reading older trades is therefore not pulled back to the bottom by each new row.
     */
    private boolean isCanSmooth = true;

    /**
     * 0=期货
     * 1=股票及涡轮
     * 2=商品类型为01的合约
     */
    private int infoType;
    /**
     * Stock sub-kind set in afterGetContractInfo: 2 for contract type 1 on SGXQ, 1 for contract
     * type 1 on any other exchange, 0 otherwise. It picks the info-grid layout and the
     * previous-close label. Through updateBSGradeByContract it also decides whether an HKEX stock
     * gets ten depth levels.
     */
    private int stockType;
    /**
     * Lot size read from StockDao or TurbineDao with the combined exchange and contract key. It is
     * shown as an info row for stocks and warrants.
     */
    private int stockLotSize;
    private TextView tvRise;
    private TextView tvPrice;
    private TextView tvRisePercent;
    private TextView tvDialogName;
    private AppCompatTextView tvAlert;
    private View line;
    /**
     * Whether the trade panel is slid in. showFlowing and hideFlowing return early when it already
     * matches, and only their animated path changes it.
     */
    boolean isShowFlowing = false;

    private TextView tvGrade;
    private View flKline, flTime;
    private KLineViewUtils2 kLineViewUtils;
    private PanTimesViewUtils2 panTimesViewUtils2;
    private TimesView timesView;
    private TimesViewUtils2 timesViewUtils;
    private KChartsView klineView;
    private PanTimesView panTimesView;
    private View llTime;
    private ImageView ivLandscapeKline, ivLandscapeTime;
    /**
     * mc is the quote currently drawn, taken from the Global market maps. lastMarketContract is
     * the previous quote that updateTransaction compares against to detect a new trade; it is
     * reset to null when the contract changes.
     */
    private MarketContract mc, lastMarketContract;
    private TextView tvMarketFenshi, tvMarketDaysFenshi, tvMarketRik, tvMarketZhouk, tvMarketYuek;
    private View llFlowing;
    private KlineCyclePopupWindow klineCyclePopupWindow;
    private LinearLayout llMarketMore;
    private TextView tvAnpan;
    private ImageView ivAddFlag1UpZiXuan, ivAddFlag1DownZiXuan;
    private ImageView ivAddFlag2UpYuJing, ivAddFlag2DownYuJing;
    private TextView tvFlag3UpWo, tvFlag3DownWo, tvFlag4UpRong, tvFlag4DownRong, tvFlag5UpHuo, tvFlag5DownHuo;
    private TextView tvFlag6UpQuan, tvFlag6DownQuan;
    private LinearLayout llFlagUp, llFlagDown;
    private TextView tvFlag1UpExchange, tvFlag1DownExchange;
    private View lineMarket;
    private LinearLayout llContractDetailDelayTip;

    private LinearLayout llSpreadExchange;
    private RelativeLayout rlSpreadMember;
    private ImageView ivFlag2SpreadMember;

    private TextView tvAddDetail1SpreadZiXuan;
    private TextView tvAddDetail2SpreadYuJing;
    private LinearLayout llSpreadWo, llSpreadRong, llSpreadHuo, llSpreadQuan;
    private View llSpread;
    private View vCover;
    /**
     * Whether the flag detail sheet is open. showSpread and hideSpread flip it at their start,
     * before their fade animations finish.
     */
    private boolean isOpenSpread = false;
    private TextView tvYan, tvDetail2SpreadMemberUpgrade, tvDetail2SpreadMember;
    private TextView tvFlag1SpreadExchange, tvDetail1SpreadExchange;
    private ImageView ivFlag2UpMember, ivFlag2DownMember;
    private ImageView ivAddFlag1SpreadZiXuan, ivAddFlag2SpreadYuJing;

    /**
     * Second references to clickable views, bound to the same ids as the typed fields above. They
     * are used only to attach the onViewClicked listener in bindView.
     */
    private View mTvPankou;
    private View mTvFilldetail;
    private View mIvLandscapeKline;
    private View mIvLandscapeTime;
    private View mTvMarketFenshi;
    private View mTvMarketDaysFenshi;
    private View mTvMarketRik;
    private View mTvMarketZhouk;
    private View mRlDetailRight;
    private View mRlDetailLeft;
    private View mRvPan;
    private View mLlMarketMore;
    private View mTvGrade;
    private View mLlFlagUp;
    private View mLlFlagDown;
    private View mLlSpreadWo;
    private View mLlSpreadQuan;
    private View mTvDetail2SpreadMemberUpgrade;
    private View mLlContractDetaiDelayTip;
    private View mTvAddDetail1SpreadZixuan;
    private View mTvAddDetail2SpreadYujing;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ContractDetailFragment2.
     */
    public static ContractDetailFragment2 newInstance(String param1, String param2) {
        // Stores both strings in the argument Bundle so they survive fragment re-creation;
        // onCreate reads them back.
        ContractDetailFragment2 fragment = new ContractDetailFragment2();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built without newInstance, and both params
        // then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        // The order matters. bindView finds the views, and initView then builds the lists,
        // adapters, handler and chart helpers on them. viewListener adds the trade-list touch
        // handling, and setViewsColor applies theme colours last.
        super.init(view, savedInstanceState);
        bindView(view);
        initView();
        viewListener();
        setViewsColor();
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        // Re-runs contract handling when the base class asks for data. This covers a
        // setContractInfo call made before the views and adapters existed, which skipped most view
        // work through its null guards.
        afterGetContractInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // For a US quote of type Z, recolours the extended-hours line and the main price when the
        // screen resumes, then redraws the panel. PriceType 1 colours by prePrice against
        // todayClose and 3 by afterPrice. When that price is empty the colour stays
        // Global.gMarketPriceBlack.
        if (mc != null && mc.type.equals("Z")) {
            int color = Global.gMarketPriceBlack;
            if (mc.PriceType.equals("1")) {
                if (!CommonUtils.isCurrPriceEmpty(mc.prePrice)) {
                    color = mc.getColorByPrice(getContext(), mc.prePrice, mc.todayClose);
                }
            } else if (mc.PriceType.equals("3")) {
                if (!CommonUtils.isCurrPriceEmpty(mc.afterPrice)) {
                    color = mc.getColorByPrice(getContext(), mc.afterPrice, mc.todayClose);
                }
            }
            tvCurrpricePanqianhou.setTextColor(color);
            tvFillPanqianhou.setTextColor(color);
            tvRosePanqianhou.setTextColor(color);
            int color1 = mc.getColorByPrice(getActivity(), mc.currPrice);
            tvCurrprice.setTextColor(color1);
            tvFill.setTextColor(color1);
            tvRose.setTextColor(color1);
            updatePankouUI(mc);
        }
        LogUtils.e("ContractDetailFragment2----------onResume");
        // These two global order flags are cleared whenever this screen resumes, pauses or changes
        // visibility, so they never carry a value across those transitions.
        Global.gPankouOrDianjiaOrder = false;
        Global.gClickChiCang = "";
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.e("ContractDetailFragment2----------onHiddenChanged hidden = " + hidden);
        // On becoming visible, bottom tab 0 redraws the chart in pull-refresh style. Other tabs
        // first bind the K-line helper to this fragment's chart view, scroll parent and contract.
        // KLineViewUtils2 comes from getInstance, a single shared object, so these bindings are
        // set again here before showing.
        if (!hidden) {
            if (Global.gBottomDetailTabIndex == 0) {
                showTimeKLine(true);
            } else {
                if (kLineViewUtils != null) {
                    kLineViewUtils.setKChartsView(klineView);
                    kLineViewUtils.setViewGroup(scrollView);
                    kLineViewUtils.setContractInfo(contractInfo);
                    // Touch mode is reset only while the feed for the contract kind is connected.
                    // A future checks the future chart feed, and anything else checks the stock
                    // chart feed.
                    if ((MarketUtils.isFuture(contractInfo) && ChartsDataFeedFactory.getInstances().isConnected())
                            || (!MarketUtils.isFuture(contractInfo) && StockChartsDataFeedFactory.getInstances().isConnected())) {
                        kLineViewUtils.resetChartsViewTouchMode();
                    }
                }
                showTimeKLine(false);
            }
        } else {
            // When hidden, only the chart helper for the current tab is hidden; the other is left
            // as it was.
            if (Global.gBottomDetailTabIndex == 0) {
                if (timesViewUtils != null) {
                    timesViewUtils.hide();
                }
            } else {
                if (kLineViewUtils != null) {
                    kLineViewUtils.hide();
                }
            }
        }
        Global.gPankouOrDianjiaOrder = false;
        Global.gClickChiCang = "";
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.e("ContractDetailFragment2----------onPause");
        Global.gPankouOrDianjiaOrder = false;
        Global.gClickChiCang = "";
    }

    private void initView() {
        // Starts on the depth tab. The handler is created before the fragment observes the chart
        // feeds, so update has a target from the first notification. Handler's no-argument
        // constructor binds it to the looper of the thread running initView, which is where
        // handleMessage will run.
        setTabSelected(true);
        baseHandler = new PankouHandler(this);
        chartsDateFeed = ChartsDataFeedFactory.getInstances();
        stockChartsDateFeed = StockChartsDataFeedFactory.getInstances();
        chartsDateFeed.addObserver(this);
        stockChartsDateFeed.addObserver(this);

        // Each list is created empty and handed to its adapter by reference. Later clear and add
        // calls on that same object are what the adapters show, so assigning a new list to one of
        // these fields would disconnect it from its adapter.
        ActivityUtils.setRecyclerViewHorizontal3(getActivity(), rvInfomsg, 3);
        infoMsgList = new ArrayList<>();

        pankouMsgAdapter = new PankouMsgAdapter(getActivity(), R.layout.item_pankou_infomsg, infoMsgList);
        rvInfomsg.setAdapter(pankouMsgAdapter);

        ActivityUtils.setRecyclerViewVertical2(getActivity(), rvBuymarket);
        infoBuyTenMarketList = new ArrayList<>();
        pankoutenBuyMarketAdapter = new PankoutenMarketAdapter(getActivity(), R.layout.item_pankou_tenmarket, infoBuyTenMarketList, true, this);
        rvBuymarket.setAdapter(pankoutenBuyMarketAdapter);

        ActivityUtils.setRecyclerViewVertical2(getActivity(), rvSalemarket);
        infoSaleTenMarketList = new ArrayList<>();
        pankoutenSaleMarketAdapter = new PankoutenMarketAdapter(getActivity(), R.layout.item_pankou_tenmarket, infoSaleTenMarketList, false, this);
        rvSalemarket.setAdapter(pankoutenSaleMarketAdapter);

        ActivityUtils.setRecyclerViewVertical2(getActivity(), rvFilldetail);
        transactionDetailInfoList = new ArrayList<>();
        transactionDetailAdapter2 = new TransactionDetailAdapter2(getActivity(), R.layout.item_transaction_detail3, transactionDetailInfoList);
        rvFilldetail.setAdapter(transactionDetailAdapter2);

        // clearPankouUI needs the lists created above. It fills the grid and ladders with dash
        // placeholders before any quote arrives, using the default infoType and stockType.
        clearPankouUI();

        tvGrade.setText(String.valueOf(Global.gBSGrade));

        // Fixes each depth row at 30 dp, converted to pixels, before the first redraw.
        pankoutenBuyMarketAdapter.getHeight(DensityUtil.dp2px(getActivity(), 30f));
        pankoutenBuyMarketAdapter.notifyDataSetChanged();
        pankoutenSaleMarketAdapter.getHeight(DensityUtil.dp2px(getActivity(), 30f));
        pankoutenSaleMarketAdapter.notifyDataSetChanged();

        // Pull-to-refresh and load-more are both off; the layout acts only as a container here.
        smartrefreshlayout.setEnableRefresh(false);
        smartrefreshlayout.setEnableLoadmore(false);

        // The extended-hours dialog and its views are created once. updatePankouUI writes into
        // tvPrice, tvRise, tvRisePercent and tvDialogName, so those stay null until this block has
        // run.
        if (panDialog == null) {
            panDialog = new BaseDialog(getContext());
            View v = panDialog.setView(R.layout.dialog_pan);
            panDialog.setCancelable(true);
            panTimesView = v.findViewById(R.id.ptv_view);

            tvPrice = v.findViewById(R.id.tv_price);
            tvRise = v.findViewById(R.id.tv_rise);
            tvRisePercent = v.findViewById(R.id.tv_rise_percent);
            tvDialogName = v.findViewById(R.id.tv_dialog_name);
            tvAlert = v.findViewById(R.id.tv_alert);
            line = v.findViewById(R.id.line);
            v.findViewById(R.id.iv_pan).setOnClickListener(view -> panDialog.dismiss());
            panTimesViewUtils2 = new PanTimesViewUtils2(getActivity(), panTimesView, false);
        }

        // The time chart helper is created per fragment. The K-line helper is the shared instance,
        // which onHiddenChanged binds to this view again.
        timesViewUtils = new TimesViewUtils2(getActivity(), timesView, false);
        timesViewUtils.setViewGroup(scrollView);

        kLineViewUtils = KLineViewUtils2.getInstance();
        kLineViewUtils.setKChartsView(klineView);
        kLineViewUtils.setViewGroup(scrollView);

        gson = new Gson();
        typeToken = new TypeToken<List<PankouMsgBean>>() {
        }.getType();
    }

    private void viewListener() {
        // Tracks whether the user is browsing the trade list. Down and move switch auto-scroll
        // off. Up or cancel switches it on only when the last visible position equals the last
        // index. With 40 trades, a last visible position of 39 re-enables it and 30 leaves it off.
        // Returning false lets the RecyclerView still handle the gesture itself.
        rvFilldetail.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isCanSmooth = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    isCanSmooth = false;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    //获取RecyclerView当前显示的最后一条的下标
                    RecyclerView.LayoutManager layoutManager = rvFilldetail.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        int findLastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                        if (findLastVisibleItemPosition == transactionDetailInfoList.size() - 1) {
                            isCanSmooth = true;
                        }
                        LogUtils.i("rvFilldetail:::::" + isCanSmooth + "  " + findLastVisibleItemPosition + "   " + transactionDetailInfoList.size());
                    }
                    break;
                default:
                    break;
            }
            return false;
        });
    }

    public void afterGetContractInfo() {
        // Nothing happens until a contract is set.
        if (contractInfo == null) {
            return;
        }

        // Classifies the contract by commodity type. 00 gives infoType 0; 10 gives infoType 1,
        // plus a stockType and a lot size; 01 gives infoType 2. Any other type leaves infoType and
        // stockType at their previous values.
        if (contractInfo.getCommodityType().equals("00")) {
            infoType = 0;
            stockType = 0;
        } else if (contractInfo.getCommodityType().equals("10")) {
            infoType = 1;
            if (contractInfo.getContractType().equals("1")) {
                if (contractInfo.getExchangeNo().equals("SGXQ")) {
                    stockType = 2;
                    stockLotSize = AccessDbManager.create(StockDao.class).getLotSizeByKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
                } else {
                    stockType = 1;
                    stockLotSize = AccessDbManager.create(TurbineDao.class).getLotSizeByKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
                }
            } else {
                stockType = 0;
                stockLotSize = AccessDbManager.create(StockDao.class).getLotSizeByKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo()));
            }

        } else if (contractInfo.getCommodityType().equals("01")) {
            infoType = 2;
            stockType = 0;
        }

        // This must follow the stockType assignment above, because the HKEX ten-level rule reads
        // stockType.
        updateBSGradeByContract();

        // mc is cleared first, so a quote from the previous contract is never drawn when the maps
        // hold no entry for this one.
        mc = null;
        // Without quote permission the delayed map is used, keyed by exchange plus the main
        // contract code for main contracts, and the delay tip replaces the live trade list. With
        // permission the live map is keyed by exchange plus getMainContractCode. The view toggles
        // are guarded because this method can run before bindView.
        if (!PermissionUtils.havePermission(contractInfo)) {
            String exchangeNo = contractInfo.getExchangeNo();
            String contractNo = contractInfo.getContractNo();
            if (MarketUtils.isMainContract(contractInfo)) {
                contractNo = MarketUtils.getMainContractCode(contractInfo);
            }
            if (Global.contractDelayMarketMap.containsKey(StringUtils.combineString(exchangeNo, contractNo))) {
                mc = Global.contractDelayMarketMap.get(StringUtils.combineString(exchangeNo, contractNo));
            } else {
                mc = null;
            }
            if (rvFilldetail != null) {
                rvFilldetail.setVisibility(View.GONE);
                llContractDetailDelayTip.setVisibility(View.VISIBLE);
                tvDetails.setVisibility(View.GONE);
            }
        } else {
            String key = StringUtils.combineString(contractInfo.getExchangeNo(), MarketUtils.getMainContractCode(contractInfo));
            if (Global.contractMarketMap.containsKey(key)) {
                mc = Global.contractMarketMap.get(key);
            }
            if (rvFilldetail != null) {
                rvFilldetail.setVisibility(View.VISIBLE);
                llContractDetailDelayTip.setVisibility(View.GONE);
                tvDetails.setVisibility(View.VISIBLE);
            }
        }
        updatePankouUI(mc);
        // The trade-detail request is sent only when the detail panel is on and the first bottom
        // tab is active.
        if (Global.gShowDealDetails && Global.gBottomDetailTabIndex == 0) {
            sendTransactDetail();
        }

        if (panTimesViewUtils2 != null) {
            panTimesViewUtils2.setContractInfo(contractInfo);
        }

        // Both chart helpers get the new contract. Their touch mode, and the time chart's
        // first-load flag, are reset only while the matching feed is connected. The time chart
        // tests isStock and the K-line tests not-future, so a contract that is neither resets only
        // the K-line.
        if (timesViewUtils != null) {
            timesViewUtils.setContractInfo(contractInfo);
            if ((MarketUtils.isFuture(contractInfo) && ChartsDataFeedFactory.getInstances().isConnected())
                    || (MarketUtils.isStock(contractInfo) && StockChartsDataFeedFactory.getInstances().isConnected())) {
                timesViewUtils.resetTimesViewTouchMode();
                timesViewUtils.setIsFirst(true);
            }

        }

        if (kLineViewUtils != null) {
            kLineViewUtils.setContractInfo(contractInfo);
            if ((MarketUtils.isFuture(contractInfo) && ChartsDataFeedFactory.getInstances().isConnected())
                    || (!MarketUtils.isFuture(contractInfo) && StockChartsDataFeedFactory.getInstances().isConnected())) {
                kLineViewUtils.resetChartsViewTouchMode();
            }
        }

        // Redraws the chosen chart, applies the saved detail-panel choice, then refreshes the
        // tags.
        showTimeKLine(false);
        if (Global.gShowDealDetails) {
            showDealDetails();
        } else {
            hideDealDetails();
        }
        updateFlag();
    }

    public void showTimeKLine(boolean ispullrefresh) {
        // Global.gTimeKlineCycle must parse as an integer, because this log and the branch below
        // call Integer.parseInt on it. Values up to 2 select the time chart and larger values the
        // K-line. For example, a cycle of "2" shows the time chart and "3" shows the K-line.
        LogUtils.e(TAG, new StringBuilder().append("当前界面显示是 ========= ").append(Integer.parseInt(Global.gTimeKlineCycle) > 2 ? "K线" : "分时").toString());
        // Guarded because the tab views exist only after bindView. Without them only the host
        // activity's bottom texts are refreshed.
        if (tvMarketFenshi != null) {
            tvMarketFenshi.setTextColor(getResources().getColor(R.color.market_lab_text_color));
            tvMarketDaysFenshi.setTextColor(getResources().getColor(R.color.market_lab_text_color));
            tvMarketRik.setTextColor(getResources().getColor(R.color.market_lab_text_color));
            tvMarketZhouk.setTextColor(getResources().getColor(R.color.market_lab_text_color));
            tvMarketYuek.setTextColor(getResources().getColor(R.color.market_lab_text_color));
            // All five tabs are reset to the normal colour, then the tab for the current cycle is
            // highlighted. Time cycles are stored in Global.gTimeCycle and K-line cycles in
            // Global.gKlineCycle. Any cycle other than the four fixed ones counts as the More tab
            // and is stored as the K-line cycle.
            setMoreTabText();

            if (Global.gTimeKlineCycle.equals(MarketConst.TIME)) {
                tvMarketFenshi.setTextColor(getResources().getColor(R.color.market_lab_text_color_hint));
                Global.gTimeCycle = MarketConst.TIME;
            } else if (Global.gTimeKlineCycle.equals(MarketConst.DAYS_TIME)) {
                tvMarketDaysFenshi.setTextColor(getResources().getColor(R.color.market_lab_text_color_hint));
                Global.gTimeCycle = MarketConst.DAYS_TIME;
            } else if (Global.gTimeKlineCycle.equals(MarketConst.DAY)) {
                tvMarketRik.setTextColor(getResources().getColor(R.color.market_lab_text_color_hint));
                Global.gKlineCycle = MarketConst.DAY;
            } else if (Global.gTimeKlineCycle.equals(MarketConst.WEEK)) {
                tvMarketZhouk.setTextColor(getResources().getColor(R.color.market_lab_text_color_hint));
                Global.gKlineCycle = MarketConst.WEEK;
            } else {
                tvMarketYuek.setTextColor(getResources().getColor(R.color.market_lab_text_color_hint));
                Global.gKlineCycle = Global.gTimeKlineCycle;
            }

            // Only one chart is visible at a time. The trade panel belongs to the time chart and
            // is hidden with it.
            if (Integer.parseInt(Global.gTimeKlineCycle) <= 2) {
                flKline.setVisibility(View.GONE);
                kLineViewUtils.hide();
                flTime.setVisibility(View.VISIBLE);
                llFlowing.setVisibility(View.VISIBLE);
                timesViewUtils.show(ispullrefresh);
            } else {
                flKline.setVisibility(View.VISIBLE);
                kLineViewUtils.show(ispullrefresh);
                flTime.setVisibility(View.GONE);
                llFlowing.setVisibility(View.GONE);
                timesViewUtils.hide();
            }
        }

        // The host must be a ContractDetailActivity2 for this cast; a detached fragment gets null
        // and skips both calls.
        ContractDetailActivity2 activity = (ContractDetailActivity2) getActivity();
        if (activity != null) {
            activity.setBottomTimeText();
            activity.setBottomKlineText();
        }
    }

    private void setMoreTabText() {
        // Labels the More tab from Global.gMoreKlineCycle. A value that matches none of these
        // branches keeps the previous text.
        if (Global.gMoreKlineCycle.equals(MarketConst.MIN01)) {
            tvMarketYuek.setText(R.string.lab_market_info_1fen);
        } else if (Global.gMoreKlineCycle.equals(MarketConst.MIN03)) {
            tvMarketYuek.setText(R.string.lab_market_info_3fen);
        } else if (Global.gMoreKlineCycle.equals(MarketConst.MIN05)) {
            tvMarketYuek.setText(R.string.lab_market_info_5fen);
        } else if (Global.gMoreKlineCycle.equals(MarketConst.MIN10)) {
            tvMarketYuek.setText(R.string.lab_market_info_10fen);
        } else if (Global.gMoreKlineCycle.equals(MarketConst.MIN15)) {
            tvMarketYuek.setText(R.string.lab_market_info_15fen);
        } else if (Global.gMoreKlineCycle.equals(MarketConst.MIN30)) {
            tvMarketYuek.setText(R.string.lab_market_info_30fen);
        } else if (Global.gMoreKlineCycle.equals(MarketConst.MIN60)) {
            tvMarketYuek.setText(R.string.lab_market_info_1_hour);
        } else if (Global.gMoreKlineCycle.equals(MarketConst.MIN120)) {
            tvMarketYuek.setText(R.string.lab_market_info_2_hour);
        } else if (Global.gMoreKlineCycle.equals(MarketConst.MIN180)) {
            tvMarketYuek.setText(R.string.lab_market_info_3_hour);
        } else if (Global.gMoreKlineCycle.equals(MarketConst.MIN240)) {
            tvMarketYuek.setText(R.string.lab_market_info_4_hour);
        } else if (Global.gMoreKlineCycle.equals(MarketConst.MONTH)) {
            tvMarketYuek.setText(R.string.lab_market_info_yuek);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches from every feed this fragment may observe, so notifications stop reaching a
        // destroyed view, then nulls the adapters. The Runnables posted by updatePankouUI and
        // clearPankouUI check for null adapters, so they do nothing if they run after this point.
        if (marketDataFeed != null) {
            marketDataFeed.deleteObserver(this);
            marketDataFeed = null;
        }
        if (stockMarketDataFeed != null) {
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
        pankouMsgAdapter = null;
        pankoutenBuyMarketAdapter = null;
        pankoutenSaleMarketAdapter = null;
        panKouOrderPop = null;
    }

    private void onViewClicked(View view) {
        Intent intent;
        // Single click dispatcher for every view wired in bindView, switching on the view id.
        switch (view.getId()) {
            // The delay tip and the upgrade link both open the subscription guide page in the web
            // view activity.
            case R.id.ll_contract_detai_delay_tip:
            case R.id.tv_detail2_spread_member_upgrade:
                intent = new Intent(getActivity(), MyWebViewActivity.class);
                intent.putExtra("url", BaseUrl.HTTPHOST_SUBSCRIBE + "mobileGuide.html");
                startActivity(intent);
                break;
            case R.id.ll_market_more:
                // When the More cycle is already active, a tap toggles the cycle picker and dims
                // the window. Otherwise the tap only switches to the remembered More cycle.
                if (Global.gTimeKlineCycle.equals(Global.gMoreKlineCycle)) {
                    if (klineCyclePopupWindow == null) {
                        klineCyclePopupWindow = new KlineCyclePopupWindow(getActivity(), this);
                    }
                    klineCyclePopupWindow.setFocusable(true);
                    klineCyclePopupWindow.setTextColor();

                    if (klineCyclePopupWindow.isShowing()) {
                        klineCyclePopupWindow.dismiss();
                    } else {
                        klineCyclePopupWindow.showAsDropDown(llMarketMore, 0, 0);
                        CommonUtils.backgroundAlpha(getActivity(), 0.5f);
                    }
                } else {
                    Global.gTimeKlineCycle = Global.gMoreKlineCycle;
                    showTimeKLine(false);
                }

                break;
            // When the watchlist dialog finishes, its callback refreshes the tags so the watchlist
            // icon shows the new state.
            case R.id.tv_add_detail1_spread_zixuan:
                WordUtils.addGroupChoose(getActivity(), contractInfo, v -> updateFlag());
                break;
            case R.id.tv_add_detail2_spread_yujing:
                if (contractInfo != null) {
                    RemindUtils.showOrHide(getActivity(), contractInfo, null);
                } else {
                    ToastUtil.showShort(getString(R.string.error_no_info));
                }
                break;
            case R.id.ll_flag_up:
            case R.id.ll_flag_down:
                showOrHideSpread();
                break;
            // Forces landscape and opens the matching full-screen tab: 1 for time cycles (value up
            // to 2) and 2 for K-line cycles.
            case R.id.iv_landscape_kline:
            case R.id.iv_landscape_time:
                ContractDetailActivity2 activity = (ContractDetailActivity2) getActivity();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if (Integer.parseInt(Global.gTimeKlineCycle) <= 2) {
                    activity.tabSelected(1);
                    activity.hideMarginTab();
                } else {
                    activity.tabSelected(2);
                    activity.hideMarginTab();
                }
                break;
            case R.id.tv_pankou:
                setTabSelected(true);
                break;
            case R.id.tv_filldetail:
                setTabSelected(false);
                break;
            // A stock contract with options opens the stock option screen when
            // AccessConfig.stockOption is on. Any other contract looks up its option commodity by
            // contract number and passes that commodity's futures code to the option screen.
            case R.id.ll_spread_quan:
                if(contractInfo == null){
                    return;
                }
                if (contractInfo.isHaveStockOption() && AccessConfig.stockOption){
                    intent = new Intent(getActivity(), StockOptionActivity.class);
                    intent.putExtra("info", contractInfo);
                    ActivityUtils.navigateTo(intent);
                } else {
                    OptionCommodityBean optionCommodityBean = AccessDbManager.create(OptionCommodityDao.class).getOptionCommodityBean(contractInfo.getContractNo());
                    intent = new Intent(getActivity(), OptionActivity2.class);
                    intent.putExtra("OPTION", optionCommodityBean.getFuturesCode());
                    ActivityUtils.navigateTo(intent);
                }
                break;
            case R.id.ll_spread_wo:
                if (contractInfo == null) {
                    return;
                }
                intent = new Intent(getActivity(), Turbine2Activity.class);
                intent.putExtra("contractInfo", contractInfo);
                ActivityUtils.navigateTo(intent);
                break;
            case R.id.tv_market_fenshi:
                Global.gTimeKlineCycle = MarketConst.TIME;
                showTimeKLine(false);
                break;
            case R.id.tv_market_days_fenshi:
                Global.gTimeKlineCycle = MarketConst.DAYS_TIME;
                showTimeKLine(false);
                break;
            case R.id.tv_market_rik:
                Global.gTimeKlineCycle = MarketConst.DAY;
                showTimeKLine(false);
                break;
            case R.id.tv_market_zhouk:
                Global.gTimeKlineCycle = MarketConst.WEEK;
                showTimeKLine(false);
                break;
            // The grade popup is reused, but it is given the current contract and stockType on
            // every tap, since both may have changed since it was built.
            case R.id.tv_grade:
                if (gradePopupWindow == null) {
                    gradePopupWindow = new GradePopupWindow(getActivity(), this, contractInfo, stockType);
                }
                gradePopupWindow.setContractInfo(contractInfo, stockType);
                gradePopupWindow.setFocusable(true);
                gradePopupWindow.setGradeText();

                if (gradePopupWindow.isShowing()) {
                    gradePopupWindow.dismiss();
                } else {
                    gradePopupWindow.showAsDropDown(lineMarket, 0, 0);
                    CommonUtils.backgroundAlpha(getActivity(), 0.5f);
                }
                break;
            // Shows the extended-hours dialog at the bottom of the screen. showPan then loads its
            // chart, and it acts only while the dialog is showing.
            case R.id.rv_pan:
                panDialog.show();
                panDialog.setWidthHeight(-1, -2, Gravity.BOTTOM);
                showPan();
                break;
            // Opening the trade panel by hand first jumps to the newest trade.
            case R.id.rl_detail_right:
                if (transactionDetailInfoList.size() > 0) {
                    rvFilldetail.scrollToPosition(transactionDetailInfoList.size() - 1);
                }
                showFlowing(true);
                break;
            case R.id.rl_detail_left:
                hideFlowing(true);
                break;
        }
    }

    public void showPan() {
        // Acts only while the dialog is visible. On a bad or lost network it shows whatever the
        // helper already holds. Otherwise it resets and shows the chart only when the feed for the
        // contract kind is connected, and does nothing when it is not.
        if (panDialog.isShowing()) {
            if (Global.gIsNetBad || Global.gIsNetDisconnect) {
                panTimesViewUtils2.show(false);
            } else {
                if ((MarketUtils.isFuture(contractInfo) && ChartsDataFeedFactory.getInstances().isConnected())
                        || (MarketUtils.isStock(contractInfo) && StockChartsDataFeedFactory.getInstances().isConnected())) {
                    panTimesViewUtils2.resetTimesViewTouchMode();
                    panTimesViewUtils2.setIsFirst(true);
                    panTimesViewUtils2.show(false);
                }
            }
        }
    }

    private void setTabSelected(boolean isPankou) {
        // Flips the two tabs' selected state and swaps the depth layout with the trade list.
        // Switching to trades also scrolls to the newest row.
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
            if (transactionDetailInfoList.size() > 0) {
                rvFilldetail.scrollToPosition(transactionDetailInfoList.size() - 1);
            }
        }
    }

    public ContractInfo getContractInfo() {
        return contractInfo;
    }

    public void setContractInfo(ContractInfo contractInfo) {
        // Clearing lastMarketContract makes the next updateTransaction call only record a
        // baseline, so the new contract's first quote is not compared against the old contract's.
        this.contractInfo = contractInfo;
        lastMarketContract = null;
        afterGetContractInfo();
    }


    @Override
    public void update(Observable o, Object arg) {
        // 成交明细数据更新
        if (arg instanceof LineTag) {
            LineTag lineTag = (LineTag) arg;
            // Observable calls observers on the thread that notifies, so a matching LineTag is
            // handed to PankouHandler, which runs updateFillDetailUI on its own thread. Only tags
            // with mType 106 are forwarded. baseHandler is null before initView, and notifications
            // arriving then are dropped.
            if (lineTag.mType == 106) {
                if (baseHandler != null) {
                    Message obtain = new Message();
                    obtain.obj = lineTag;
                    obtain.what = 1;
                    baseHandler.sendMessage(obtain);
                }
            }
        }
    }

    private void bindView(View v) {
        // Finds every view in the inflated layout; anything that touches these fields must run
        // after this method.
        llPankou = v.findViewById(R.id.ll_pankou);
        tvDetailTimeTitle = v.findViewById(R.id.tv_detail_time_title);
        tvDetailPriceTitle = v.findViewById(R.id.tv_detail_price_title);
        tvDetailNumTitle = v.findViewById(R.id.tv_detail_num_title);
        tvPankou = v.findViewById(R.id.tv_pankou);
        tvFilldetail = v.findViewById(R.id.tv_filldetail);
        tvCurrprice = v.findViewById(R.id.tv_currprice);
        tvFill = v.findViewById(R.id.tv_fill);
        tvRose = v.findViewById(R.id.tv_rose);
        rvInfomsg = v.findViewById(R.id.rv_infomsg);
        tvBuyten = v.findViewById(R.id.tv_buyten);
        tvSaleten = v.findViewById(R.id.tv_saleten);
        rvBuymarket = v.findViewById(R.id.rv_buymarket);
        rvSalemarket = v.findViewById(R.id.rv_salemarket);
        clPankou = v.findViewById(R.id.cl_pankou);
        rvFilldetail = v.findViewById(R.id.rv_contract_detai);
        tvDetails = v.findViewById(R.id.tv_details);
        llContractDetailDelayTip = v.findViewById(R.id.ll_contract_detai_delay_tip);
        llFilldetail = v.findViewById(R.id.ll_filldetail);
        llRootview = v.findViewById(R.id.ll_rootview);
        llTenMarket = v.findViewById(R.id.ll_tenmarket);
        llPanqianhou = v.findViewById(R.id.ll_panqianhou);
        tvPanqianhou = v.findViewById(R.id.tv_panqianhou);
        tvCurrpricePanqianhou = v.findViewById(R.id.tv_currprice_panqianhou);
        tvFillPanqianhou = v.findViewById(R.id.tv_fill_panqianhou);
        tvRosePanqianhou = v.findViewById(R.id.tv_rose_panqianhou);
        smartrefreshlayout = v.findViewById(R.id.smartrefreshlayout);
        rvPan = v.findViewById(R.id.rv_pan);
        scrollView = v.findViewById(R.id.scrollView);
        klineView = (KChartsView) v.findViewById(R.id.k_charts_view);
        timesView = (TimesView) v.findViewById(R.id.time_view);
        llTime = v.findViewById(R.id.ll_time);
        flTime = v.findViewById(R.id.fl_time);
        flKline = v.findViewById(R.id.fl_kline);
        ivLandscapeKline = v.findViewById(R.id.iv_landscape_kline);
        ivLandscapeTime = v.findViewById(R.id.iv_landscape_time);
        tvMarketFenshi = v.findViewById(R.id.tv_market_fenshi);
        tvMarketDaysFenshi = v.findViewById(R.id.tv_market_days_fenshi);
        tvMarketRik = v.findViewById(R.id.tv_market_rik);
        tvMarketZhouk = v.findViewById(R.id.tv_market_zhouk);
        tvMarketYuek = v.findViewById(R.id.tv_market_yuek);
        llMarketMore = v.findViewById(R.id.ll_market_more);
        llFlowing = v.findViewById(R.id.ll_flowing);
        rlDetailRight = v.findViewById(R.id.rl_detail_right);
        rlDetailLeft = v.findViewById(R.id.rl_detail_left);
        tvGrade = v.findViewById(R.id.tv_grade);
        lineMarket = v.findViewById(R.id.line_market);

        llFlagUp = v.findViewById(R.id.ll_flag_up);
        ivAddFlag1UpZiXuan = v.findViewById(R.id.iv_add_flag1_up_zixuan);
        ivAddFlag2UpYuJing = v.findViewById(R.id.iv_add_flag2_up_yujing);
        tvFlag1UpExchange = v.findViewById(R.id.tv_flag1_up_exchange);
        ivFlag2UpMember = v.findViewById(R.id.iv_flag2_up_member);
        tvFlag3UpWo = v.findViewById(R.id.tv_flag3_up_wo);
        tvFlag4UpRong = v.findViewById(R.id.tv_flag4_up_rong);
        tvFlag5UpHuo = v.findViewById(R.id.tv_flag5_up_huo);
        tvFlag6UpQuan = v.findViewById(R.id.tv_flag6_up_quan);
        tvAnpan = v.findViewById(R.id.tv_anpan);

        llFlagDown = v.findViewById(R.id.ll_flag_down);
        ivAddFlag1DownZiXuan = v.findViewById(R.id.iv_add_flag1_down_zixuan);
        ivAddFlag2DownYuJing = v.findViewById(R.id.iv_add_flag2_down_yujing);
        tvFlag1DownExchange = v.findViewById(R.id.tv_flag1_down_exchange);
        ivFlag2DownMember = v.findViewById(R.id.iv_flag2_down_member);
        tvFlag3DownWo = v.findViewById(R.id.tv_flag3_down_wo);
        tvFlag4DownRong = v.findViewById(R.id.tv_flag4_down_rong);
        tvFlag5DownHuo = v.findViewById(R.id.tv_flag5_down_huo);
        tvFlag6DownQuan = v.findViewById(R.id.tv_flag6_down_quan);

        llSpread = v.findViewById(R.id.ll_spread);
        vCover = v.findViewById(R.id.v_cover);
        llSpreadExchange = v.findViewById(R.id.ll_spread_exchange);
        tvFlag1SpreadExchange = v.findViewById(R.id.tv_flag1_spread_exchange);
        tvDetail1SpreadExchange = v.findViewById(R.id.tv_detail1_spread_exchange);
        rlSpreadMember = v.findViewById(R.id.rl_spread_member);
        ivFlag2SpreadMember = v.findViewById(R.id.iv_flag2_spread_member);
        tvDetail2SpreadMember = v.findViewById(R.id.tv_detail2_spread_member);
        tvDetail2SpreadMemberUpgrade = v.findViewById(R.id.tv_detail2_spread_member_upgrade);
        llSpreadWo = v.findViewById(R.id.ll_spread_wo);
        llSpreadRong = v.findViewById(R.id.ll_spread_rong);
        llSpreadHuo = v.findViewById(R.id.ll_spread_huo);
        llSpreadQuan = v.findViewById(R.id.ll_spread_quan);
        ivAddFlag1SpreadZiXuan = v.findViewById(R.id.iv_add_flag1_spread_zixuan);
        tvAddDetail1SpreadZiXuan = v.findViewById(R.id.tv_add_detail1_spread_zixuan);
        ivAddFlag2SpreadYuJing = v.findViewById(R.id.iv_add_flag2_spread_yujing);
        tvAddDetail2SpreadYuJing = v.findViewById(R.id.tv_add_detail2_spread_yujing);
        tvYan = v.findViewById(R.id.tv_yan);

        mTvPankou = v.findViewById(R.id.tv_pankou);
        mTvFilldetail = v.findViewById(R.id.tv_filldetail);
        mRvPan = v.findViewById(R.id.rv_pan);
        mTvMarketFenshi = v.findViewById(R.id.tv_market_fenshi);
        mTvMarketDaysFenshi = v.findViewById(R.id.tv_market_days_fenshi);
        mTvMarketRik = v.findViewById(R.id.tv_market_rik);
        mTvMarketZhouk = v.findViewById(R.id.tv_market_zhouk);
        mLlMarketMore = v.findViewById(R.id.ll_market_more);
        mIvLandscapeKline = v.findViewById(R.id.iv_landscape_kline);
        mIvLandscapeTime = v.findViewById(R.id.iv_landscape_time);
        mRlDetailRight = v.findViewById(R.id.rl_detail_right);
        mRlDetailLeft = v.findViewById(R.id.rl_detail_left);
        mTvGrade = v.findViewById(R.id.tv_grade);
        mLlFlagUp = v.findViewById(R.id.ll_flag_up);
        mLlFlagDown = v.findViewById(R.id.ll_flag_down);
        mLlSpreadWo = v.findViewById(R.id.ll_spread_wo);
        mLlSpreadQuan = v.findViewById(R.id.ll_spread_quan);
        mTvDetail2SpreadMemberUpgrade = v.findViewById(R.id.tv_detail2_spread_member_upgrade);
        mLlContractDetaiDelayTip = v.findViewById(R.id.ll_contract_detai_delay_tip);
        mTvAddDetail1SpreadZixuan = v.findViewById(R.id.tv_add_detail1_spread_zixuan);
        mTvAddDetail2SpreadYujing = v.findViewById(R.id.tv_add_detail2_spread_yujing);
        // Every listed view routes to onViewClicked, which branches on the view id.
        mTvPankou.setOnClickListener(view -> onViewClicked(view));
        mTvFilldetail.setOnClickListener(view -> onViewClicked(view));
        mRvPan.setOnClickListener(view -> onViewClicked(view));
        mTvMarketFenshi.setOnClickListener(view -> onViewClicked(view));
        mTvMarketDaysFenshi.setOnClickListener(view -> onViewClicked(view));
        mTvMarketRik.setOnClickListener(view -> onViewClicked(view));
        mTvMarketZhouk.setOnClickListener(view -> onViewClicked(view));
        mLlMarketMore.setOnClickListener(view -> onViewClicked(view));
        mIvLandscapeKline.setOnClickListener(view -> onViewClicked(view));
        mIvLandscapeTime.setOnClickListener(view -> onViewClicked(view));
        mRlDetailRight.setOnClickListener(view -> onViewClicked(view));
        mRlDetailLeft.setOnClickListener(view -> onViewClicked(view));
        mTvGrade.setOnClickListener(view -> onViewClicked(view));
        mLlFlagUp.setOnClickListener(view -> onViewClicked(view));
        mLlFlagDown.setOnClickListener(view -> onViewClicked(view));
        mLlSpreadWo.setOnClickListener(view -> onViewClicked(view));
        mLlSpreadQuan.setOnClickListener(view -> onViewClicked(view));
        mTvDetail2SpreadMemberUpgrade.setOnClickListener(view -> onViewClicked(view));
        mLlContractDetaiDelayTip.setOnClickListener(view -> onViewClicked(view));
        mTvAddDetail1SpreadZixuan.setOnClickListener(view -> onViewClicked(view));
        mTvAddDetail2SpreadYujing.setOnClickListener(view -> onViewClicked(view));
    }


    /**
     * 更新买卖档、卖档、成交等UI
     *
     * @param mc
     */
    public void updatePankouUI(MarketContract mc) {
        // When AccessConfig.isMarketTimerOn is set, the diffing V2 path draws the panel instead
        // and this method stops here.
        if (AccessConfig.isMarketTimerOn) {
            updatePankouUIV2(mc);
            return;
        }
        // rvSalemarket is null before bindView, so updates that arrive that early are ignored.
        if (rvSalemarket == null) {
            return;
        }

        // The panel is reset to placeholders first, so a null quote or a null contract leaves it
        // showing dashes.
        clearPankouUI();

        if (mc == null || contractInfo == null) {
            llPanqianhou.setVisibility(View.GONE);
            return;
        }

        // dotNum -1 is passed for stocks and warrants. Futures and type-01 contracts take their
        // decimal places from the contract and copy them, with the tick size, into mc. That writes
        // into the quote object held in the Global map.
        int dotNum = -1;
        if (infoType == 0 || infoType == 2) {
            dotNum = contractInfo.getFDotNum();
            mc.FDotNum = contractInfo.getFDotNum();
            mc.FLowerTick = contractInfo.getFLowerTick();
        }

        // Created lazily because the extended-hours branch below writes the session type into it.
        if (Global.gStockMarketMinute == null) {
            Global.gStockMarketMinute = new StockMarketMinute();
        }

        // The current-price colour comes from the quote and is applied to the price, the change
        // and the change percent alike.
        int color = mc.getColorByPrice(getActivity(), mc.currPrice);
        tvCurrprice.setText(ArithDecimal.getShowString(mc.currPrice, dotNum));
        tvCurrprice.setTextColor(color);
        tvFill.setTextColor(color);
        tvRose.setTextColor(color);

        infoMsgList.clear();
        PankouMsgBean lab1 = null;
        PankouMsgBean lab2 = null;
        PankouMsgBean lab3 = null;
        PankouMsgBean lab4 = null;
        PankouMsgBean lab5 = null;
        PankouMsgBean lab6 = null;
        PankouMsgBean lab7 = null;
        PankouMsgBean lab8 = null;
        PankouMsgBean lab9 = null;
        PankouMsgBean lab10 = null;
        PankouMsgBean lab11 = null;
        PankouMsgBean lab12 = null;
        // Futures layout: seven rows, plus limit-up and limit-down for infoType 2. A positive
        // change gets a leading plus, so 1.5 shows as +1.5, while -0.3 and 0 are shown as given.
        if (infoType == 0 || infoType == 2) {
            llPanqianhou.setVisibility(View.GONE);
            if (DataCastUtil.stringToDouble(mc.getFallrise()) > 0) {
                tvFill.setText(String.format("+%s", mc.getFallrise()));
                tvRose.setText(String.format("+%s", mc.getRose()));
            } else {
                tvFill.setText(mc.getFallrise());
                tvRose.setText(mc.getRose());
            }

            lab1 = new PankouMsgBean(getString(R.string.pankou_todayopen), ArithDecimal.getShowString(mc.open, dotNum), mc.getColorByPrice(getActivity(), mc.open));
            lab2 = new PankouMsgBean(getString(R.string.pankou_high), ArithDecimal.getShowString(mc.high, dotNum), mc.getColorByPrice(getActivity(), mc.high));
            lab3 = new PankouMsgBean(getString(R.string.pankou_fillnum), ArithDecimal.changeUnit(mc.filledNum, getContext()));
            lab4 = new PankouMsgBean(getString(R.string.pankou_zuojie), ArithDecimal.getShowString(mc.oldClose, dotNum));
            lab5 = new PankouMsgBean(getString(R.string.pankou_low), ArithDecimal.getShowString(mc.low, dotNum), mc.getColorByPrice(getActivity(), mc.low));
            lab6 = new PankouMsgBean(getString(R.string.title_contract_hold), ArithDecimal.changeUnit(mc.holdNum, getContext()));
            lab7 = new PankouMsgBean(getString(R.string.pankou_newvol), ArithDecimal.getShowString(mc.currNumber, 0));
            if (infoType == 2) {
                lab8 = new PankouMsgBean(getString(R.string.pankou_limitup), ArithDecimal.getShowString(mc.limitUpPrice, dotNum));
                lab9 = new PankouMsgBean(getString(R.string.pankou_limitdown), ArithDecimal.getShowString(mc.limitDownPrice, dotNum));
            }
        } else {
            if (DataCastUtil.stringToDouble(mc.getStockFallrise()) > 0) {
                tvFill.setText(String.format("+%s", mc.getStockFallrise()));
                tvRose.setText(String.format("+%s", mc.getStockRose()));
            } else {
                tvFill.setText(mc.getStockFallrise());
                tvRose.setText(mc.getStockRose());
            }

            // The extended-hours line appears only for US stocks with quote type Z. PriceType 1 is
            // pre-market and uses prePrice, 3 is after-hours and uses afterPrice, and any other
            // value hides the line. With no price the label gets a hint, the numbers are hidden
            // and the default colour stays.
            if (MarketUtils.isUSStock(contractInfo)) {
                if (mc.type.equals("Z")) {
                    llPanqianhou.setVisibility(View.VISIBLE);
                    int color1 = Global.gMarketPriceBlack;
                    if (mc.PriceType.equals("1")) {
                        type = getString(R.string.time_panqian);
                        if (CommonUtils.isCurrPriceEmpty(mc.prePrice)) {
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
                            color1 = mc.getColorByPrice(getContext(), mc.prePrice, mc.todayClose);
                        }
                        tvDialogName.setText(getString(R.string.time_panqian_trade));

                        // The dialog views are filled only once initView has created them.
                        if (tvPrice != null && tvRise != null) {
                            tvPrice.setText(ArithDecimal.getShowString(mc.prePrice, dotNum));
                            tvRise.setText(mc.getUSStockPanFillRose(true));
                            tvRisePercent.setText(mc.getUSStockPanRose(true));
                            tvPrice.setTextColor(color1);
                            tvRise.setTextColor(color1);
                            tvRisePercent.setTextColor(color1);
                        }

                        // Tells the stock minute chart which extended session to draw.
                        Global.gStockMarketMinute.setPanType(MarketConst.DISC_BEFORE);
                    } else if (mc.PriceType.equals("3")) {
                        type = getString(R.string.time_panhou);
                        if (CommonUtils.isCurrPriceEmpty(mc.afterPrice)) {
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
                            color1 = mc.getColorByPrice(getContext(), mc.afterPrice, mc.todayClose);
                        }
                        tvDialogName.setText(getString(R.string.time_panhou_trade));

                        if (tvPrice != null && tvRise != null) {
                            tvPrice.setText(ArithDecimal.getShowString(mc.afterPrice, dotNum));
                            tvRise.setText(mc.getUSStockPanFillRose(false));
                            tvRisePercent.setText(mc.getUSStockPanRose(false));
                            tvPrice.setTextColor(color1);
                            tvRise.setTextColor(color1);
                            tvRisePercent.setTextColor(color1);
                        }
                        Global.gStockMarketMinute.setPanType(MarketConst.DISC_AFTER);
                    } else {
                        llPanqianhou.setVisibility(View.GONE);
                    }
                    tvCurrpricePanqianhou.setTextColor(color1);
                    tvFillPanqianhou.setTextColor(color1);
                    tvRosePanqianhou.setTextColor(color1);
                } else {
                    llPanqianhou.setVisibility(View.GONE);
                }
            } else {
                llPanqianhou.setVisibility(View.GONE);
            }

            // Warrant layout (stockType 1) adds strike, conversion ratio, call price, lot size and
            // two dates, twelve rows in all. Each date keeps only the text before its first space,
            // which drops a time part. A string with no space is kept whole.
            if (stockType == 1) {
                lab1 = new PankouMsgBean(getString(R.string.pankou_todayopen), ArithDecimal.getShowString(mc.open, dotNum), mc.getColorByPrice(getActivity(), mc.open));
                lab2 = new PankouMsgBean(getString(R.string.pankou_highprice), ArithDecimal.getShowString(mc.high, dotNum), mc.getColorByPrice(getActivity(), mc.high));
                lab3 = new PankouMsgBean(getString(R.string.pankou_fillnum), ArithDecimal.changeUnit(mc.filledNum, getContext()));
                lab4 = new PankouMsgBean(getString(R.string.pankou_zuoshou), ArithDecimal.getShowString(mc.oldClose, dotNum));
                lab5 = new PankouMsgBean(getString(R.string.pankou_lowprice), ArithDecimal.getShowString(mc.low, dotNum), mc.getColorByPrice(getActivity(), mc.low));
                lab6 = new PankouMsgBean(getString(R.string.pankou_fillfund), ArithDecimal.changeUnit(mc.holdNum, getContext()));
                lab7 = new PankouMsgBean(getString(R.string.pankou_xingshijia), String.valueOf(contractInfo.getStockStrickPrice()));
                lab8 = new PankouMsgBean(getString(R.string.pankou_huangu), String.valueOf(contractInfo.getConversionRatio()));
                lab9 = new PankouMsgBean(getString(R.string.pankou_callprice), String.valueOf(contractInfo.getCallPrice()));
                lab10 = new PankouMsgBean(getString(R.string.pankou_meishou), String.valueOf(stockLotSize));
                lab11 = new PankouMsgBean(getString(R.string.pankou_duedate), contractInfo.getMaturityDate().split(" ")[0]);
                lab12 = new PankouMsgBean(getString(R.string.pankou_lasttrade), contractInfo.getLastTradingDate().split(" ")[0]);
            } else {
                lab1 = new PankouMsgBean(getString(R.string.pankou_open), ArithDecimal.getShowString(mc.open, dotNum), mc.getColorByPrice(getActivity(), mc.open));
                lab2 = new PankouMsgBean(getString(R.string.pankou_highprice), ArithDecimal.getShowString(mc.high, dotNum), mc.getColorByPrice(getActivity(), mc.high));
                lab3 = new PankouMsgBean(getString(R.string.pankou_fillnum), ArithDecimal.changeUnit(mc.filledNum, getContext()));
                if (stockType == 2) {
                    lab4 = new PankouMsgBean(getString(R.string.pankou_qianjie), ArithDecimal.getShowString(mc.oldClose, dotNum));
                } else {
                    lab4 = new PankouMsgBean(getString(R.string.pankou_zuoshou), ArithDecimal.getShowString(mc.oldClose, dotNum));
                }
                lab5 = new PankouMsgBean(getString(R.string.pankou_lowprice), ArithDecimal.getShowString(mc.low, dotNum), mc.getColorByPrice(getActivity(), mc.low));
                lab6 = new PankouMsgBean(getString(R.string.pankou_fillfund), ArithDecimal.changeUnit(mc.holdNum, getContext()));
                lab7 = new PankouMsgBean(getString(R.string.pankou_meishou), String.valueOf(stockLotSize));
            }
        }

        // The first seven rows are always added and later ones only when the chosen layout set
        // them, so the grid holds 7, 9 or 12 rows.
        infoMsgList.add(lab1);
        infoMsgList.add(lab2);
        infoMsgList.add(lab3);
        infoMsgList.add(lab4);
        infoMsgList.add(lab5);
        infoMsgList.add(lab6);
        infoMsgList.add(lab7);
        if (lab8 != null) {
            infoMsgList.add(lab8);
        }
        if (lab9 != null) {
            infoMsgList.add(lab9);
        }
        if (lab10 != null) {
            infoMsgList.add(lab10);
        }
        if (lab11 != null) {
            infoMsgList.add(lab11);
        }
        if (lab12 != null) {
            infoMsgList.add(lab12);
        }

        // Adapter refreshes are posted to the RecyclerView's message queue. The null check covers
        // a post that runs after onDestroyView has nulled the adapter.
        rvInfomsg.post(new Runnable() {
            @Override
            public void run() {
                if (pankouMsgAdapter != null) {
                    pankouMsgAdapter.notifyDataSetChanged();
                }
            }
        });

        // Ladder depth follows Global.gBSGrade. Level 1 is always added, levels 2 to 5 when the
        // grade exceeds 1, and levels 6 to 10 when it exceeds 5. Grades 1, 5 and 10 give 1, 5 and
        // 10 rows, and a grade of 3 would also give 5.
        infoSaleTenMarketList.clear();
        infoBuyTenMarketList.clear();
        infoBuyTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice, dotNum), mc.buyNumber));
        infoSaleTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.salePrice, dotNum), mc.saleNumber));
        if (Global.gBSGrade > 1) {
            infoBuyTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice2, dotNum), mc.buyNumber2));
            infoBuyTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice3, dotNum), mc.buyNumber3));
            infoBuyTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice4, dotNum), mc.buyNumber4));
            infoBuyTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice5, dotNum), mc.buyNumber5));
            infoSaleTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.salePrice2, dotNum), mc.saleNumber2));
            infoSaleTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.salePrice3, dotNum), mc.saleNumber3));
            infoSaleTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.salePrice4, dotNum), mc.saleNumber4));
            infoSaleTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.salePrice5, dotNum), mc.saleNumber5));
        }
        if (Global.gBSGrade > 5) {
            infoBuyTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice6, dotNum), mc.buyNumber6));
            infoBuyTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice7, dotNum), mc.buyNumber7));
            infoBuyTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice8, dotNum), mc.buyNumber8));
            infoBuyTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice9, dotNum), mc.buyNumber9));
            infoBuyTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.buyPrice10, dotNum), mc.buyNumber10));
            infoSaleTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.salePrice6, dotNum), mc.saleNumber6));
            infoSaleTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.salePrice7, dotNum), mc.saleNumber7));
            infoSaleTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.salePrice8, dotNum), mc.saleNumber8));
            infoSaleTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.salePrice9, dotNum), mc.saleNumber9));
            infoSaleTenMarketList.add(new PankouMsgBean(ArithDecimal.getShowString(mc.salePrice10, dotNum), mc.saleNumber10));
        }
        rvBuymarket.post(new Runnable() {
            @Override
            public void run() {
                if (pankoutenBuyMarketAdapter != null) {
                    pankoutenBuyMarketAdapter.notifyDataSetChanged();
                }
            }
        });
        rvSalemarket.post(new Runnable() {
            @Override
            public void run() {
                if (pankoutenSaleMarketAdapter != null) {
                    pankoutenSaleMarketAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void updatePankouUIV2(MarketContract mc) {
        // Follows the same layout rules as updatePankouUI, with two differences. Rows are built as
        // JSON and a list is replaced only when its content text changes, and the panel is not
        // cleared first. Adapters are notified directly instead of through post.
        if (rvSalemarket == null) {
            return;
        }

        // Without a quote or a contract the dash placeholders are shown.
        if (mc == null || contractInfo == null) {
            clearPankouUI();
            llPanqianhou.setVisibility(View.GONE);
            return;
        }

        int dotNum = -1;
        if (infoType == 0 || infoType == 2) {
            dotNum = contractInfo.getFDotNum();
            mc.FDotNum = contractInfo.getFDotNum();
            mc.FLowerTick = contractInfo.getFLowerTick();
        }

        if (Global.gStockMarketMinute == null) {
            Global.gStockMarketMinute = new StockMarketMinute();
        }

        int color = mc.getColorByPrice(getActivity(), mc.currPrice);
        tvCurrprice.setText(ArithDecimal.getShowString(mc.currPrice, dotNum));
        tvCurrprice.setTextColor(color);
        tvFill.setTextColor(color);
        tvRose.setTextColor(color);

        // Rows go into JSON objects carrying the same labels, values and colours as the bean path.
        // The two-argument helper records colour 0.
        JSONArray infoTopJsonArray = new JSONArray();
        if (infoType == 0 || infoType == 2) {
            llPanqianhou.setVisibility(View.GONE);
            if (DataCastUtil.stringToDouble(mc.getFallrise()) > 0) {
                tvFill.setText(String.format("+%s", mc.getFallrise()));
                tvRose.setText(String.format("+%s", mc.getRose()));
            } else {
                tvFill.setText(mc.getFallrise());
                tvRose.setText(mc.getRose());
            }

            infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_todayopen), ArithDecimal.getShowString(mc.open, dotNum), mc.getColorByPrice(getActivity(), mc.open)));
            infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_high), ArithDecimal.getShowString(mc.high, dotNum), mc.getColorByPrice(getActivity(), mc.high)));
            infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_fillnum), ArithDecimal.changeUnit(mc.filledNum, getContext())));
            infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_zuojie), ArithDecimal.getShowString(mc.oldClose, dotNum)));
            infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_low), ArithDecimal.getShowString(mc.low, dotNum), mc.getColorByPrice(getActivity(), mc.low)));
            infoTopJsonArray.put(generateJSONObject(getString(R.string.title_contract_hold), ArithDecimal.changeUnit(mc.holdNum, getContext())));
            infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_newvol), ArithDecimal.getShowString(mc.currNumber, 0)));
            if (infoType == 2) {
                infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_limitup), ArithDecimal.getShowString(mc.limitUpPrice, dotNum)));
                infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_limitdown), ArithDecimal.getShowString(mc.limitDownPrice, dotNum)));
            }
        } else {
            if (DataCastUtil.stringToDouble(mc.getStockFallrise()) > 0) {
                tvFill.setText(String.format("+%s", mc.getStockFallrise()));
                tvRose.setText(String.format("+%s", mc.getStockRose()));
            } else {
                tvFill.setText(mc.getStockFallrise());
                tvRose.setText(mc.getStockRose());
            }

            if (MarketUtils.isUSStock(contractInfo)) {
                if (mc.type.equals("Z")) {
                    llPanqianhou.setVisibility(View.VISIBLE);
                    int color1 = Global.gMarketPriceBlack;
                    if (mc.PriceType.equals("1")) {
                        type = getString(R.string.time_panqian);
                        if (CommonUtils.isCurrPriceEmpty(mc.prePrice)) {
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
                            color1 = mc.getColorByPrice(getContext(), mc.prePrice, mc.todayClose);
                        }
                        tvDialogName.setText(getString(R.string.time_panqian_trade));

                        if (tvPrice != null && tvRise != null) {
                            tvPrice.setText(ArithDecimal.getShowString(mc.prePrice, dotNum));
                            tvRise.setText(mc.getUSStockPanFillRose(true));
                            tvRisePercent.setText(mc.getUSStockPanRose(true));
                            tvPrice.setTextColor(color1);
                            tvRise.setTextColor(color1);
                            tvRisePercent.setTextColor(color1);
                        }

                        Global.gStockMarketMinute.setPanType(MarketConst.DISC_BEFORE);
                    } else if (mc.PriceType.equals("3")) {
                        type = getString(R.string.time_panhou);
                        if (CommonUtils.isCurrPriceEmpty(mc.afterPrice)) {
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
                            color1 = mc.getColorByPrice(getContext(), mc.afterPrice, mc.todayClose);
                        }
                        tvDialogName.setText(getString(R.string.time_panhou_trade));

                        if (tvPrice != null && tvRise != null) {
                            tvPrice.setText(ArithDecimal.getShowString(mc.afterPrice, dotNum));
                            tvRise.setText(mc.getUSStockPanFillRose(false));
                            tvRisePercent.setText(mc.getUSStockPanRose(false));
                            tvPrice.setTextColor(color1);
                            tvRise.setTextColor(color1);
                            tvRisePercent.setTextColor(color1);
                        }
                        Global.gStockMarketMinute.setPanType(MarketConst.DISC_AFTER);
                    } else {
                        llPanqianhou.setVisibility(View.GONE);
                    }
                    tvCurrpricePanqianhou.setTextColor(color1);
                    tvFillPanqianhou.setTextColor(color1);
                    tvRosePanqianhou.setTextColor(color1);
                } else {
                    llPanqianhou.setVisibility(View.GONE);
                }
            } else {
                llPanqianhou.setVisibility(View.GONE);
            }

            if (stockType == 1) {
                infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_todayopen), ArithDecimal.getShowString(mc.open, dotNum), mc.getColorByPrice(getActivity(), mc.open)));
                infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_highprice), ArithDecimal.getShowString(mc.high, dotNum), mc.getColorByPrice(getActivity(), mc.high)));
                infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_fillnum), ArithDecimal.changeUnit(mc.filledNum, getContext())));
                infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_zuoshou), ArithDecimal.getShowString(mc.oldClose, dotNum)));
                infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_lowprice), ArithDecimal.getShowString(mc.low, dotNum), mc.getColorByPrice(getActivity(), mc.low)));
                infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_fillfund), ArithDecimal.changeUnit(mc.holdNum, getContext())));
                infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_xingshijia), String.valueOf(contractInfo.getStockStrickPrice())));
                infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_huangu), String.valueOf(contractInfo.getConversionRatio())));
                infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_callprice), String.valueOf(contractInfo.getCallPrice())));
                infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_meishou), String.valueOf(stockLotSize)));
                infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_duedate), contractInfo.getMaturityDate().split(" ")[0]));
                infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_lasttrade), contractInfo.getLastTradingDate().split(" ")[0]));
            } else {
                infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_open), ArithDecimal.getShowString(mc.open, dotNum), mc.getColorByPrice(getActivity(), mc.open)));
                infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_highprice), ArithDecimal.getShowString(mc.high, dotNum), mc.getColorByPrice(getActivity(), mc.high)));
                infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_fillnum), ArithDecimal.changeUnit(mc.filledNum, getContext())));
                if (stockType == 2) {
                    infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_qianjie), ArithDecimal.getShowString(mc.oldClose, dotNum)));
                } else {
                    infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_zuoshou), ArithDecimal.getShowString(mc.oldClose, dotNum)));
                }
                infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_lowprice), ArithDecimal.getShowString(mc.low, dotNum), mc.getColorByPrice(getActivity(), mc.low)));
                infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_fillfund), ArithDecimal.changeUnit(mc.holdNum, getContext())));
                infoTopJsonArray.put(generateJSONObject(getString(R.string.pankou_meishou), String.valueOf(stockLotSize)));
            }
        }

        // Depth arrays follow the same grade rule as the bean path, giving 1, 5 or 10 entries for
        // grades 1, 5 and 10. The price becomes the name and the volume the value.
        JSONArray buyArray = new JSONArray();
        JSONArray saleArray = new JSONArray();
        buyArray.put(generateJSONObject(ArithDecimal.getShowString(mc.buyPrice, dotNum), mc.buyNumber));
        saleArray.put(generateJSONObject(ArithDecimal.getShowString(mc.salePrice, dotNum), mc.saleNumber));
        if (Global.gBSGrade > 1) {
            buyArray.put(generateJSONObject(ArithDecimal.getShowString(mc.buyPrice2, dotNum), mc.buyNumber2));
            buyArray.put(generateJSONObject(ArithDecimal.getShowString(mc.buyPrice3, dotNum), mc.buyNumber3));
            buyArray.put(generateJSONObject(ArithDecimal.getShowString(mc.buyPrice4, dotNum), mc.buyNumber4));
            buyArray.put(generateJSONObject(ArithDecimal.getShowString(mc.buyPrice5, dotNum), mc.buyNumber5));
            saleArray.put(generateJSONObject(ArithDecimal.getShowString(mc.salePrice2, dotNum), mc.saleNumber2));
            saleArray.put(generateJSONObject(ArithDecimal.getShowString(mc.salePrice3, dotNum), mc.saleNumber3));
            saleArray.put(generateJSONObject(ArithDecimal.getShowString(mc.salePrice4, dotNum), mc.saleNumber4));
            saleArray.put(generateJSONObject(ArithDecimal.getShowString(mc.salePrice5, dotNum), mc.saleNumber5));
        }
        if (Global.gBSGrade > 5) {
            buyArray.put(generateJSONObject(ArithDecimal.getShowString(mc.buyPrice6, dotNum), mc.buyNumber6));
            buyArray.put(generateJSONObject(ArithDecimal.getShowString(mc.buyPrice7, dotNum), mc.buyNumber7));
            buyArray.put(generateJSONObject(ArithDecimal.getShowString(mc.buyPrice8, dotNum), mc.buyNumber8));
            buyArray.put(generateJSONObject(ArithDecimal.getShowString(mc.buyPrice9, dotNum), mc.buyNumber9));
            buyArray.put(generateJSONObject(ArithDecimal.getShowString(mc.buyPrice10, dotNum), mc.buyNumber10));
            saleArray.put(generateJSONObject(ArithDecimal.getShowString(mc.salePrice6, dotNum), mc.saleNumber6));
            saleArray.put(generateJSONObject(ArithDecimal.getShowString(mc.salePrice7, dotNum), mc.saleNumber7));
            saleArray.put(generateJSONObject(ArithDecimal.getShowString(mc.salePrice8, dotNum), mc.saleNumber8));
            saleArray.put(generateJSONObject(ArithDecimal.getShowString(mc.salePrice9, dotNum), mc.saleNumber9));
            saleArray.put(generateJSONObject(ArithDecimal.getShowString(mc.salePrice10, dotNum), mc.saleNumber10));
        }

        // Each list is serialised with Gson and compared with the new array's text. When they
        // differ, the list is cleared and refilled from the parsed array, so the adapter keeps its
        // reference to the same list object. What Gson fills in depends on the keys written in
        // generateJSONObject.
        String oldTopJsonString = gson.toJson(infoMsgList);
        if (!TextUtils.equals(oldTopJsonString, infoTopJsonArray.toString())) {
            if (infoMsgList != null) {
                infoMsgList.clear();
            }
            List<PankouMsgBean> tempList = gson.fromJson(infoTopJsonArray.toString(), typeToken);
            infoMsgList.addAll(tempList);
            if (pankouMsgAdapter != null) {
                pankouMsgAdapter.notifyDataSetChanged();
            }
        }

        String oldBuyJsonString = gson.toJson(infoBuyTenMarketList);
        if (!TextUtils.equals(oldBuyJsonString, buyArray.toString())) {
            if (infoBuyTenMarketList != null) {
                infoBuyTenMarketList.clear();
            }
            List<PankouMsgBean> tempList = gson.fromJson(buyArray.toString(), typeToken);
            infoBuyTenMarketList.addAll(tempList);
            if (pankoutenBuyMarketAdapter != null) {
                pankoutenBuyMarketAdapter.notifyDataSetChanged();
            }
        }

        String oldSaleJsonString = gson.toJson(infoSaleTenMarketList);
        if (!TextUtils.equals(oldSaleJsonString, saleArray.toString())) {
            if (infoSaleTenMarketList != null) {
                infoSaleTenMarketList.clear();
            }
            List<PankouMsgBean> tempList = gson.fromJson(saleArray.toString(), typeToken);
            infoSaleTenMarketList.addAll(tempList);
            if (pankoutenSaleMarketAdapter != null) {
                pankoutenSaleMarketAdapter.notifyDataSetChanged();
            }
        }
    }

    private JSONObject generateJSONObject(String name, String value) {
        // Row with no colour, recorded as 0.
        return generateJSONObject(name, value, 0);
    }

    private JSONObject generateJSONObject(String name, String value, int valueColor) {
        // Builds one row object with the keys name, value and valueColor. A JSONException is only
        // printed, and the method returns whatever was put before the failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("value", value);
            jsonObject.put("valueColor", valueColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 更新成交明细UI
     */
    private void updateFillDetailUI() {
        LogUtils.i("updateFillDetailUI..555...");
        // Replaces the trade list with the rows in Global.transactionList and jumps to the newest.
        // Without a contract or a list it does nothing. Without quote permission the list is left
        // as it is, since the delay tip is shown in its place then.
        if (contractInfo == null || transactionDetailInfoList == null) {
            return;
        }
        if (!PermissionUtils.havePermission(contractInfo)) {
            return;
        }
        List<TransactionDetailInfo> transactionList = Global.transactionList;
        transactionDetailInfoList.clear();
        if (transactionList != null && transactionList.size() > 0) {
            transactionDetailInfoList.addAll(transactionList);
            rvFilldetail.scrollToPosition(transactionDetailInfoList.size() - 1);
        }
        transactionDetailAdapter2.notifyDataSetChanged();
    }

    public void sendTransactDetail() {
        // Makes sure both minute-chart objects exist and point at their chart feeds. It then
        // clears old trades and asks the feed for this contract's commodity type for trade detail:
        // stocks (10) use the stock minute object, futures (00, 01) the future one. The main
        // contract's previous close, when known, goes to the minute and K-line objects.
        if (Global.gMarketMinute == null) {
            Global.gMarketMinute = new MarketMinute();
        }
        if (Global.gStockMarketMinute == null) {
            Global.gStockMarketMinute = new StockMarketMinute();
        }
        Global.gMarketMinute.setChartsListener(ChartsDataFeedFactory.getInstances());
        Global.gStockMarketMinute.setChartsListener(StockChartsDataFeedFactory.getInstances());

        if (contractInfo != null) {
            clearTransaction();
            ContractInfo mainContractInfo = MarketUtils.getMainContractInfo(contractInfo);
            MarketInfo info = Global.contractMarketMap.get(StringUtils.combineString(mainContractInfo.getExchangeNo(), mainContractInfo.getContractNo()));
            if ("10".equals(contractInfo.getCommodityType()) && Global.gStockMarketMinute != null) {
                Global.gStockMarketMinute.sendStockTransactDetail(contractInfo.getExchangeNo(), contractInfo.getContractNo());
                if (info != null && info.oldClose != null) {
                    Global.gStockMarketMinute.setOldClose(info.oldClose);
                    if (Global.gStockMarketKLine != null) {
                        Global.gStockMarketKLine.setOldClose(info.oldClose);
                    }
                }
            } else if (("00".equals(contractInfo.getCommodityType()) || "01".equals(contractInfo.getCommodityType())) && Global.gMarketMinute != null) {
                Global.gMarketMinute.sendFutureTransactDetail(contractInfo.getExchangeNo(), contractInfo.getContractNo());
                if (info != null && info.oldClose != null) {
                    Global.gMarketMinute.setOldClose(info.oldClose);
                    if (Global.gMarketKLine != null) {
                        Global.gMarketKLine.setOldClose(info.oldClose);
                    }
                }
            }
        }
    }

    /**
     * 更新成交明细
     *
     * @param mc
     */
    public void updateTransaction(MarketContract mc) {
        // Derives trade rows from successive quotes. Without permission the list is emptied.
        // Quotes for any other contract are ignored, by comparing with the main contract code.
        if (!PermissionUtils.havePermission(contractInfo)) {
            clearTransaction();
        } else {
            if (mc == null) {
                return;
            }
            if (!MarketUtils.getMainContractCode(contractInfo).equals(mc.code)) {
                return;
            }
            synchronized (this) {
                // The first quote, a quote whose predecessor has no filled volume, or one with
                // unchanged filled volume only becomes the new baseline. For example, a previous
                // filledNum of 1200 and a new 1200 add no row; a new 1250 adds a row with this
                // quote's time, price and currNumber.
                if (lastMarketContract == null || CommonUtils.isEmpty(lastMarketContract.filledNum) ||
                        lastMarketContract.filledNum.equals(mc.filledNum)) {
                    lastMarketContract = mc;
                    return;
                }

                // KRX quotes with the same timestamp as the baseline are skipped, and the baseline
                // is not updated.
                if (mc.exchangeCode.equals("KRX") && lastMarketContract.time.equals(mc.time)) {
                    return;
                }

                TransactionDetailInfo transactionDetailInfo;
                transactionDetailInfo = new TransactionDetailInfo();
                transactionDetailInfo.setOldClose(mc.oldClose);
                String tempPrice = mc.currPrice;
                // NASD quotes in pre-market (PriceType 1) or after-hours (3) record the
                // extended-hours price instead of currPrice.
                if ("NASD".equals(mc.exchangeCode)) {
                    if ("1".equals(mc.PriceType)) {
                        tempPrice = mc.prePrice;
                    } else if ("3".equals(mc.PriceType)) {
                        tempPrice = mc.afterPrice;
                    }
                }
                transactionDetailInfo.setPrice(tempPrice);

                // The row takes its volume from currNumber, the latest traded quantity, and not
                // from the filled-volume difference.
                transactionDetailInfo.setTradeDate(mc.time);
                transactionDetailInfo.setTradeVol(mc.currNumber);
                addTransaction(transactionDetailInfo);
                lastMarketContract = mc;
            }
        }
    }

    /**
     * 添加成交明细
     *
     * @param transactionDetailInfo
     */
    private void addTransaction(TransactionDetailInfo transactionDetailInfo) {
        // Rejects null rows and rows whose volume converts to zero or less, such as a trade volume
        // of 0.
        if (transactionDetailInfo == null) {
            return;
        }
        if (DataCastUtil.stringToInt(transactionDetailInfo.getTradeVol()) <= 0) {
            return;
        }
        if (transactionDetailInfoList == null) {
            return;
        }
        // Appends at the end and notifies only that position. It then trims the head when over the
        // cap, and follows the newest row only when isCanSmooth allows.
        transactionDetailInfoList.add(transactionDetailInfo);
        if (transactionDetailInfoList.size() > 0) {
            transactionDetailAdapter2.notifyItemInserted(transactionDetailInfoList.size() - 1);
            deleteTransaction();
            if (isCanSmooth) {
                rvFilldetail.smoothScrollToPosition(transactionDetailInfoList.size() - 1);
            }
        }
    }

    /**
     * 删除成交明细
     */
    public void deleteTransaction() {
        // Drops one row from the head when the list is over Global.gFillDetailNum. With a cap of
        // 50, adding the 51st trade removes index 0 and leaves 50. A list already two or more over
        // shrinks by only one per call.
        if (transactionDetailInfoList != null && transactionDetailInfoList.size() > Global.gFillDetailNum) {
            transactionDetailInfoList.remove(0);
            transactionDetailAdapter2.notifyItemRemoved(0);
        }
    }

    /**
     * 清除成交列表
     */
    public void clearTransaction() {
        // Also clears the shared Global.transactionList, so updateFillDetailUI copies nothing
        // until new trades arrive there.
        if (transactionDetailInfoList == null) {
            return;
        }
        Global.transactionList.clear();
        transactionDetailInfoList.clear();
        transactionDetailAdapter2.notifyDataSetChanged();
    }

    /**
     * 清除买卖档、卖档、成交等UI
     */
    private void clearPankouUI() {
        // Resets the price texts to dashes in the theme's base text colour. It fills the grid with
        // dash rows using the same labels and row count that updatePankouUI picks for the current
        // infoType and stockType.
        int baseTextColor = ThemeChangeUtil.getColor("base_text_color", true);
        tvCurrprice.setText("--");
        tvCurrprice.setTextColor(baseTextColor);
        tvFill.setText("--");
        tvFill.setTextColor(baseTextColor);
        tvRose.setText("--");
        tvRose.setTextColor(baseTextColor);
        infoMsgList.clear();
        PankouMsgBean lab1 = null;
        PankouMsgBean lab2 = null;
        PankouMsgBean lab3 = null;
        PankouMsgBean lab4 = null;
        PankouMsgBean lab5 = null;
        PankouMsgBean lab6 = null;
        PankouMsgBean lab7 = null;
        PankouMsgBean lab8 = null;
        PankouMsgBean lab9 = null;
        PankouMsgBean lab10 = null;
        PankouMsgBean lab11 = null;
        PankouMsgBean lab12 = null;
        if (infoType == 0 || infoType == 2) {
            lab1 = new PankouMsgBean(getString(R.string.pankou_todayopen), "--");
            lab2 = new PankouMsgBean(getString(R.string.pankou_high), "--");
            lab3 = new PankouMsgBean(getString(R.string.pankou_fillnum), "--");
            lab4 = new PankouMsgBean(getString(R.string.pankou_zuojie), "--");
            lab5 = new PankouMsgBean(getString(R.string.pankou_low), "--");
            lab6 = new PankouMsgBean(getString(R.string.title_contract_hold), "--");
            lab7 = new PankouMsgBean(getString(R.string.pankou_newvol), "--");
            if (infoType == 2) {
                lab8 = new PankouMsgBean(getString(R.string.pankou_limitup), "--");
                lab9 = new PankouMsgBean(getString(R.string.pankou_limitdown), "--");
            }
        } else {
            if (stockType == 1) {
                lab1 = new PankouMsgBean(getString(R.string.pankou_todayopen), "--");
                lab2 = new PankouMsgBean(getString(R.string.pankou_highprice), "--");
                lab3 = new PankouMsgBean(getString(R.string.pankou_fillnum), "--");
                lab4 = new PankouMsgBean(getString(R.string.pankou_zuoshou),"--");
                lab5 = new PankouMsgBean(getString(R.string.pankou_lowprice), "--");
                lab6 = new PankouMsgBean(getString(R.string.pankou_fillfund), "--");
                lab7 = new PankouMsgBean(getString(R.string.pankou_xingshijia), "--");
                lab8 = new PankouMsgBean(getString(R.string.pankou_huangu), "--");
                lab9 = new PankouMsgBean(getString(R.string.pankou_callprice), "--");
                lab10 = new PankouMsgBean(getString(R.string.pankou_meishou), "--");
                lab11 = new PankouMsgBean(getString(R.string.pankou_duedate), "--");
                lab12 = new PankouMsgBean(getString(R.string.pankou_lasttrade), "--");
            } else {
                lab1 = new PankouMsgBean(getString(R.string.pankou_open), "--");
                lab2 = new PankouMsgBean(getString(R.string.pankou_highprice), "--");
                lab3 = new PankouMsgBean(getString(R.string.pankou_fillnum), "--");
                if (stockType == 2) {
                    lab4 = new PankouMsgBean(getString(R.string.pankou_qianjie), "--");
                } else {
                    lab4 = new PankouMsgBean(getString(R.string.pankou_zuoshou), "--");
                }
                lab5 = new PankouMsgBean(getString(R.string.pankou_lowprice), "--");
                lab6 = new PankouMsgBean(getString(R.string.pankou_fillfund), "--");
                lab7 = new PankouMsgBean(getString(R.string.pankou_meishou), "--");
            }
        }

        infoMsgList.add(lab1);
        infoMsgList.add(lab2);
        infoMsgList.add(lab3);
        infoMsgList.add(lab4);
        infoMsgList.add(lab5);
        infoMsgList.add(lab6);
        infoMsgList.add(lab7);
        if (lab8 != null) {
            infoMsgList.add(lab8);
        }
        if (lab9 != null) {
            infoMsgList.add(lab9);
        }
        if (lab10 != null) {
            infoMsgList.add(lab10);
        }
        if (lab11 != null) {
            infoMsgList.add(lab11);
        }
        if (lab12 != null) {
            infoMsgList.add(lab12);
        }

        rvInfomsg.post(() -> {
            if (pankouMsgAdapter != null) {
                pankouMsgAdapter.notifyDataSetChanged();
            }
        });


        infoBuyTenMarketList.clear();
        infoSaleTenMarketList.clear();
        // Exactly Global.gBSGrade placeholder rows per side, so a grade of 10 gives ten dash rows
        // each for buy and sell.
        for (int i = 0; i < Global.gBSGrade; i++) {
            infoBuyTenMarketList.add(new PankouMsgBean("--", "--"));
            infoSaleTenMarketList.add(new PankouMsgBean("--", "--"));
        }
        rvBuymarket.post(new Runnable() {
            @Override
            public void run() {
                if (pankoutenBuyMarketAdapter != null) {
                    pankoutenBuyMarketAdapter.notifyDataSetChanged();
                }
            }
        });
        rvSalemarket.post(new Runnable() {
            @Override
            public void run() {
                if (pankoutenSaleMarketAdapter != null) {
                    pankoutenSaleMarketAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onTenMarketclicked(boolean isBuy, String price) {
        // Handles a depth-row tap from the ladder adapters; the buy side maps to order direction 1
        // and the sell side to 2.
        afterClickTenMarket(price, isBuy ? "1" : "2");
    }

    private void afterClickTenMarket(String price, String buySalePrice) {
        // Checks run in order: a contract, fast-order mode off, a ContractDetailActivity2 host,
        // any login at all, the login needed for the market kind, then a usable price. A failing
        // login check opens its login screen with request code 10 and stops. loginType 1 is global
        // futures, 3 the China futures screen, 2 stocks.
        if (contractInfo == null) {
            return;
        }
        if (Global.isFastOrderMode) {
            return;
        }
        if (!(getActivity() instanceof ContractDetailActivity2)) {
            return;
        }
        if (!Global.isUnifiedLogin && !Global.isLogin && !Global.isStockLogin && !Global.isChinaFuturesLogin) {
            Intent intent = new Intent(getActivity(), TraderLoginActivity.class);
            intent.putExtra("showType", 1);
            intent.putExtra("loginType", 0);
            startActivityForResult(intent, 10);
            return;
        }
        if (MarketUtils.isGlobalFuture(contractInfo) && (!Global.isLogin && !Global.isUnifiedLogin)) {
            Intent intent = new Intent(getActivity(), TraderLoginActivity.class);
            intent.putExtra("showType", 1);
            intent.putExtra("loginType", 1);
            startActivityForResult(intent, 10);
            return;
        }
        if (MarketUtils.isCFuture(contractInfo) && !Global.isChinaFuturesLogin) {
            Intent intent = new Intent(getActivity(), TradeLoginCFActivity.class);
            intent.putExtra("loginType", 3);
            startActivityForResult(intent, 10);
            return;
        }
        if (MarketUtils.isStock(contractInfo) && (!Global.isStockLogin && !Global.isUnifiedLogin)) {
            Intent intent = new Intent(getActivity(), TraderLoginActivity.class);
            intent.putExtra("showType", 1);
            intent.putExtra("loginType", 2);
            startActivityForResult(intent, 10);
            return;
        }
        if (CommonUtils.isCurrPriceEmpty(price)) {
            ToastUtil.showShort(getString(R.string.orderpage_no_marketprice));
            return;
        }
        if (panKouOrderPop == null) {
            panKouOrderPop = new PanKouOrderPop(getActivity());
        }
        panKouOrderPop.setFocusable(true);
        if (panKouOrderPop.isShowing()) {
            panKouOrderPop.dismiss();
        } else {
            // The remembered order size is looked up by the exchange-contract key plus the side,
            // so a buy tap reads key + 1. A missing entry becomes an empty string.
            String orderNum = Global.gPointOrderNumSaveMap.get(contractInfo.getExchange_Contract() + buySalePrice);
            if (CommonUtils.isEmpty(orderNum)) {
                orderNum = "";
            }
            Global.gPankouOrDianjiaOrder = false;

            panKouOrderPop.setMsg(contractInfo, price, orderNum, buySalePrice);
            panKouOrderPop.setMarketContract(mc);
            panKouOrderPop.showAtLocation(llRootview, Gravity.CENTER, 0, 0);
            CommonUtils.backgroundAlpha(getActivity(), 0.5f);
        }
        // Posted after every tap that passes the checks, whether the popup was just shown or just
        // dismissed.
        EventBus.getDefault().post(new EventBusUtil.CheckOrderWindowsShow(0, true));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRiskEventMainThread(EventBusUtil.RiskWindowShow isOpen) {
        // Both risk-window events lead to the same handler.
        afterClickOrderRiskWindowShow(isOpen.getIsOpen());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRiskEventMainThread2(EventBusUtil.OrderRiskWindowShow isOpen) {
        afterClickOrderRiskWindowShow(isOpen.getIsOpen());
    }

    private void afterClickOrderRiskWindowShow(boolean isOpen) {
        // While a risk window is open the depth and trade tabs are not clickable; they are
        // re-enabled when it closes.
        if (isOpen) {
            tvPankou.setClickable(false);
            tvFilldetail.setClickable(false);
        } else {
            tvPankou.setClickable(true);
            tvFilldetail.setClickable(true);
        }
    }

    /**
     * Handler that holds the fragment only weakly, so queued messages do not keep a destroyed
     * fragment reachable. Message 1 refreshes the trade list, and other message codes are ignored.
     */
    private static class PankouHandler extends Handler {
        private WeakReference<ContractDetailFragment2> weakReference;

        PankouHandler(ContractDetailFragment2 fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (weakReference.get() == null) {
                return;
            }
            if (msg.what == 1) {
                weakReference.get().updateFillDetailUI();
            }
        }
    }

    private void setViewsColor() {
        // Applies themed backgrounds and text colours. Global.gThemeSelectValue 0 selects
        // textcolor_pankou for the tab text, and any other value selects the black variant.
        if (llPankou != null) {
            llPankou.setBackgroundColor(getActivity().getResources().getColor(R.color.bg_backhand_selected2));
            tvPankou.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_pankou_tab));
            tvFilldetail.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_pankou_tab));
            ColorStateList textColor;
            if (Global.gThemeSelectValue == 0) {
                textColor = getResources().getColorStateList(R.drawable.textcolor_pankou);
            } else {
                textColor = getResources().getColorStateList(R.drawable.textcolor_pankou_black);
            }
            tvPankou.setTextColor(textColor);
            tvFilldetail.setTextColor(textColor);
            tvDetailTimeTitle.setTextColor(getActivity().getResources().getColor(R.color.new_base_text_color));
            tvDetailPriceTitle.setTextColor(getActivity().getResources().getColor(R.color.new_base_text_color));
            tvDetailNumTitle.setTextColor(getActivity().getResources().getColor(R.color.new_base_text_color));
        }
    }

    private void showFlowing(boolean animate) {
        // Slides the trade panel in by animating its right margin from minus 120 dp (converted by
        // dip2px) to 0 over 350 ms; the end listener then swaps the open and close handles. Only
        // the animated path saves the choice under transaction_show and sets isShowFlowing. The
        // other path moves the margin directly, never starts the animator and leaves the handles
        // unchanged.
        if (isShowFlowing) {
            return;
        }
        ValueAnimator dropAnimator = createDropAnimator(llFlowing, -DensityUtil.dip2px(getActivity(), 120), 0);
        dropAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rlDetailRight.setVisibility(View.GONE);
                rlDetailLeft.setVisibility(View.VISIBLE);
            }
        });
        dropAnimator.setInterpolator(new AccelerateInterpolator());
        if (animate) {
            SharePrefUtil.put(getActivity(), "transaction_show", true);
            isShowFlowing = true;
            dropAnimator.setDuration(350)
                    .start();
        } else {
            ((LinearLayout.LayoutParams) llFlowing.getLayoutParams()).rightMargin = 0;
            llFlowing.requestLayout();
        }
    }

    /**
     * Mirrors showFlowing, moving the margin from 0 to minus 120 dp with deceleration and saving
     * false. It returns at once if the panel is already hidden.
     */
    private void hideFlowing(boolean animate) {
        if (!isShowFlowing) {
            return;
        }
        ValueAnimator dropAnimator = createDropAnimator(llFlowing, 0, -DensityUtil.dip2px(getActivity(), 120));
        dropAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rlDetailRight.setVisibility(View.VISIBLE);
                rlDetailLeft.setVisibility(View.GONE);
            }
        });
        dropAnimator.setInterpolator(new DecelerateInterpolator());
        if (animate) {
            SharePrefUtil.put(getActivity(), "transaction_show", false);
            isShowFlowing = false;
            dropAnimator.setDuration(350)
                    .start();
        } else {
            ((LinearLayout.LayoutParams) llFlowing.getLayoutParams()).rightMargin = -DensityUtil.dip2px(getActivity(), 120);
            llFlowing.requestLayout();
        }
    }

    private ValueAnimator createDropAnimator(final View view, int start, int end) {
        // Returns an unstarted animator that writes each animated int into the view's right margin
        // and lays the view out again. The view must sit in a LinearLayout, because its layout
        // params are cast to LinearLayout.LayoutParams.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ((LinearLayout.LayoutParams) view.getLayoutParams()).rightMargin =
                        (int) valueAnimator.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 动画结束后通知分时图刷新
                if (timesView != null) {
                    timesView.setHasNewData(true);
                }
            }
        });
        return animator;
    }

    public void switchPankouGrade() {
        // Recomputes the grade from the contract, then redraws the ladders with the current quote.
        updateBSGradeByContract();
        updatePankouUI(mc);
    }

    private void showOrHideSpread() {
        if (isOpenSpread) {
            hideSpread();
        } else {
            showSpread();
        }
    }

    private void showSpread() {
        // Shows the flag sheet with a fade-in. When the fade ends, a tap on the cover closes the
        // sheet, and the scroll view jumps to the top and stops scrolling. The host activity also
        // dims its bottom bar, so the host must be a ContractDetailActivity2.
        if (isOpenSpread) {
            return;
        }
        isOpenSpread = true;
        llSpread.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                vCover.setOnClickListener(view -> showOrHideSpread());
                scrollView.scrollTo(0, 0);
                scrollView.setScrollingEnabled(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        llSpread.startAnimation(alphaAnimation);
        ((ContractDetailActivity2)getActivity()).setBottomAlphaShow(true);
    }

    private void hideSpread() {
        // Starts the fade-out at once. When it ends, the sheet is hidden only if it was not
        // reopened in the meantime, and the cover listener and scrolling are restored.
        if (!isOpenSpread) {
            return;
        }
        isOpenSpread = false;

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isOpenSpread) {
                    llSpread.setVisibility(View.GONE);
                }
                vCover.setOnClickListener(null);
                scrollView.setScrollingEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        llSpread.startAnimation(alphaAnimation);
        ((ContractDetailActivity2)getActivity()).setBottomAlphaShow(false);
    }

    void updateFlag() {
        // Every tag and sheet row is hidden first, so none from the previous contract stays
        // visible; only those that apply below are shown again.
        if (contractInfo == null || llFlagDown == null) {
            return;
        }
        llFlagDown.setVisibility(View.GONE);
        tvFlag3DownWo.setVisibility(View.GONE);
        tvFlag4DownRong.setVisibility(View.GONE);
        tvFlag5DownHuo.setVisibility(View.GONE);
        tvFlag6DownQuan.setVisibility(View.GONE);
        llFlagUp.setVisibility(View.GONE);
        tvFlag3UpWo.setVisibility(View.GONE);
        tvFlag4UpRong.setVisibility(View.GONE);
        tvFlag5UpHuo.setVisibility(View.GONE);
        tvFlag6UpQuan.setVisibility(View.GONE);
        tvAnpan.setVisibility(View.GONE);

        llSpreadExchange.setVisibility(View.GONE);
        rlSpreadMember.setVisibility(View.GONE);
        llSpreadWo.setVisibility(View.GONE);
        llSpreadRong.setVisibility(View.GONE);
        llSpreadHuo.setVisibility(View.GONE);
        llSpreadQuan.setVisibility(View.GONE);

        // Exchange names are loaded from the dictionary table when the global map is null or
        // empty.
        if (Global.gExchangeNameMap == null || Global.gExchangeNameMap.isEmpty()) {
            Global.gExchangeNameMap = AccessDbManager.create(SysDictDao.class).getExchangeNameMap();
        }
        String exchangeNo = contractInfo.getExchangeNo();
        String contractNo = contractInfo.getContractNo();
        // Futures get the lower tag row, with the raw exchange code on a fixed badge. The options
        // tag is added when an option commodity exists for this contract number.
        if (MarketUtils.isFuture(contractInfo)) {
            llFlagDown.setVisibility(View.VISIBLE);
            tvFlag1DownExchange.setText(exchangeNo);
            tvFlag1DownExchange.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_waipan));
            tvFlag1SpreadExchange.setText(exchangeNo);
            tvFlag1SpreadExchange.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_waipan));

            if (AccessDbManager.create(OptionCommodityDao.class).getOptionCommodityBean(contractNo) != null) {
                tvFlag6DownQuan.setVisibility(View.VISIBLE);
                llSpreadQuan.setVisibility(View.VISIBLE);
            } else {
                tvFlag6DownQuan.setVisibility(View.GONE);
                llSpreadQuan.setVisibility(View.GONE);
            }
        } else {
            // Stocks use the upper tag row when the share date passes DateUtils.isEqualDate and
            // the stock minute object reports a trade time scope; that scope text is then shown.
            // Otherwise the lower row is used. The warrant tag needs HKEX contract type 0 with
            // warrants in TurbineDao, the margin tag NASD or HKEX with can-sell flag 1.
            String stockTime = null;
            if (contractInfo.getShareDate() != null
                    && DateUtils.isEqualDate(contractInfo.getShareDate())) {
                if (Global.gStockMarketMinute == null) {
                    Global.gStockMarketMinute = new StockMarketMinute();
                }
                stockTime = Global.gStockMarketMinute.getTradeTimeScope();
            }
            if (!CommonUtils.isEmpty(stockTime)) {
                tvAnpan.setVisibility(View.VISIBLE);
                tvAnpan.setText(String.format("%s%s", getString(R.string.darkmarket_text1), stockTime));
                llFlagUp.setVisibility(View.VISIBLE);

                renderExchange(tvFlag1UpExchange, contractNo, exchangeNo);
            } else {
                llFlagDown.setVisibility(View.VISIBLE);

                renderExchange(tvFlag1DownExchange, contractNo, exchangeNo);
            }

            renderExchange(tvFlag1SpreadExchange, contractNo, exchangeNo);
            if (contractInfo.getContractType().equals("0")) {
                if (contractInfo.getExchangeNo().equals("HKEX")) {
                    if (AccessDbManager.create(TurbineDao.class).judgeStockHasTurbine(contractInfo.getContractNo())) {
                        tvFlag3DownWo.setVisibility(View.VISIBLE);
                        tvFlag3UpWo.setVisibility(View.VISIBLE);
                        llSpreadWo.setVisibility(View.VISIBLE);
                    } else {
                        tvFlag3DownWo.setVisibility(View.GONE);
                        tvFlag3UpWo.setVisibility(View.GONE);
                        llSpreadWo.setVisibility(View.GONE);
                    }
                }
            }
            if (contractInfo.getExchangeNo().equals("NASD") || contractInfo.getExchangeNo().equals("HKEX")) {
                if (AccessDbManager.create(StockDao.class).getCanSellByKey(StringUtils.combineString(contractInfo.getExchangeNo(), contractInfo.getContractNo())).equals("1")){
                    tvFlag4DownRong.setVisibility(View.VISIBLE);
                    tvFlag4UpRong.setVisibility(View.VISIBLE);
                    llSpreadRong.setVisibility(View.VISIBLE);
                } else{
                    tvFlag4DownRong.setVisibility(View.GONE);
                    tvFlag4UpRong.setVisibility(View.GONE);
                    llSpreadRong.setVisibility(View.GONE);
                }
            }
            // The options tag for stocks needs both the contract's option flag and
            // AccessConfig.stockOption.
            if(contractInfo.isHaveStockOption() && AccessConfig.stockOption){
                tvFlag6DownQuan.setVisibility(View.VISIBLE);
                tvFlag6UpQuan.setVisibility(View.VISIBLE);
                llSpreadQuan.setVisibility(View.VISIBLE);
            } else {
                tvFlag6DownQuan.setVisibility(View.GONE);
                tvFlag6UpQuan.setVisibility(View.GONE);
                llSpreadQuan.setVisibility(View.GONE);
            }
        }
        // The sheet's exchange line uses the localised name. When Global.appUseUSLanguage is set
        // and the English map has an entry, that name wins. The line stays hidden when no name is
        // found.
        if (Global.gExchangeNameMap != null && !Global.gExchangeNameMap.isEmpty()) {
            String exchangeName = Global.gExchangeNameMap.get(exchangeNo);
            if (Global.appUseUSLanguage) {
                String exchangeEnName = Global.gExchangeEnNameMap.get(exchangeNo);
                if (exchangeEnName != null) {
                    exchangeName = exchangeEnName;
                }
            }
            if (exchangeName != null) {
                llSpreadExchange.setVisibility(View.VISIBLE);
                tvDetail1SpreadExchange.setText(exchangeName);
            }
        }

        rlSpreadMember.setVisibility(View.VISIBLE);
        // Member icons and text follow quote permission; without it the upgrade link and tvYan are
        // shown.
        if (PermissionUtils.havePermission(contractInfo)) {
            ivFlag2UpMember.setImageDrawable(getActivity().getDrawable(R.mipmap.ic_huiyuan_enable));
            ivFlag2DownMember.setImageDrawable(getActivity().getDrawable(R.mipmap.ic_huiyuan_enable));
            ivFlag2SpreadMember.setImageDrawable(getActivity().getDrawable(R.mipmap.ic_huiyuan_enable));
            tvDetail2SpreadMember.setText(getString(R.string.flag_detail_member));
            tvDetail2SpreadMemberUpgrade.setVisibility(View.GONE);
            tvYan.setVisibility(View.GONE);
        } else {
            ivFlag2UpMember.setImageDrawable(getActivity().getDrawable(R.mipmap.ic_huiyuan_disable));
            ivFlag2DownMember.setImageDrawable(getActivity().getDrawable(R.mipmap.ic_huiyuan_disable));
            ivFlag2SpreadMember.setImageDrawable(getActivity().getDrawable(R.mipmap.ic_huiyuan_disable));
            tvDetail2SpreadMember.setText(getString(R.string.flag_detail_not_member));
            tvDetail2SpreadMemberUpgrade.setVisibility(View.VISIBLE);
            tvYan.setVisibility(View.VISIBLE);
        }

        // Watchlist state comes from the number of groups holding this contract. 0 and not in
        // local VIP data offers add; 1, or present in VIP data, offers remove; more than 1 offers
        // group editing. So 2 groups without VIP data offer editing, while the same count with VIP
        // data offers remove, since that branch is tested first.
        if (getZiXuanStatus() == 0 && !OptionalHttpAll.judgeIsLocalVipDataHasContract(contractInfo)) {
            ivAddFlag1UpZiXuan.setImageDrawable(getActivity().getDrawable(R.mipmap.ic_zixuan_enable));
            ivAddFlag1DownZiXuan.setImageDrawable(getActivity().getDrawable(R.mipmap.ic_zixuan_enable));
            ivAddFlag1SpreadZiXuan.setImageDrawable(getActivity().getDrawable(R.mipmap.ic_zixuan_enable));
            tvAddDetail1SpreadZiXuan.setText(getString(R.string.text_addmychoose));
        } else if (getZiXuanStatus() == 1 || OptionalHttpAll.judgeIsLocalVipDataHasContract(contractInfo)) {
            ivAddFlag1UpZiXuan.setImageDrawable(getActivity().getDrawable(R.mipmap.ic_zixuan_disable));
            ivAddFlag1DownZiXuan.setImageDrawable(getActivity().getDrawable(R.mipmap.ic_zixuan_disable));
            ivAddFlag1SpreadZiXuan.setImageDrawable(getActivity().getDrawable(R.mipmap.ic_zixuan_disable));
            tvAddDetail1SpreadZiXuan.setText(getString(R.string.marketviewutils_removetomychoose));
        } else if (getZiXuanStatus() > 1) {
            ivAddFlag1UpZiXuan.setImageDrawable(getActivity().getDrawable(R.mipmap.ic_zixuan_disable));
            ivAddFlag1DownZiXuan.setImageDrawable(getActivity().getDrawable(R.mipmap.ic_zixuan_disable));
            ivAddFlag1SpreadZiXuan.setImageDrawable(getActivity().getDrawable(R.mipmap.ic_zixuan_disable));
            tvAddDetail1SpreadZiXuan.setText(getString(R.string.option_edit_group));
        }

        // Reminder icons and text switch to modify when RemindUtils reports an existing reminder
        // for the contract.
        if (RemindUtils.isHave(contractInfo)) {
            ivAddFlag2UpYuJing.setImageDrawable(getActivity().getDrawable(R.mipmap.ic_yujing_disable));
            ivAddFlag2DownYuJing.setImageDrawable(getActivity().getDrawable(R.mipmap.ic_yujing_disable));
            ivAddFlag2SpreadYuJing.setImageDrawable(getActivity().getDrawable(R.mipmap.ic_yujing_disable));
            tvAddDetail2SpreadYuJing.setText(getString(R.string.text_modifyyujin));
        } else {
            ivAddFlag2UpYuJing.setImageDrawable(getActivity().getDrawable(R.mipmap.ic_yujing_enable));
            ivAddFlag2DownYuJing.setImageDrawable(getActivity().getDrawable(R.mipmap.ic_yujing_enable));
            ivAddFlag2SpreadYuJing.setImageDrawable(getActivity().getDrawable(R.mipmap.ic_yujing_enable));
            tvAddDetail2SpreadYuJing.setText(getString(R.string.text_addyujin));
        }
    }

    private void renderExchange(TextView textView, String contractNo, String exchangeNo) {
        // Picks the market badge from the contract suffix or the exchange code, tested in order:
        // .HK or HKEX, .US or NASD, .KR, .SG, .SH, .SZ. For example, ABC.HK gets the HK badge, and
        // a NASD code with no suffix gets the US badge. Anything else gets a literal label on the
        // SG background.
        if (contractNo.endsWith(".HK") || "HKEX".equals(exchangeNo)) {
            textView.setText(getString(R.string.flag_exchange_hk));
            textView.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_hk));
        } else if (contractNo.endsWith(".US") || "NASD".equals(exchangeNo)) {
            textView.setText(getString(R.string.flag_exchange_us));
            textView.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_us));
        } else if (contractNo.endsWith(".KR")) {
            textView.setText(getString(R.string.flag_exchange_kr));
            textView.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_kr));
        } else if (contractNo.endsWith(".SG")) {
            textView.setText(getString(R.string.flag_exchange_sg));
            textView.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_sg));
        } else if (contractNo.endsWith(".SH")) {
            textView.setText(getString(R.string.flag_exchange_sh));
            textView.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_sh));
        } else if (contractNo.endsWith(".SZ")) {
            textView.setText(getString(R.string.flag_exchange_sz));
            textView.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_sz));
        } else {
            textView.setText("其");
            textView.setBackground(getActivity().getResources().getDrawable(R.drawable.bg_list_code_sg));
        }

    }

    void updateBSGradeByContract() {
        // Sets the shared depth grade from contract kind and exchange. One level goes to type 01,
        // to stocks on NASD, SGXQ, XSSC and XSEC, and to futures on NY-INE, DL-DCE and ZZ-CZCE.
        // HKEX stocks other than warrants (stockType 1) get ten. Everything else gets five, so an
        // HKEX warrant falls through to five.
        if (contractInfo == null) {
            return;
        }
        String exchangeNo = contractInfo.getExchangeNo();
        String commodityType = contractInfo.getCommodityType();
        // 以下品种及交易所使用一档
        if (commodityType.equals("01") ||
                ((commodityType.equals("10") &&
                        (exchangeNo.equals("NASD") || exchangeNo.equals("SGXQ") || exchangeNo.equals("XSSC") || exchangeNo.equals("XSEC")))) ||
                (commodityType.equals("00") &&
                        (exchangeNo.equals("NY-INE")
                                || exchangeNo.equals("DL-DCE") || exchangeNo.equals("ZZ-CZCE")))) {
            Global.gBSGrade = Global.gBSGradeOne;
        } else if (commodityType.equals("10") && exchangeNo.equals("HKEX") && stockType != 1) {
            Global.gBSGrade = Global.gBSGradeTen;
        } else {
            Global.gBSGrade = Global.gBSGradeFive;
        }
        if (tvGrade != null) {
            tvGrade.setText("" + Global.gBSGrade);
        }

    }

    public void showDealDetails() {
        // Saves the panel choice under record_is_show_details, jumps to the newest trade and
        // slides the panel in. It is skipped before bindView.
        if (llFlowing == null) {
            return;
        }
        Global.gShowDealDetails = true;
        SharePrefUtil.put(getActivity(), "record_is_show_details", Global.gShowDealDetails);

        if (transactionDetailInfoList != null && transactionDetailInfoList.size() > 0) {
            rvFilldetail.scrollToPosition(transactionDetailInfoList.size() - 1);
        }
        showFlowing(true);
    }

    public void hideDealDetails() {
        // Saves the panel choice as off and slides the panel out; it is skipped before bindView.
        if (llFlowing == null) {
            return;
        }
        Global.gShowDealDetails = false;
        SharePrefUtil.put(getActivity(), "record_is_show_details", Global.gShowDealDetails);

        hideFlowing(true);
    }

    private int getZiXuanStatus() {
        // Queries the group table on every call and returns how many watchlist groups hold the
        // exchange-contract key. It returns 0 when there is no contract or no rows.
        if (contractInfo == null) {
            return 0;
        }
        List<OptionalGroupBean> list = AccessDbManager
                .create(OptionalGroupDao.class)
                .selectBean(
                        StringUtils.combineString(contractInfo.getExchangeNo(),
                                contractInfo.getContractNo()));
        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void needUpdate(RemindEvent event) {
        // A reminder change posted on EventBus refreshes the tags on the main thread.
        updateFlag();
    }

    @Override
    protected int layoutId() {
        // Layout resource used for this fragment's view.
        return R.layout.fragment_contract_detail2;
    }
}
